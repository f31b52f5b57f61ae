/*
 * Hosts a background live player inside a RelativeLayout, fading a target view and a mask view out
 * while it plays and back in when it stops. A single controller in the companion object points at
 * one bound layer, and outside code starts and stops playback through it. Preparing always
 * releases any current player first, then builds a new one that stays hidden until the player
 * reports start. Release runs on lifecycle pause, on loss of window focus, on completion and on
 * detach.
 */
package tv.newtv.cboxtv.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.VideoPlayer
import com.renrofen.cms.bean.Program
import com.renrofen.playerproxy.LivePlayerFactory
import com.renrofen.util.JsonUtils

import tv.newtv.plugin.mainpage.R

import kotlin.jvm.JvmStatic
import kotlin.text.contains

class VideoPlayerLayer : RelativeLayout
    , com.renrofen.libs.callback.LiveListener
    , com.renrofen.libs.callback.PlayerCallback, LifecycleObserver {

    // Resource ids read from XML attributes; 0 means the attribute was absent, and the views are
    // looked up on attach only when the id is above 0.
    private var controllId = 0
    private var mMaskId = 0

    private var maskView: View? = null
    private var controllView: View? = null

    // Records whether the mask was visible when playback started, so release knows to show it
    // again; reset to GONE on every release.
    private var mMaskVisible = View.GONE
    // Set on detach only if this layer was the bound one, so a later attach rebinds this layer and
    // no other.
    private var mRebindOnAttach = false

    private var mPlayerView: com.renrofen.LivePlayerView? = null
    private var mHasWindowFocus = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)


    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context
        , attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Each new layer replaces the one bound to the shared controller, so the controller always
        // drives the most recently constructed layer. The bound layer is released from the
        // controller when it leaves the window and bound again if it comes back.
        bindLayer(this)
        // With a null context no attributes are read, leaving both ids at 0.
        val obtainAttributes = context?.obtainStyledAttributes(attrs
            , R.styleable.VideoPlayerLayer)

        obtainAttributes?.let {
            controllId = it.getResourceId(R.styleable.VideoPlayerLayer_alpha_controll_target, 0)
            mMaskId = it.getResourceId(R.styleable.VideoPlayerLayer_mask_id, 0)
            it.recycle()
        }
    }

    // The delay argument sets the duration, not a start delay; null falls back to 500 ms.
    // fillAfter keeps the final alpha on screen after the animation ends.
    private fun createAnimation(from: Float, to: Float
                                , delay: Long? = 500L
                                , startCallback: (() -> Unit)? = null
                                , endCallback: (() -> Unit)? = null): Animation {
        val alphaAnimation = AlphaAnimation(from, to)
        alphaAnimation.duration = delay ?: 500L
        alphaAnimation.fillAfter = true
        alphaAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                endCallback?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
                startCallback?.invoke()
            }
        })
        return alphaAnimation
    }

    fun prepareVideoPlayer(blockId: String?, pageUUID: String?
                           , program: Program?) {

        // Player creation runs as the release callback, so any previous player is removed before
        // the new one is built; two prepares in a row leave only one player.
        releaseVideoPlayer {
            mPlayerView = LivePlayerFactory.createBackgroundPlayer(context)
            mPlayerView?.apply {
                layoutParams = this@VideoPlayerLayer.layoutParams
                attachListener(this@VideoPlayerLayer)
                setPlayerCallback(this@VideoPlayerLayer)
                setPageUUID(pageUUID)
                setAsBackGroundPlayer(true)
                // Kept invisible until onStart shows it; added at index 0 so it sits beneath the
                // layer's other children.
                visibility = View.INVISIBLE
                tag = this@VideoPlayerLayer.tag
                this@VideoPlayerLayer.addView(this, 0, this@VideoPlayerLayer.layoutParams)
            }

            setDisableHistory(program)
            setProgramInfo(blockId, program)
        }
    }

    private fun setDisableHistory(program: Program?) {
        // History is disabled when the program's cellCode contains "_095_"; a null program or
        // cellCode gives false.
        mPlayerView?.disableHistory(
            program?.cellCode?.contains("_095_") ?: false
        )
    }

    override fun onEpisodeChange(index: Int, position: Int) {

    }

    override fun onLiveError(code: String?, desc: String?) {

    }


    override fun programChange() {

    }

    override fun onTimeChange(current: String?, end: String?) {

    }

    override fun onPlayerClick(player: VideoPlayer?) {

    }

    override fun allPlayComplete(flag: Boolean, message: String?, player: VideoPlayer?) {
        // Release is posted 300 ms later instead of running inside the callback.
        postDelayed({
            releaseVideoPlayer()
        }, 300)
    }

    override fun onComplete() {
        releaseVideoPlayer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Targets are looked up in the whole activity window, not among this layout's children,
        // and only when the context is an Activity.
        if (controllId > 0 && context is Activity) {
            controllView = (context as Activity).window?.decorView?.findViewById(controllId)
        }
        if (mMaskId > 0 && context is Activity) {
            maskView = (context as Activity).window?.decorView?.findViewById(mMaskId)
        }
        if (mRebindOnAttach) {
            mRebindOnAttach = false
            bindLayer(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Children detach before their parent, so the block's own release on detach would find
        // the controller already unbound; the player is released here first.
        releaseVideoPlayer()
        // unbindLayer returns false when another layer has since been bound, so this one is not
        // rebound on attach and the newer binding stays.
        mRebindOnAttach = unbindLayer(this)
        super.onDetachedFromWindow()
    }

    override fun onAdStart() {
        onStart()
    }

    override fun onStart() {
        controllView?.apply {
            // Skipped when the view is already fully transparent; otherwise a 5000 ms fade starts
            // from the current alpha.
            if (alpha != 0f) {
                startAnimation(
                    createAnimation(alpha, 0f, 5000L)
                )
            }
        }
        // The mask's visibility is captured only if it is not already recorded as VISIBLE, so a
        // second start after the fade set the mask GONE still counts it as visible for the
        // restore.
        if (mMaskVisible != View.VISIBLE) {
            mMaskVisible = maskView?.visibility ?: View.GONE
        }
        if (mMaskVisible == View.VISIBLE) {
            maskView?.apply {
                startAnimation(
                    createAnimation(alpha, 0f, 5000L, null) {
                        maskView?.visibility = View.GONE
                    }
                )
            }
        }
        mPlayerView?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing window focus stops playback; regaining it does not restart it.
        if (!hasWindowFocus) {
            releaseVideoPlayer()
        }
    }

    /**
     * Restores the faded views, releases and removes the current player, then runs [block].
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun releaseVideoPlayer(block: (() -> Unit)? = null) {
        // With no player, the fades and release are skipped, but the block still runs.
        mPlayerView?.let {
            controllView?.apply {
                clearAnimation()
                startAnimation(
                    createAnimation(alpha, 1f)
                )
            }
            if (mMaskVisible == View.VISIBLE) {
                maskView?.apply {
                    // Made visible again because the fade-out's end callback set it GONE.
                    visibility = mMaskVisible
                    startAnimation(
                        createAnimation(alpha, 1f)
                    )
                }
            }
            mMaskVisible = View.GONE
            it.visibility = View.INVISIBLE
            // Exceptions from the player's release are printed and swallowed, so removal, nulling
            // and the block still run.
            try {
                it.releaseVideoPlayer()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            removeView(it)
        }
        mPlayerView = null
        block?.invoke()
    }

    fun setProgramInfo(blockId: String?, program: Program?): Boolean? {
        // Returns null when no player exists; the program is passed on as JSON.
        return mPlayerView?.setProgramInfo(blockId, JsonUtils.toJson(program), true, false)
    }


    open inner class AnimationListenerAdapter : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {

        }

        override fun onAnimationStart(animation: Animation?) {

        }
    }


    // Forwards prepare and release to whichever layer is bound, and does nothing when none is.
    class PlayerController {
        fun preparePlayer(session: String?, pageUUID: String?, chargeCode: Program?) {
            layer?.prepareVideoPlayer(
                session,
                pageUUID,
                chargeCode
            )
        }

        fun releasePlayer() {
            layer?.releaseVideoPlayer()
        }

        private var layer: VideoPlayerLayer? = null

        fun setLayer(layer: VideoPlayerLayer?) {
            this.layer = layer
        }

        /**
         * Compares identity, so only the exact bound instance matches.
         */
        fun isBoundTo(layer: VideoPlayerLayer) = this.layer === layer
    }

    companion object {
        private val mPlayerController = PlayerController()


        @JvmStatic
        fun getController(): PlayerController {
            return mPlayerController
        }

        /**
         * Replaces any existing binding without releasing the previous layer's player.
         */
        fun bindLayer(layer: VideoPlayerLayer) {
            mPlayerController.setLayer(layer)
        }

        private fun unbindLayer(layer: VideoPlayerLayer): Boolean {
            if (!mPlayerController.isBoundTo(layer)) return false
            mPlayerController.setLayer(null)
            return true
        }
    }
}
