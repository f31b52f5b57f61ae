/*
 * Picks and shows the corner badge for a catalog item on an ImageView. setCorner forwards to
 * setCornerWithScaleType, which dispatches on the runtime types of the content and subContent pair
 * and reads string flags such as vipFlag, drm, payStatus and cInjectId. Each branch either sets a
 * built-in drawable, directly or through CornerIcons, or hands the item's vipProductId to
 * bindDetailCorner. That function looks up a remote badge in SuperScriptManager and loads its
 * image with ImageLoader, and Maiduidui items go to MaiduiduiCorner. The branches are tested in
 * order and only the first match runs, so pair checks placed earlier shadow the single-type checks
 * below them.
 */
package com.renrofen.plugin.details.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.util.ScreenUtils
import tv.newtv.plugin.mainpage.R

object CornerUtils {

    /**
     * Log tag for the flag traces written in setCornerWithScaleType.
     */
    private const val TAG = "CornerUtils"

    /**
     * 根据内容的 vipProductId 加载角标
     * @param content Any?
     * @param view ImageView
     * @param isX Boolean
     * @param viewScaleType ImageView.ScaleType
     */
    private fun bindDetailCorner(
        content: Any?,
        view: ImageView,
        isX: Boolean,
        viewScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    ) {
        Log.d("alexdoe", "content:" + content)
        // Each supported bean type contributes only its vipProductId, and the DetailCorner wrapper
        // is what loadCornerImage passes to SuperScriptManager.
        val detailCorner = when (content) {
            is TencentContent -> DetailCorner(content.vipProductId)
            is Content -> DetailCorner(content.vipProductId)
            is MatchBean.TxMatchContent -> DetailCorner(content.vipProductId)
            is MatchBean.Match -> DetailCorner(content.vipProductId)
            is RaceContent -> DetailCorner(content.vipProductId)
            else -> null
        }

        // Any other type, including null, hides the view with GONE so that no earlier image stays
        // on screen.
        if (detailCorner == null) {
            Log.d("alexdoe", "detailCorner:" + detailCorner)
            view.visibility = View.GONE
            return
        }

        loadCornerImage(view, detailCorner, isX, viewScaleType)


    }

    /**
     * 查找匹配的角标并加载到 view
     * @param view ImageView
     * @param corner Any?
     * @param isX Boolean 为 true 时使用 cornerVImg
     * @param viewScaleType ImageView.ScaleType
     */
    private fun loadCornerImage(
        view: ImageView,
        corner: Any?,
        isX: Boolean,
        viewScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    ) {
        // Only the first returned item is used, even when several match.
        val cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(corner, 0)
        // When nothing matches, or the chosen image URL is null, neither visibility nor the
        // current drawable is changed, so whatever the view showed before persists.
        if (cornerItems != null && cornerItems.size > 0) {
            val item = cornerItems[0]
            // Because setCornerWithScaleType clears isX on screens wider than 1920 pixels, those
            // screens read cornerImg here.
            val cornerImg = if (isX) {
                item.cornerVImg
            } else {
                item.cornerImg
            }
            Logger.log("alexdoe", "loadSuperscript: $cornerImg")

            if (cornerImg != null) {
                view.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder(view, view.context, cornerImg).setScaleType(
                        viewScaleType
                    )
                )
            }
        }
    }

    /**
     * Entry point that fixes the scale type at FIT_CENTER. The scale type matters only when a
     * remote badge image is loaded.
     */
    fun setCorner(
            content: Any?,
            view: ImageView?,
            subContent: Any?,
            isX: Boolean) {
        this.setCornerWithScaleType(content, view, subContent, isX, ImageView.ScaleType.FIT_CENTER)
    }

    /**
     * Does nothing when view or subContent is null, even if content is set. Some cases leave the
     * view untouched, such as LiveUrls with a payStatus other than 1, so a reused view keeps its
     * previous badge there.
     */
    fun setCornerWithScaleType(content: Any?,
                        view: ImageView?,
                        subContent: Any?,
                        isX: Boolean,
                        viewScaleType: ImageView.ScaleType
                        ) {
        if (subContent == null || view == null) {
            return
        }

        var isXValue = isX
        // A width of 3840 turns an isX of true into false and selects the _d drawables and
        // cornerImg, while a width of exactly 1920 keeps the caller's value.
        if (ScreenUtils.getScreenWidth() > 1920) {
            isXValue = false
        }

        // For a Content and SubContent pair, content.contentType picks the rules: "TV" and "TX-TV"
        // use local drawables, and every other type goes to the remote lookup.
        if (content is Content && subContent is SubContent) {
            if ("TV" == content.contentType) {
                val vipFlag = subContent.vipFlag
                // The check is a substring test on the literal, so the flags "1", "3" and "4" pass
                // and are parsed with toInt. A flag such as "2" fails and hides the view with
                // INVISIBLE, which keeps its layout space.
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag)) {
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                } else {
                    view.visibility = View.INVISIBLE
                }
            } else if ("TX-TV" == content.contentType) {//腾讯视频
                val vipFlag = subContent.vipFlag
                val cInjectId = subContent.cInjectId
                Log.d(TAG, "setCorner: " + subContent.vipFlag + "   " + subContent.cInjectId)
                // A VIP flag counts only when cInjectId is "1". Otherwise drm "1" alone still
                // shows the plain vip drawable.
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                } else {
                    if ("1" == subContent.drm){
                        if (isXValue) {
                            view.setImageResource(R.drawable.vip_x)
                        } else {
                            view.setImageResource(R.drawable.vip_d)
                        }
                        view.visibility = View.VISIBLE
                    }else{
                        view.visibility = View.INVISIBLE
                    }
                }
            } else {
                val vipFlag = subContent.vipFlag
                // A null or empty vipFlag is not tested against the literal, so the badge is hidden.
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag)) {
                    bindDetailCorner(content,view,isXValue)
                } else {
                    view.visibility = View.GONE
                }
            }
        } else if (subContent is LiveUrls) {
            //直播
            Log.d("alexdoe", "subContent.payStatus:${subContent.payStatus}")
            // Only payStatus 1 is handled. With a content bean the remote badge is looked up, and
            // without one vipType 1 shows the vip drawable. Other values leave the view as it was.
            if (1 == subContent.payStatus) {
                if (content != null) {
                    bindDetailCorner(content,view,isXValue)
                } else {
                    CornerIcons.setVipCorner(view, 1, isForever = false, isX = isXValue)
                }
            }
        } else if (content is TencentContent && subContent is TencentSubContent) {
            // A null or empty payStatus defaults to "8", which matches none of the "4|5|6|7" checks.
            // Such items therefore fall through to setCornerByType.
            var payStatus = content.payStatus
            if (payStatus.isNullOrEmpty()) {
                payStatus = "8"
            }
            // The three TX content types use local drawables. For other types, cInjectId "1"
            // decides whether the VIP flag is tried against the remote badge first.
            if ("TX-TV" == content.contentType || "TX-CG" == content.contentType || "TX-CT" == content.contentType) {//腾讯视频
                Log.d(TAG, "setCorner: 4")
                val vipFlag = subContent.vipFlag
                val cInjectId = subContent.cInjectId
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag)
                    && "1" == cInjectId
                ) {
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                } else {
                    if ("1" == subContent.drm){
                        if (isXValue) {
                            view.setImageResource(R.drawable.vip_x)
                        } else {
                            view.setImageResource(R.drawable.vip_d)
                        }
                        view.visibility = View.VISIBLE
                    }else{
                        view.visibility = View.INVISIBLE
                    }
                }
            } else if ("1" == content.cInjectId) {
                val vipFlag = subContent.vipFlag
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag)) {
                    bindDetailCorner(content,view,isXValue)
                }else{
                    // payStatus values "4" to "7" go to setVipCorner with isForever false, so "4"
                    // gives yq, "5" or "6" gives vip and "7" gives ff. Anything else falls to the
                    // column and trailer rules of setCornerByType.
                    if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)){
                        view.visibility = View.VISIBLE
                        CornerIcons.setVipCorner(
                                view,
                                payStatus.toInt(),
                                isForever = false,
                                isX = isXValue
                        )
                    }else{
                        CornerIcons.setCornerByType(view, subContent.columnId, subContent.positiveTrailer, subContent.typeName, subContent.cFull, isXValue)
                    }
                }
            } else {
                // Without cInjectId "1" the VIP flag is never consulted, and only drm and
                // payStatus, then the type rules, apply.
                if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)){
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(
                            view,
                            payStatus.toInt(),
                            isForever = false,
                            isX = isXValue
                    )
                }else{
                    CornerIcons.setCornerByType(view, subContent.columnId, subContent.positiveTrailer, subContent.typeName, subContent.cFull, isXValue)
                }
            }
        } else if (subContent is MaiduiduiSubContent) {
            // Maiduidui items use their own trailer and drm rules whatever the content is.
            MaiduiduiCorner.setCornerForSubContent(view, subContent)
        } else if (subContent is TencentContent) {
            // Same "8" default as above: a null or empty payStatus matches no pay badge.
            var payStatus = subContent.payStatus
            if (payStatus.isNullOrEmpty()) {
                payStatus = "8"
            }
            // Unlike the pair branch above, a non-matching item is hidden with GONE rather than
            // passed to setCornerByType. When cInjectId is not "1", payStatus alone decides and
            // drm is not checked.
            if ("1" == subContent.cInjectId) {
                val vipFlag = subContent.vipFlag
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag)) {
                    bindDetailCorner(subContent,view,isXValue)
                }else{
                    if ("1" == subContent.drm && "4|5|6|7".contains(payStatus)){
                        view.visibility = View.VISIBLE
                        CornerIcons.setVipCorner(
                                view,
                                payStatus.toInt(),
                                isForever = false,
                                isX = isXValue
                        )
                    }else{
                        view.visibility = View.GONE
                    }
                }
            } else {
                if ("4|5|6|7".contains(payStatus)){
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(
                            view,
                            payStatus.toInt(),
                            isForever = false,
                            isX = isXValue
                    )
                }else{
                    view.visibility = View.GONE
                }
            }
        } else if (subContent is RaceSubContent) {
            val contentType = subContent.contentType
            // A contentType that contains "TX-" anywhere selects the local drawable rules.
            if (!contentType.isNullOrEmpty() && contentType.contains("TX-")) {
                val vipFlag = subContent.vipFlag
                val cInjectId = subContent.cInjectId
                Log.d(TAG, "setCorner: " + subContent.vipFlag + "   " + subContent.cInjectId)
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                } else {
                    val drm = subContent.drm
                    // Here drm "1" or "2" (substrings of "1|2") shows the vip drawable, which
                    // covers more values than the drm "1" test used for SubContent.
                    if ("1|2".contains(drm)){
                        if (isXValue) {
                            view.setImageResource(R.drawable.vip_x)
                        } else {
                            view.setImageResource(R.drawable.vip_d)
                        }
                        view.visibility = View.VISIBLE
                    }else {
                        view.visibility = View.INVISIBLE
                    }
                }
            } else {
                // A missing vipFlag becomes "0", which the substring test rejects, so the view is
                // hidden with GONE.
                val vipFlag = subContent.vipFlag ?: "0"
                if (vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag)) {
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                }else{
                    view.visibility = View.GONE

                }
            }
        } else if (subContent is TencentSubContent) {
            // This branch handles TencentSubContent whose content is not a TencentContent. The VIP
            // flag alone decides, with no cInjectId check, and a drm of "1", "2" or "12" falls
            // back to the vip drawable.
            if (!TextUtils.isEmpty(subContent.getVipFlag()) && "1|3|4".contains(subContent.getVipFlag())) {
                CornerIcons.setVipCorner(view, subContent.getVipFlag().toInt(), isForever = true, isX = isXValue)
            } else {
                if (!TextUtils.isEmpty(subContent.getDrm())  && "12".contains(subContent.getDrm())){
                    if (isXValue) {
                        view.setImageResource(R.drawable.vip_x)
                    } else {
                        view.setImageResource(R.drawable.vip_d)
                    }
                    view.visibility = View.VISIBLE
                }else {
                    view.visibility = View.INVISIBLE
                }
            }
        } else if (subContent is MatchBean.TxMatchContent) {
            // payStatus maps straight to drawables without CornerIcons: "5" or "6" gives vip, "4"
            // gives ff and "7" gives yq. This differs from the mapping setVipCorner applies in the
            // Tencent branches. The "8" default matches none of these, so the remote badge is used
            // only when a vipProductId exists.
            var payStatus = subContent.payStatus
            if (payStatus.isNullOrEmpty()) {
                payStatus = "8"
            }
            if ("56".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.vip_x)
                } else {
                    view.setImageResource(R.drawable.vip_d)
                }
                view.visibility = View.VISIBLE
            } else if ("4".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.ff_x)
                } else {
                    view.setImageResource(R.drawable.ff_d)
                }
                view.visibility = View.VISIBLE
            } else if ("7".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.yq_x)
                } else {
                    view.setImageResource(R.drawable.yq_d)
                }
                view.visibility = View.VISIBLE
            } else if (subContent.vipProductId.isNullOrEmpty()) {
                view.visibility = View.INVISIBLE
            }else {
                // This call loads with FIT_CENTER, whereas the Match and RaceContent branches pass
                // the caller's viewScaleType.
                bindDetailCorner(subContent,view,isXValue)
            }
        } else if (subContent is MatchBean.Match) {
            // Uses the same payStatus mapping and "8" default as the TxMatchContent branch.
            var payStatus = subContent.payStatus
            if (payStatus.isNullOrEmpty()) {
                payStatus = "8"
            }
            if ("56".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.vip_x)
                } else {
                    view.setImageResource(R.drawable.vip_d)
                }
                view.visibility = View.VISIBLE
            } else if ("4".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.ff_x)
                } else {
                    view.setImageResource(R.drawable.ff_d)
                }
                view.visibility = View.VISIBLE
            } else if ("7".contains(payStatus)) {
                if (isXValue) {
                    view.setImageResource(R.drawable.yq_x)
                } else {
                    view.setImageResource(R.drawable.yq_d)
                }
                view.visibility = View.VISIBLE
            } else if (subContent.vipProductId.isNullOrEmpty()) {
                view.visibility = View.INVISIBLE
            }else {
                bindDetailCorner(subContent,view,isXValue,viewScaleType)
            }
        } else if (subContent is RaceContent) {
           // RaceContent shows only a remote badge. Without a vipProductId the view keeps its
           // layout space but is not drawn.
           if (subContent.vipProductId.isNullOrEmpty()) {
               view.visibility = View.INVISIBLE
           }else {
               bindDetailCorner(subContent,view,isXValue,viewScaleType)
           }
        } else if (subContent is SubContent) {
            // Reached for a SubContent paired with anything other than Content, since that pair is
            // handled first. The rules match the RaceSubContent branch, except that only drm "1"
            // shows the vip drawable.
            val contentType = subContent.contentType
            if (contentType != null && contentType.contains("TX-")) {
                val vipFlag = subContent.vipFlag
                val cInjectId = subContent.cInjectId
                Log.d(TAG, "setCorner: " + subContent.vipFlag + "   " + subContent.cInjectId)
                if (!vipFlag.isNullOrEmpty() && "1|3|4".contains(vipFlag) && "1" == cInjectId) {
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                } else {
                    if ("1" == subContent.drm){
                        if (isXValue) {
                            view.setImageResource(R.drawable.vip_x)
                        } else {
                            view.setImageResource(R.drawable.vip_d)
                        }
                        view.visibility = View.VISIBLE
                    }else{
                        view.visibility = View.INVISIBLE
                    }
                }
            } else {
                val vipFlag = subContent.vipFlag ?: "0"
                if (vipFlag.isNotEmpty() && "1|3|4".contains(vipFlag)) {
                    view.visibility = View.VISIBLE
                    CornerIcons.setVipCorner(view, vipFlag.toInt(), isForever = true, isX = isXValue)
                }else{
                    view.visibility = View.GONE
                }
            }
        }

    }

}
