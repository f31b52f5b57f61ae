/*
 * Wraps an OkHttp call factory. A request carrying a baseurl header is sent to that header's
 * scheme, host and port, keeping its own path and query. Other requests pass through unchanged.
 */
package com.renrofen.ad

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

class CallFactoryProxy(val delegate: Call.Factory) : Call.Factory {

    companion object {
        const val TAG: String = "CallFactoryProxy";
    }

    override fun newCall(request: Request): Call {
        var newRequest = request
        var baseurl = newRequest.header("baseurl")
        if (baseurl != null) {
            var httpUrl = HttpUrl.get(baseurl)
            val builder = request.url().newBuilder().scheme(httpUrl.scheme())
                .host(httpUrl.host())
            var newHttpUrl = builder.port(httpUrl.port()).build()
            newRequest = request.newBuilder().url(newHttpUrl).build()
            return delegate.newCall(newRequest)
        } else {
            return delegate.newCall(newRequest)
        }

    }
}
