package com.renrofen.ad

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CallFactoryProxyTest {
    private var seen: Request? = null
    private val proxy = CallFactoryProxy(Call.Factory { seen = it; OkHttpClient().newCall(it) })

    @Test
    fun baseurlHeaderMovesTheRequestToThatHost() {
        proxy.newCall(Request.Builder().url("https://api.adserver.example/ad/init?x=1")
            .header("baseurl", "http://127.0.0.1:8123/").build())
        assertEquals("http://127.0.0.1:8123/ad/init?x=1", seen!!.url().toString())
    }

    @Test
    fun withoutBaseurlTheRequestPassesUnchanged() {
        val request = Request.Builder().url("https://api.adserver.example/ad/init").build()
        proxy.newCall(request)
        assertSame(request, seen)
    }
}
