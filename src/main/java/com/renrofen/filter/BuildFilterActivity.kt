/*
 * Runs a filter screen driven by remote-control keys. One FilterController is shared by the list,
 * middle and content views; it reports loading through onRefresh and onRetry and selection changes
 * through onSelectionChanged. Setup binds the intent to the controller, inflates the layout, then
 * hands the controller to each view. An AdEventContent extra, if present, is first turned into a
 * Program and passed to ActivityJumper. dispatchKeyEvent slows held direction keys and moves focus
 * between the top bar, list, middle menu and content at their edges. onDestroy resets the
 * controller and drops it.
 */
package com.renrofen.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cms.bean.Program
import com.renrofen.filter.callback.FilterStateListener
import com.renrofen.filter.callback.SelectionListener
import com.renrofen.filter.views.FilterContent
import com.renrofen.filter.views.FilterListView
import com.renrofen.filter.views.FilterMiddle
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.views.TopView
import com.renrofen.util.FocusKeeper
import com.renrofen.util.JsonUtils
import com.renrofen.util.KeyEventUtils
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class BuildFilterActivity : XBaseActivity(), SelectionListener, FilterStateListener {

    /**
     * The controller is created with the activity and set to null in onDestroy, so every later
     * controller?. call does nothing.
     */
    private var controller: FilterController? = FilterController()
    private var listView: FilterListView? = null
    private var middleView: FilterMiddle? = null
    private var contentView: FilterContent? = null
    private var topView: TopView? = null

    /**
     * Each lifecycle override only wraps its super call in NBS tracing calls; screen setup is done
     * in onCreateComplete.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is reset before the reference is dropped, so any state it holds is
        // cleared first.
        controller?.reset()
        controller = null
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // A bad AdEventContent payload is caught and printed, so setup below still runs.
        try {
            intent.getStringExtra("AdEventContent")?.let {
                if (it.isNotEmpty()) {
                    ActivityJumper.jump(JsonUtils.fromJson(it, Program::class.java))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FocusKeeper.keepFocus(this)
        // The intent and the state listener are given to the controller before the layout exists;
        // the selection listener and the views are attached only after setContentView.
        controller?.bindIntent(intent)
        controller?.setStateListener(this)
        setContentView(R.layout.activity_filter_build_layout)
        controller?.addSelectionListener(this)
        // findViewById in initViews needs the layout inflated just above.
        initViews()
    }

    private fun initViews() {
        topView = findViewById(R.id.filter_top_view)
        topView?.setSearchWay("列表筛选页")

        listView = findViewById(R.id.top_menu_list)
        listView?.setController(controller)

        middleView = findViewById(R.id.filter_middle)
        middleView?.setController(controller)

        contentView = findViewById(R.id.filter_content)
        contentView?.setController(controller)
        // When the top bar loses focus, move it to the middle menu, the content, or the list
        topView?.setHasFocusCallBack {
            if (!it) {
                if (middleView?.requestFocusOnMenu() == true) {
                    return@setHasFocusCallBack
                }
                if (contentView?.isFocusHandled() == true) {
                    return@setHasFocusCallBack
                }
                listView?.requestFocus()
            }
        }
    }

    override fun onRefresh() {
        // The loading indicators are shown here and hidden again in onRetry.
        findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.loading_view)?.visibility = View.VISIBLE
    }

    override fun onRetry() {
        findViewById<View>(R.id.loading)?.visibility = View.GONE
        findViewById<View>(R.id.loading_view)?.visibility = View.GONE
    }

    override fun onSelectionChanged(selection: Int) {
        // Selection 8 hides the top bar and may show a summary of the chosen filters; any other
        // selection shows the top bar and hides the summary row.
        if (selection == 8) {
            topView?.visibility = View.GONE
            topView?.cleanTask()
            if (controller?.getFilterIndex() == 0) {
                val descs = controller?.getFilterDescs() ?: return
                if (descs.isNullOrEmpty()) return
                val infoView = findViewById<TextView>(R.id.filter_param_info) ?: return
                val builder = StringBuilder()
                // Only entries with a non-empty value and a non-empty desc other than 全部 are
                // joined with a middle dot; descs A, 全部 and B give "A·B".
                for (model in descs.values) {
                    if (model?.value?.isNotEmpty() == true && model?.desc != "全部"
                        && model?.desc?.isNotEmpty() == true) {
                        if (builder.isNotEmpty()) {
                            builder.append("·")
                        }
                        builder.append("${model?.desc}")
                    }
                }
                // When no entry qualifies, the summary row's visibility and text are left
                // unchanged.
                if (builder.isEmpty()) return
                findViewById<View>(R.id.filter_result)?.visibility = View.VISIBLE
                infoView.text = builder
            }
        } else {
            topView?.visibility = View.VISIBLE
            findViewById<View>(R.id.filter_result)?.visibility = View.GONE
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            interruptKeyEvent(it)
            if (KeyEventUtils.isDirectionKey(it)) {
                // While a direction key is held, only every third repeat gets through: repeats 1
                // and 2 are swallowed, 3 passes, 4 and 5 are swallowed, 6 passes.
                if (it.repeatCount > 0 && it.repeatCount % 3 != 0) {
                    return true
                }
            }
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (it.keyCode) {
                    // Up from the top edge of the middle menu, the list or the content moves focus
                    // to the top bar. The key is consumed even when the top bar is hidden, so
                    // focus stays where it is.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (middleView?.hasFocus() == true) {
                            if (middleView?.isFocusOnFilterButton() == true) {
                                if (topView?.visibility == View.VISIBLE) {
                                    topView?.requestFocus()
                                }
                                return true
                            }
                        } else if (listView?.hasFocus() == true) {
                            if (listView?.selectedPosition == 0) {
                                if (topView?.visibility == View.VISIBLE) {
                                    topView?.requestFocus()
                                }
                                return true
                            }
                        } else if (contentView?.hasFocus() == true && contentView?.handleKey(
                                View.FOCUS_UP) != true) {
                            if (topView?.visibility == View.VISIBLE) {
                                topView?.requestFocus()
                            }
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // From the top bar, down tries the content, then the middle menu, then the
                        // list. If none takes focus, the key goes on to default dispatch.
                        if (topView?.hasFocus() == true) {
                            if (contentView?.isFocusHandled() == true) {
                                return true
                            }
                            if (middleView?.requestFocusOnMenu() == true) {
                                return true
                            }
                            if (listView?.requestFocus() == true) {
                                return true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (listView?.hasFocus() == true) {
                            // While the controller is loading, right from the list is swallowed so
                            // focus cannot leave the list.
                            if (controller?.isLoading() == true) {
                                return true
                            }
                            if (middleView?.requestFocusOnMenu() == true) {
                                return true
                            }
                            // The result of this call is not checked; the key is consumed
                            // whichever way it goes.
                            contentView?.isFocusHandled()
                            return true
                        }
                        if (middleView?.hasFocus() == true) {
                            if (contentView?.isFocusHandled() == true) {
                                return true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (contentView?.hasFocus() == true) {
                            // Left moves to the middle menu only when no focusable view lies
                            // further left inside the content.
                            if (FocusFinder.getInstance()
                                    .findNextFocus(contentView, contentView?.findFocus(),
                                        View.FOCUS_LEFT) == null) {
                                middleView?.requestFocusOnMenu()
                                return true
                            }
                        }
                    }
                }
            }
        }
        // Every key not consumed above, including key-up events, goes to the default dispatch.
        return super.dispatchKeyEvent(event)
    }
}
