/*
 * Posts a watch record with channel, mac and duration as query parameters; Retrofit leaves out the
 * null ones, and the Unit result ignores the response body.
 */
package com.renrofen.plugin.usercenter.net

import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface WatchPushApi {
    @POST("/watchPush/add")
    @Headers("host_type: POINT")
    suspend fun addWatchPush(
            @Header("Authorization") authorization: String?,
            @Query("channel") channel: String?,
            @Query("mac") mac: String?,
            @Query("watchDuration") watchDuration: Long?
    )
}
