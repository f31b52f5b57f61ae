/*
 * Leanback Presenter that renders VipTimeBean items as a name text and a time text, choosing the
 * layout by the type fixed at construction. Type 1 inflates item_my_vip into a MyVipViewHolder,
 * and every other type inflates item_member_user_vip into a MemberUserVipViewHolder. Binding casts
 * the holder to the class that matches type, so holders must be created and bound by the same
 * instance.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.bean.VipTimeBean
import tv.newtv.plugin.mainpage.R

/**
 * <pre>
 *     desc   : 会员中心-我的权益适配器
 * </pre>
 */
class MyVipPresenter(val type: Int): Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
         return if (type == 1) {
             val itemView = LayoutInflater.from(parent?.context)
                     .inflate(R.layout.item_my_vip, parent, false)
             MyVipViewHolder(itemView)
         } else {
             val itemView = LayoutInflater.from(parent?.context)
                     .inflate(R.layout.item_member_user_vip, parent, false)
             MemberUserVipViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items must be VipTimeBean; any other item, including null, makes this cast throw.
        val recordsEntity = item as VipTimeBean

        if (type == 1) {
            val holder = viewHolder as MyVipViewHolder
            holder.nameView?.text = recordsEntity.vipNameText
            holder.timeView?.text = recordsEntity.vipTimeText

        } else if (type == 2 || type == 3) {
            val holder = viewHolder as MemberUserVipViewHolder
            holder.nameView?.text = recordsEntity.vipNameText
            holder.timeView?.text = recordsEntity.vipTimeText
        }

    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class MyVipViewHolder(view: View) : Presenter.ViewHolder(view) {
        var timeView: TextView? = null
        var nameView: TextView? = null

        init {
            nameView = view.findViewById<TextView>(R.id.tv_my_vip_name)
            timeView = view.findViewById<TextView>(R.id.tv_my_vip_time)
            // Fake bold is set on the name paint once per holder; the !! requires the layout to
            // contain the name view.
            nameView!!.paint.setFakeBoldText(true)

        }
    }

    class MemberUserVipViewHolder(view: View) : Presenter.ViewHolder(view) {
        var timeView: TextView? = null
        var nameView: TextView? = null

        init {
            nameView = view.findViewById<TextView>(R.id.tv_member_user_vip_name)
            timeView = view.findViewById<TextView>(R.id.tv_member_user_vip_time)
            nameView!!.paint.setFakeBoldText(true)
        }
    }
}
