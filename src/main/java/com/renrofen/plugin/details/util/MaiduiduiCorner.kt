/*
 * Shows the badge for Maiduidui items: either a built-in trailer drawable, or a remote image that
 * SuperScriptManager returns for a fixed MaiduiduiDetailCorner("8") and ImageLoader fetches with
 * FIT_END. CornerUtils calls setCornerForSubContent as the entry point. loadCornerImg and
 * resetCornerVImg share the same lookup and differ only in reading cornerImg or cornerVImg.
 */
package com.renrofen.plugin.details.util

import android.view.View
import android.widget.ImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MaiduiduiDetailCorner
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

object MaiduiduiCorner {

    /**
     * The drawable is cleared first so the old image does not stay while the lookup runs. If the
     * first item has no cornerVImg, the view is left blank with its prior visibility.
     */
    fun resetCornerVImg(view: ImageView) {
        view.setImageDrawable(null)
        val corner = MaiduiduiDetailCorner("8")
        val cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(corner, 0)
        if (cornerItems == null || cornerItems.isEmpty()) {
            view.visibility = View.GONE
        } else {
            val item = cornerItems[0]
            val cornerImg = item.cornerVImg
            if (cornerImg != null) {
                view.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder(view, view.context, cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_END)
                )
            }
        }
    }


    fun setCornerForSubContent(view: ImageView?, subContent: MaiduiduiSubContent) {
        if (view == null) {
            return
        }
        // A positiveTrailer of "2" wins over drm, and when neither matches the view is hidden with
        // GONE.
        if ("2" == subContent.positiveTrailer) {
            view.setImageResource(R.drawable.yg)
            view.visibility = View.VISIBLE
        } else if ("1" == subContent.drm) {
            loadCornerImg(view)
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Reads cornerImg instead of cornerVImg and otherwise behaves exactly like resetCornerVImg,
     * including leaving the view blank when the image is null.
     */
    fun loadCornerImg(view: ImageView) {
        view.setImageDrawable(null)
        val corner = MaiduiduiDetailCorner("8")
        val cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(corner, 0)
        if (cornerItems == null || cornerItems.isEmpty()) {
            view.visibility = View.GONE
        } else {
            val item = cornerItems[0]
            val cornerImg = item.cornerImg
            if (cornerImg != null) {
                view.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder(view, view.context, cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_END)
                )
            }
        }
    }

}
