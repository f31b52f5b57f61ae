/*
 * Binds grade-tier cards. Each card shows the tier name, the growth value it needs and a badge
 * whose style depends on where growthValue falls within the tier's numBegin..numEnd range. A
 * progress line under it shows how far the user is from the next tier. The caller sets growthValue
 * before rows bind, and the row of the tier that contains it requests focus. One image is passed
 * to GradeListImageCallback with no target view. Focus changes are reported to FocusManager.
 */
package com.renrofen.plugin.usercenter.recycleview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R

/**
 * 等级专区
 */
class GradeListAdapter:BaseQuickAdapter<GradeList.Data,BaseViewHolder>(R.layout.item_grade_list),View.OnFocusChangeListener{
    /**
     * This is a plain property, so setting it does not rebind rows already on screen.
     */
    var growthValue:Int = 0

    override fun convert(holder: BaseViewHolder, item: GradeList.Data) {

        val name = holder.getView<TextView>(R.id.tv_grade_name)
        name?.text = item.name
        val reach = holder.getView<TextView>(R.id.tv_reach)
        reach?.text = item.reach
        val minGrade = holder.getView<TextView>(R.id.tv_min_grade)
        minGrade?.text = "需要成长值" + item.numBegin
        val nextGrade = holder.getView<TextView>(R.id.tv_next_grade)


        // Both bounds are inclusive. With growthValue 150, tier 0..100 hides its badge, tier
        // 100..200 is styled as current, and tier 201..300 is styled as not yet reached.
        if (growthValue > item.numEnd){
            //已超过该等级
            reach?.text=""
            reach?.visibility = View.GONE
        }else if(growthValue in item.numBegin..item.numEnd){
            //当前等级
            reach?.setTextColor(mContext.resources.getColor(R.color.color_362300))
            reach?.setBackgroundResource(R.drawable.shape_radius_4px_f9d497_d7a660)
            reach?.visibility = View.VISIBLE
            // Each requestFocus moves focus, so if two tiers share a boundary value, the row bound
            // later takes focus.
            holder.itemView.requestFocus()
        }else{
            //未达到等级
            reach?.setTextColor(mContext.resources.getColor(R.color.color_E5E5E5))
            reach?.setBackgroundResource(R.drawable.shape_radius_4px_601a1a1a)
            reach?.visibility = View.VISIBLE
        }

        // Here numEnd itself already counts as reached. At growthValue 100 on tier 0..100, the
        // badge is styled as current while this text says the tier is reached.
        if(growthValue>=item.numEnd){
            //已经是该等级最大值了
            nextGrade?.text = "已达成该等级"
        }else if(growthValue in item.numBegin..(item.numEnd-1)){
            //在当前等级内，显示还需多少成长值可升级
            if (item.nextGrade>0) {
                // With nextGrade 200 and growthValue 150, this reads 还需50成长值. A nextGrade of 0 or
                // less blanks the text instead.
                nextGrade?.text = "还需${(item.nextGrade - growthValue)}成长值"
            }else{
                nextGrade?.text=""
            }
        }else{
            nextGrade?.text=""
        }
        val grageListImageCallback = GradeListImageCallback(holder)
        // The builder gets a null view, and the row holder goes to the callback instead.
        ImageLoader.loadImage(
            IImageLoader.Builder(
                null,
                mContext,
                item.image
            )
                .setScaleType(ImageView.ScaleType.FIT_XY).setCallback(grageListImageCallback)
        )

        val gradeIcon = holder.getView<ImageView>(R.id.iv_grade_icon)
        ImageLoader.loadImage(
            IImageLoader.Builder(
                gradeIcon,
                mContext,
                item.icon
            )
                .setScaleType(ImageView.ScaleType.FIT_XY).setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        // Set on every bind because RecyclerView reuses holders. One adapter instance listens for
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
