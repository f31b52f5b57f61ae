/*
 * Requests related recommendations from the CMS and hands the outcome to a RecommendListener.
 * requestRecommend sends the map from buildParams through CmsRequests.relatedRecommend; a CMS
 * error calls onRecommendError, and a result is parsed into SensorAutoData before it reaches
 * onRecommendResult.
 */
package tv.newtv.cboxtv

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Constant
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import com.renrofen.util.VersionUtil

/**
 * 猜你喜欢、相关推荐请求
 *
 */
class RecommendController(
    val context: Context,
    var mListener: RecommendListener
) {

    /**
     * Construction starts the request at once, so the listener passed in must be ready to receive
     * callbacks before the constructor is called.
     */
    init {
        requestRecommend()
    }

    private fun requestRecommend() {
        CmsRequests.relatedRecommend(buildParams(),object : CmsResultCallback {
            override fun onCmsError(code: Long, message: String?, detail: String?) {
                mListener.onRecommendError()
            }

            override fun onCmsResult(result: String?, requestId: Long) {
                val modelResult = JsonUtils.fromJson<SensorAutoData>(result,SensorAutoData::class.java)

                Logger.debug(TAG,"modelResult = $modelResult")
                // A result that fails to parse stops here, without calling either listener method.
                if (modelResult == null) {
                    return
                }

                mListener.onRecommendResult(modelResult)
            }
        })
    }

    private fun buildParams() : HashMap<String,String> {
        val params = HashMap<String, String>()
        params["version"] = VersionUtil.getVersionName(context)
        // An empty string is sent when no UUID is cached.
        params["uuid"] = CacheManager.getConfig().getString(Constant.UUID_KEY,"")
        params["videoType"] = "电视剧"
        params["field"] = "detailpage_related_recommend"
        params["size"]="6"
        params["contentId"] = "33685047"
        params["contentType"] = "TX-PS"
        return params
    }

    companion object {
        const val TAG = "RecommendController"
    }
}
