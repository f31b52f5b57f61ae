/*
 * Wraps a Call.Factory that records the request it is handed, then checks how CallFactoryProxy
 * rewrites a request from its host_type and city headers before passing it on, and that an unknown
 * host_type passes the request through untouched.
 */
package com.renrofen.cms

import android.app.Application
import com.renrofen.model.CityCodeManager
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallFactoryProxyTest {
    private val bed = CmsTestBed().start()
    private var seen: Request? = null
    /**
     * Built lazily on first use; the recording factory keeps the last request in seen and returns
     * a real OkHttp call, which is never executed here.
     */
    private val proxy by lazy { CallFactoryProxy(Call.Factory { seen = it; OkHttpClient().newCall(it) }) }

    @After
    fun tearDown() = bed.stop()

    @Test
    fun hostTypeMovesTheRequestToThatHostAndCityAddsTheCity() {
        bed.until { BootGuide.getBaseUrl(BootGuide.CMS).isNotEmpty() }
        // The city code is loaded first, so the empty city header can be filled with 110100.
        runBlocking { CityCodeManager.loadCityCode() }
        proxy.newCall(Request.Builder().url("https://example.invalid/api/v31/k/c/page/home.json?a=1")
                .header("host_type", "CMS").header("city", "").build())
        val url = seen!!.url()
        // The host is moved to the CMS base URL from the boot guide, so the port is the test
        // server's, while the path and the existing parameter a=1 are kept.
        assertEquals(bed.server.port(), url.port())
        assertEquals("/api/v31/k/c/page/home.json", url.encodedPath())
        assertEquals("110100", url.queryParameter("cityCode"))
        assertEquals("1", url.queryParameter("a"))
    }

    @Test
    fun unknownHostTypeLeavesTheRequestAlone() {
        val request = Request.Builder().url("https://example.invalid/x").header("host_type", "NO_SUCH_HOST").build()
        proxy.newCall(request)
        // assertSame: the factory gets the very same request object, not a rebuilt copy.
        assertSame(request, seen)
    }
}
