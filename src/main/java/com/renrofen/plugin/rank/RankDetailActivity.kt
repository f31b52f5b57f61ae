package com.renrofen.plugin.rank

import android.os.Bundle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.action.ActionRouter
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankTabBean
import com.renrofen.plugin.rank.viewmodel.RankViewModel
import com.renrofen.plugin.rank.views.RankItemBrigdeAdapter
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.plugin.rank.views.TabRecyclerView
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

/**
 * The rank lists page (OPEN_BD_LIST): the lists as tabs on top, the chosen list's items on the
 * left and a preview player on the right. Moving along the items plays the focused one; OK opens
 * its details; a double left or right press on the items, or a tab, switches the list.
 */
class RankDetailActivity : XBaseActivity(), RankLoadCallback, RankFocusCallback {

    private lateinit var viewModel: RankViewModel
    private lateinit var tabView: TabRecyclerView
    private lateinit var rankList: RankListVerticalGridView
    private lateinit var tabAdapter: TabAdapter
    private lateinit var fragment: RankDetailFragment
    private var tabs: List<RankTabBean> = emptyList()
    private val items = mutableListOf<RankContentBean>()
    private var tabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_detail)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[RankViewModel::class.java]
        tabView = findViewById(R.id.rank_tabs)
        rankList = findViewById(R.id.rank_list)
        tabAdapter = TabAdapter(this, rankList)
        tabView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabView.adapter = tabAdapter
        tabView.setListener(this)
        rankList.setListener(this)
        rankList.adapter = RankItemBrigdeAdapter(ArrayObjectAdapter(RankListPresenter()).also { itemAdapter = it },
            items, rankList, tabView, this)
        fragment = RankDetailFragment(rankList, viewModel)
        fragment.setListener(this)
        supportFragmentManager.beginTransaction().replace(R.id.rank_player, fragment).commitNow()

        viewModel.tabList.observe(this, Observer { bean ->
            tabs = bean?.data ?: emptyList()
            if (tabs.isEmpty()) {
                ToastUtils.showShortToast(this, "榜单信息异常")
                return@Observer
            }
            tabAdapter.setData(tabs)
            tabAdapter.notifyDataSetChanged()
            val wanted = tabs.indexOfFirst { it.contentId == intent?.getStringExtra("content_uuid") }
            selectTab(if (wanted >= 0) wanted else 0)
        })
        viewModel.contentList.observe(this, Observer { bean ->
            items.clear()
            bean?.data?.forEach { item ->
                item.tabId = tabs.getOrNull(tabIndex)?.contentId
                item.tabName = tabs.getOrNull(tabIndex)?.title
                items.add(item)
            }
            itemAdapter?.setItems(items, null)
            fragment.initPlayer(items)
            rankList.selectedPosition = 0
            if (items.isNotEmpty()) {
                rankList.requestFocus()
                // With the items focused, the rebind marks the chosen list's tab.
                tabAdapter.notifyDataSetChanged()
                playSelected()
            }
        })
        viewModel.loadRankTabList()
    }

    private var itemAdapter: ArrayObjectAdapter? = null

    private fun selectTab(index: Int) {
        if (tabs.isEmpty()) return
        tabIndex = (index + tabs.size) % tabs.size
        tabView.setSelectedPosition(tabIndex)
        tabAdapter.setSelectedPosition(tabIndex)
        tabAdapter.notifyDataSetChanged()
        viewModel.loadRankContentList(tabs[tabIndex].contentId)
    }

    private fun playSelected() {
        val tab = tabs.getOrNull(tabIndex)
        fragment.playRankItem(rankList.selectedPosition, tab?.contentId, tab?.title)
    }

    /** The item selection moved: the newly selected item plays. */
    override fun onLoadStart() {
        playSelected()
    }

    override fun onLoadSuccess() {
    }

    /** A double left press on the items: the previous list. */
    override fun onLoadFailed() {
        selectTab(tabIndex - 1)
    }

    /** The preview moved on to the next item by itself. */
    override fun onRefresh() {
        rankList.adapter?.notifyDataSetChanged()
    }

    /** A double right press on the items: the next list. */
    override fun onPageChanged() {
        selectTab(tabIndex + 1)
    }

    /** OK on an item opens its details. */
    override fun onDataReady() {
        items.getOrNull(rankList.selectedPosition)?.let {
            ActionRouter.openDetails(this, it.contentType, it.contentId)
        }
    }

    /** A tab was chosen with left or right. */
    override fun onFocusGained() {
        val position = tabView.getSelectedPosition()
        if (position >= 0 && position != tabIndex) {
            selectTab(position)
        }
    }

    /** OK on a tab moves to its items. */
    override fun onFocusLost() {
        rankList.requestFocus()
    }
}
