/*
 * Binds Program items into quick-upgrade cards. The title and subtitle go into two text views, and
 * the poster loads into the card's image view, with a folder placeholder shown while loading and
 * on error. Each bound row reports focus gain and loss to the shared FocusManager instance.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.cms.bean.Program
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

/**
 *快速成长
 */
class GradeQuickUpgradeAdapter:BaseQuickAdapter<Program,BaseViewHolder>(R.layout.item_grade_quick_upgrade),View.OnFocusChangeListener{
    override fun convert(holder: BaseViewHolder, item: Program) {
        val name = holder.getView<TextView>(R.id.tv_quick_upgrade_name)
        name?.text = item.title
        val subtitle = holder.getView<TextView>(R.id.tv_quick_upgrade_subtitle)
        subtitle?.text = item.subTitle
        val quickImage = holder.getView<ImageView>(R.id.iv_grade_quick_upgrade)
        ImageLoader.loadImage(IImageLoader.Builder(quickImage,mContext,item.img)
            .setScaleType(ImageView.ScaleType.FIT_XY).setPlaceHolder(R.drawable.block_poster_folder)
            .setErrorHolder(R.drawable.block_poster_folder))
        // Set on every bind because RecyclerView reuses holders. This one adapter instance listens
        // for every row.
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
