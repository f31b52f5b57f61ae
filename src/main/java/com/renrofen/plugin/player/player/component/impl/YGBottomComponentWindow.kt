/*
 * Shows a hint bar over playback with two focusable controls, an open-VIP button and a
 * menu/episodes button. onViewCreated finds both controls, tells the component manager the window
 * exists, passes focus changes on the menu control to FocusManager and attaches click and key
 * listeners. A click hides every component, asks the player view to open the purchase flow or the
 * bottom view, and logs a sensor click. A listed key pressed on a focused control hides everything
 * and shows the seek bar. The window itself never consumes a key event.
 */
package com.renrofen.plugin.player.player.component.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.plugin.player.player.component.BasePlayerComponent
import com.renrofen.plugin.player.player.component.ComponentManager
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.core.log.Logger
import com.renrofen.sport.R
import com.renrofen.util.FocusManager

@SuppressLint("ValidFragment")
 class YGBottomComponentWindow : BasePlayerComponent{

    private  var openVipView: SelectorView?= null
    private  var menuView: TextView?= null
    /**
     * Set only by the two-argument constructor; the private setter keeps other classes from
     * replacing it.
     */
    lateinit var componentManager: ComponentManager
        private set


    constructor(componentManager: ComponentManager, playerView: NewTVLauncherPlayerView): super(componentManager, playerView){
        this.componentManager = componentManager
    }

    /** The fragment manager's form for a restored activity; BasePlayerComponent removes such a window. */
    constructor() : super()

    override fun getLocation(): Int {
        return 4
    }

    override fun getName(): String {
        return "CCTVLeftComponentWindow"
    }

    /**
     * Inflates with the player view's context rather than the one behind the given inflater.
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return LayoutInflater.from(getPlayerView().context).inflate(R.layout.player_yg_hint_layout, container, false)
    }

    override fun requestContentFocus() {
    }

    override fun requestDefaultFocus() {
    }

    override fun setDefaultFocusView(v: View) {
    }

    /**
     * Always returns false, so key events pass through; the controls handle keys through their own
     * listeners.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Logger.e("devuser", "dispatchKeyEvent: 55555")
        return false
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openVipView = view.findViewById(R.id.openVip)
        menuView = view.findViewById(R.id.menuSelector)

        // Called once the view exists and before any listener is attached.
        componentManager.onWindowCreated()

        // Focus gain and loss on the menu control are forwarded to the FocusManager singleton.
        menuView?.let { menu ->
            menu.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    FocusManager.getInstance().focusIn(menu, false)
                } else {
                    FocusManager.getInstance().focusOut(menu, false)
                }
            }
        }

        // Every component is hidden before the purchase flow starts. The sensor target's
        // "codePageType" is set before the click is reported, and that step is skipped when the
        // target is null.
        openVipView?.setOnClickListener {
            componentManager.hideAll()
            getPlayerView().goToBuy(false)
            var sinfo = SensorDataSdk.getSensorTarget(context)
            sinfo?.setPubValue(SensorDataSdk.PubData("codePageType", "播放器-开通VIP"));
            reportClick("开通VIP")
        }
        menuView?.setOnClickListener {
            componentManager.hideAll()
            getPlayerView().showBottomView()
            reportClick("菜单/选集")
        }

        // Acts only on key-down while this control has focus and the manager is showing. LEFT, UP,
        // DOWN and MENU hide everything and show the seek bar, and RIGHT keeps normal focus
        // movement. Every path returns false, so the key is never consumed.
        openVipView?.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (openVipView!!.hasFocus() && componentManager!!.isShowing()) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                                    keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                                    keyCode == KeyEvent.KEYCODE_MENU)) {
                        // When the menu key is disabled in SystemConfig, MENU returns at once
                        // without hiding anything; the direction keys still act.
                        if ((!SystemConfig.dmlCenter.isMenuKeyEnabled)) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return@setOnKeyListener false
                            }
                        }
                        componentManager.hideAll()

                        getPlayerView()!!.showSeekBar()
                    }
                }
            }
            false
        }

        // Mirrors the open-VIP listener, with RIGHT in the list instead of LEFT.
        menuView?.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (menuView!!.hasFocus() && componentManager!!.isShowing()) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                                    keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                                    keyCode == KeyEvent.KEYCODE_MENU)) {
                        if ((!SystemConfig.dmlCenter.isMenuKeyEnabled)) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                return@setOnKeyListener false
                            }
                        }
                        componentManager.hideAll()

                        getPlayerView()!!.showSeekBar()
                    }
                }
            }
            false
        }
    }

    /**
     * Reports only when the player view has a tencentVod whose pageName is not null; that page
     * name is passed as the region.
     */
    private fun reportClick(currName: String) {
        getPlayerView()?.tencentVod?.let {  tv ->
            tv.pageName?.let {
                SensorIntelligentItemLog.trackPlayerClick(getPlayerView()!!.context, it, currName, "按钮");
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing, so the component manager reference stays set after destroy.
     */
    override fun destroy() {
    }


}
