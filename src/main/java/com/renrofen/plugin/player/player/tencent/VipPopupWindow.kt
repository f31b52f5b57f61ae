/*
 * Shows a full-screen trial-viewing popup over a NewTVLauncherPlayerView with a membership button,
 * a pay button and a more button, with only one of the first two meant to be visible. initView
 * inflates and wires the buttons and must precede show(); updateButtonVisibility picks which
 * purchase button appears and should run before show() so that focus lands on it. Each click
 * triggers a player action and then sends a playerClick analytics event filled from videoData.
 * While the popup is showing, dispatchKeyEvent moves focus left and right between the buttons,
 * forwards confirm keys and handles BACK.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.KeyListener
import com.renrofen.plugin.player.player.model.VideoDataStruct
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.sport.R
import com.renrofen.util.ScreenUtils

class VipPopupWindow : PopupWindow, KeyListener {
    private var popupLayout: FrameLayout? = null
    private var playerView: NewTVLauncherPlayerView? = null
    private var context: Context? = null

    private var activateVipView: View? = null
    private var payView: View? = null
    private var moreView: View? = null

    /**
     * Read only by the click handlers for analytics; when null, every original_* value sent is
     * null.
     */
    var videoData: VideoDataStruct? = null

    /**
     * The no-argument constructor leaves videoData null until the public property is assigned.
     */
    constructor() {}

    constructor(videoData: VideoDataStruct?) {
        this.videoData = videoData
    }

    fun initView(parent: NewTVLauncherPlayerView) {
        this.playerView = parent
        context = parent.context
        val mLayoutInflater = LayoutInflater.from(context)
        popupLayout = mLayoutInflater.inflate(R.layout.layout_try_see_popup, null) as FrameLayout
        activateVipView = popupLayout!!.findViewById(R.id.activate_vip)
        payView = popupLayout!!.findViewById(R.id.pay)
        moreView = popupLayout!!.findViewById(R.id.more)

        // Each listener passes the popup itself so the handlers read its context and videoData.
        activateVipView?.setOnClickListener { v -> onActivateVipClick(parent, this@VipPopupWindow, v) }
        payView?.setOnClickListener { v -> onPayClick(parent, this@VipPopupWindow, v) }
        moreView?.setOnClickListener { v -> onMoreClick(parent, this@VipPopupWindow, v) }

        contentView = popupLayout
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    private fun onActivateVipClick(parent: NewTVLauncherPlayerView,
                                   popup: VipPopupWindow,
                                   v: View) {
        // Membership and pay both call goToBuy(false); the two handlers differ only in the
        // substancename label sent to analytics.
        parent.goToBuy(false)

        // When no sensor target exists for the context, both the values and the trackEvent call
        // are skipped, while the click action above has already run.
        val sensorSDK = SensorDataSdk.getSensorTarget(popup.context)
        if (sensorSDK != null) {
            sensorSDK.putValue("original_substanceid", popup.videoData?.getContentUUID())
            sensorSDK.putValue("original_substancename", popup.videoData?.getTitle())
            sensorSDK.putValue("original_substanceType", popup.videoData?.getContentType())
            sensorSDK.putValue("original_firstLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoType())
            sensorSDK.putValue("original_secondLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoClass())

            // The original_* fields describe the content from videoData while these fields
            // describe the clicked button; the empty strings are sent as values, not omitted.
            sensorSDK.putValue("actiontype", "")
            sensorSDK.putValue("ClickType", "按钮")
            sensorSDK.putValue("substanceid", "")
            sensorSDK.putValue("substancename", "开通会员")
            sensorSDK.putValue("contentType", "")
        }
        sensorSDK?.trackEvent("playerClick")
    }

    private fun onPayClick(parent: NewTVLauncherPlayerView,
                           popup: VipPopupWindow,
                           v: View) {
        parent.goToBuy(false)

        val sensorSDK = SensorDataSdk.getSensorTarget(popup.context)
        if (sensorSDK != null) {
            sensorSDK.putValue("original_substanceid", popup.videoData?.getContentUUID())
            sensorSDK.putValue("original_substancename", popup.videoData?.getTitle())
            sensorSDK.putValue("original_substanceType", popup.videoData?.getContentType())
            sensorSDK.putValue("original_firstLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoType())
            sensorSDK.putValue("original_secondLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoClass())

            sensorSDK.putValue("actiontype", "")
            sensorSDK.putValue("ClickType", "按钮")
            sensorSDK.putValue("substanceid", "")
            sensorSDK.putValue("substancename", "付费")
            sensorSDK.putValue("contentType", "")
        }
        sensorSDK?.trackEvent("playerClick")
    }

    private fun onMoreClick(parent: NewTVLauncherPlayerView,
                            popup: VipPopupWindow,
                            v: View) {
        // Unlike the other two buttons, more opens the player's bottom popup instead of a purchase
        // flow, and this popup is not dismissed here.
        parent.showBottomPopupWindow()

        val sensorSDK = SensorDataSdk.getSensorTarget(popup.context)
        if (sensorSDK != null) {
            sensorSDK.putValue("original_substanceid", popup.videoData?.getContentUUID())
            sensorSDK.putValue("original_substancename", popup.videoData?.getTitle())
            sensorSDK.putValue("original_substanceType", popup.videoData?.getContentType())
            sensorSDK.putValue("original_firstLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoType())
            sensorSDK.putValue("original_secondLevelProgramType", popup.videoData?.liveInfo?.content1?.getVideoClass())

            sensorSDK.putValue("actiontype", "")
            sensorSDK.putValue("ClickType", "按钮")
            sensorSDK.putValue("substanceid", "")
            sensorSDK.putValue("substancename", "菜单/更多")
            sensorSDK.putValue("contentType", "")
        }
        sensorSDK?.trackEvent("playerClick")
    }

    // "1" and "3" offer the membership button, any other type the pay button
    fun updateButtonVisibility(seeType: String?) {
        if (seeType != "1" && seeType != "3") {
            payView?.visibility = View.VISIBLE
            activateVipView?.visibility = View.GONE
        } else {
            activateVipView?.visibility = View.VISIBLE
            payView?.visibility = View.GONE
        }
    }

    /**
     * The membership button is checked first, so if both purchase buttons were visible it would
     * win; the result is null when neither is visible, and then the focus moves and show() focus
     * nothing.
     */
    private val visibleButton: View?
        get() = when {
            activateVipView?.visibility == View.VISIBLE -> activateVipView
            payView?.visibility == View.VISIBLE -> payView
            else -> null
        }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (isShowing) {
            when (event?.keyCode) {
                // Focus moves only on key-up, and only from more to the visible purchase button,
                // with the reverse on right; returning true for both halves of the press reports
                // the key as handled.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (moreView?.hasFocus() == true) {
                            visibleButton?.requestFocus()
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (visibleButton?.hasFocus() == true) {
                            moreView?.requestFocus()
                        }
                    }
                    return true
                }
                // Forwarded to the layout so the focused button receives the key and fires its
                // click listener.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    event?.let { popupLayout?.dispatchKeyEvent(it) }
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        dismiss()
                        // Config decides what closing means: with isPauseFinishPlayer false the
                        // player just leaves full screen, otherwise the shared player manager is
                        // released.
                        if ((!SystemConfig.dmlCenter.isPauseFinishPlayer)) {
                            playerView?.exitFullScreen()
                        } else {
                            NewTVLauncherPlayerViewManager.getInstance().release()
                        }
                    }
                    return true
                }
            }
            return false
        }
        return false
    }

    fun show() {
        showAtLocation(playerView, Gravity.NO_GRAVITY, 0, 0)
        // Focus is requested after showing; which button receives it depends on the last
        // updateButtonVisibility call.
        visibleButton?.requestFocus()
        playerView?.setShowView(13)
    }
}
