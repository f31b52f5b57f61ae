package com.renrofen.cms

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.FileProvider
import com.liulishuo.filedownloader.services.FileDownloadService
import com.renrofen.AppContextHolder
import com.renrofen.cache.CacheManager
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.update.DownloadReceiver
import com.renrofen.sport.R
import com.renrofen.util.MockDataUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** S11: a newer version on the update server is offered; OK downloads it and starts the installer. */
@RunWith(RobolectricTestRunner::class)
class VersionUpdateTest {
    class Page : XBaseActivity(), ISensorData {
        override fun getSensorKey() = "page"
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun okOnANewerVersionDownloadsAndInstalls() {
        val bed = CmsTestBed().start()
        // The device: an older build installed, free space, and FileDownloader's service (its library declares it) bound here.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 1000
        ShadowStatFs.registerStats(app.externalCacheDir, 1000, 1000, 1000)
        val service = FileDownloadService.SeparateProcessService::class.java
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service),
                Robolectric.setupService(service).onBind(Intent(app, service)))
        bed.until { BootGuide.getBaseUrl(BootGuide.VERSION_UP).isNotEmpty() }
        ActivityStacks.get().onCreate(Robolectric.buildActivity(Page::class.java).setup().get())
        VersionUpdate.init(app)
        bed.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本", dialog.findViewById<TextView>(R.id.tv_title)?.text.toString())
        for (key in listOf(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)) {
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        var install: Intent? = null
        bed.until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            install = shadowOf(app).nextStartedActivity
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(false, dialog.isShowing)
        bed.stop()
    }

    @Test
    fun aCachedPackageWhoseMd5DiffersFromTheOfferedOneIsNotInstalled() {
        CacheManager.init(app)
        AppContextHolder.setApplication(app)
        // As in a new process: FileProvider still holds the folders of an earlier test's run.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        File(MockDataUtil.getCacheDir(app, ""), "CBox.apk").writeText("not the offered package")
        CacheManager.getStore("VersionMd5").put("versionmd5", "0123456789abcdef0123456789abcdef")
        Robolectric.buildIntentService(DownloadReceiver.InstallIntentService::class.java, Intent()).handleIntent()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
