/*
 * Shows a user's grade page with a grade header, a growth grid, a quick-upgrade row and a
 * short-term gift row. Loading starts in onResume with the user-increase request, and each result
 * handler issues the next load through one lazily created GradePresenter. The user increase leads
 * to the grade list, the grade list leads to the grade rule and quick-upgrade loads, and the rule
 * leads to the short-term items. Results arrive through the GradeRecordView overrides, and the
 * header reports back through DismissListener. The view focused at pause is given focus again once
 * the grade list is shown.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.core.log.Logger
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.listener.DismissListener
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradeRecordView
import com.renrofen.plugin.usercenter.v2.presenter.IGradePresenter
import com.renrofen.plugin.usercenter.v2.view.GiftHorizontalGridView
import com.renrofen.plugin.usercenter.v2.view.GrowthHorizontalGridView
import com.renrofen.plugin.usercenter.v2.view.QuickUpgradeHorizontalGridView
import com.renrofen.plugin.usercenter.view.GradeHeadLayout
import com.renrofen.util.FocusKeeper
import com.renrofen.view.TypeFaceTextView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyGradeActivity : BaseActivity(), GradeRecordView, DismissListener {

    private var rootView: RelativeLayout? = null

    private var growthList: GrowthHorizontalGridView<GradeList.Data>? = null
    private var quickUpgradeList: QuickUpgradeHorizontalGridView<Program>? = null
    private var shortTermList: GiftHorizontalGridView<GradeShortTerm.Data>? = null

    /**
     * Set in onPause to the focused view inside rootView, or null. showGradeList tries this view
     * first before falling back to the growth grid.
     */
    private var lastFocusedView: View? = null

    private var presenter: IGradePresenter? = null

    private var grade: String? = null

    private fun init() {
        rootView = findViewById(R.id.rl_root_view)
        growthList =
            findViewById(R.id.gd_grade_list)
        quickUpgradeList =
            findViewById(R.id.gd_quick_upgrade_list)
        shortTermList =
            findViewById(R.id.gd_short_term_list)


        // The header gets this activity as its DismissListener, so a dismiss from it calls
        // onDismiss, which loads the grade rule.
        findViewById<GradeHeadLayout>(R.id.grade_head)?.setListener(this)
    }

    var traceUnit: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MyGradeActivity::class.java.name)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_grade)

        FocusKeeper.keepFocus(this)

        init()

        NBSAppInstrumentation.activityCreateEndIns()

    }

    override fun onPause() {
        super.onPause()
        // Saved before the screen leaves the foreground, so the same item can regain focus after
        // onResume reloads the data.
        lastFocusedView = rootView?.findFocus()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyGradeActivity::class.java.name)

        super.onResume()

        // Every resume restarts the whole load chain, so returning to the screen refreshes each
        // section.
        refreshGradeList()

        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyGradeActivity::class.java.name)

        super.onRestart()

        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyGradeActivity::class.java.name)

        super.onStart()

        NBSAppInstrumentation.activityStartEndIns()

    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyGradeActivity::class.java.name)

        super.onStop()

    }


    private fun refreshGradeList() {
        requestGradeList()
    }


    /**
     * Creates the presenter on the first call and returns that same instance afterwards. All loads
     * go through here, so the null-safe calls on the result always reach a presenter.
     */
    private fun getPresenter(): IGradePresenter? {
        if (presenter == null) {
            presenter = GradePresenter(this)
        }
        return presenter
    }

    /**
     * Starts the quick-upgrade load on the presenter and does nothing else.
     */
    private fun cancelPendingRequest() {
        getPresenter()?.loadQuickUpgrade()
    }

    /**
     * Loads the short-term items for the cached user id, passing false for both flags. When the id
     * is null or empty, it returns without making a request.
     */
    private fun requestQuickUpgrade() {
        var pid: String? = CacheManager.getUserStore().getUserId()
        if (pid.isNullOrEmpty()) {
            return
        }
        getPresenter()?.loadGradeShortTerm(pid, false, false)
    }

    private fun focusGrid(grid: GrowthHorizontalGridView<*>) {
        grid.requestFocus()
    }

    override fun onDismiss() {
        getPresenter()?.loadGradeRule()
    }

    override fun showGradeList(list: GradeList?) {
        // These loads run before the size check, so the quick-upgrade and grade-rule sections
        // still load when the grade list is empty.
        cancelPendingRequest()
        onDismiss()
        val size = list?.data?.size ?: 0
        if (size > 0) {
            growthList?.data = list?.data
            // A null saved view, or one that refuses focus, sends focus to the growth grid
            // instead.
            if (lastFocusedView == null || !(lastFocusedView!!.requestFocus())) {
                growthList?.apply {
                    // The request is queued on the grid's message queue, so it runs after the new
                    // data has been handed to the grid.
                    post {
                        focusGrid(this)
                    }
                }
            }
        } else {
            // A null list or null data counts as size 0, which hides the grid.
            growthList?.visibility = View.GONE
        }
    }

    override fun showError(message: String) {
        super<GradeRecordView>.showError(message)
    }

    override fun showQuickUpgrade(list: List<Page>?) {

        // Only the first page is used. A null list, an empty list or a first page with no programs
        // gives 0, which hides both the row and its title.
        val size = list?.firstOrNull()?.programs?.size ?: 0
        if (size > 0) {
            if ("0" == list?.get(0)?.haveBlockTitle) {
                findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility =
                    View.GONE
            } else {
                findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.let {
                    it.text = list?.get(0)?.blockTitle ?: ""
                }
            }

            quickUpgradeList?.data = list?.get(0)?.programs
            quickUpgradeList?.visibility = View.VISIBLE
            findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility =
                View.VISIBLE
        } else {
            quickUpgradeList?.visibility = View.GONE
            findViewById<TypeFaceTextView>(R.id.tv_quick_upgrade)?.visibility =
                View.GONE
        }
    }

    override fun showGradeRecords(records: GradeRecords) {
        super<GradeRecordView>.showGradeRecords(records)
    }

    override fun showUserIncrease(userIncrease: UserIncrease) {
        grade = userIncrease.data?.grade
        userIncrease.data?.let {
            growthList?.setIncrease(it.increase)
            // Starts the grade-list step of the chain, using the increase data just received.
            refreshGradeHead()
            findViewById<GradeHeadLayout>(R.id.grade_head)?.setIncrease(
                it.increase,
                it.grade,
                it.gradeIcon
            )
            // The hint is set only when a caption exists; otherwise the header keeps whatever hint
            // it already had.
            it.caption?.let { text ->
                findViewById<GradeHeadLayout>(R.id.grade_head)?.setIncreaseHint(text)
            }
        }
    }

    override fun showShortTerm(term: GradeShortTerm?) {
        val size = term?.data?.size ?: 0
        if (size > 0) {
            shortTermList?.data = term?.data
            shortTermList?.visibility = View.VISIBLE
            // The heading text comes from showGradeRule. An empty or missing welfareTitle keeps
            // the heading hidden even when items are shown.
            findViewById<TypeFaceTextView>(R.id.tv_short_term_benefits)?.let {
                if (TextUtils.isEmpty(it.text)) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<TypeFaceTextView>(R.id.tv_short_term_benefits)?.visibility = View.GONE
            shortTermList?.visibility = View.GONE
        }
    }

    override fun userOffline(message: String) {
        // 不做  ...
    }

    override fun onRequestError(id: String, code: String, msg: String) {
        // Only a failure with the id "GradeList" starts the quick-upgrade and grade-rule loads, so
        // those sections still load when the grade list fails. Every error is logged.
        if (TextUtils.equals(id, "GradeList")) {
            cancelPendingRequest()
            onDismiss()
        }
        // Logs the id, code and message separated by two tabs, for example "GradeList", "500" and
        // "timeout".
        Logger.e("MyGradeActivity", "$id\t\t$code\t\t$msg")
    }

    override fun showGradeRule(gradeRule: GradeRule) {
        gradeRule.data?.image?.let {
            findViewById<GradeHeadLayout>(R.id.grade_head)?.setImage(it)
        }
        gradeRule.data?.showWelfare

        findViewById<TypeFaceTextView>(R.id.tv_short_term_benefits)?.let {
            // An empty string is written when there is no title, so showShortTerm can hide the
            // heading based on its text.
            it.text = gradeRule.data?.welfareTitle ?: ""
        }

        // The short-term load starts only after the rule has been applied, so the heading text is
        // already in place.
        requestQuickUpgrade()
    }

    fun refreshGradeHead() {
        var pid: String? = CacheManager.getUserStore().getUserId()
        if (pid.isNullOrEmpty()) {
            return
        }
        getPresenter()?.loadGradeList(pid)
        // The grid is shown as soon as the request is issued, and showGradeList hides it again if
        // the list comes back empty.
        growthList?.visibility = View.VISIBLE
    }

    fun requestGradeList() {
        var pid: String? = CacheManager.getUserStore().getUserId()
        if (pid.isNullOrEmpty()) {
            return
        }
        // The first request of the chain; without a cached user id, the screen loads nothing.
        getPresenter()?.loadUserIncrease(pid)
    }
}
