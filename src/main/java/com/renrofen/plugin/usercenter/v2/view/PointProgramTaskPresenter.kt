/*
 * Presents points-task cards, each showing a block's title and its task state. On creation, every
 * holder registers its observer with the shared PointsObservable, and a click goes to the
 * listener. onBindViewHolder binds a PointsProgramTask and records its index. When
 * PointsObservable sends a PointItem, only the holder whose index matches rebinds, so each card
 * follows updates for the position it shows.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import com.renrofen.plugin.usercenter.v2.listener.ActionListener
import tv.newtv.plugin.mainpage.R
import java.util.Observer

/**
 * A points-task card: the block's title and its task state (points, done or not). The card follows
 * later states of its position through PointsObservable; OK asks the page to refresh.
 */
class PointProgramTaskPresenter(private val listener: ActionListener? = null) : Presenter() {

    class TaskHolder(view: View) : ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.tv_task_title)!!
        val state: TextView = view.findViewById<TextView>(R.id.tv_task_state)!!
        /**
         * Stays -1 until the first bind, so an unbound holder ignores items for real positions.
         */
        var index = -1
        val observer = Observer { _, arg ->
            val item = arg as? PointsObservable.PointItem
            if (item != null && item.index == index) bind(item.task)
        }

        fun bind(task: PointsProgramTask) {
            index = task.index
            title.text = task.program.title
            // Shows nothing when there is no task. For example, an unfinished task with integral 5
            // shows "+5积分".
            state.text = task.task?.let { if (it.finished) "已完成" else "+${it.integral}积分" } ?: ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = TaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_point_task, parent, false))
        holder.view.setOnClickListener { listener?.onAction() }
        PointsObservable.get().addObserver(holder.observer)
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        (item as? PointsProgramTask)?.let { (viewHolder as TaskHolder).bind(it) }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
