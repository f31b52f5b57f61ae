/*
 * The first test copies the stub data to a temporary folder, raises the version in
 * uc/version.json, points the stub.data property at the copy and launches the app through AppHost,
 * then follows the update dialog through the download to the installer intent. The second test
 * runs the install service alone against a cached package and a stored MD5 that do not match and
 * checks that no activity is started. tearDown clears the property and stops the host after each
 * test.
 */
package com.renrofen.cms

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.renrofen.AppContextHolder
import com.renrofen.cache.CacheManager
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.update.DownloadReceiver
import com.renrofen.sport.R
import com.renrofen.util.MockDataUtil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import tv.newtv.cboxtv.MainActivity

/** A newer version on the update server is offered at start on the home page, 立即更新 focused; OK downloads it and starts the installer. */
@RunWith(RobolectricTestRunner::class)
class VersionUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppHost()

    @After
    fun tearDown() {
        System.clearProperty("stub.data")
        host.stop()
    }

    @Test
    fun theStartOffersANewerVersionAndOkInstallsIt() {
        // The update server offers a build newer than the one installed (1.1.0, 1100).
        val data = Files.createTempDirectory("stubdata").toFile()
        // Copying keeps the checked-in stubs/data unchanged; only the copy is edited.
        File("stubs/data").copyRecursively(data)
        val version = File(data, "uc/version.json")
        // Both the name 1.1.0 and the code 1100 are raised, each replaced only where it appears
        // quoted in the JSON.
        version.writeText(version.readText().replace("\"1.1.0\"", "\"1.2.0\"").replace("\"1100\"", "\"1200\""))
        System.setProperty("stub.data", data.path)
        host.launch()
        host.key("OK")
        // Up to 20 runs of 250 ms (5 s of host time) while no shown dialog has a tv_title view;
        // the loop stops running the host once one appears.
        for (i in 0 until 20) if (ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.tv_title) != null }) host.run(250)
        assertTrue(host.front().toString(), host.front() is MainActivity)
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tv_title) != null }
        assertEquals("发现新版本", dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // The right button is 立即更新 and must hold focus so that the next OK presses it.
        assertTrue(dialog.findViewById<View>(R.id.tv_right_btn)!!.isFocused)
        host.key("OK")
        val apk = "application/vnd.android.package-archive"
        // Up to 60 runs of 250 ms until an intent with the APK type is among those the host handed
        // on.
        for (i in 0 until 60) if (host.handedOn.none { it.type == apk }) host.run(250)
        assertTrue(host.handedOn.toString(), host.handedOn.any { it.type == apk && it.action == Intent.ACTION_VIEW })
        // The dialog must be closed by the time the installer intent has gone out.
        assertEquals(false, dialog.isShowing)
    }

    @Test
    fun aCachedPackageWhoseMd5DiffersFromTheOfferedOneIsNotInstalled() {
        CacheManager.init(app)
        AppContextHolder.setApplication(app)
        // As in a new process: FileProvider still holds the folders of an earlier test's run.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The cached package's text cannot match the MD5 stored next.
        File(MockDataUtil.getCacheDir(app, ""), "CBox.apk").writeText("not the offered package")
        CacheManager.getStore("VersionMd5").put("versionmd5", "0123456789abcdef0123456789abcdef")
        // handleIntent runs the service's work on this thread with an empty intent, so the check
        // below sees the outcome at once.
        Robolectric.buildIntentService(DownloadReceiver.InstallIntentService::class.java, Intent()).handleIntent()
        // No started activity means no installer was launched.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
