/*
 * Registers the two record providers under their authorities, writes two history rows straight
 * through the database helper, then queries the providers through the app's content resolver the
 * way an outside reader would.
 */
package tv.newtv.channel.provider

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.newtv.channel.db.ProviderDBHelper
import tv.newtv.channel.entity.OttHistoryEntity

/** The launcher reads the history the app stored through the app's content providers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LauncherProvidersTest {

    @Test
    fun storedHistoryIsReadBackOncePerVideoAndOtherPathsKeepTheirOwnTables() {
        Robolectric.setupContentProvider(OttContentProvider::class.java, RecordContract.AUTHORITY)
        Robolectric.setupContentProvider(HistoryContentProvider::class.java, RecordContract.HISTORY_AUTHORITY)
        val db = ProviderDBHelper(RuntimeEnvironment.getApplication())
        // Two rows for the same video P1, at positions 10 and 42; reading them back must yield a
        // single row that carries 42.
        for (position in listOf(10, 42)) {
            db.insertData("history_list", OttHistoryEntity().apply {
                setVideoId("P1"); setVideoName("Show"); setContentType("PS"); setCurrentPosition(position)
            }.contentValues)
        }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        resolver.query(RecordContract.URI_HISTORY_LIST, null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(42, it.getInt(it.getColumnIndexOrThrow("currentPosition")))
            // The uri column is built from the row: content type PS and video id P1 become the
            // type and id parameters of the jump link.
            assertEquals("newtv://sport/jump?cbox_jump_version=4.4&action=OPEN_DETAILS&type=PS&id=P1",
                    it.getString(it.getColumnIndexOrThrow("uri")))
        }
        resolver.query(RecordContract.URI_VOD, null, null, null, null)!!.use { assertEquals(0, it.count) }
        // A path the provider doesn't match gives a null cursor, not an exception.
        assertNull(resolver.query(RecordContract.URI_HISTORY_LIST.buildUpon().path("nothing").build(), null, null, null, null))
    }
}
