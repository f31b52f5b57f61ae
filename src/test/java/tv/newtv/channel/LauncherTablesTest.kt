/*
 * Checks what the launcher can read through the app's content providers after a start. The VIP
 * table must hold the server's two products, and the VOD and order tables must stay empty. Then
 * the film cp001 is played and left. The history table must then hold one row for it, and that
 * row's uri, started as a view intent, must open the player on the same content.
 */
package tv.newtv.channel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.newtv.channel.provider.RecordContract

/** What the partner launcher reads through the app's providers: the PAY host's products, and the programme just played with a link that opens it. */
@RunWith(RobolectricTestRunner::class)
class LauncherTablesTest {
    private val host = AppHost()
    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    private val opened = ArrayList<Activity>()
    /** Held here: the registry keeps its callbacks weakly. */
    private val onCreated = ActivityLifecycleCallback { activity, stage -> if (stage == Stage.CREATED) opened.add(activity) }

    @After
    fun tearDown() = host.stop()

    @Test
    fun theTablesHoldTheServersProductsAndThePlayedProgrammeWhoseLinkOpensIt() {
        host.launch()
        host.key("OK")
        // The first of the two VIP rows must be 超级会员 with status "0".
        resolver.query(RecordContract.URI_VIP, null, null, null, null)!!.use {
            assertEquals(2, it.count)
            it.moveToFirst()
            assertEquals("超级会员", it.getString(it.getColumnIndexOrThrow(RecordContract.VipColumns.VIP_NAME)))
            assertEquals("0", it.getString(it.getColumnIndexOrThrow(RecordContract.VipColumns.VIP_STATUS)))
        }
        // Billing answers unpaid: nothing bought, no order.
        resolver.query(RecordContract.URI_VOD, null, null, null, null)!!.use { assertEquals(0, it.count) }
        resolver.query(RecordContract.URI_ORDER, null, null, null, null)!!.use { assertEquals(0, it.count) }

        // The film plays for 3000 ms of run time. BACK and a further 2000 ms give the history row
        // time to be written before the query.
        host.open("action_type", "OPEN_VIDEO", "content_type", "CP", "content_uuid", "cp001")
        host.run(3000)
        host.key("BACK")
        host.run(2000)
        // Checks the row's name, image, duration 6200, episode "0" and a positive view time, then
        // returns its uri column as the block's value, link.
        val link = resolver.query(RecordContract.URI_HISTORY_LIST, null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("远方的家", it.getString(it.getColumnIndexOrThrow("videoName")))
            assertTrue(it.getString(it.getColumnIndexOrThrow("videoImgUrl")).endsWith("cp001_v.png"))
            assertEquals(6200, it.getInt(it.getColumnIndexOrThrow("duration")))
            assertEquals("0", it.getString(it.getColumnIndexOrThrow("episodeName")))
            assertTrue(it.getLong(it.getColumnIndexOrThrow("viewTime")) > 0)
            it.getString(it.getColumnIndexOrThrow("uri"))
        }
        // The launcher opens the row's link: the programme's screen opens.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(onCreated)
        // The intent is started from the application context, not an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK. The callback was added just before, so opened lists only
        // activities created from this point on.
        RuntimeEnvironment.getApplication().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Waits for the player in steps of 500 ms, at most 20 steps or 10 seconds of run time, and
        // skips the remaining steps once a player activity exists.
        for (i in 0 until 20) if (opened.none { it is NewTvPlayerV2Activity }) host.run(500)
        val player = opened.first { it is NewTvPlayerV2Activity }
        assertEquals("cp001", player.intent.getStringExtra("content_uuid"))
    }
}
