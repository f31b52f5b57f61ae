package com.renrofen.cms

import android.app.Application
import android.os.Looper
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.util.EnvironmentInitializer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The CMS layer of a test: the stand-in server on a free port, the saved boot-guide address
 * pointing at it, privacy consent given, and CmsLibary started.
 */
class CmsTestBed {
    val server: StubServer = StubServer.start(0)
    var ready = 0

    fun start(savedAddress: Boolean = true): CmsTestBed {
        val app: Application = RuntimeEnvironment.getApplication()
        Libs.init(app, "key", "ch", "sharp", false, false, "", "", "", "")
        CacheManager.init(app)
        EnvironmentInitializer.init(app)
        CacheManager.getConfig().put(CacheManager.KEY_SET_UNACCREDIT, 1)
        CacheManager.getConfig().put("server_address", if (!savedAddress) "" else
                    "<addresses><address name=\"BOOT_GUIDE\" url=\"${server.baseUrl()}BOOT_GUIDE/\"/></addresses>")
        CmsLibary.init(app, "key", "ch", "sharp", false, 0, object : BootGuildListener {
            override fun onBootGuideReady() {
                ready++
            }
        })
        return this
    }

    /** Runs the main looper until done holds (the network answers on other threads). */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The answer of a callback request. */
    fun answer(request: (CmsResultCallback) -> Unit): String {
        var result: String? = null
        request(object : CmsResultCallback {
            override fun onCmsResult(answer: String?, reqId: Long) {
                result = answer
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                result = "error $code"
            }
        })
        until { result != null }
        return result!!
    }

    fun stop() = server.stop()
}
