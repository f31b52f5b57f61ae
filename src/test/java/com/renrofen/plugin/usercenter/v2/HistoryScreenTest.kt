package com.renrofen.plugin.usercenter.v2

import com.renrofen.cms.bean.Content
import com.renrofen.host.AppHost
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The watch history screen lists what the player recorded in ucdata.db; MENU deletes one, then all.
 * A short video (TX-PG) is listed on the 视频 tab, without the week headers (five spans, its grid has four).
 */
@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun historyListsAndDeletesByKeys() {
        host.launch()
        // the last played (山河长歌) is the newest, listed first
        for ((i, title) in listOf("剑影", "大河纪行", "山河长歌").withIndex()) {
            val c = Content().apply { contentID = "h$i"; contentUUID = "h$i"; contentType = if (i == 0) "TX-PG" else "PS"; this.title = title }
            Thread.sleep(5)
            UserCenterService.addPlayRecord(c, 1, 600, 1, object : UCCallback {
                override fun onSuccess(result: String?) {}
                override fun onFailed(resultBean: ResultBean) {}
            })
        }
        host.open("action_type", "OPEN_HISTORY")
        assertTrue(host.texts().toString(), host.until { host.texts().containsAll(listOf("一周内", "山河长歌", "大河纪行")) })
        host.key("RIGHT") // the 视频 tab
        assertTrue(host.texts().toString(), host.until { host.texts().contains("剑影") && !host.texts().contains("一周内") })
        host.key("LEFT")
        assertTrue(host.texts().toString(), host.until { host.texts().contains("山河长歌") && !host.texts().contains("剑影") })
        host.key("LEFT") // from the 节目集 tab, which the page focuses, to 观看历史
        host.key("RIGHT") // to the first record
        host.key("MENU") // the delete tip: delete this one, or all
        host.key("OK")
        assertTrue(host.texts().toString(), host.until { host.texts().contains("大河纪行") && !host.texts().contains("山河长歌") })
        host.key("MENU")
        host.key("RIGHT")
        host.key("OK")
        assertTrue(host.texts().toString(), host.texts().contains("暂无观看记录"))
    }
}
