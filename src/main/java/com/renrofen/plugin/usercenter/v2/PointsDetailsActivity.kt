/*
 * Shows the user's usable points and a paged list of point records, fetching both through a
 * PointsPresenter with the SSO token from CacheManager's user store. onCreateComplete sets the
 * layout, then initPresenter requests the first page and the points, and initView attaches the
 * adapter to the PointRecyclerView. Results return through the PointsView callbacks.
 * showPointsDetails fills or extends the adapter and stores the next cursor in nextId, which
 * loadNextPage sends while lastRequestId stops the same cursor being requested twice. Each
 * lifecycle override wraps its super call with NBS instrumentation calls.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.recycleview.NormalRecyclerViewAdapter
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.ILoginCallback
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenter
import com.renrofen.plugin.usercenter.v2.presenter.PointsView
import com.renrofen.plugin.usercenter.v2.view.PointRecyclerView
import com.renrofen.util.ToastUtils

import tv.newtv.plugin.mainpage.R

/**
 * 积分明细
 */
@NBSInstrumented
class PointsDetailsActivity : BaseActivity(), PointsView, OfflineCallback {

    private var presenter: ILoginCallback?=null
    private var adapter: NormalRecyclerViewAdapter? = null
    /**
     * Holds the cursor last sent by loadNextPage. Being non-null also makes later results append
     * instead of replacing the list.
     */
    private var lastRequestId: String? = null
    /**
     * Holds the cursor returned with the latest page. It is null before the first response and
     * whenever a response carries none.
     */
    private var nextId: String? = null
    private var isLoading = false

    lateinit var traceUnit: NBSTraceUnit

    override fun userOffline(message: String) {
    }

    /**
     * 积分明细接口查询失败
     */
    override fun showPointsDetailsFail(code: String, msg: String) {
        ToastUtils.makeToast(this, "$code\t\t$msg", 1).show()
    }

    override fun loadNextPage() {
        // No request is sent when there is no cursor or the cursor was already requested. A
        // repeated cursor only refreshes the list, and a missing cursor clears both paging fields.
        if (nextId == null || nextId == lastRequestId) {
            if (nextId != null) {
                adapter?.notifyDataSetChanged()
            } else {
                nextId = null
                lastRequestId = null
            }
            return
        }
        // The cursor is recorded before the request, so a second call with the same nextId returns
        // early. Without a token nothing is sent, but the cursor still counts as requested.
        lastRequestId = nextId
        val ssoToken = CacheManager.getUserStore().getToken()
        if (ssoToken == null || ssoToken.isEmpty()) {
        } else {
            presenter?.onPayFinished(ssoToken, isLoading!!, 9, nextId)

        }

    }

    /**
     * 积分明细接口查询成功
     */
    override fun showPointsDetails(pointsDetails: PointsDetails) {
        pointsDetails.data?.data?.let {
            // The first response, with both cursors null, replaces the data, and later pages are
            // appended.
            if (nextId != null || lastRequestId != null){
                adapter?.appendData(it)
            }else{
                adapter?.setData(it)
            }
            nextId = pointsDetails.data?.nextId
            try {
                // Fewer than 10 rows, say 7, hides the scroll bar with size 0, while 10 or more
                // shows it at width_16px. Any exception here is swallowed, so the data update
                // above still stands.
                if (adapter?.itemCount!! < 10){
                    findViewById<PointRecyclerView>(R.id.recycler_view)?.setScrollBarSize(0)
                }else{
                    findViewById<PointRecyclerView>(R.id.recycler_view)?.setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_16px))
                }
                findViewById<PointRecyclerView>(R.id.recycler_view)?.setAllChileCount(adapter!!.itemCount)
            }catch (e:Exception){
            }
        }

    }

    fun initView(){
        findViewById<PointRecyclerView>(R.id.recycler_view)?.setScrollListener(this)
        findViewById<PointRecyclerView>(R.id.recycler_view)?.setLayoutManager(LinearLayoutManager(this))
        adapter = NormalRecyclerViewAdapter(this)
        findViewById<PointRecyclerView>(R.id.recycler_view)?.setAdapter(adapter)
    }

    fun initPresenter(){
        presenter = PointsPresenter(this)
        val ssoToken = CacheManager.getUserStore().getToken()
        if (ssoToken.isNullOrEmpty()) {
        } else {
            // Without a token neither request is made and the screen stays empty. The first page
            // request sends a null cursor and the count 9.
            presenter?.onPayFinished(ssoToken, isLoading!!, 9, nextId)
            presenter?.onPayFailed(ssoToken)
        }
    }

    /**
     * 用戶积分接口返回失败
     */
    override fun showUserPointsFail(code: String, msg: String) {
        ToastUtils.makeToast(this, "$code\t\t$msg", 1).show()
    }

    /**
     * 用户积分接口返回成功
     */
    override fun showUserPoints(t: UserPoints) {
        // A missing usable-points value clears the text rather than leaving the old content.
        t.data?.integralUsable?.let{
            findViewById<TextView>(R.id.points)?.text = it.toInt().toString()
        }?:let{
            findViewById<TextView>(R.id.points)?.text =""
        }

    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The layout must be set first because every later findViewById depends on it.
        setContentView(R.layout.activity_points_details)
       findViewById<TextView>(R.id.user_info_title)?.text = "积分明细"
        initPresenter()
        initView()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the super call falls inside the trace.
        NBSTraceEngine.startTracing(PointsDetailsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private val TAG: String = "PointsDetailsActivity"

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PointsDetailsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PointsDetailsActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PointsDetailsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PointsDetailsActivity::class.java.name)
        super.onStop()
    }
}
