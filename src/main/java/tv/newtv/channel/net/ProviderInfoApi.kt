/*
 * Retrofit endpoint that POSTs a caller-built body and suspends until the reply is decoded into
 * ProviderInfo.
 */
package tv.newtv.channel.net

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

import tv.newtv.channel.entity.ProviderInfo

interface ProviderInfoApi {
    /**
     * Sent on every call, unlike the Authorization value supplied per call.
     */
    @Headers(
        "host_type: PAY"
    )
    @POST("/goldenpheasant/service/sony/info/list")
    suspend fun fetchProviderInfo(@Header("Authorization") authorization: String?, @Body body: RequestBody): ProviderInfo
}
