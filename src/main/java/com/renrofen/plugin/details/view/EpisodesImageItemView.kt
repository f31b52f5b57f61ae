/*
 * An episode cell that shows a poster, a title, a duration and, for some VIP flags, a corner
 * badge, and restyles itself on focus. setData fills in the content. The play state is kept in
 * isPlaying, and onScale reads it on every focus change to pick the play icon, title colour and
 * ripple from the pair (focused, playing). setPlaying only stores the flag, while setIsPlay also
 * shows or hides the play icon, so title colours and the ripple change only at the next focus
 * change.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.SubContent
import com.renrofen.plugin.details.views.tencent.view.FocusLayout
import com.renrofen.pub.bean.CornerItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusManager
import com.renrofen.util.TimeUtils
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class EpisodesImageItemView : RelativeLayout {
    /**
     * Marks this cell as the one currently playing; onScale and isPlaying() are the only readers.
     */
    private var isPlaying = false
    private val TAG = "EpisodesImageItemView"

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initalized()
    }

    /**
     * 角标
     */
    private fun loadSuperscript(target: ImageView?, data:Any) {
        // Only the first returned CornerItem is used. A null or empty list, or a null cornerImg,
        // leaves the target untouched.
        var list: MutableList<CornerItem>? = SuperScriptManager.getInstance().findSuitCornerItem(data, 0)
        if (list != null && list.size > 0) {
            val url = list[0].cornerImg
            if (url != null) {
                Logger.debug(TAG, "loadSuperscript: $url")
                target?.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder(target, target?.context, url)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER))
            }
        }
    }

    var rippleView: RippleView? = null
    var image: ImageView? = null
    var playing: ImageView? = null
    var focusView: FocusLayout? = null
    var title1: TextView? = null
    var time: TextView? = null
    var container: FrameLayout? = null
    var corner1: ImageView? = null

    fun initalized() {
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the lookups below search them. It runs from the constructor, so the fields are set
        // before any other call.
        LayoutInflater.from(context).inflate(R.layout.item_select_style3, this, true)
        image = findViewById(R.id.iv)
        title1 = findViewById(R.id.tv_title1)
        playing = findViewById(R.id.iv_playing)
        // The focus container is looked up by its tag rather than by an id.
        focusView = findViewWithTag("focus_container")
        time = findViewById(R.id.tv_time)
        corner1 = findViewById(R.id.corner)
        rippleView = findViewById(R.id.float_ripple)
    }

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Logger.debug(TAG, "onFocusChanged: $gainFocus")
        // Styling runs before the FocusManager is told, both when focus is gained and when it is
        // lost.
        onScale(gainFocus)
        if (gainFocus) {
            FocusManager.getInstance().focusIn(this,false)
        } else {
            FocusManager.getInstance().focusOut(this,false)
        }
    }

    /**
     * There are four cases. Focused and playing shows the playing icon with the ripple stopped but
     * visible. Focused and idle starts the ripple and shows the default icon. Unfocused and
     * playing keeps the icon and the stopped ripple, with the title at alpha 0x99. Unfocused and
     * idle hides the icon, stops the ripple and dims the title to alpha 0x80.
     */
    fun onScale(gainFocus: Boolean) {
        Logger.debug(TAG, "onScale: $gainFocus")
        if (gainFocus) {
            playing?.visibility = View.VISIBLE
            if (isPlaying) {
                playing?.setImageResource(R.drawable.cell_focus_play_v2)
                title1?.setTextColor(Color.parseColor("#E5E5E5"))
                rippleView?.stop()
                rippleView?.visibility = View.VISIBLE
            } else {
                rippleView?.start(FocusResource.getRippleColor(0))
                rippleView?.visibility = View.VISIBLE
                title1?.setTextColor(Color.parseColor("#E5E5E5"))
                playing?.setImageResource(R.drawable.cell_focus_play_default_v2)
            }
        } else {
            if (isPlaying) {
                playing?.visibility = View.VISIBLE
                rippleView?.stop()
                title1?.setTextColor(Color.parseColor("#99E5E5E5"))
                rippleView?.visibility = View.VISIBLE
                playing?.setImageResource(R.drawable.cell_focus_play_v2)
            } else {
                title1?.setTextColor(Color.parseColor("#80E5E5E5"))
                playing?.visibility = View.INVISIBLE
                rippleView?.stop()
            }
        }
    }

    fun setData(programsInfo: SubContent, corner: DetailCorner) {
        title1?.setText(programsInfo.title)
        time?.setText(TimeUtils.formatSeconds(programsInfo.duration))
        // Prefers pic496x280, then hImage. If both are empty, the loader is given a null url along
        // with the placeholder and error drawables.
        var imgurl = if (!TextUtils.isEmpty(programsInfo?.pic496x280)) {
            programsInfo.pic496x280
        } else if (!TextUtils.isEmpty(programsInfo?.hImage)) {
            programsInfo?.hImage
        } else {
            null
        }
        ImageLoader.loadImage(
            IImageLoader.Builder(
                image,
                image?.context,
                imgurl
            ).setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        val vipFlag = programsInfo.vipFlag
        // This is a substring test on "1|3|4": a vipFlag of "3" passes and "2" fails. When the
        // test fails, corner1 keeps whatever visibility and image it already had.
        if (!vipFlag.isNullOrEmpty() && "1|3|4" .contains(vipFlag)) {
            loadSuperscript(corner1, corner)
        }
    }

    /**
     * Unlike setPlaying, this also toggles the play icon, but it leaves the title colour and the
     * ripple to the next onScale call.
     */
    fun setIsPlay(value: Boolean) {
        isPlaying = value
        if (value) {
            playing?.setVisibility(View.VISIBLE)
        } else {
            playing?.setVisibility(View.INVISIBLE)
        }
    }
}
