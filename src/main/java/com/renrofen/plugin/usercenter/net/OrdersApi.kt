/*
 * Retrofit declaration of one POST that returns the raw ResponseBody, so callers parse it
 * themselves.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.plugin.usercenter.bean.OrderInfoRequest
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's orders. */
interface OrdersApi {
    /**
     * The leading slash resolves the path from the host root and ignores any path in the base URL.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/orders/list")
    fun getOrderInfo(@Header("Authorization") authorization: String?, @Body body: OrderInfoRequest): Observable<ResponseBody>
}
