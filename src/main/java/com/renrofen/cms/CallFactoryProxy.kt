/*
 * Wraps an OkHttp call factory and retargets requests that carry a host_type header. The header
 * names a base URL in BootGuideHostValue, whose scheme, host and port replace the request's while
 * the path and existing query stay. Version, city and collection parameters are appended when the
 * host type or headers call for them. Requests without the header, or with an unknown host type,
 * pass through unchanged.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.renrofen.core.log.Logger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.model.CityCodeManager
import okhttp3.Call

@Suppress("KDocMissingDocumentation")
class CallFactoryProxy(val delegate: okhttp3.Call.Factory) : okhttp3.Call.Factory {

    /**
     * This is read once at construction, and an empty version means no version parameter is added.
     */
    private var appVersion: String? = BootGuideHostValue.getVersionName(CmsLibary.getContext())

    override fun newCall(request: okhttp3.Request): Call {
        val hostType: String? = request.header("host_type")
        if (hostType != null) {
            val url = BootGuideHostValue.get(hostType)
            // Only the presence of a city header matters. Its value is not read, and the codes
            // come from CityCodeManager.
            var containsCity = request.headers().names().contains("city")
            Logger.d(TAG, "newCall host_type=$hostType url=$url")
            if (url != null) {
                val builder = request
                        .url()
                        .newBuilder()
                        .scheme(url.scheme())
                        .host(url.host())
                        .port(url.port())
                if (BootGuideHostValue.needVersionParam(hostType) && !TextUtils.isEmpty(appVersion)) {
                    builder.addQueryParameter("version", appVersion!!)
                }
                if (containsCity) {
                    builder.addQueryParameter("cityCode", CityCodeManager.getCityCode())
                            .addQueryParameter("provinceCode", CityCodeManager.getProvinceCode())
                }
                if (BootGuideHostValue.needDMLParam(hostType)) {
                    val collectionId = SystemConfig.dmlCenter.collectionId
                    if (!TextUtils.isEmpty(collectionId)){
                        builder.addQueryParameter("collectionId", collectionId!!)
                    }
                }
                // The rebuilt request keeps all original headers, host_type and city included, and
                // only the URL changes.
                return delegate.newCall(request
                        .newBuilder()
                        .url(builder.build())
                        .build())
            } else {
                Logger.w(TAG, "getNewUrl() return null when baseUrlName==" + hostType)
            }
        }
        return delegate.newCall(request)
    }

    companion object {
        const val TAG = "CallFactoryProxy"
    }
}
