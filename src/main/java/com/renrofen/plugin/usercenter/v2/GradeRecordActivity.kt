/*
 * Shows a paged list of grade records. On create it sets the title, requests the first page
 * through the presenter and wires up the recycler view, with this activity registered as its
 * scroll listener, while onRefresh asks for later pages. Paging state is kept in two cursors:
 * nextId, which arrives with each shown page, and lastQueryId, the cursor last sent. showRecords
 * replaces the list when both are null and appends to it otherwise, then stores the new cursor.
 * Requests go out only when the cached user id is non-empty, and each one asks for 9 rows.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.recycleview.GradeRecordAdapter
import com.renrofen.plugin.usercenter.util.ToastUtil
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradeRecordView
import com.renrofen.plugin.usercenter.v2.presenter.IGradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.plugin.usercenter.v2.view.PointRecyclerView

import tv.newtv.plugin.mainpage.R

/**
 * Lists the user's grade records page by page, showing the empty view when a page comes back with
 * no rows and none are shown yet.
 */
class GradeRecordActivity : BaseActivity(), GradeRecordView, OfflineCallback {


    override fun userOffline(message: String) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // Created on first access
    private var presenter: IGradePresenter? = null
        get() {
            if (field == null) {
                field = GradePresenter(this)
            }
            return field
        }

    private var adapter: GradeRecordAdapter? = null
    /**
     * Cursor of the latest page request. While it equals nextId, onRefresh sends nothing. It is
     * cleared on error so that the same cursor can be retried.
     */
    private var lastQueryId: String? = null
    /**
     * Cursor for the next page, taken from the last page that had rows. It is null before the
     * first page, and if the server returns no cursor, onRefresh stops requesting.
     */
    private var nextId: String? = null
    private var isRefresh = false

    /**
     * For example, with nextId "A" and lastQueryId null, the call requests "A" and sets
     * lastQueryId to "A". A second call before the reply finds them equal and only redraws the
     * list.
     */
    override fun onRefresh() {
        // Request the next page only once per nextId
        if (nextId != null && nextId != lastQueryId) {
            lastQueryId = nextId
            val userId = CacheManager.getUserStore().userId
            if (!userId.isNullOrEmpty()) {
                presenter?.loadGradeRecords(userId, isRefresh, 9, nextId)
            }
        } else {
            // The cursor was already requested, so the list is redrawn instead of sending a
            // duplicate request.
            if (nextId != null) {
                adapter?.notifyDataSetChanged()
            } else {
                nextId = null
                lastQueryId = null
            }
        }
    }

    override fun showRecords(gradeRecords: GradeRecords) {
        // A page with rows shows the list and hides the empty view. An empty or missing page
        // switches to the empty view only when nothing is listed yet.
        if ((gradeRecords.data?.data?.size ?: 0) > 0) {
            this.findViewById<TextView>(R.id.tv_increase)?.visibility = View.VISIBLE
            this.findViewById<View>(R.id.record_header)?.visibility = View.VISIBLE
            this.findViewById<PointRecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.GONE
            // Both cursors null means this is the first page, so it replaces the list. Later pages
            // are appended to it.
            if (nextId == null && lastQueryId == null) {
                adapter?.setData(gradeRecords.data?.data!!)
            } else {
                adapter?.appendData(gradeRecords.data?.data!!)
            }
            nextId = gradeRecords.data?.nextId
            try {
                // With fewer than 10 items the scroll bar size is 0. From 10 items on, it uses the
                // width_16px dimension.
                if (adapter!!.itemCount < 10) {
                    this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.setScrollBarSize(0)
                } else {
                    this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_16px))
                }
                // Passes the running total of listed items to the recycler view after every page.
                this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.setAllChileCount(adapter!!.itemCount)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else if ((adapter?.itemCount ?: 0) == 0) {
            this.findViewById<TextView>(R.id.tv_increase)?.visibility = View.GONE
            this.findViewById<View>(R.id.record_header)?.visibility = View.GONE
            this.findViewById<PointRecyclerView>(R.id.recycler_view)?.visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
        }
    }

    override fun onRecordsError(id: String, code: String, msg: String) {
        // Clearing the requested cursor lets the next onRefresh send the same nextId again.
        lastQueryId = null
        if ((adapter?.itemCount ?: 0) == 0) {
            this.findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
        }
        // The toast shows id, code and msg separated by tabs.
        ToastUtil.showToast(this, "$id\t\t$code\t\t$msg")
    }

    private fun initView() {
        this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.setScrollListener(this)
        this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(this)
        adapter = GradeRecordAdapter()
        this.findViewById<PointRecyclerView>(R.id.recycler_view)!!.adapter = adapter

    }

    /**
     * Uses the current nextId, which is null on the first call, so this requests the first page.
     * The grade passed in the intent, if any, is put into the header text.
     */
    private fun loadRecords() {
        val grade = intent.getStringExtra("grade")
        if (grade != null) {
            this.findViewById<TextView>(R.id.tv_increase)?.text = "当前等级：$grade(显示近期明细)"
        }
        val userId = CacheManager.getUserStore().userId
        if (!userId.isNullOrEmpty()) {
            presenter?.loadGradeRecords(userId, isRefresh, 9, nextId)
        }
    }

    private val tag = "GradeRecordActivity"

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_grade_record)
        this.findViewById<TextView>(R.id.user_info_title)!!.text = "成长明细"
        loadRecords()
        initView()
    }

}
