/*
 * Fills the singleton history past its limit, adds an existing entry again and then an entry with
 * no content ID, reads the list back by content ID and clears it.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.app.Application
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.SubContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/** The search history: newest first, one entry per content, at most ten, kept in the store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchDataManagerTest {

    private fun item(id: Int) = SubContent().apply {
        contentID = "c$id"
        title = "title $id"
    }

    @Test
    fun historyKeepsTheNewestTenOnce() {
        CacheManager.init(RuntimeEnvironment.getApplication())
        val manager = SearchDataManager.getInstance()
        (1..12).forEach { manager.addSearchHistory(item(it)) }
        manager.addSearchHistory(item(5))
        manager.addSearchHistory(SubContent())

        val ids = manager.showSearchHistoryList.map { (it as SubContent).contentID }
        // Twelve adds keep c12 down to c3; adding c5 again moves it to the front without a second
        // copy, and the empty SubContent is not stored, so the list stays at ten.
        assertEquals(listOf("c5", "c12", "c11", "c10", "c9", "c8", "c7", "c6", "c4", "c3"), ids)

        manager.clearSearchHistory()
        assertEquals(0, manager.showSearchHistoryList.size)
    }
}
