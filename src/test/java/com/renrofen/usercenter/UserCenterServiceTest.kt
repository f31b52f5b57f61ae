/*
 * Records plays through UserCenterService in a Robolectric app and reads them back from its
 * history query, checking the order, the week filters and both deletes. until drives the main
 * looper every 20 ms of real time and fails after 10 s. call and history wrap the callback APIs on
 * top of it, so each step has finished before the next one starts.
 */
package com.renrofen.usercenter

import android.app.Application
import android.os.Looper
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Content
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What the player records shows in the history list of ucdata.db, and the deletes remove it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCenterServiceTest {

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * onFailed fails the test with the result bean; onSuccess ends the wait.
     */
    private fun call(op: (UCCallback) -> Unit) {
        var done = false
        op(object : UCCallback {
            override fun onSuccess(result: String?) { done = true }
            override fun onFailed(resultBean: ResultBean) = fail(resultBean.toString())
        })
        until { done }
    }

    private fun history(week: String = "all"): List<UserCenterPageBean.Bean> {
        var list: List<UserCenterPageBean.Bean>? = null
        // A null answer becomes an empty list, so null stays the sign that no answer has come yet.
        UserCenterService.queryJMJHistory(week) { list = it ?: emptyList() }
        until { list != null }
        return list!!
    }

    private fun played(id: String, type: String) = Content().apply {
        contentID = id; contentType = type; title = "title $id"
    }

    @Test
    fun historyListsWhatWasPlayedAndDeletes() {
        val app = RuntimeEnvironment.getApplication()
        CacheManager.init(app)
        UserCenterService.initUserCenter(app, null)
        val now = System.currentTimeMillis()
        // (episode, position reached in ms, seconds played); each record is stamped when written, newest first
        call { UserCenterService.addPlayRecord(played("b", "CG"), 0, 60, 1, it) }
        // The 5 ms gap gives a a later stamp than b, so a is listed first.
        Thread.sleep(5)
        call { UserCenterService.addPlayRecord(played("a", "PS"), 1, 600, 1, it) }
        // live channels stay out of the programme history
        call { UserCenterService.addPlayRecord(played("live", "LV"), 0, 0, 1, it) }

        val list = history()
        // The LV record is left out, leaving a then b.
        assertEquals(listOf("a", "b"), list.map { it.contentId })
        assertEquals("title a", list[0].title)
        assertEquals(2, history("week").size)
        // Both records were just written, so both fall in week and none in weekMore.
        assertEquals(0, history("weekMore").size)

        // list[0] is a, so only b is left.
        call { UserCenterService.deleteHistory(list[0], it) }
        assertEquals(listOf("b"), history().map { it.contentId })

        call { UserCenterService.deleteAllHistory(it) }
        assertEquals(0, history().size)
        // the delete-all time is kept for the sync
        assert(CacheManager.getUserStore().getLong("uc_type_history", 0) >= now)
    }
}
