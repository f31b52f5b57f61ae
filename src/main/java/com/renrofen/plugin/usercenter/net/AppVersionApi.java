/*
 * Declares two Retrofit GET calls on relative paths, each sending every entry of the caller's map
 * as a query parameter and emitting the raw response body through an Observable.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface AppVersionApi {

    @Headers("host_type: VERSION_UP")
    @GET("bradypod/api/apps")
    Observable<ResponseBody> getUpVersion(@QueryMap Map<String, String> params);

    @Headers("host_type: IS_ORIENTED")
    @GET("bradypod/api/apps/isOriented")
    Observable<ResponseBody> getIsOriented(@QueryMap Map<String, String> params);
}
