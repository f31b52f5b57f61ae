package com.renrofen.plugin.usercenter.v2.presenter

/**
 * A paged list asking for its next page when scrolled to the end; pages take it as onRefresh or
 * loadNextPage.
 */
interface OfflineCallback {
    fun onLoadMore() {
        onRefresh()
        loadNextPage()
    }

    fun onRefresh() {}
    fun loadNextPage() {}
}
