/*
 * Checks that the launcher's delete broadcast removes only the named programmes from the watch
 * history. Three play records are added through the user centre and the channel actions' history
 * is read. Then a broadcast naming two of them is sent, and the history is read back. Each
 * asynchronous step is followed by host.run, so that queued work finishes before the next step
 * starts.
 */
package tv.newtv.channel

import android.content.Intent
import com.renrofen.ChannelActionsManager
import com.renrofen.cms.bean.Content
import com.renrofen.host.AppHost
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The launcher's history delete broadcast (ids joined by "|") removes just those programmes from the app's history. */
@RunWith(RobolectricTestRunner::class)
class LauncherHistoryDeleteTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun launcherDeleteRemovesTheNamedProgrammes() {
        host.launch()
        val done = object : UCCallback {
            override fun onSuccess(result: String?) {}
            override fun onFailed(resultBean: ResultBean) {}
        }
        // Adds P1, P2 and P3 as PS records. The callback ignores both success and failure, so the
        // final history check is what catches a failed add.
        for (id in listOf("P1", "P2", "P3")) {
            UserCenterService.addPlayRecord(Content().apply { contentID = id; contentType = "PS"; title = id }, 0, 1000L, 1L, done)
        }
        host.run(500)
        ChannelActionsManager.getChannelActions().getHistoryList()
        host.run(500)
        RuntimeEnvironment.getApplication().sendBroadcast(
                Intent(ActionViewModel.ACTION_HISTORY_DEL_TO_APP).putExtra("videoId", "P1||P3"))
        host.run(500)
        var left: List<String>? = null
        // The callback sets left later, so the run that follows is needed before it can be
        // compared.
        UserCenterService.getHistoryList { list -> left = list.map { it.contentId } }
        host.run(500)
        assertEquals(listOf("P2"), left)
    }
}
