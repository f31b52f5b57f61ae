/*
 * Tests CallFactoryProxy's baseurl header rewrite and how EncryptInterceptor passes request bodies
 * on, without real network traffic.
 */
package com.renrofen.ad

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CallFactoryProxyTest {
    private var seen: Request? = null
    /**
     * The delegate records the request it receives and builds a call that is never executed.
     */
    private val proxy = CallFactoryProxy(Call.Factory { seen = it; OkHttpClient().newCall(it) })

    @Test
    fun baseurlHeaderMovesTheRequestToThatHost() {
        proxy.newCall(Request.Builder().url("https://api.adserver.example/ad/init?x=1")
            .header("baseurl", "http://127.0.0.1:8123/").build())
        // Scheme, host and port come from the header while path and query stay.
        assertEquals("http://127.0.0.1:8123/ad/init?x=1", seen!!.url().toString())
    }

    @Test
    fun withoutBaseurlTheRequestPassesUnchanged() {
        val request = Request.Builder().url("https://api.adserver.example/ad/init").build()
        proxy.newCall(request)
        // assertSame demands the very same object, not an equal copy.
        assertSame(request, seen)
    }

    @Test
    fun encryptInterceptorSendsTheBodyContentAndLetsAGetThrough() {
        val sent = ArrayList<String?>()
        // The second interceptor runs after EncryptInterceptor, records the body as it arrives
        // there and answers a canned 200, so nothing leaves the machine.
        val client = OkHttpClient.Builder().addInterceptor(EncryptInterceptor).addInterceptor { chain ->
            sent.add(chain.request().body()?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() })
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build()
        client.newCall(Request.Builder().url("http://127.0.0.1/ad").post(RequestBody.create(null, "a=1")).build()).execute()
        client.newCall(Request.Builder().url("http://127.0.0.1/ad").build()).execute()
        // The POST body arrives reading "a=1" and the bodiless GET passes with null.
        assertEquals(listOf("a=1", null), sent)
    }
}
