/*
 * Shows the user's usable points and a points exchange list, with an mExchange button above the
 * list. Each resume creates a new ExchangePresenterImpl and asks it for data using the cached
 * token. Results come back through the PointsExchangeView callbacks, which fill the views. Several
 * paths move focus back to mExchange: an exchange error, an empty list, and D-pad up from the top
 * of the list.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.listener.RefreshListener
import com.renrofen.plugin.usercenter.v2.presenter.ExchangePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsExchangeView
import com.renrofen.plugin.usercenter.v2.presenter.UserVipCallback
import com.renrofen.util.ToastUtils

import kotlinx.android.synthetic.main.activity_points_exchange.*

import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class PointsExchangeActivity : BaseActivity(), PointsExchangeView, View.OnClickListener, RefreshListener {
    /**
     * Null until loadData first runs, replaced on every resume and cleared in onDestroy. Every
     * call goes through ?., so calls made before it is created or after the activity is destroyed
     * do nothing.
     */
    private var presenter: UserVipCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PointsExchangeActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    /**
     * The layout is set here rather than in onCreate, so the synthetic views (mExchange, points,
     * pointsExchange) can only be used after this runs.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_exchange)
        mExchange.visibility = View.VISIBLE
        mExchange.setOnClickListener(this)
    }

    override fun onExchangeSuccess(code: String, msg: String) {

    }

    override fun onExchangeFailure(code: String, msg: String) {

    }
    /**
     * Makes mExchange focusable before requesting focus, because requestFocus has no effect on a
     * view that cannot take focus.
     */
    override fun onExchangeError(code: String, msg: String) {

        if (!mExchange.isFocused) {
            if (!mExchange.isFocusable) {
                mExchange.isFocusable = true
            }
            mExchange.requestFocus()
        }

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PointsExchangeActivity::class.java.name)
        super.onResume()
        // onRefresh runs before loadData. On the first resume the presenter is still null, so
        // onRefresh does nothing. On later resumes it calls the previous presenter, and loadData
        // then replaces it.
        onRefresh()
        loadData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    /**
     * Calls the presenter only when the cached token is neither null nor empty.
     */
    override fun onRefresh() {
        val token = CacheManager.getUserStore().getToken()
        if (!token.isNullOrEmpty()) {

            presenter?.showMessage(token)
        }
    }

    fun loadData() {
        // A fresh presenter is built on every call, even when no token exists and nothing is then
        // requested.
        presenter = ExchangePresenterImpl(this)
        val token = CacheManager.getUserStore().getToken()
        if (!token.isNullOrEmpty()) {
            presenter?.showPayResult(token, 1, false, false)
            presenter?.showMessage(token)

        }
    }

    override fun userOffline(message: String) {
    }

    override fun onMyExchangeLoaded(myPointsExchangeList: MyExchangeList) {
        // Only error "0" is handled; any other code is ignored without feedback. A non-empty list
        // opens MyExchangeActivity, while an empty list or null data shows the same toast.
        if ("0" == myPointsExchangeList.error) {
            myPointsExchangeList.data?.let {
                if (it.size > 0) {
                    LoginInterceptor.launchTarget(MyExchangeActivity::class.java.name, null)
                } else {
                    ToastUtils.makeToast(this, "暂无我的兑换", 1).show()
                }
            } ?: let {
                ToastUtils.makeToast(this, "暂无我的兑换", 1).show()
            }
        }
    }

    override fun showUserPoints(userPoints: UserPoints) {
        // The text is set only when it differs. For example, a usable value of 120 leaves the view
        // alone if it already reads "120".
        userPoints.data?.integralUsable?.toInt()?.let {
            if (it.toString() != points.text) {
                points.text = it.toString()
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.mExchange -> {
                // Uses the same 1, false, false arguments that loadData passes to showPayResult.
                presenter?.showVipState(1, false, false)

            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    /**
     *获取积分兑换列表回调
     */
    override fun onPointsExchangeLoaded(pointsExchangeList: PointsExchangeList) {
        if ("0" == pointsExchangeList.error) {
            pointsExchangeList.data?.let {
                // An empty list leaves nothing to focus inside it, so focus goes to mExchange. The
                // empty list is still passed to setData.
                if (it.size == 0) {
                    if (!mExchange.isFocusable) {
                        mExchange.isFocusable = true
                    }
                    mExchange.requestFocus()
                }
                pointsExchange.setData(it)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PointsExchangeActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PointsExchangeActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PointsExchangeActivity::class.java.name)
        super.onStop()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // FocusFinder returns null when no view sits above the focused item inside pointsExchange,
        // so D-pad up from the top row moves focus to mExchange. Only ACTION_DOWN is consumed;
        // ACTION_UP still reaches super.
        if (event!!.keyCode == KeyEvent.KEYCODE_DPAD_UP
                && pointsExchange.hasFocus()
                && FocusFinder.getInstance().findNextFocus(pointsExchange, pointsExchange.findFocus(), View.FOCUS_UP) == null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (!mExchange.isFocusable) {
                    mExchange.isFocusable = true
                }
                mExchange.requestFocus()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
