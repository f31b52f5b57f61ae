/*
 * Requests ad data and hands it to an AdListener2 callback, with AdApi describing the request
 * forms and AdRequester implementing them. Most asynchronous methods build a String map of query
 * values, run requestAd on an RxJava io thread and deliver on the Android main thread. Any
 * exception thrown while building or requesting becomes onAdError with an empty code.
 * loadAdFromUrl goes through CmsRequests and CmsAdCallback instead, and getAdSync runs requestAd
 * on the calling thread. AdRequester also keeps an optional ADHelper.AdHolder and ADItem, set
 * through setters and cleared by release.
 */
package com.renrofen.action

import com.renrofen.util.VersionUtil
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.renrofen.Host
import com.renrofen.ad.AdLibrary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.libs.Constant
import com.renrofen.core.log.Logger
import com.renrofen.pub.ad.ADConfig
import com.renrofen.pub.ad.ADHelper
import com.renrofen.pub.ad.ADItem
import com.renrofen.pub.ad.AdListener2
import com.renrofen.util.DeviceUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.util.HashMap

/**
 * 广告数据请求集合
 *
 * @ClassName AdRequests
 */
class AdRequests {

    /**
     * 广告请求接口定义
     */
    interface AdApi {
        /**
         * 异步请求广告，并通过 listener 返回广告数据
         * @param at          当前页面标识
         * @param column      栏目 Id
         * @param programset  专辑 Id
         * @param pos         当前页面位置标识
         * @param vtt         全局广告范围
         * @param extra       额外的参数，格式为 key=value&key=value
         * @param listener    广告结果回调
         */
        fun loadAd(
                at: String?,
                column: String?,
                programset: String?,
                pos: String?,
                vtt: String?,
                extra: String?,
                listener: AdListener2?
        )

        /**
         * 异步请求广告，并通过 listener 返回广告数据
         * @param at          当前页面标识
         * @param pos          当前页面位置标识
         * @param programset   程序集 id
         * @param params      附加的请求参数
         * @param listener    广告结果回调
         */
        fun loadAdByType(
            at: String?,
            pos: String?,
            programset: String?,
            params: MutableMap<*, *>?,
            listener: AdListener2?
        )

        /**
         * 异步请求广告，并通过 listener 返回广告数据
         * @param at          当前页面标识
         * @param pos         当前页面位置标识
         * @param programset  程序集 id
         * @param listener    广告结果回调
         */
        fun loadAdByChannel(
            at: String?,
            pos: String?,
            programset: String?,
            panel: String?,
            secondPanel: String?,
            topic: String?,
            params: MutableMap<*, *>?,
            listener: AdListener2?
        )

        /**
         * 通过 CMS 配置的广告地址请求广告，url 作为 at 参数传入
         */
        fun loadAdFromUrl(url: String, listener: AdListener2?)

        /**
         * In AdRequester, adType is sent as the at value and pos is sent empty, while column and
         * programset come from ADConfig; a null panel, secondPanel or carousel is sent as an empty
         * string, so those keys are always present.
         */
        fun loadAdByAdType(
            adType: String,
            panel: String?,
            secondPanel: String?,
            carousel: String?,
            listener: AdListener2?
        )

        /**
         * 同步请求广告并返回结果，使用这个接口时务必在子线程中使用
         */
        fun getAdSync(
                at: String?,
                column: String?,
                programset: String?,
                pos: String?,
                vtt: String?,
                extra: String?
        ): StringBuffer?
    }

    class AdRequester constructor(private val context: Context) : AdApi {
        private var adHelper: ADHelper.AdHolder? = null
        private var adItem: ADItem? = null

        /**
         * Converts the buffer once, logs the full text at error level under the tag AdConstract,
         * then passes that same string to onAdResult; nothing is delivered when listener is null.
         */
        private fun deliverResult(resultBuffer: StringBuffer, params: MutableMap<*, *>?, listener: AdListener2?) {
            val adResult = resultBuffer.toString()
            adResult.apply {
                Logger.e("AdConstract", "adResult=$this")
            }

            listener?.onAdResult(adResult)
        }

        /**
         * A null argument leaves its key out, but an empty string is still put, so loadAdByAdType
         * sends pos with an empty value.
         */
        private fun buildParams(at: String?, column: String?, programset: String?, pos: String?, vtt: String?, extra: String?): HashMap<String, String> {
            val params: HashMap<String, String> = hashMapOf()
            at?.apply {
                params["at"] = at
            }
            column?.apply {
                params["column"] = this
            }
            pos?.apply {
                params["pos"] = pos
            }
            programset?.apply {
                params["programset"] = this
            }
            vtt?.apply {
                params["vtt"] = vtt
            }
            // extra is applied last, so its pairs overwrite the named arguments: "a=1&pos=2=3&c"
            // adds a=1 and replaces pos with 2, drops "c" because it has no "=", and loses
            // everything after the second "=".
            if (extra != null) {
                val tmp = extra.split("&")
                tmp.forEach {
                    val item = it.split("=")
                    if (item.size > 1) {
                        params[item[0]] = item[1]
                    }
                }
            }
            return params
        }

        /**
         * Blocks the calling thread until AdLibrary answers; a null answer becomes an empty
         * buffer, so listeners see an empty result rather than an error.
         */
        private fun requestAd(params: HashMap<String, String>): StringBuffer {
            // Any apiversion key, whatever its value, picks AdLibrary.getAd and every other map
            // goes to getAd2to1, so a caller can switch routes by putting apiversion in extra or
            // in the custom params of requestAdByType.
            if(params.containsKey("apiversion")){
                val result = AdLibrary.getAd(params)
                return result ?: StringBuffer()
            }else{
                val result = AdLibrary.getAd2to1(params)
                return result ?: StringBuffer()
            }
        }

        fun setAdHelper(helper: ADHelper.AdHolder?) {
            adHelper = helper
        }

        fun setAdItem(item: ADItem?) {
            adItem = item
        }

        override fun loadAd(
            at: String?,
            column: String?,
            programset: String?,
            pos: String?,
            vtt: String?,
            extra: String?,
            listener: AdListener2?
        ) {
            // Nothing runs until subscribe and the map is built on the io thread; the emitter
            // never calls onComplete, so AdResultObserver receives a single onNext or an onError.
            Observable.create<StringBuffer> { e ->
                val params = buildParams(at, column, programset, pos, vtt, extra)
                // Set after buildParams, so Constant.UUID replaces any uuid passed through extra;
                // getAdSync does not add it.
                params["uuid"] = Constant.UUID
                e.onNext(requestAd(params))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdResultObserver(listener))
        }

        @SuppressLint("CheckResult")
        override fun loadAdByType(
            at: String?,
            pos: String?,
            programset: String?,
            params: MutableMap<*, *>?,
            listener: AdListener2?
        ) {
            requestAdByType(at,pos,programset,params,listener)
        }

        override fun loadAdByChannel(
            at: String?,
            pos: String?,
            programset: String?,
            panel: String?,
            secondPanel: String?,
            topic: String?,
            params: MutableMap<*, *>?,
            listener: AdListener2?
        ) {
            requestAdByChannel(at,pos,programset,panel,secondPanel,topic,params,listener)
        }

        /**
         * The url is URL-encoded and used as the at value against the address from
         * CmsRequests.getBootGuildValue("AD"). The result arrives through CmsAdCallback on
         * whatever thread CmsRequests calls back on.
         */
        override fun loadAdFromUrl(url: String, listener: AdListener2?) {
            // Encoding the whole url keeps its own "&", "=" and "?" from being read as separate
            // query parameters of the ad address.
            val at = URLEncoder.encode(url, "UTF-8")
            val requestUrl = String.format(
                "%s/ad?deviceid=%s&at=%s",
                CmsRequests.getBootGuildValue("AD"), DeviceUtil.getDeviceId(context), at
            )
            CmsRequests.getJson(requestUrl, CmsAdCallback(listener,this))
        }

        override fun loadAdByAdType(
            adType: String,
            panel: String?,
            secondPanel: String?,
            carousel: String?,
            listener: AdListener2?
        ) {
            Observable.create<StringBuffer> { e ->
                val adConfig = ADConfig.get()
                val params = buildParams(adType, adConfig.getColumnId(), adConfig.getSeriesID(), "", null, null)
                params["panel"] = panel ?: ""
                params["secondpanel"] = secondPanel ?: ""
                params["carousel"] = carousel ?: ""
                e.onNext(requestAd(params))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StringBuffer> {
                    override fun onNext(sb: StringBuffer) {
                        deliverResult(sb, null, listener)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onAdError("", e.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
        }

        /**
         * Builds the same parameters as loadAd but without the uuid, and blocks on requestAd,
         * which is why the interface requires a worker thread.
         */
        override fun getAdSync(
            at: String?,
            column: String?,
            programset: String?,
            pos: String?,
            vtt: String?,
            extra: String?
        ): StringBuffer? {
            val params = buildParams(at, column, programset, pos, vtt, extra)
            return requestAd(params)
        }

        fun reset() {
        }

        /**
         * Releases the helper before dropping both references; afterwards getAdHelper and
         * getAdItem return null and hasUriEvent returns false until the setters are called again.
         */
        fun release() {
            adHelper?.release()
            adHelper = null
            adItem = null
        }

        /**
         * Used by loadAd; it passes the text straight to onAdResult and skips the logging done in
         * deliverResult.
         */
        class AdResultObserver(private val listener: AdListener2?) : Observer<StringBuffer> {
            override fun onNext(buffer: StringBuffer) {
                listener?.onAdResult(buffer.toString())
            }

            override fun onError(e: Throwable) {
                listener?.onAdError("", e.message)
            }

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

        }
        /**
         * Sends at and pos with the current ADConfig column, series and second column ids; panel,
         * secondpanel, topic and secondcolumn are always sent, as empty strings when null.
         */
        fun requestAdByChannel(at: String?, pos: String?, programset: String?, panel: String?, secondPanel: String?, topic: String?,
                               params: MutableMap<*, *>?, listener: AdListener2?) {
            Logger.e("AdConstract", "getAdByChannel")
            Observable.create<StringBuffer> { e ->
                val adConfig = ADConfig.get()
                val adParam = buildParams(at, adConfig.getColumnId(), adConfig.getSeriesID(), pos, null, null)
                adParam["panel"] = panel ?: ""
                adParam["secondpanel"] = secondPanel ?: ""
                adParam["topic"] = topic ?: ""
                adParam["secondcolumn"] = adConfig.getSecondColumnId() ?: ""
                e.onNext(requestAd(adParam))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StringBuffer> {
                    override fun onNext(sb: StringBuffer) {
                        deliverResult(sb, params, listener)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onAdError("", e.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
        }

        /**
         * The map is built on the calling thread before subscribing, so later changes to the
         * caller's params do not affect the request; only the fetch runs on the io thread.
         */
        fun requestAdByType(at: String?,pos:String?, programset:String?, params: MutableMap<*, *>?, listener: AdListener2?) {
            Logger.e("AdConstract", "getAdByType")
            val paramMap = buildParams(at, null, null, pos, null, null)
            // Read through Host's context rather than this requester's context, and set before the
            // custom params are copied, so a caller's appversion entry replaces it.
            paramMap["appversion"] = VersionUtil.getVersionName(Host.getContext())
            //携带的自定义参数
            params?.entries?.forEach {
                // Entries with a null key are skipped, and a null value is sent as the text
                // "null"; params {apiversion=2, tag=null} produce apiversion="2" and tag="null"
                // and route the request to AdLibrary.getAd.
                it.key?.apply {
                    paramMap[it.key.toString()] = it.value?.toString() ?: "null"
                }
            }
            Observable.create<StringBuffer> { e ->
                e.onNext(requestAd(paramMap))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<StringBuffer> {
                    override fun onNext(sb: StringBuffer) {
                        deliverResult(sb, params, listener)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onAdError("", e.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
        }

        fun getContext(): Context {
            return context
        }

        fun getAdHelper(): ADHelper.AdHolder? {
            return adHelper
        }

        fun getAdItem(): ADItem? {
            return adItem
        }

        fun hasUriEvent(): Boolean {
            adItem?.apply {
                // This return sits inside an inline apply, so it leaves hasUriEvent itself and the
                // false below is reached only when adItem is null; otherwise the result is true
                // only for eventType "uri" with a non-empty eventContent.
                return !TextUtils.isEmpty(eventType) && "uri" == eventType && !TextUtils.isEmpty(eventContent)
            }
            return false
        }

        /**
         * A successful CMS answer goes through the requester's deliverResult, so it is logged the
         * same way as the RxJava paths.
         */
        class CmsAdCallback(private val listener: AdListener2?, private val requester: AdRequester) :
            CmsResultCallback {
            override fun onCmsResult(result: String?, id: Long) {
                val resultBuffer = StringBuffer(result)
                requester.deliverResult(resultBuffer, null, listener)
            }

            /**
             * The RxJava paths pass an empty code, but here the CMS error code is forwarded as
             * given.
             */
            override fun onCmsError(id: Long, errorCode: String?, msg: String?) {
                listener?.onAdError(errorCode, msg)
            }

        }
    }
}
