/*
 * An episode cell that accepts several content bean types and shows an episode label in title1, a
 * title bubble, an optional corner badge and a "now playing" icon. setData dispatches on the
 * runtime type, and focus changes call onScale to show the bubbles and set the selected state. The
 * playing icon's image loads only while the view is attached and the icon is visible. For that
 * reason loadVideoImage is tried both in onAttachedToWindow and in setIsPlay(true), and whichever
 * runs second does the load.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentCsPsData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.util.MaiduiduiCorner
import com.renrofen.pub.bean.CornerItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

class EpisodesItemView : RelativeLayout {
    private val TAG = "EpisodesItemView"
    var video: ImageView? = null
    var title1: TextView? = null
    var isPlay = false
    var bubble1: TextView? = null
    var bubble2: TextView? = null
    var corner1: ImageView? = null
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; loadVideoImage refuses to
     * load while it is false.
     */
    var isAttached = false
    var orientation: Int? = 0
    var imgBg: Int? = 0

    var mContext: Context? = null
    /**
     * Stored by setData and read on focus gain to decide whether the bubbles become visible.
     */
    var showSeriesType = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Must be stored before initalized runs, because inflation uses mContext.
        this.mContext = context
        initalized()
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Logger.debug(TAG, "initalized: $gainFocus")
        onScale(gainFocus)
    }

    /**
     * 角标
     */
    private fun loadSuperscript(target: ImageView?, data:Any) {
        var list: MutableList<CornerItem>? = SuperScriptManager.getInstance().findSuitCornerItem(data, 0)
        if (list != null && list.size > 0) {
            // Only the first item's cornerVImg is used. An empty list or a null url leaves the
            // target as it was.
            val url = list[0].cornerVImg
            if (url != null) {
                Logger.debug(TAG, "loadSuperscript: $url")
                target?.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder(target, target?.context, url)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // Covers the case where setIsPlay(true) ran before attachment and its load was skipped.
        loadVideoImage()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }

    fun onScale(gainFocus: Boolean) {
        if (gainFocus) {
            // The bubbles become visible only when showSeriesType was passed as true, but bubble1
            // is selected on every focus gain. Losing focus always hides both bubbles.
            if (showSeriesType) {
                bubble1?.visibility = View.VISIBLE
                bubble2?.visibility = View.VISIBLE
            }
            bubble1?.isSelected = true
        } else {
            bubble1?.visibility = View.INVISIBLE
            bubble2?.visibility = View.INVISIBLE
            bubble1?.isSelected = false
        }
        title1?.isSelected = gainFocus
    }

    fun initalized() {
        LayoutInflater.from(mContext).inflate(R.layout.episodes_item_view, this, true)
        video = findViewById(R.id.video)
        title1 = findViewById(R.id.title1)
        corner1 = findViewById(R.id.corner)
        bubble1 = findViewById(R.id.bubble1)
        bubble2 = findViewById(R.id.bubble2)
    }

    fun setData(any: Any, corner: Any, showSeriesType: Boolean) {
        this.showSeriesType = showSeriesType
        // Types not listed leave the view unchanged. RaceSubContent and TxMatchSubContent set only
        // the bubble, so title1 keeps any earlier text.
        when (any) {
            is SubContent -> {
                setTextTitle(any?.periods)
                bubble1?.text = any?.title
                val vipFlag = any.vipFlag
                // This is the same substring test on "1|3|4": "1", "3" or "4" pass and "2" fails.
                // SubContent is the only branch that uses the corner argument.
                if (!vipFlag.isNullOrEmpty() && "1|3|4" .contains(vipFlag)) {
                    loadSuperscript(corner1, corner)
                }
            }
            is TencentSubContent -> {
                setTextTitle(any.episode)
                bubble1?.text = any?.title
            }
            is RaceSubContent -> {
                bubble1?.text = any?.title
            }
            is MatchBean.TxMatchSubContent -> {
                bubble1?.text = any?.title
            }
            is MaiduiduiSubContent -> {
                setTextTitle(any.episode)
                bubble1?.text = any?.title
                // Ignores the corner argument and sets the badge from the item itself.
                MaiduiduiCorner.setCornerForSubContent(corner1, any)
            }
            is TencentCsPsData -> {
                setTextTitle(any.season)
                bubble1?.text = any?.title
            }
        }
    }

    private fun setTextTitle(title: String?) {
        // A null label becomes an empty string, which clears any earlier text.
        this.title1?.text = title ?: ""
    }

    fun setIsPlay(isPlay: Boolean) {
        this.isPlay = isPlay
        if (isPlay) {
            video?.setVisibility(View.VISIBLE)
            // If the view is not attached yet, this does nothing and onAttachedToWindow performs
            // the load later.
            loadVideoImage()
        } else {
            video?.setVisibility(View.INVISIBLE)
        }
    }

    private fun loadVideoImage() {
        if (isAttached) {
            if (video?.visibility == View.VISIBLE) {
                video?.let {
                    // With animations enabled, the resource is loaded as a GIF; when they are
                    // disabled, a static drawable is loaded instead.
                    if ((!SystemConfig.dmlCenter.isAnimationDisabled)) {
                        ImageLoader.loadImage(
                            IImageLoader.Builder(
                                it,
                                it.context,
                                R.drawable.yinlangrun
                            ).asGif()
                        )
                    } else {
                        ImageLoader.loadImage(
                            IImageLoader.Builder(
                                it,
                                it.context,
                                R.drawable.special_icon
                            )
                        )
                    }
                }

            }
        }
    }
}
