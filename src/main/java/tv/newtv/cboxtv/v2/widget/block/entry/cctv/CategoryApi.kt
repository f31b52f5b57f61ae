/*
 * Declares a Retrofit suspend GET that loads a CategoryProgram as JSON for an app key, channel
 * code, channel id and date, and sends a host_type header.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface CategoryApi {
    @GET("/api/v31/{appKey}/{channelCode}/taiLives/{channelId}/{date}.json")
    @Headers("host_type: CMS")
    suspend fun fetchCategory(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("channelId") channelId: String?,
            @Path("date") date: String?
    ): CategoryProgram?
}
