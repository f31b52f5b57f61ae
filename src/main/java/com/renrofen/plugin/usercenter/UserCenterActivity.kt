/*
 * Hosts BaseUserCenterFragment under the tag FRAGMENT_TAG and hands it the TopView from the
 * layout. Key events go to the fragment first and reach the activity only when the fragment does
 * not consume them. The lifecycle overrides wrap each super call with NBS agent calls that mark
 * where each stage begins and ends.
 */
package com.renrofen.plugin.usercenter

import android.os.Bundle
import android.view.KeyEvent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.views.TopView
import com.renrofen.util.FocusKeeper
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class UserCenterActivity : XBaseActivity() {
    private var fragment: BaseUserCenterFragment? = null
    private var topView: TopView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so the whole creation is timed.
        NBSTraceEngine.startTracing(UserCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        FocusKeeper.keepFocus(this)
        setContentView(R.layout.activity_user_center)
        topView = findViewById<TopView>(R.id.top_view)
        // Needs setContentView first: it uses the fragment container and the topView found above.
        replaceUserFragment()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun replaceUserFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val findFragmentByTag =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        // A fragment with this tag, such as one restored after the activity is recreated, is
        // removed first, so only one stays attached.
        if (findFragmentByTag != null) {
            beginTransaction.remove(findFragmentByTag)
        }
        val extraData = Bundle()
        // false tells the fragment it is shown inside this activity, not on the main page.
        extraData.putBoolean("isMainPage", false)
        fragment = BaseUserCenterFragment.newInstance(extraData)
        if (fragment != null) {
            beginTransaction.add(R.id.rl_fragment_root, fragment!!, FRAGMENT_TAG)
            beginTransaction.commit()
        }
        // Runs even when the fragment was not added, and passes null if the layout has no
        // top_view.
        fragment?.setTopView(topView)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A true result from the fragment consumes the event; false or a null fragment falls
        // through to the activity.
        if (fragment?.dispatchKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserCenterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserCenterActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(UserCenterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(UserCenterActivity::class.java.name)
        super.onStop()
    }

    /**
     * Exposed as a plain Java field so the NBS agent can reach it directly.
     */
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    companion object {
        private const val FRAGMENT_TAG = "uc:user_fragment"
    }
}
