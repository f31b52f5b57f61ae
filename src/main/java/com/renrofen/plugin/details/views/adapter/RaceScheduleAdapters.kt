/*
 * Two grid adapters, one for competitions and one for match days, share a text row built in code.
 * Its id is the focus id both adapters report. Each adapter binds one text per position from the
 * list last passed to setData. setData only stores that list, so the caller has to refresh the
 * grid itself. A null list counts as empty.
 */
package com.renrofen.plugin.details.views.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import tv.newtv.plugin.mainpage.R
import java.util.Date

/** A one-line text row of the race schedule's side lists; it lights up when focused or chosen. */
open class ScheduleTextHolder(view: TextView) : GridViewHolder(view) {
    private val text: TextView = view

    fun setText(value: String?) {
        // A null value shows as empty text.
        text.text = value ?: ""
    }

    fun setFocused(focused: Boolean) {
        // Focused rows show dark text on a light background; other rows show light text on a
        // transparent background.
        text.setTextColor(if (focused) Color.parseColor("#1A1A1A") else Color.parseColor("#E5E5E5"))
        text.setBackgroundColor(if (focused) Color.parseColor("#E5E5E5") else Color.TRANSPARENT)
    }

    companion object {
        fun createView(parent: ViewGroup?): TextView {
            val view = TextView(parent?.context)
            // This is the same id that both adapters return from getFocusId.
            view.id = R.id.focus_view
            view.isFocusable = true
            view.gravity = Gravity.CENTER
            view.textSize = 22f
            view.setTextColor(Color.parseColor("#E5E5E5"))
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                view.resources.getDimensionPixelSize(R.dimen.height_97px))
            return view
        }
    }
}

/** The competitions (categories) of the race schedule. */
class RaceCateAdapter : GridAdapter<RaceCateAdapter.Holder, MatchBean.CateNode?>(true) {
    private var data: List<MatchBean.CateNode?>? = null

    class Holder(view: TextView) : ScheduleTextHolder(view)

    fun setData(list: List<MatchBean.CateNode?>?) {
        data = list
    }

    override fun getData(): List<MatchBean.CateNode?>? = data

    override fun getItemCount(): Int = data?.size ?: 0

    override fun getFocusId(): Int = R.id.focus_view

    override fun onCreateViewHolder(viewGroup: ViewGroup?): Holder = Holder(ScheduleTextHolder.createView(viewGroup))

    override fun onBindViewHolder(viewHolder: Holder, position: Int) {
        // getOrNull makes an out-of-range position or a null node show empty text instead of
        // throwing.
        viewHolder.setText(data?.getOrNull(position)?.title)
        // The colours follow focus only at bind time; a later focus change is not applied here.
        viewHolder.setFocused(viewHolder.itemView.hasFocus())
    }
}

/** The match days of the chosen competition, shown as dates. */
class StartTimeAdapter : GridAdapter<StartTimeAdapter.Holder, MatchBean.MatchTime>(true) {
    private var data: List<MatchBean.MatchTime>? = null

    class Holder(view: TextView) : ScheduleTextHolder(view)

    fun setData(list: List<MatchBean.MatchTime>?) {
        data = list
    }

    override fun getData(): List<MatchBean.MatchTime>? = data

    override fun getItemCount(): Int = data?.size ?: 0

    override fun getFocusId(): Int = R.id.focus_view

    override fun onCreateViewHolder(viewGroup: ViewGroup?): Holder = Holder(ScheduleTextHolder.createView(viewGroup))

    override fun onBindViewHolder(viewHolder: Holder, position: Int) {
        val start = data?.getOrNull(position)?.startTime
        // A numeric startTime is read as milliseconds for Date and shown as month-day. A value
        // that is not a number, such as "12:30", is shown unchanged, and null shows as empty.
        viewHolder.setText(start?.toLongOrNull()?.let { PlayerTimeUtils.formatTime(Date(it), "MM-dd") } ?: start)
        // Marks the chosen day through the selected state instead of setFocused.
        viewHolder.itemView.isSelected = position == getSelectedPosition()
    }
}
