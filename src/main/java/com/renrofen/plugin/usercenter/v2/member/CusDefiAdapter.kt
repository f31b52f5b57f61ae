/*
 * Lists five definition options in a RecyclerView, each row showing a title, a quality name and a
 * selection icon. On bind it reads the stored definition code from CacheManager's config and marks
 * the row whose code matches, recording it in selectedIndex. Clicking a different row moves the
 * selection flags, refreshes the old row and writes the new code back to the config. The titles,
 * qualityNames and codes arrays are parallel and indexed by adapter position.
 */
package com.renrofen.plugin.usercenter.v2.member

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusManager

import tv.newtv.plugin.mainpage.R

class CusDefiAdapter(private val context: Context) :
    RecyclerView.Adapter<CusDefiAdapter.MyHolder>() {
    /**
     * One SetBean per title, built in init; getItemCount returns 0 while this is null.
     */
    private var beans: ArrayList<SetBean>? = null
    var titles = arrayOf("4K", "1080P", "720P", "480P", "270P")
    var qualityNames = arrayOf("", "蓝光", "超清", "高清", "标清") //1080对应蓝光 720对应超清，480对应高清 270对应标清
    /**
     * Values stored under DEFINITION_KEY; entry i pairs with titles[i] and qualityNames[i], so all
     * three arrays must keep the same length and order.
     */
    var codes = arrayOf("uhd", "fhd", "shd", "hd", "sd")
    /**
     * Stays -1 until a bound row matches the stored code, and clicks change nothing while it is
     * -1.
     */
    private var selectedIndex = -1 //当前选择的index哪一个

    private fun initBeans() {
        val beans = ArrayList<SetBean>()
        for (title in titles) {
            beans.add(SetBean(title, false))
        }
        this.beans = beans
    }

    class MyHolder : RecyclerView.ViewHolder {
        var titleView: TextView
        var subtitleView: TextView
        var selectIcon: ImageView
        var cornerIcon: ImageView

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById(R.id.title)!!
            subtitleView = itemView.findViewById(R.id.title2)!!
            selectIcon = itemView.findViewById(R.id.select)!!
            cornerIcon = itemView.findViewById(R.id.corner)!!
        }
    }

    /**
     * The listeners capture the position given at bind time, and each rebind replaces them.
     */
    private fun setupItemListeners(holder: MyHolder, position: Int) {
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                FocusManager.getInstance().focusIn(holder.itemView, false)
                view.setBackgroundResource(R.drawable.shape_radius_e5e5e5)
            } else {
                FocusManager.getInstance().focusOut(holder.itemView, false)
                view.setBackgroundResource(R.drawable.shape_radius_10e5e5e5)
            }
        }
        // Example: selectedIndex 3 (code "hd") and position 1 is clicked, so bean 3 is cleared and
        // bean 1 is set. The icon shows on this holder, row 3 is rebound, then "fhd" is stored.
        // Row 3 is notified before selectedIndex is overwritten. Clicking the current row does
        // nothing.
        holder.itemView.setOnClickListener { view ->
            if (selectedIndex != -1 && selectedIndex != position) {
                beans?.get(selectedIndex)?.isSelect = false
                beans?.get(position)?.isSelect = true
                updateSelection(holder, true)
                notifyItemChanged(selectedIndex)
                selectedIndex = position // 标记新选中的Item
                val config = CacheManager.getConfig()
                config.put(DEFINITION_KEY, codes[position])
            }
        }
    }

    /**
     * Only toggles icon visibility; beans and selectedIndex are untouched.
     */
    fun updateSelection(holder: MyHolder, isSelected: Boolean) {
        holder.selectIcon.visibility =
            if (isSelected) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val bean = if (beans != null) beans!![position] else null
        holder.titleView.text = bean?.title
        holder.subtitleView.text = qualityNames[position]
        // The value "auto", or no stored value, both end up as "hd", which selects position 3
        // ("480P").
        val def = CacheManager.getConfig().getString(DEFINITION_KEY, "hd")
        Logger.debug(TAG, "onBindViewHolder: definition = $def")
        val defiCode = if (def == "auto") "hd" else def
        if (TextUtils.equals(codes[position], defiCode)) {
            bean?.isSelected = true
            selectedIndex = position
        }

        // A non-matching row keeps its bean's existing flag rather than being cleared here.
        updateSelection(holder, bean?.isSelected ?: false)
        setupItemListeners(holder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_play_set, viewGroup, false)
        return MyHolder(view)
    }

    init {
        // Ids equal positions, which holds because the list is fixed once initBeans has run.
        setHasStableIds(true)
        initBeans()
    }

    @Keep
    data class SetBean(var title: String, var isSelected: Boolean) {
        /**
         * Alias for isSelected; the click handler writes through it and onBindViewHolder reads
         * isSelected.
         */
        var isSelect: Boolean
            get() = isSelected
            set(select) {
                isSelected = select
            }
    }

    companion object {
        private const val TAG = "CusDefiAdapter"

        /**
         * The key that onBindViewHolder reads and the click handler writes.
         */
        private const val DEFINITION_KEY = "definition"

    }
}
