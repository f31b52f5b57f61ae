/*
 * Builds the live-playback settings panel, which has one radio group for aspect ratio and one for
 * definition (quality). The aspect and definition buttons make the SwitchContainer show the
 * matching group. onViewCreated fills the aspect group at once. It fills the definition group only
 * if the player's definition data already has a list; otherwise it observes that data, update()
 * fills the group later, and onDestroyView stops observing. Checking any radio button reports a
 * sensor click, applies the choice to the player view and dismisses the window. On key-up, MENU
 * closes the window and BACK steps the switcher back.
 */
package com.renrofen.plugin.player.player.component.impl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.Keep
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.player.player.DefinitionTrack
import com.renrofen.plugin.player.player.component.BasePlayerComponent
import com.renrofen.plugin.player.player.component.ComponentManager
import com.renrofen.plugin.player.player.component.FocusGroup
import com.renrofen.plugin.player.player.component.view.BadgeRadioButton
import com.renrofen.plugin.player.player.component.view.SwitchContainer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.sport.R
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import java.util.Observable
import java.util.Observer

/**
 * 直播右侧窗口
 */
@SuppressLint("ValidFragment")
class LiveRightComponentWindow(
        componentManager: ComponentManager?,
        launcherPlayerView: NewTVLauncherPlayerView?) :
        BasePlayerComponent(componentManager, launcherPlayerView), View.OnClickListener, Observer {
    /** The fragment manager's form for a restored activity; BasePlayerComponent removes such a window. */
    constructor() : this(null, null)

    /**
     * Held here so destroy() can drop it. It is null for the no-argument constructor, and the MENU
     * dismissal then does nothing because of the safe call.
     */
    private var componentManager: ComponentManager? = componentManager

    override fun getLocation(): Int {
        return 1
    }

    override fun getName(): String {
        return "LiveRightComponentWindow"
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.layout_live_right_window, container, false)
        view.findViewById<View>(R.id.aspect_btn)?.setOnClickListener(this)
        view.findViewById<View>(R.id.definition_btn)?.setOnClickListener(this)
        // Stays null until the view is inflated; onClick and both key handlers use safe calls, so
        // before then they do nothing.
        switcher = view.findViewById(R.id.live_right_switcher)
        return view
    }

    override fun requestContentFocus() {
        view?.requestFocus()
    }

    override fun requestDefaultFocus() {
        view?.requestFocus()
    }

    override fun setDefaultFocusView(v: View) {
    }

    private var switcher: SwitchContainer? = null

    /**
     * Only a BACK key-up reaches the switcher, and the event counts as handled only when goBack()
     * returns true. Every other event returns false and keeps travelling.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            switcher?.let {
                if (it.goBack()) {
                    return true
                }
            }
        }
        return false
    }

    override fun destroy() {
        componentManager = null
    }

    /**
     * A MENU key-up closes this window and is consumed. A BACK key-up returns the switcher's
     * goBack() result, or false when there is no switcher. Key-down events and other keys return
     * false.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_MENU) {
                componentManager?.dismissComponent(this)
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                return switcher?.goBack() ?: false
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.aspect_btn -> {
                switcher?.switchTo(R.id.aspect_group)
            }
            R.id.definition_btn -> {
                switcher?.switchTo(R.id.definition_group)
            }
        }
    }

    /**
     * The definition list can still be null here, so the window registers as an observer and waits
     * for update() instead of building an empty group.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateAspectGroup()
        if (getPlayerView().getDefinitionData().getDefinitionList() == null) {
            getPlayerView().getDefinitionData().addObserver(this)
        } else {
            populateDefinitionGroup()
        }
    }

    /**
     * Rebuilds the group from scratch on every call, so repeated update() calls never duplicate
     * buttons. Each entry becomes one button labelled with the first space-separated word of its
     * name. An entry of neither known type keeps the layout's text and a null id.
     */
    private fun populateDefinitionGroup() {
        val group = view?.findViewById<RadioGroup>(R.id.definition_group)
        if (group != null) {
            val definitions = getPlayerView().getDefinitionData().getDefinitionList()
            group.removeAllViews()
            val currDefn = getPlayerView().getDefinitionData().getCurrentDefinition()
            if (definitions != null) {
                for (definition in definitions) {
                    val btn = LayoutInflater.from(context).inflate(R.layout.live_setting_item_layout, group, false) as RadioButton
                    var defTrackId: String? = null
                    when (definition) {
                        is DefinitionTrack -> {
                            btn.text = pickPart(definition.getDefName(), 0, " ")
                            defTrackId = definition.getDefn()
                        }
                        is KttvNetVideoInfo.DefnInfo -> {
                            btn.text = pickPart(definition.getDefnName(), 0, " ")
                            defTrackId = definition.defn
                        }
                    }
                    val isChecked = defTrackId == currDefn
                    // The VIP badge is set per button from isVipDefinition for that button's id.
                    if (btn is BadgeRadioButton) {
                        if (getPlayerView().getDefinitionData().isVipDefinition(defTrackId)) {
                            btn.setUseVip(true)
                        } else {
                            btn.setUseVip(false)
                        }
                    }
                    group.addView(btn)
                    // The current entry is checked after addView, so the group holds the button,
                    // and before bindCheckListener. The initial selection therefore does not
                    // switch the source or dismiss the window. Nothing is checked when the group
                    // is not a FocusGroup.
                    if (isChecked) {
                        if (group is FocusGroup) {
                            group.check(btn.id)
                            group.setDefaultFocusView(btn)
                        }
                    }
                    bindCheckListener(btn, definition)
                }
            }
        }
    }

    /**
     * Returns the part at index after splitting on symbol. For example, "720P HD" with index 0 and
     * " " gives "720P", a name with no symbol comes back unchanged, and an index past the last
     * part gives "".
     */
    private fun pickPart(defName: String, index: Int, symbol: String): String {
        return if (defName.contains(symbol)) {
            val arr = defName.split(symbol)
            if (arr.size > index) {
                arr[index]
            } else {
                ""
            }
        } else {
            defName
        }
    }

    /**
     * Runs only when a button becomes checked. A DefnInfo name prefers fnName, then defnName, then
     * "". The current definition is stored before setDataSource switches the stream, and then the
     * window closes.
     */
    private fun bindCheckListener(chk: RadioButton, definition: Any) {
        chk.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                var defName = ""
                var defTrackId = ""
                when (definition) {
                    is DefinitionTrack -> {
                        defName = definition.defName
                        defTrackId = definition.defn
                    }
                    is KttvNetVideoInfo.DefnInfo -> {
                        defName = definition.fnName ?: definition.defnName ?: ""

                        defTrackId = definition.defn
                    }
                }

                // An empty id, which only arises from an entry of neither type, skips the report
                // and the switch, and the window stays open.
                if (defTrackId.isNotEmpty()) {
                    // The name "蓝光" is reported as "1080P"; every other name is reported as it is.
                    reportSensor("清晰度-"+
                            if (defName == "蓝光") {
                                "1080P"
                            } else {
                                defName
                            }
                    )

                    getPlayerView().getDefinitionData()?.setCurrentDefinition(defTrackId)
                    getPlayerView().setDataSource(defTrackId)
                    dismiss()
                }
            }
        }
    }

    /**
     * Works like the definition group. The button whose value equals getAspectRatio() is checked
     * before its listener is attached, so building the group fires no change.
     */
    private fun populateAspectGroup() {
        val group = view?.findViewById<RadioGroup>(R.id.aspect_group)
        if (group != null) {
            group.removeAllViews()
            val currAspect = getPlayerView().getDefinitionData().getAspectRatio()
            for (aspect in aspects) {
                val btn = LayoutInflater.from(context).inflate(R.layout.live_setting_item_layout, group, false) as RadioButton
                btn.text = aspect.title
                val isChecked = currAspect == aspect.value
                group.addView(btn)
                if (isChecked) {
                    if (group is FocusGroup) {
                        group.check(btn.id)
                        group.setDefaultFocusView(btn)
                    }
                }
                btn.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        reportSensor("画面比例-"+aspect.title)
                        // The choice is reported and the window dismissed even when
                        // isAspectAdjustable() is not true and applyXYaxis changes nothing.
                        applyXYaxis(aspect.value)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Every report from this window uses the fixed region "直播" and the kind "按钮".
     */
    private fun reportSensor(currName: String) {
        var region = "直播"
        SensorIntelligentItemLog.trackPlayerClick(context, region, currName, "按钮")
    }

    private fun applyXYaxis(value: Int) {
        if (getPlayerView().getDefinitionData()?.isAspectAdjustable() == true) {
            getPlayerView().setXYaxis(value)
        }
    }

    /**
     * The values 0 and 1 are compared against getAspectRatio() and passed to setXYaxis.
     */
    private var aspects = arrayListOf(
            AspectBean("原始比例", 0),
            AspectBean("全屏", 1))

    /**
     * Ignores its arguments and rebuilds the whole definition group from the current data.
     */
    override fun update(o: Observable?, arg: Any?) {
        populateDefinitionGroup()
    }

    /**
     * Unregisters before the view is torn down so the observable no longer holds this window.
     */
    override fun onDestroyView() {
        getPlayerView().getDefinitionData().deleteObserver(this)
        super.onDestroyView()
    }

    @Keep
    data class AspectBean(val title: String, val value: Int)
}
