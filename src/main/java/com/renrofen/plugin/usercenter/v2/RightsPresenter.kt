/*
 * Leanback presenter that inflates item_rights rows and fills them from rights card beans: index,
 * product name, start and end time, and state description. The exchange view appears only for
 * cards whose stateName equals UNUSED. Any item of another type is logged as an error, and its row
 * keeps whatever it showed before. Each row's views are looked up once, when its holder is
 * created, and cached in the inner ViewHolder.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

class RightsPresenter : Presenter() {

    companion object {
        private const val TAG = "rightsPresenter"
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rights, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        Logger.d(TAG, "onBindViewHolder")
        if (item is CCTVRightsBean.ResponseDTO.CardsDTO) {
            Logger.d(TAG, "item.orderCode:${item.orderCode}, item.stateName:${item.stateName}")
            // The cast holds because onCreateViewHolder only returns this presenter's own
            // ViewHolder.
            val holder = viewHolder as ViewHolder
            holder.indexView?.text = item.index.toString()
            holder.rightsNameView?.text = item.prdName
            holder.startTimeView?.text = item.startTime
            holder.expiredTimeView?.text = item.endTime
            holder.stateDesView?.text = item.stateDes
            // Only the exact, case-sensitive value UNUSED shows the exchange view, for example
            // USED or unused hide it.
            if (item.stateName.equals("UNUSED")) {
                holder.exchangeView?.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the view's layout space, so the row's other views
                // stay where they are.
                holder.exchangeView?.visibility = View.INVISIBLE
            }
        } else {
            Logger.e(TAG, "item is not CCTVRightsBean.ResponseDTO.CardsDTO")
        }
    }

    /**
     * The holder keeps no listeners or resources, so there is nothing to release on unbind.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {

    }

    /**
     * Every lookup goes through a nullable itemView, so the fields are nullable and binding writes
     * to them with safe calls.
     */
    inner class ViewHolder(itemView: View?) : Presenter.ViewHolder(itemView) {
        var indexView = itemView?.findViewById<TextView>(R.id.index)
        var rightsNameView = itemView?.findViewById<TextView>(R.id.rights_Name)
        var startTimeView = itemView?.findViewById<TextView>(R.id.start_time)
        var expiredTimeView = itemView?.findViewById<TextView>(R.id.expired_time)
        var stateDesView = itemView?.findViewById<TextView>(R.id.stateDes)
        var exchangeView = itemView?.findViewById<TextView>(R.id.exchange)
    }
}
