/*
 * Keeps its own copy of the entries, replaced whole by setData, and picks one of two layouts per
 * entry with isHeader. Records bind their title, progress text and poster. Their focus and click
 * listeners look up the holder's position when the event fires. They then pass the event and that
 * entry to the HistoryItemListener. selectedPosition follows focus gains only.
 */
package com.renrofen.plugin.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.usercenter.v2.listener.HistoryItemListener
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView
import com.renrofen.plugin.usercenter.v2.util.ProgressTextFormatter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * The history grid: "week" and "weekMore" entries are section titles, the others are records with
 * their poster (portrait for type "0", landscape for "1"), title and progress. The focused record is
 * the selected one; in delete mode the selection stays while the delete tip has focus.
 */
class HistoryAdapter(
    private val listener: HistoryItemListener<UserCenterPageBean.Bean>,
    private val recyclerView: CollectRecycleView,
    private val type: String
) : RecyclerView.Adapter<HistoryAdapter.Holder>() {

    /**
     * A private copy: later changes to the list given to setData do not show until setData runs
     * again.
     */
    private val items = ArrayList<UserCenterPageBean.Bean>()
    /**
     * Stays -1 until a record first gains focus. Losing focus never clears it, so it keeps the
     * last focused record.
     */
    var selectedPosition = -1
        private set
    private var deleteMode = false

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(list: List<UserCenterPageBean.Bean>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() = setData(null)

    /**
     * Out-of-range positions, including -1, give null instead of throwing.
     */
    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun enterDeleteMode() {
        deleteMode = true
    }

    fun resetSelection() {
        deleteMode = false
    }

    private fun isHeader(bean: UserCenterPageBean.Bean) = bean.type == "week" || bean.type == "weekMore"

    override fun getItemCount() = items.size

    /**
     * 1 marks a section title and 0 a record; onCreateViewHolder inflates by this value.
     */
    override fun getItemViewType(position: Int) = if (isHeader(items[position])) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            if (viewType == 1) inflater.inflate(R.layout.item_history_title, parent, false)
            else inflater.inflate(R.layout.item_history_record, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        val title = holder.itemView.findViewById<TextView>(R.id.id_title)
        if (isHeader(bean)) {
            title?.text = holder.itemView.context.getString(if (bean.type == "week") R.string.history_week else R.string.history_week_more)
            return
        }
        // Falls back to title when _title_name is null.
        title?.text = bean._title_name ?: bean.title
        holder.itemView.findViewById<TextView>(R.id.id_progress)?.text = ProgressTextFormatter.getInstance().format(bean.progress)
        val poster = holder.itemView.findViewById<ImageView>(R.id.id_poster)
        // Every type other than "1" uses v_image, not only "0". An empty URL skips loading.
        val url = if (type == "1") bean.h_image else bean.v_image
        if (poster != null && !url.isNullOrEmpty()) {
            ImageLoader.loadImage(IImageLoader.Builder(poster, poster.context, url))
        }
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            val pos = holder.adapterPosition
            if (hasFocus) selectedPosition = pos
            title?.isSelected = hasFocus
            listener.onItemFocusChange(v, hasFocus, pos, items.getOrNull(pos))
        }
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            // Clicks with no entry at the current position are dropped.
            items.getOrNull(pos)?.let { listener.onItemClick(v, pos, it, it._title_name) }
        }
    }
}
