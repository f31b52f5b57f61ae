package com.renrofen.cboxtv.plugin.search.adapter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cms.bean.SubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * Search results: a poster with the highlighted title per item; an "adImage" item is the banner
 * across the first row and is not opened.
 */
class SearchResultAdapter(
    private val context: Context,
    private val data: ArrayList<SubContent>,
    private val recyclerView: SearchRecyclerView
) : RecyclerView.Adapter<SearchResultAdapter.ResultHolder>() {

    interface SearchHolderAction {
        fun onItemClick(position: Int, content: SubContent)

        /** Up was pressed on the first row. */
        fun onFocusToTop()
    }

    var searchHolderAction: SearchHolderAction? = null

    init {
        setHasStableIds(true)
    }
    private var lastFocusView: View? = null

    fun getItemData(position: Int): SubContent? = data.getOrNull(position)

    fun getlastFocusView(): View? = lastFocusView

    /**
     * Puts the banner (content, built from adItem) at the head of the shown results, or replaces
     * the one there.
     */
    fun setAdData(content: SubContent, adItem: AdBeanV2.AdspacesItem?) {
        if (data.isEmpty()) return
        if (data[0].contentType == AD_TYPE) {
            data[0] = content
            notifyItemChanged(0)
        } else {
            data.add(0, content)
            notifyItemInserted(0)
        }
    }

    override fun getItemCount(): Int = data.size

    /** Ids by position among the results, the banner apart: a next page only adds at the end, so the focused result keeps its id and its focus. */
    override fun getItemId(position: Int): Long =
        if (data.firstOrNull()?.contentType != AD_TYPE) position.toLong()
        else if (position == 0) Long.MAX_VALUE else position - 1L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
        return ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val item = data[position]
        val isAd = item.contentType == AD_TYPE
        holder.title.visibility = if (isAd) View.GONE else View.VISIBLE
        holder.title.setHighLightText(item.highLightName, item.title)
        val image = if (isAd || item.contentType == "TX-PG") item.hImage else item.vImage
        if (!image.isNullOrEmpty()) {
            ImageLoader.loadImage(IImageLoader.Builder(holder.poster, context, image))
        } else {
            holder.poster.setImageDrawable(null)
        }
        holder.itemView.setOnClickListener {
            if (!isAd) searchHolderAction?.onItemClick(holder.adapterPosition, item)
        }
        holder.itemView.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) lastFocusView = v }
        holder.itemView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN && isFirstRow(holder.adapterPosition)) {
                searchHolderAction?.onFocusToTop()
                true
            } else false
        }
    }

    private fun isFirstRow(position: Int): Boolean {
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return position == 0
        return manager.spanSizeLookup.getSpanGroupIndex(position, manager.spanCount) == 0
    }

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val poster: ImageView = view.findViewById<ImageView>(R.id.id_poster)!!
        val title: HighLightTextView = view.findViewById<HighLightTextView>(R.id.id_title)!!
    }

    companion object {
        private const val AD_TYPE = "adImage"
    }
}
