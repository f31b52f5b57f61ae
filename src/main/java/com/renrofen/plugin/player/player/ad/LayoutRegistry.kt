/*
 * Drives a full-screen pause ad laid over the player view. One inflated container holds a
 * background, a thumbnail of the current programme, a hint line and a GIF area. showAd attaches
 * the container and loads the ad file as a still image into the GIF area. It then loads the
 * background and a thumbnail whose URL is chosen from the player's current source, shrinks the
 * thumbnail toward the lower-right corner, and finally starts an animated GIF player over the same
 * region; image-loader callbacks and ThumbLoadListener chain these steps, so a failed still image
 * or thumbnail does not stop the later ones. updateVisibility tears the ad down, releasing the GIF
 * player at once and detaching the container, on the animated path only once its animation ends.
 */
package com.renrofen.plugin.player.player.ad

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.sport.R
import com.renrofen.util.ActivityUtils
import com.renrofen.util.ScreenUtils
import tv.pelbevex.icntvplayersdk.gif.GifPauseAdInfo
import tv.pelbevex.icntvplayersdk.gif.NewTVGifPlayer
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper

/**
 * Keeps the overlay's view references between calls; all of them come from one inflation in
 * inflateAdView, and playerView is both the parent the container is added to and the source of the
 * playback data used to pick the thumbnail.
 */
class LayoutRegistry(val playerView: NewTVLauncherPlayerView) {
    /**
     * Root of the inflated overlay; null before the first showAd and again after removeAdView,
     * which makes the next inflateAdView inflate a fresh layout and rebind every child field
     * below.
     */
    private var containerView: View? = null
    /**
     * These child references keep pointing at the last inflated views even after the container is
     * removed, until inflateAdView rebinds them.
     */
    private var thumbImage: ImageView? = null
    private var hintText: TextView? = null
    private var thumbHintView: View? = null
    private var gifLayout: FrameLayout? = null
    private var gifImage: ImageView? = null
    /**
     * Only one player is kept: loadGifAd releases the old one before creating another, and
     * resetGifAd releases and clears it.
     */
    private var gifPlayer: NewTVGifPlayer? = null

    companion object {
        const val TAG = "FullScreenDynamicAd"
        /**
         * Milliseconds for the thumbnail's shrink-in animation.
         */
        const val SCALE_DURATION = 500L
        /**
         * animateThumbOut uses this as both the duration and the start delay, so the shrink-back
         * finishes 600 ms after it is started.
         */
        const val DELAY_DURATION = 300L
        /**
         * Target thumbnail size and its offsets from the right and bottom screen edges, in design
         * units that pass through ActivityUtils.scaleSize before use.
         */
        const val AD_WIDTH = 482
        const val AD_HEIGHT = 270
        const val MARGIN_LEFT = 60
        const val MARGIN_BOTTOM = 60

        /**
         * Region that showAd passes to loadGifImage as x, y, w, h for both the still image and the
         * GIF player.
         */
        const val PAUSE_AD_LEFT = 250
        const val PAUSE_AD_TOP = 270
        const val PAUSE_AD_WIDTH = 960
        const val PAUSE_AD_HEIGHT = 540

        /**
         * The detail variants also tell the viewer that the up key opens details; the AD_ pair
         * adds the 广告 prefix and is used for every adType other than "1".
         */
        const val HINT_WITH_DETAIL = "按「 上键 」查看详情 按「 返回键 」跳过"
        const val HINT_SKIP = "按「 返回键 」跳过"

        const val AD_HINT_WITH_DETAIL = "广告 | 按「 上键 」查看详情 按「 返回键 」跳过"
        const val AD_HINT_SKIP = "广告 | 按「 返回键 」跳过"
    }

    /**
     * Creates the overlay on first use, resets the GIF area to hidden and empty, and reattaches
     * the container to playerView while it is still hidden, so nothing shows until showAdView
     * runs.
     */
    private fun inflateAdView(): View? {

        if (containerView == null) {
            // Inflated without a root, so the layout root's own params are not applied here;
            // playerView gives it params when it is added below.
            containerView = LayoutInflater.from(playerView.context).inflate(R.layout.view_pase_full_screen_dynamic_ad, null)
            thumbImage = containerView?.findViewById(R.id.thumb_img)
            thumbHintView = containerView?.findViewById(R.id.thumb_hint_view)
            gifLayout = containerView?.findViewById(R.id.gif_layout)
            hintText = containerView?.findViewById(R.id.hint_text)
            gifImage = containerView?.findViewById(R.id.gif_img)
        }
        // Clears any still image left from a previous ad so it cannot flash before the new one
        // loads.
        gifImage?.setImageDrawable(null)
        gifLayout?.visibility = View.GONE
        gifImage?.visibility = View.GONE
        containerView?.visibility = View.GONE
        containerView?.let {
            // A View can have only one parent and addView throws if it already has one, so the
            // container is detached first; re-adding also puts it last among playerView's
            // children, drawn on top.
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            playerView.addView(it)
        }

        return containerView
    }

    /**
     * Detaches and forgets the container; the next showAd inflates a new one.
     */
    private fun removeAdView() {
        containerView?.let {
            it.visibility = View.GONE
            playerView.removeView(it)
        }
        containerView = null
    }

    /**
     * Only reveals the container; the thumbnail listener decides when, after the thumbnail has
     * loaded or failed.
     */
    private fun showAdView() {
        Logger.e(TAG, "showAdView")
        containerView?.visibility = View.VISIBLE
    }

    /**
     * Animated teardown: the GIF player is released at once, then the thumbnail shrinks back and
     * the container is removed when that animation ends.
     */
    private fun dismissAdAnimated() {
        resetGifAd()
        // 把缩略图恢复到初始大小和位置，隐藏图片最上层的提示层。
        thumbImage?.post {
            thumbHintView?.visibility = View.GONE
            animateThumbOut()
        }
    }

    /**
     * Only RelativeLayout params are updated; reassigning layoutParams makes the GIF area request
     * a new layout, and any other params type leaves it unchanged.
     */
    private fun setGifLayoutBounds(marginLeft: Int, marginTop: Int, width: Int, height: Int) {
        gifLayout?.let {
            val params = it.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                params.width = width
                params.height = height
                params.leftMargin = marginLeft
                params.topMargin = marginTop
                it.layoutParams = params
            }
        }
    }

    /**
     * Changes the hint view's params in place, anchoring it by its bottom margin; other params
     * types are left as they are.
     */
    private fun setHintViewBounds(width: Int, height: Int, marginLeft: Int, marginBottom: Int) {
        thumbHintView?.let {
            val params = it.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                params.width = width
                params.height = height
                params.leftMargin = marginLeft
                params.bottomMargin = marginBottom
            }
        }
    }

    /**
     * Used when no thumbnail can be shown, so neither the image nor its hint overlay stays
     * visible.
     */
    private fun hideThumbAndHint() {
        thumbImage?.visibility = View.GONE
        thumbHintView?.visibility = View.GONE
    }

    /**
     * Immediate teardown with no animation: the GIF player is released and the container detached.
     */
    private fun releaseAndHide() {
        Logger.e(TAG, "releaseAndHideAd")
        resetGifAd()
        removeAdView()
    }

    /**
     * Defers the animation to the thumbnail's message queue instead of starting it inside the
     * loader callback; with no thumbnail view the listener takes the failure path, which shows the
     * GIF without a thumbnail.
     */
    private fun postThumbAnimation(listener: ThumbLoadListener?) {
        // animate
        if (thumbImage != null) {
            thumbImage?.post {
                animateThumbIn(listener)
            }
        } else {
            listener?.onThumbLoadFailed()
        }
    }

    /**
     * Shrinks the thumbnail about its top-left corner while translating it, then reports through
     * the listener so the hint and GIF appear; with no thumbnail view it reports a load failure
     * instead. Example: if scaleSize returned its inputs, the screen were 1920x1080, margins 0 and
     * the image measured 1920x1080, scaleX ends at 482/1920 ≈ 0.251 and the image moves
     * 1920−0−482−60 = 1378 across and 1080−0−270−60 = 750 down.
     */
    private fun animateThumbIn(listener: ThumbLoadListener?) {
        // 以左上角为轴心，把缩略图缩放到 AD_WIDTH x AD_HEIGHT，
        // 并移动到距屏幕右边 MARGIN_LEFT、距底部 MARGIN_BOTTOM 的位置。
        thumbImage?.let { imageView ->
            val viewWidth = imageView.measuredWidth
            // The measured size is the divisor for both scale factors below, so it must come from
            // a completed layout.
            val viewHeight = imageView.measuredHeight
            var currentMarginLeft = 0
            var currentMarginTop = 0
            // The current margins are the translation start and are subtracted from the target,
            // since translation is applied on top of the laid-out position.
            imageView.layoutParams?.let {
                if (it is RelativeLayout.LayoutParams) {
                    currentMarginLeft = it.leftMargin
                    currentMarginTop = it.topMargin
                }
            }

            val targetWidth = ActivityUtils.scaleSize(imageView.context, AD_WIDTH.toFloat(), false)
            val targetHeight = ActivityUtils.scaleSize(imageView.context, AD_HEIGHT.toFloat(), true)

            val finalLeftMargin = ActivityUtils.scaleSize(imageView.context, MARGIN_LEFT.toFloat(), false)
            val finalBottomMargin = ActivityUtils.scaleSize(imageView.context, MARGIN_BOTTOM.toFloat(), true)

            val translationX = ScreenUtils.getScreenWidth() - currentMarginLeft - targetWidth - finalLeftMargin
            val translationY = ScreenUtils.getScreenHeight() - currentMarginTop - targetHeight - finalBottomMargin

            val scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, targetWidth * 1.0f / viewWidth)
            val scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, targetHeight * 1.0f / viewHeight)
            val moveXAnim = ObjectAnimator.ofFloat(imageView, "translationX", currentMarginLeft.toFloat(), translationX.toFloat())
            val moveYAnim = ObjectAnimator.ofFloat(imageView, "translationY", currentMarginTop.toFloat(), translationY.toFloat())

            val animatorSet = AnimatorSet()
            // A top-left pivot keeps that corner fixed while scaling, so the translation alone
            // decides where the shrunk image lands; with the default centre pivot the computed
            // offsets would miss.
            imageView.pivotX = 0.0f
            imageView.pivotY = 0.0f
            imageView.invalidate()
            animatorSet.playTogether(scaleXAnim, scaleYAnim, moveXAnim, moveYAnim)
            animatorSet.duration = SCALE_DURATION

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // End and cancel both count as finished, so the chain moves on to the hint and GIF
                // even if the animation is interrupted.
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onThumbAnimationFinished()

                }

                override fun onAnimationCancel(animation: Animator) {
                    listener?.onThumbAnimationFinished()
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

            animatorSet.start()

        } ?: listener?.onThumbLoadFailed()
    }

    /**
     * Returns the thumbnail to scale 1 and to its margin translation from wherever it currently
     * is, then hides it and removes the container when the animation ends; with no thumbnail view
     * the ad is torn down immediately.
     */
    private fun animateThumbOut() {
        thumbImage?.let { imageView ->
            var currentMarginLeft = 0
            var currentMarginTop = 0
            imageView.layoutParams?.let {
                if (it is RelativeLayout.LayoutParams) {
                    currentMarginLeft = it.leftMargin
                    currentMarginTop = it.topMargin
                }
            }

            // Starting from the live scale and translation lets the reverse run from the right
            // place even if the shrink-in was interrupted midway.
            val scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", imageView.scaleX, 1.0f)
            val scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", imageView.scaleY, 1.0f)
            val moveXAnim = ObjectAnimator.ofFloat(imageView, "translationX", imageView.translationX, currentMarginLeft.toFloat())
            val moveYAnim = ObjectAnimator.ofFloat(imageView, "translationY", imageView.translationY, currentMarginTop.toFloat())

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(scaleXAnim, scaleYAnim, moveXAnim, moveYAnim)
            animatorSet.duration = DELAY_DURATION
            animatorSet.startDelay = DELAY_DURATION
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    thumbHintView?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                // Removal waits for the animation's end so the shrink-back stays visible until it
                // finishes.
                override fun onAnimationEnd(animation: Animator) {
                    thumbImage?.visibility = View.GONE
                    removeAdView()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

            })
            animatorSet.start()

        } ?: releaseAndHide()
    }

    /**
     * Loads the ad background at screen size and sets it as the view's background, only from the
     * success callback; an empty URL, a null view, a failed load or a null drawable leave the
     * background unchanged.
     */
    private fun loadBackground(view: View?, bUrl: String?) {
        if (bUrl.isNullOrEmpty()) {
            return
        }
        val checkNotNull = view ?: return
        ImageLoader.loadImage(
                IImageLoader.Builder(null, checkNotNull.context, bUrl)
                        .resize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onFailed(drawable: Drawable?) {
                                Logger.e(TAG, "loadFullScreenBg onFailed")
                            }

                            override fun onSuccess(drawable: Drawable?) {
                                if (drawable != null) {
                                    //设置背景图片
                                    view.background = drawable
                                    Logger.e(TAG, "loadFullScreenBg onSuccess")
                                }
                            }
                        })
        )
    }

    /**
     * Second stage, after the still image: applies the background and hint text, then loads the
     * thumbnail. Its listener runs the rest: on load the container appears and the thumbnail
     * shrinks; when that animation ends the hint overlay shows and the animated GIF starts; on
     * failure the thumbnail is hidden and the GIF starts at once. Nothing happens when there is no
     * container.
     */
    private fun loadThumbAd(x: Int, y: Int, w: Int, h: Int, item: AdBeanV2.AdspacesItem) {
        containerView?.let {
            loadBackground(it, item.backgroundPath)
            // Any non-empty eventContent counts as having details, which selects the hint
            // mentioning the up key.
            var hasDetail = !TextUtils.isEmpty(item.eventContent)

            updateHintText(hasDetail, item.adType)
            loadThumbImage(object : ThumbLoadListener {
                override fun onThumbLoaded() {
                    Logger.e(TAG, "loadThumbImg onLoadThumbSuccess")
                    // 开始加载动画
                    thumbImage?.visibility = View.VISIBLE
                    thumbHintView?.visibility = View.GONE

                    showAdView()
                    // Passes itself on so the animation reports onThumbAnimationFinished to this
                    // same listener.
                    postThumbAnimation(this)
                }

                override fun onThumbAnimationFinished() {
                    Logger.e(TAG, "loadThumbImg onLoadThumbAnimationFinish")
                    // 缩放动画完成后就展示提示文字 和 GIF广告
                    thumbHintView?.visibility = View.VISIBLE
                    // x, y, w, h reach the GIF player unscaled, unlike the still image, whose
                    // bounds loadGifImage converts through scaleSize.
                    loadGifAd(item.filePath, x, y, w, h)
                }

                override fun onThumbLoadFailed() {
                    // 加载缩略图失败 不展示缩略图。
                    Logger.e(TAG, "loadThumbImg onLoadThumbFail")
                    hideThumbAndHint()

                    showAdView()
                    // 加载GIF广告
                    loadGifAd(item.filePath, x, y, w, h)
                }
            })
        }

    }

    /**
     * adType "1" gets the hint without the 广告 prefix; any other value, null included, gets the
     * prefixed one.
     */
    private fun updateHintText(hasDetail: Boolean, adType: String?) {
        hintText?.visibility = View.VISIBLE
        if ("1" == adType) {
            hintText?.text = if (hasDetail) HINT_WITH_DETAIL else HINT_SKIP
        } else {
            hintText?.text = if (hasDetail) AD_HINT_WITH_DETAIL else AD_HINT_SKIP
        }
    }

    /**
     * Resolves the URL, loads it at screen size into the thumbnail and reports through the
     * listener: onThumbLoaded only for a non-null drawable, and onThumbLoadFailed for an empty
     * URL, a failed load, a null drawable or a missing thumbnail view.
     */
    private fun loadThumbImage(listener: ThumbLoadListener?) {
        val imgUrl = getThumbImageUrl()
        Logger.e(TAG, "loadThumbImg url=" + imgUrl)

        if (imgUrl.isNullOrEmpty()) {
            listener?.onThumbLoadFailed()
            return
        }
        thumbImage?.let {
            ImageLoader.loadImage(
                    IImageLoader.Builder(it, it.context, imgUrl)
                            .resize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                            .setCallback(object : LoadCallback<Drawable> {
                                override fun onFailed(drawable: Drawable?) {
                                    listener?.onThumbLoadFailed()
                                }

                                override fun onSuccess(drawable: Drawable?) {
                                    if (drawable != null) {
                                        // Set explicitly so the image is in place before
                                        // onThumbLoaded makes it visible and starts the animation.
                                        thumbImage?.setImageDrawable(drawable)
                                        if (listener != null) {
                                            listener.onThumbLoaded()
                                        } else {
                                            listener?.onThumbLoadFailed()
                                        }
                                    } else {
                                        listener?.onThumbLoadFailed()
                                    }
                                }
                            })
            )

        } ?: listener?.onThumbLoadFailed()
    }

    /**
     * Picks the thumbnail URL from the source the player is using, keyed by
     * defaultConfig.playType: 4, 9, 8 and 7 read their own source objects, and any other type
     * falls back to programSeriesInfo. The branches form one else-if chain, so a type whose branch
     * finds no image returns "" without trying later sources; 9, 8 and 7 enter their branch only
     * when that source exists. getOrNull keeps an out-of-range playIndex or position from
     * throwing.
     */
    private fun getThumbImageUrl(): String? {

        val playDataSource = playerView.defaultConfig
        Logger.e(TAG, "getThumbImgUrl playType = ${playDataSource?.playType}")
        if (playDataSource?.playType == 4) {

            val tencentVod = playerView.getTencentVod()
            val tencentContent = tencentVod?.tencentContent
            if (tencentContent != null) {
                // Collection types use the current sub-item's image; other content prefers a
                // non-empty newPicHz and then falls back to the sub-item image.
                if (TextUtils.equals(tencentContent.contentType, "TX-CG")
                        || TextUtils.equals(tencentContent.contentType, "TX-TV")
                        || TextUtils.equals(tencentContent.contentType, "TX-CT")) {
                    // 合集：使用当前子节目的图片
                    val playSource = tencentContent.subData?.getOrNull(playDataSource.playIndex)
                    if (playSource != null && !TextUtils.isEmpty(playSource.pic496x280)) {
                        Logger.e(TAG, "getThumbImgUrl 腾讯类型子节目")
                        return playSource.pic496x280
                    }
                } else if (!tencentContent.newPicHz.isNullOrEmpty()) {
                    Logger.e(TAG, "getThumbImgUrl 腾讯类型节目集")
                    return tencentContent.newPicHz
                } else {
                    val playSource = tencentContent.subData?.getOrNull(playDataSource.playIndex)
                    if (playSource != null && !TextUtils.isEmpty(playSource.pic496x280)) {
                        Logger.e(TAG, "getThumbImgUrl 节目集-腾讯类型子节目")
                        return playSource.pic496x280
                    }
                }
            }
            // 推荐位配置
            val tenCentContent = tencentVod?.program
            // Reached whenever the Tencent content was null or gave no image; the program's data
            // image is the last option for type 4.
            if (tenCentContent != null) {
                var source = tenCentContent.data
                if (!TextUtils.isEmpty(source.pic496x280)) {
                    Logger.e(TAG, "getThumbImgUrl 推荐位配置腾讯类型单节目")
                    return source.pic496x280
                }
            }
        } else if (playDataSource?.playType == 9 && playerView.getMddVod() != null) {
            val maiRepository = playerView.getMddVod()
            var content = maiRepository.getMaiduiduiContent()
            // The series-level image comes first, then the current sub-item's.
            if (!content.pic19201080.isNullOrEmpty()) {
                Logger.e(TAG, "getThumbImgUrl 埋堆堆节目集")
                return content.pic19201080
            } else {
                val playSource = content.subData?.getOrNull(playDataSource.playIndex)
                if (playSource != null && !TextUtils.isEmpty(playSource.pic19201080)) {
                    Logger.e(TAG, "getThumbImgUrl 埋堆堆子节目")
                    return playSource.pic19201080
                }
            }
        } else if (playDataSource?.playType == 8 && playerView.shortVideoVod != null) {
            val shortVod = playerView.shortVideoVod
            var shortData = shortVod?.getCurrentItem()
            // The current item is read as ShortData or Program, each from its own field; any other
            // item, or none, yields "".
            if (shortData is ShortData) {
                return shortData?.himage
            }
            if (shortData is Program) {
                return shortData?.img
            }
        } else if (playDataSource?.playType == 7 && playerView.getMultiVod()?.content != null) {

            val multiVod = playerView.getMultiVod()
            if (multiVod != null && multiVod.content != null) {
                val content = multiVod.content
                // Only RaceContent is handled, and its index is multiVod.position rather than
                // playIndex.
                if (content is RaceContent) {
                    val source = content.subData.getOrNull(multiVod.position)
                    if (source != null && !TextUtils.isEmpty(source.hImage)) {
                        Logger.e(TAG, "getThumbImgUrl RaceContent子节目")
                        return source.hImage
                    }
                }
            }
        } else if (playDataSource?.programSeriesInfo != null) {
            val programSeriesInfo = playDataSource.programSeriesInfo
            // Same order as for type 4: CG and TV collections use the sub-item image, other
            // content prefers the series image and falls back to the sub-item.
            if (TextUtils.equals(playDataSource.programSeriesInfo.contentType, "CG")
                    || TextUtils.equals(playDataSource.programSeriesInfo.contentType, "TV")) {
                // 合集：使用当前子节目的图片
                val source = programSeriesInfo.data?.getOrNull(playDataSource.playIndex)
                if (source != null && !TextUtils.isEmpty(source.hImage)) {
                    Logger.e(TAG, "getThumbImgUrl 未来子节目")
                    return source.hImage
                }
            } else if (!programSeriesInfo.hImage.isNullOrEmpty()) {
                Logger.e(TAG, "getThumbImgUrl 未来节目集")
                return programSeriesInfo.hImage
            } else {
                val source = programSeriesInfo.data?.getOrNull(playDataSource.playIndex)
                if (source != null && !TextUtils.isEmpty(source.hImage)) {
                    Logger.e(TAG, "getThumbImgUrl 节目集-未来子节目")
                    return source.hImage
                }
            }
        }
        // Empty rather than null; loadThumbImage treats both as having no URL.
        return ""
    }

    /**
     * Starts the animated GIF inside gifLayout, or does nothing for an empty path or a
     * non-positive size. The layout appears, and the still image is hidden, only when the player
     * reports prepared, so the still from loadGifImage stays on screen until the animation is
     * ready; a failure is only logged, leaving the still in place.
     */
    private fun loadGifAd(filePath: String?, x: Int, y: Int, w: Int, h: Int) {

        if (filePath.isNullOrEmpty()) {
            return
        }

        if (w <= 0 || h <= 0) {
            return
        }
        gifLayout?.let {
            // Argument order here is path, width, height, then x and y.
            val gifAdInfo = GifPauseAdInfo(filePath, w, h, x, y)
            // Releasing the previous player first keeps only one GIF player running.
            gifPlayer?.releaseGifPlayer()
            this.gifPlayer = NewTvPlayerWrapper.getInstance().getGifAdPlayer(it.context, it, gifAdInfo, object : NewTVGifPlayer.OnGifPlayerListener {
                override fun onGifPrepared() {
                    Logger.e(TAG, "loadGif onGifPrepared")
                    gifImage?.visibility = View.GONE
                    gifLayout?.visibility = View.VISIBLE
                }

                override fun onGifFailed() {
                    Logger.e(TAG, "loadGif onGifFailed")
                }
            })
            gifPlayer?.startGifPlayer()
        }
    }

    /**
     * First stage: loads the ad file as a still image, with GIF decoding disabled, into gifImage,
     * sized and placed from x, y, w, h scaled through scaleSize. It then moves on to loadThumbAd
     * whether the image loaded, failed or there was no view. An empty filePath skips straight to
     * loadThumbAd, and a non-positive size ends the chain, though showAd passes positive
     * constants.
     */
    private fun loadGifImage(x: Int, y: Int, w: Int, h: Int, item: AdBeanV2.AdspacesItem) {
        val filePath = item.filePath
        if (filePath.isNullOrEmpty()) {
            loadThumbAd(x, y, w, h, item)
            return
        }

        if (w <= 0 || h <= 0) {
            return
        }

        gifImage?.let {

            ImageLoader.loadImage(
                    IImageLoader.Builder(it, it.context, filePath)
                            .disableGif()
                            .setCallback(
                                    object : LoadCallback<Drawable> {
                                        override fun onSuccess(drawable: Drawable?) {
                                            Logger.e(TAG, "loadGifImg onSuccess")
                                            // A null drawable is handled like a failed load.
                                            if (drawable == null) {
                                                it.visibility = View.GONE
                                                loadThumbAd(x, y, w, h, item)
                                                return
                                            }
                                            it.visibility = View.VISIBLE
                                            it.setImageDrawable(drawable)

                                            // 重设GIF动态广告展示区域
                                            val layoutParams = it.layoutParams

                                            // Bounds are applied only for RelativeLayout params;
                                            // the image is shown either way.
                                            if (layoutParams is RelativeLayout.LayoutParams) {
                                                layoutParams.width = ActivityUtils.scaleSize(it.context, w.toFloat(), false).toInt()
                                                layoutParams.height = ActivityUtils.scaleSize(it.context, h.toFloat(), true).toInt()
                                                layoutParams.leftMargin = ActivityUtils.scaleSize(it.context, x.toFloat(), false).toInt()
                                                layoutParams.topMargin = ActivityUtils.scaleSize(it.context, y.toFloat(), true).toInt()

                                                it.layoutParams = layoutParams
                                            }
                                            loadThumbAd(x, y, w, h, item)
                                        }

                                        override fun onFailed(drawable: Drawable?) {
                                            Logger.e(TAG, "loadGifImg onFailed")
                                            it.visibility = View.GONE
                                            loadThumbAd(x, y, w, h, item)
                                        }

                                    }
                            )
            )

        } ?: let {
            gifImage?.visibility = View.GONE
            loadThumbAd(x, y, w, h, item)
        }

    }

    /**
     * Returns the GIF area to its initial state: the animated layout hidden, the still-image view
     * visible again for the next ad, and the player released and cleared.
     */
    private fun resetGifAd() {
        gifLayout?.visibility = View.GONE
        gifImage?.visibility = View.VISIBLE
        gifPlayer?.let {
            it.releaseGifPlayer()
        }
        gifPlayer = null
    }

    /**
     * Returns true once the chain has started, which is before any image has loaded, and false
     * when the item is null, is not a full-screen dynamic pause ad, or has both paths empty.
     */
    fun showAd(item: AdBeanV2.AdspacesItem?): Boolean {

        Logger.e(TAG, "showAd")

        if (item == null) {
            return false
        }

        if (!item.isFullScreenDynamicPauseAd()) {
            return false
        }
        // Rejects only when both paths are non-null and empty; a null path does not count as empty
        // here.
        if (item.backgroundPath?.isEmpty() == true && item.filePath?.isEmpty() == true) {
            return false
        }
        // Inflation and attachment come first because every later stage reads the container and
        // its children.
        inflateAdView()
        if (containerView != null) {
            loadGifImage(PAUSE_AD_LEFT, PAUSE_AD_TOP, PAUSE_AD_WIDTH, PAUSE_AD_HEIGHT, item)
            return true
        }
        return false
    }

    /**
     * false tears the ad down at once; true runs the animated shrink-back and removes the
     * container when it ends. Either way the GIF player is released immediately.
     */
    fun updateVisibility(showAd: Boolean) {
        if (!showAd) {
            releaseAndHide()
        } else {
            dismissAdAnimated()
        }
    }

    /**
     * Callbacks that chain the thumbnail stages in loadThumbAd: loadThumbImage calls onThumbLoaded
     * or onThumbLoadFailed, and animateThumbIn calls onThumbAnimationFinished, or
     * onThumbLoadFailed when there is no view.
     */
    interface ThumbLoadListener {
        fun onThumbLoaded()
        fun onThumbAnimationFinished()
        fun onThumbLoadFailed()
    }
}
