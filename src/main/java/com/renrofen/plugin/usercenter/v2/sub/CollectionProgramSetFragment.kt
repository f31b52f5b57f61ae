/*
 * Lists the user's collected programmes in a five-column grid and opens the one picked with OK.
 * initViews finds the grid, attaches a HistoryAdapter, then calls loadData once. Its callback
 * moves to the UI thread to bind the list and to switch between the grid and the empty tip.
 * loadData keeps each answer in data. dispatchKeyEvent hands data and the grid to
 * BaseDeleteFragment's key handling, so the delete flow works on the records the adapter shows.
 * Deleting one record or all of them goes to UserCenterService with a DeleteCallback.
 */
package com.renrofen.plugin.usercenter.v2.sub

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.renrofen.action.ActionRouter
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.usercenter.HistoryAdapter
import com.renrofen.plugin.usercenter.v2.BaseDeleteFragment
import com.renrofen.plugin.usercenter.v2.listener.HistoryItemListener
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView
import com.renrofen.usercenter.UserCenterService
import tv.newtv.plugin.mainpage.R

/**
 * The favourites page: the collected programmes five to a row; OK opens one, MENU offers to delete
 * it or all of them.
 */
class CollectionProgramSetFragment : BaseDeleteFragment(), HistoryItemListener<UserCenterPageBean.Bean> {

    private var recycleView: CollectRecycleView? = null
    private var adapter: HistoryAdapter? = null
    /**
     * Holds the list from the latest query. A null answer is stored as an empty list, so the key
     * handling never receives null.
     */
    private var data: List<UserCenterPageBean.Bean> = emptyList()

    override fun getLayoutId(): Int = R.layout.fragment_collection

    override fun initViews(view: View) {
        recycleView = view.findViewById(R.id.id_usercenter_fragment_root)
        recycleView?.let {
            // Five spans per row. The adapter is created only after the grid is found, so without
            // the grid both stay null.
            it.layoutManager = GridLayoutManager(context, 5)
            adapter = HistoryAdapter(this, it, "0")
            it.adapter = adapter
        }
        // The first list is bound here: BaseDeleteFragment's refreshData works on the list and
        // adapter that its key handling caches, so it serves only the reloads after a delete.
        loadData { list ->
            activity?.runOnUiThread {
                // Binding runs through runOnUiThread, so the adapter is updated on the UI thread
                // whichever thread the query answers on. If the activity is gone, nothing is
                // bound.
                adapter?.setData(list)
                if (list.isEmpty()) showEmptyView() else onDataLoaded()
            }
        }
    }

    override fun getCollectListView(): CollectRecycleView? = recycleView

    override fun loadData(callback: DataCallback<List<UserCenterPageBean.Bean>>) {
        UserCenterService.queryCollection {
            // Stored before the callback runs, so dispatchKeyEvent works on the same list that the
            // callback binds.
            data = it ?: emptyList()
            callback.onResult(data)
        }
    }

    override fun showEmptyView() {
        recycleView?.visibility = View.GONE
        showEmptyTip(getString(R.string.empty_collection_text))
    }

    override fun onDataLoaded() {
        recycleView?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
    }

    override fun onDeleteOne(bean: UserCenterPageBean.Bean) {
        UserCenterService.deleteCollection(bean, DeleteCallback())
    }

    override fun onDeleteAll(bean: UserCenterPageBean.Bean) {
        // The bean is not used; the whole collection is deleted.
        UserCenterService.deleteAllCollections(DeleteCallback())
    }

    override fun resetDeleteState() {
        notifyResetState()
    }

    /** Keys reach this page while its list or its delete tip has focus. */
    fun canHandleKey(): Boolean = isDeleting || recycleView?.hasFocus() == true

    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Without the grid the key is not handled here, so false leaves it to the caller.
        val list = recycleView ?: return false
        return handleKeyEvent(event, list, data)
    }

    override fun onItemFocusChange(view: View?, hasFocus: Boolean, position: Int, data: UserCenterPageBean.Bean?) {}

    override fun onItemClick(view: View?, position: Int, data: UserCenterPageBean.Bean, title: String?) {
        val param = Bundle()
        param.putString("content_type", data.get_contenttype())
        // A null or empty action type falls back to OPEN_DETAILS. For example, "" becomes
        // OPEN_DETAILS, while any other value is passed through unchanged.
        param.putString("action_type", data.get_actiontype().takeUnless { it.isNullOrEmpty() } ?: "OPEN_DETAILS")
        param.putString("content_uuid", data.get_contentuuid())
        param.putString("page_uuid", data.get_contentuuid())
        ActionRouter.routeBundle(context, param)
    }
}
