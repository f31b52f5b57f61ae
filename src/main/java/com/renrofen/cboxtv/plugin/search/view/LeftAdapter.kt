package com.renrofen.cboxtv.plugin.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrofen.cms.bean.SuggestionBean.DataBean
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.LeanVerticalGridView
import tv.newtv.plugin.mainpage.R

/**
 * The association words column: one row per suggestion, its matched part highlighted.
 */
class LeftAdapter(private val gridView: LeanVerticalGridView, private val data: List<DataBean>) :
    GridAdapter<Holder<DataBean>, DataBean>(true) {

    override fun getData(): List<DataBean> = data

    override fun getItemCount(): Int = data.size

    override fun getFocusId(): Int = R.id.id_search_theme_title

    override fun onCreateViewHolder(viewGroup: ViewGroup?): Holder<DataBean> {
        return Holder(LayoutInflater.from(gridView.context).inflate(R.layout.item_search_recycler, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: Holder<DataBean>, position: Int) {
        val bean = data[position]
        viewHolder.title.setHighLightText(bean.highLightName, bean.title)
        viewHolder.itemView.isSelected = isSelectedHolder(viewHolder)
    }
}
