/*
 * Loads the image for one poster block, either straight from a given picture URL or, for ad slots,
 * by requesting an ad and showing its image instead. loadPoster is the entry point. The ad path
 * ends in showPosterByCMS, falling back to picUrl when the request fails, no ad resolves or the ad
 * has no file. Construction stamps the poster view with a nanosecond time, and each async callback
 * checks that stamp so a view reused by a newer loader is not overwritten by stale results.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.SuperScriptHandler
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.ad.AdV2
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.core.log.Logger
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdListener2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.JsonUtils
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class StandardPosterLoader(val poster: PosterClass?,
                           private val picUrl: String?,
                           val posterItem: UniversalViewHolderV2.PosterItem?,
                           val isAd: Boolean,
                           val position: String,
                           val mHolder: Int,
                           val adCorner: View? = null,
                           val transferClass: TransferClass?,
                           val content: Content?) {
    companion object {
        const val TAG = "StandardPoster"
    }

    /**
     * Identifies this loader's request; the same Long is written to the view tag in init and
     * compared in isCurrent.
     */
    private val mTimeStamp = System.nanoTime()

    init {
        // Overwrites any stamp left by an earlier loader for the same view, which makes that
        // loader's pending callbacks stale.
        poster?.poster?.setTag(R.id.block_poster_request_stamp, mTimeStamp)
    }

    /**
     * Turns separators into commas for ad targeting, e.g. "a/sb|c" becomes "a,b,c"; null or empty
     * input gives an empty string.
     */
    private fun format(t: String?): String {
        return if (TextUtils.isEmpty(t)) {
            ""
        } else {
            t!!.replace("/s".toRegex(), ",").replace("\\|".toRegex(), ",")
        }
    }

    private fun getValueWithDef(context: Context?, key: String, defValue: String): String {
        return SensorDataSdk.getSensorTarget(context)?.takeIf { it.getValue(key) is String }?.let { it.getValue(key).toString() }
                ?: defValue
    }

    /**
     * A null view counts as current, so callbacks proceed; otherwise the view must still hold this
     * loader's stamp, compared by value.
     */
    private fun isCurrent(view: View?): Boolean {
        return view == null || view.getTag(R.id.block_poster_request_stamp) == mTimeStamp
    }

    private fun setPosterToHolder(view: ImageView?) {
        if (mHolder > 0 && view != null) {
            view.setImageResource(mHolder)
        }
    }

    /**
     * 根据广告位 position 获取广告
     */
    private fun showPosterByAD(view: View?) {
        try {
            // Targeting values come only from content; when it is null the request goes out with
            // an empty map.
            val contentData = JSONObject()
            val values: MutableMap<String, String> = HashMap()
            var poster = content
            if (poster != null) {
                values["programset"] = poster.contentID
                values["type"] = poster.videoType
                values["secondtype"] = format(poster.getVideoClass())
                values["tags"] = poster.getTags()
                contentData.put("id", poster.contentID)
                contentData.put("content_type", poster.contentType)
                // The id and content type are also sent as a JSON string under contentdata.
                values["contentdata"] = NBSJSONObjectInstrumentation.toString(contentData)
            }
            Logger.debug(TAG, "contentData=$contentData")
            AdDispatcher.newRequest()
                    .setAt("desk").setPos(position).putAll(values).execute(object : AdListener2 {
                override fun onAdResult(ad: String) {
                    Logger.info(TAG, "onAdResult: $ad")
                    // Drop the result if the view now belongs to a newer loader.
                    if (!isCurrent(view)) return
                    // Stored on the holder's item before resolving, so the parsed bean is kept
                    // whether or not an AdV2 comes back.
                    posterItem?.adBean = JsonUtils.fromJson(ad, AdBeanV2::class.java)

                    val adv = AdDispatcher.getInstance().resolve(ad, 2) as AdV2?
                    if (adv != null) {
                        adv.setAdListener(object : AdV2.ADListener {
                            override fun changeAD(adBean: AdBeanV2.AdspacesItem) {
                                // changeAD can fire after the view was rebound, so the stamp is
                                // checked again here.
                                if (!isCurrent(view)) return
                                try {
                                    // Session start failures are only logged so the poster still
                                    // gets shown.
                                    AdDispatcher.getInstance().createSession(adBean).start()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                val filePath = adBean.filePath
                                // An ad without an image file falls back to the CMS picture and
                                // redraws the corner superscript from transferClass data, with
                                // type code 008.
                                if (TextUtils.isEmpty(filePath)) {
                                    showPosterByCMS(view, picUrl)
                                    SuperScriptManager.getInstance().processSuperScript(SuperScriptHandler.SuperScriptParams.create(
                                            view?.context,
                                            "008",
                                            transferClass?.getData()
                                    )
                                            .setContainer(transferClass?.getCorner())
                                            .setMargin(transferClass?.getVipStyle() ?: 0)
                                            .setType(transferClass?.getRecentMsg())
                                            .setPosition(0)
                                            .setTip(transferClass?.getSubTitle())
                                            .setVisible(true)
                                    )

                                } else {
                                    // With an image, the click data becomes the program parsed
                                    // from the ad's event content, flagged as event content, and
                                    // the ad badge is shown.
                                    transferClass?.setData(JsonUtils.fromJson(adBean.eventContent, Program::class.java)
                                            ?.also {
                                                it.setEventContent(true)
                                            })
                                    transferClass?.setClickList(adBean.click)
                                    showPosterByCMS(view, filePath, true)
                                }
                            }

                            override fun onTimeChange(itemTime: Int, currentTime: Int, total: Int) {
                            }

                            override fun onComplete() {
                            }

                            override fun insideLoadAD(): Boolean = false
                        })
                        adv.start()
                    } else {
                        // No resolvable ad, so show the CMS picture.
                        showPosterByCMS(view, picUrl)
                    }
                }

                override fun onAdError(code: String, desc: String) {
                    // Errors for a stale view are ignored, as in onAdResult.
                    if (!isCurrent(view)) return
                    showPosterByCMS(view, picUrl)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while building or sending the request also falls back to picUrl.
            showPosterByCMS(view, picUrl)
        }
    }

    internal fun showPosterByCMS(view: View?, imgUrl: String?, isAd: Boolean = false) {
        // INVISIBLE rather than GONE keeps the badge's layout space when it is hidden.
        if (isAd) { // 展示广告标记
            adCorner?.visibility = View.VISIBLE
        } else {
            adCorner?.visibility = View.INVISIBLE
        }
        // Non-image views are ignored; mHolder serves as both placeholder and error image.
        if (view != null && view is ImageView) {
            ImageLoader.loadImage(IImageLoader.Builder(view, view.context, imgUrl)
                    .setPlaceHolder(mHolder)
                    .setErrorHolder(mHolder))
        }
    }

    fun loadPoster() {
        // The constructor's isAd picks the path; the poster's own view is passed, which may be
        // null.
        if (!isAd) {
            showPosterByCMS(poster?.poster, picUrl)
        } else {
            showPosterByAD(poster?.poster)
        }
    }
}
