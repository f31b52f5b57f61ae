/*
 * Pay-related helpers: one collects unique, sorted price keys from product lists, and one checks
 * whether the logged-in user may play a given content. checkPayAuth builds a JSON request from the
 * content's type. It then either routes live match content to the CMS getMixVipInfo call or posts
 * to the user-center pay-auth API. Both paths answer through PayAuthCallback, with
 * MixVipInfoCallback or PayAuthObserver turning the reply into a Boolean.
 */
package com.renrofen.plugin.usercenter.util

import android.text.TextUtils
import com.renrofen.TimeUtil
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object PayUtils {

    const val PRODUCT_CODE_PRIMARY = "6000001"

    const val PRODUCT_CODE_SECONDARY = "60017"

    const val TAG = "BossUtils"

    /**
     * Returns a new list of the non-empty prdKey values from every price of every product,
     * deduplicated and sorted in natural string order. Null or empty input gives an empty list.
     * For example, keys "b", "a", "b" give ["a", "b"].
     */
    fun collectPrdKeys(list: List<ProductsEntity>?): ArrayList<String> {
        val prdKeys = ArrayList<String>()
        if (list.isNullOrEmpty()) return prdKeys
        for (productsEntity in list) {
            for (priceEntity in productsEntity.prices) {
                val prdkey = priceEntity?.prdKey
                if (!prdkey.isNullOrEmpty()) prdKeys.add(prdkey)
            }
        }
        // 去重并排序
        val tree = TreeSet(prdKeys)
        // The TreeSet copy has already removed duplicates and sorted the keys. The list is
        // refilled from it so the return type stays ArrayList.
        prdKeys.clear()
        for (str in tree) {
            prdKeys.add(str)
        }
        return prdKeys
    }

    /**
     * 检查播放鉴权
     */
    fun checkPayAuth(target: Any?, payAuthResult: PayAuthCallback) {

        val userStatus = UserStatus.getInstance()

        // When the user is not logged in, the result is false at once and no network call is made.
        if (!userStatus.isLogin()) { // 未登陆
            payAuthResult.onPayAuthResult(false)
            return
        }

        val json = JSONObject()
        try {

            json.put("appKey", Libs.get().getAppKey())
            json.put("channelCode", Libs.get().getChannelId())
            json.put("source", "NEWTV")
            json.put("version", "3.1")
            // category starts as VOD and becomes LIVE only while the current time is before the
            // first liveParam's parsed playEndTime. For example, now 1000 and end 2000 give LIVE.
            if (target is Content) {
                json.put("programSetId", target.contentUUID)
                json.put("category", "VOD")
                val list = target.liveParam ?: emptyList()
                if (list.isNotEmpty()) {
                    val now = TimeUtil.currentTimeMillis()
                    val startPlay =
                        DateUtil.getInstance().parseToMillis(list[0].playEndTime)
                    if (now < startPlay) {
                        json.put("category", "LIVE")
                    }
                }
                json.put("contentType", target.contentType)
            } else if (target is RaceContent) {
                json.put("programSetId", target.contentUUID)
                json.put("category", "VOD")
                val now = TimeUtil.currentTimeMillis()
                // playEndTime is converted with toLong and compared with
                // TimeUtil.currentTimeMillis() in the same way.
                val play = target.playEndTime
                if (now < play.toLong()) {
                    json.put("category", "LIVE")
                }
                json.put("contentType", target.contentType)
            } else if (target is MatchBean.TxMatchContent) {
                // Match content is always sent as LIVE, with contentId as programSetId. Other
                // target types carry only the four common fields.
                json.put("programSetId", target.contentId)
                json.put("category", "LIVE")
                json.put("contentType", target.contentType)
            }
        } catch (e: JSONException) {
            // A JSONException is only logged. The request still goes out with whatever fields were
            // added before it.
            e.printStackTrace()
        }
        // 直播节目走 getMixVipInfo 接口
        if (target is MatchBean.TxMatchContent) {
            // Only match content with no liveParam and a non-empty programId takes the
            // getMixVipInfo path. Without a vipId there is nothing to match against, so false is
            // reported.
            if (target.liveParam.isNullOrEmpty() && !TextUtils.isEmpty(target.programId)) { // 判断是否是直播节目
                if (TextUtils.isEmpty(target.vipId)) {
                    payAuthResult.onPayAuthResult(false)
                    return
                }
                CmsRequests.getMixVipInfo(
                        "Bearer " + CacheManager.getUserStore().getToken(),
                        target.vipId,
                        MixVipInfoCallback(target, payAuthResult))
                return
            }
        }

        // Every other case posts the JSON with a Bearer token, and RetryWithDelay(3, 1, SECONDS)
        // governs retries. The request runs on the io scheduler, and PayAuthObserver receives the
        // result on the Android main thread.
        NetClient.userCenterNewApi
                .postPayAuth(
                        "Bearer " + CacheManager.getUserStore().getToken(),
                        RequestBody.create(MediaType.parse("application/json"), json.toString())
                )
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PayAuthObserver(payAuthResult))
    }

}
