/*
 * Shows the points screen: each resume requests page content for the "PAGE_POINT_5.0" base URL,
 * and onPageResult keeps the pages and drives the points presenter. When tasks arrive, each
 * program is paired with the task whose typeKey equals its pointActionType. On the first delivery
 * the pairs are laid out as rows of three in the grid; after that, each pair is pushed with its
 * running index through PointsObservable, so showPointsTask and buildRows must number programs in
 * the same order. Callbacks handed to the header, the task layouts and the row selector reload the
 * page or call start on the presenter.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointTaskBean
import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.listener.ActionListener
import com.renrofen.plugin.usercenter.v2.listener.DismissListener
import com.renrofen.plugin.usercenter.v2.presenter.PageActions
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenter2
import com.renrofen.plugin.usercenter.v2.presenter.IPointsView
import com.renrofen.plugin.usercenter.v2.view.ContentPresenterSelector
import com.renrofen.plugin.usercenter.v2.view.PointProgramTaskPresenter
import com.renrofen.plugin.usercenter.v2.view.PointsObservable
import com.renrofen.plugin.usercenter.view.PointsHeadlayout
import com.renrofen.plugin.usercenter.view.PointsTaskLayout
import com.renrofen.plugin.usercenter.view.TabVerticalGridView
import com.renrofen.core.log.Logger
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MyPointsActivity : BaseActivity(), PageContract.View, IPointsView,
        DismissListener, ActionListener {

    private var contentPresenter: PageContract.ContentPresenter? = null
    private var pointsPresenter: PageActions? = null
    /**
     * Set by onPageResult; while it is null, showPointsTask drops task results.
     */
    private var pages: List<Page>? = null
    private var currentUrl: String? = null
    /**
     * Holds the grid rows; while it is empty, the next task result builds rows instead of
     * notifying existing items.
     */
    private var adapter: ArrayObjectAdapter? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_points)
        //积分头部布局
        findViewById<PointsHeadlayout>(R.id.head)?.setListener(this)
        contentPresenter = PageContract.ContentPresenter(this, this)
        pointsPresenter = PointsPresenter2(this)
        SensorDataSdk.getSensorTarget(this)?.run {
            putValue("pagename", "积分主页")
            trackEvent("pageExposure")
        }
        //积分任务
        val pointsTaskLayout = findViewById<PointsTaskLayout>(R.id.task)
        pointsTaskLayout?.setUpdate(this)
        val pointExchange = findViewById<PointsTaskLayout>(R.id.exchange)
        pointExchange?.setUpdate(this)
        //积分任务列表以及剩余积分展示
        findViewById<TabVerticalGridView>(R.id.hg_content)?.verticalSpacing = 48
        findViewById<TabVerticalGridView>(R.id.hg_content)?.horizontalSpacing = 48
        findViewById<TabVerticalGridView>(R.id.hg_content)?.setTabView(findViewById(R.id.head))
        val selector = ContentPresenterSelector()
        selector.setPointChangeListerer(this)
        adapter = ArrayObjectAdapter(selector)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        findViewById<TabVerticalGridView>(R.id.hg_content)?.adapter =
                bridgeAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the observers of PointsObservable.get(), the same object showPointsTask notifies
        // with item updates.
        PointsObservable.get().deleteObservers()
    }

    override fun showPointsRule(t: String) {
        findViewById<PointsHeadlayout>(R.id.head)?.setImage(t)
    }

    override fun showPointsError(code: String, msg: String) {
    }

    override fun showTaskError(code: String, msg: String) {
    }

    /**
     * start is always called first, then stop when no user token is stored and release otherwise.
     * pages is assigned only after these calls, so on the first load a task result delivered
     * during them would find pages null and be ignored.
     */
    override fun onPageResult(page: List<Page>?) {
        pointsPresenter?.start()
        if (TextUtils.isEmpty(CacheManager.getUserStore().getToken())) {
            pointsPresenter?.stop()
        } else {
            pointsPresenter?.release()
        }
        pages = page
    }

    override fun onError(context: Context?, code: String?, desc: String?) {
    }

    override fun startLoading() {
    }

    override fun loadingComplete() {
    }

    override fun onDismiss() {
        pointsPresenter?.start()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        loadData()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    /**
     * Tasks are keyed by typeKey, and a later task with the same key replaces an earlier one. A
     * program whose pointActionType matches no task gets a null task bean. Example: pages with 4
     * and 2 programs get indexes 0–3 and 4–5.
     */
    override fun showPointsTask(pointsTask: PointsTask) {
        val tasks = pointsTask.data
        val taskMap = HashMap<String, PointTaskBean>()
        tasks.forEachIndexed { index, pt -> taskMap[pt.typeKey] = pt }
        if (adapter == null || pages == null) {
            return
        }
        if (adapter!!.size() <= 0) {
            buildRows(pages!!, taskMap)
            return
        }
        // Starts at -1 and counts across all pages in the same order as buildRows, so each
        // notified index names the item buildRows created for that program.
        var index = -1
        pages?.forEach { page ->
            page.programs?.forEachIndexed { j, program ->
                index++
                val task = PointsProgramTask(taskMap[program.pointActionType], program, index)
                PointsObservable.get().notifyChange(PointsObservable.PointItem(index, task))
            }
        }
    }

    /**
     * Each page's paired programs are split into chunks of three, and each chunk becomes one
     * ListRow. Example: 7 programs give rows of 3, 3 and 1. A page with no programs adds no rows
     * and leaves index unchanged.
     */
    private fun buildRows(pages: List<Page>, taskMap: HashMap<String, PointTaskBean>) {
        var index = -1
        pages.forEach { page ->
            val items = arrayListOf<Any>()
            val blockTitle = page.blockTitle
            page.programs?.forEachIndexed { j, program ->
                index++
                items.add(PointsProgramTask(taskMap[program.pointActionType], program, index))
            }
            val ps = partition(items, 3)
            for (i in 0..(ps.size - 1)) {
                val listRow = ArrayObjectAdapter(PointProgramTaskPresenter(this))
                listRow.addAll(0, ps[i])
                // Only a page's first row carries the block title as its header, and only when
                // that title is neither null nor empty.
                val header = if (i == 0 && !blockTitle.isNullOrEmpty()) {
                    HeaderItem(blockTitle)
                } else {
                    null
                }
                val listRowL = ListRow(header, listRow)
                adapter?.add(listRowL)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onAction() {
        findViewById<PointsHeadlayout>(R.id.head)?.getPoint()
        loadData()
    }

    override fun userOffline(message: String) {
    }

    /**
     * 加载积分页面内容
     */
    fun loadData() {
        Logger.e("UserCenterSPUtils", "initData: ")

        currentUrl = BootGuide.getBaseUrl("PAGE_POINT_5.0")
        contentPresenter?.getPageContent(currentUrl)
    }

    /**
     * Uses ceiling division to split source into consecutive chunks of chunkSize items, with the
     * last chunk shorter when needed. Example: size 7 and chunkSize 3 give (7+2)/3 = 3 chunks,
     * covering [0,3), [3,6) and [6,7). An empty source gives no chunks, and a chunkSize of 0
     * throws ArithmeticException. The chunks are subList views backed by source.
     */
    fun partition(source: List<Any>, chunkSize: Int): List<List<Any>> {
        val size = source.size
        val chunkCount = (size + chunkSize - 1) / chunkSize
        return ArrayList<List<Any>>(chunkCount).also { list ->
            for (i in 0 until chunkCount) {
                val start = i * chunkSize
                var end = (i + 1) * chunkSize
                // Clamps the last chunk's end to size so subList stays within bounds.
                if (end >= size) {
                    end = size
                }
                list.add(source.subList(start, end))
            }
        }
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * These lifecycle overrides only wrap each super call with NBS tracing or state-monitor calls
     * and add no screen logic.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation falls inside the trace.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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

}
