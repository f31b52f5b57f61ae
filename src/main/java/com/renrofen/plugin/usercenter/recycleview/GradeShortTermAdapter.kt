/*
 * Binds short-term exchange items. The name goes into a text view, and two images load into the
 * row: a status icon from the item's mode config and the item's own picture. Both images are
 * centered, and neither sets a placeholder or error image. Each row reports focus changes to the
 * shared FocusManager.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

/**
 *短期兑换
 */
class GradeShortTermAdapter:BaseQuickAdapter<GradeShortTerm.Data,BaseViewHolder>(R.layout.item_grade_short_term),View.OnFocusChangeListener{
    override fun convert(holder: BaseViewHolder, item: GradeShortTerm.Data) {
        val name = holder.getView<TextView>(R.id.tv_exchange_name)
        name?.text = item.name
        val exchangeStatus = holder.getView<ImageView>(R.id.iv_exchange_status)
        // When modeConfig is null, the safe call passes a null address to the loader.
        ImageLoader.loadImage(IImageLoader.Builder(exchangeStatus,mContext,item.modeConfig?.icon)
            .setScaleType(ImageView.ScaleType.FIT_CENTER))
        val exchangeIcon = holder.getView<ImageView>(R.id.iv_exchange_icon)
        ImageLoader.loadImage(IImageLoader.Builder(exchangeIcon,mContext,item.image)
            .setScaleType(ImageView.ScaleType.FIT_CENTER))
        // Set on every bind because holders are reused. This single adapter instance listens for
        // all rows.
        holder.itemView.onFocusChangeListener = this
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusManager.getInstance().focusIn(v)
        } else {
            FocusManager.getInstance().focusOut(v)
        }
    }
}
