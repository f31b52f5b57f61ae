package com.renrofen.cms

import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SearchKeyboardBean
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.service.IBootGuideRetro
import com.renrofen.cms.service.IClockRetro
import com.renrofen.cms.service.IContentRetro
import com.renrofen.cms.service.IDefaultRetro
import com.renrofen.cms.service.IMemberInfoApi
import com.renrofen.cms.service.INavRetro
import com.renrofen.cms.service.IPageRetro
import com.renrofen.cms.service.IPlayChkRetro
import com.renrofen.cms.service.IRecommendRetro2
import com.renrofen.cms.service.ITerminalConfigRetro
import com.renrofen.cms.service.IUserCenterRetro
import com.renrofen.cms.service.RaceRetro
import com.renrofen.cms.service.SearchRetro
import com.renrofen.cms.service.TencentRetro
import com.renrofen.cms.utils.CacheUtil
import com.renrofen.libs.Constant
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * The requests of the CMS layer. The callback forms run through an Executor (answers on the main
 * thread, its id is the request id); the suspend forms return the decoded answer. appKey and
 * channel code come from CmsLibary.
 */
object CmsRequests {
    private const val MAIDUIDUI_PRD_ALIAS = "MAIDUIDUI_VIP"

    private fun appKey() = CmsLibary.getAppKey()

    private fun channel() = CmsLibary.getChannelId()

    private fun uuid() = if (CacheManager.getConfig().getInt("uuidFlag", 0) == 1) CacheManager.getConfig().getString(Constant.UUID_KEY, "") else ""

    private fun qua() = CacheManager.getConfig().getString("QUA", "")

    /**
     * Content paths hold two shard segments taken from the id: its first and its last two
     * characters ("abc123" gives ab/23/abc123).
     */
    @JvmStatic
    fun left(id: String?): String = (id ?: "").padEnd(2, '0').substring(0, 2)

    @JvmStatic
    fun right(id: String?): String = (id ?: "").padStart(2, '0').let { it.substring(it.length - 2) }

    @Suppress("UNCHECKED_CAST")
    private fun run(request: Observable<out ResponseBody?>, callback: CmsResultCallback?, cached: String? = null): Executor =
            Executor(request as Observable<ResponseBody>, callback).execute(cached)

    private fun json(body: JSONObject): RequestBody = RequestBody.create(MediaType.parse("application/json"), body.toString())

    @JvmStatic
    fun getBootGuildValue(key: String): String = BootGuide.getBaseUrl(key)

    @JvmStatic
    fun getBootGuide(platformId: String, serverIndex: Int, callback: CmsResultCallback): Executor {
        val api = Request.create(IBootGuideRetro::class.java)
        return run(if (serverIndex == 0) api.getServerAddresses(platformId) else api.getServerAddresses2(platformId), callback)
    }

    @JvmStatic
    fun getTerminalConfig(callback: CmsResultCallback): Executor {
        val versionCode = try {
            val context = CmsLibary.getContext()
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
        return run(Request.create(ITerminalConfigRetro::class.java).getTerminalConfig(appKey(), channel(), versionCode), callback)
    }

    @JvmStatic
    fun getClock(callback: CmsResultCallback): Executor = run(Request.create(IClockRetro::class.java).getClockData(), callback)

    @JvmStatic
    fun getNav(callback: CmsResultCallback): Executor = run(Request.create(INavRetro::class.java).getNavInfo(appKey(), channel()), callback)

    @JvmStatic
    suspend fun getNavSync(): ModelResult<List<Nav>>? = Request.create(INavRetro::class.java).getNavInfoSync(appKey(), channel())

    @JvmStatic
    suspend fun getUserNav(authorization: String): ModelResult<List<String>>? =
            Request.create(IUserCenterRetro::class.java).getPreferenceNav(authorization)

    /**
     * With useCache, the page saved by the page cache (CacheUtil) is answered first, then the
     * server's.
     */
    @JvmStatic
    fun getPage(pageId: String?, useCache: Boolean, callback: CmsResultCallback): Executor {
        val cached = if (useCache && pageId != null) CacheUtil.readFile(CmsLibary.getContext(), pageId) else null
        return run(Request.create(IPageRetro::class.java).getPageData(appKey(), channel(), pageId), callback, cached)
    }

    @JvmStatic
    fun getPage(pageId: String?, callback: CmsResultCallback): Executor = getPage(pageId, true, callback)

    @JvmStatic
    suspend fun getPageSync(pageId: String?): ModelResult<List<Page>>? =
            Request.create(IPageRetro::class.java).getPageDataSync(appKey(), channel(), pageId)

    /**
     * With useCache, the content saved by CacheUtil is answered first, then the server's; without,
     * the server answers, past the HTTP cache (a page's refresh asks so).
     */
    @JvmStatic
    fun getContent(contentId: String?, useCache: Boolean, callback: CmsResultCallback): Executor {
        val cached = if (useCache && contentId != null) CacheUtil.readFile(CmsLibary.getContext(), contentId) else null
        return run(Request.create(IContentRetro::class.java).getInfo(appKey(), channel(), left(contentId), right(contentId), contentId,
                if (useCache) null else "no-cache"), callback, cached)
    }

    @JvmStatic
    fun getSubContents(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(RaceRetro::class.java).getSubContents(appKey(), channel(), contentId), callback)

    @JvmStatic
    fun sameTypeCT(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(RaceRetro::class.java).sameTypeCT(appKey(), channel(), contentId), callback)

    @JvmStatic
    fun getJson(url: String?, callback: CmsResultCallback): Executor = run(Request.create(IDefaultRetro::class.java).getJson(url), callback)

    @JvmStatic
    suspend fun getJsonSync(url: String?): ResponseBody? = Request.create(IDefaultRetro::class.java).getJsonSync(url)

    @JvmStatic
    fun search2(params: Map<String, String>, callback: CmsResultCallback): Executor =
            run(Request.getNewSearch().search(appKey(), channel(), uuid(), params), callback)

    @JvmStatic
    suspend fun search2Async(params: Map<String, String>): ModelResult<List<SubContent>>? =
            Request.getNewSearch().searchAsync(appKey(), channel(), uuid(), params)

    @JvmStatic
    fun searchVideoType(params: Map<String, String>, callback: CmsResultCallback): Executor =
            run(Request.getNewSearch().searchVideoType(appKey(), channel(), params), callback)

    @JvmStatic
    suspend fun getSearKeyboardBefore(refreshTime: Long): SearchKeyboardBean? =
            Request.getNewSearch().getSearKeyboardBefore(appKey(), channel(), refreshTime)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getCleverKeyBoard(gdNum: String?): Observable<ResponseBody> =
            Request.create(SearchRetro::class.java).getCleverData(appKey(), channel(), uuid(), gdNum) as Observable<ResponseBody>

    @JvmStatic
    fun relatedRecommend(params: Map<String, String>, callback: CmsResultCallback): Executor =
            run(Request.create(IRecommendRetro2::class.java).relatedRecommend(appKey(), channel(), params), callback)

    @JvmStatic
    fun getTencentProgram(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getProgram(appKey(), channel(), left(contentId), right(contentId), contentId), callback)

    @JvmStatic
    fun getTencentPs(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getPs(appKey(), channel(), left(contentId), right(contentId), contentId), callback)

    @JvmStatic
    fun getTencentPsShort(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getPsShort(appKey(), channel(), left(contentId), right(contentId), contentId), callback)

    @JvmStatic
    fun getTencentPsLong(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getPsLong(appKey(), channel(), left(contentId), right(contentId), contentId), callback)

    @JvmStatic
    fun getTencentCs(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getCs(appKey(), channel(), left(contentId), right(contentId), contentId), callback)

    @JvmStatic
    fun getShortDetail(contentId: String?, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).getShortDetail(appKey(), channel(), contentId), callback)

    @JvmStatic
    fun getSid(pid: String?, callback: CmsResultCallback): Executor = run(Request.create(TencentRetro::class.java).getSid(qua(), pid), callback)

    @JvmStatic
    fun livePolling(matchId: String, callback: CmsResultCallback): Executor =
            run(Request.create(TencentRetro::class.java).livePolling(qua(), matchId), callback)

    @JvmStatic
    fun checkToken(callback: CmsResultCallback): Executor {
        val token = CacheManager.getUserStore().getToken()
        return run(Request.create(IUserCenterRetro::class.java).checkToken("Bearer $token", token), callback)
    }

    @JvmStatic
    fun getMixVipInfo(authorization: String?, productId: String?, callback: CmsResultCallback): Executor {
        val body = JSONObject().put("appKey", appKey()).put("productId", productId)
        return run(Request.create(IMemberInfoApi::class.java).getMixVipInfo(authorization, json(body)), callback)
    }

    @JvmStatic
    fun getMaiduiduiVipDetails(authorization: String?, useCache: Boolean, callback: CmsResultCallback): Executor =
            run(Request.create(IMemberInfoApi::class.java).getMaiduiduiVipDetails(authorization, appKey(), MAIDUIDUI_PRD_ALIAS, useCache), callback)

    /**
     * The live pay check: may this device play this live content (and perspective) now.
     */
    @JvmStatic
    fun chkPayLivePlay(contentUUID: String?, contentType: String?, perspectiveId: String?, authorization: String?,
                       callback: CmsResultCallback): Executor {
        val body = JSONObject().put("appKey", appKey()).put("channelId", channel())
                .put("contentUuid", contentUUID).put("contentType", contentType).put("liveId", perspectiveId)
        return run(Request.create(IPlayChkRetro::class.java).getLiveCheckResult(json(body), authorization), callback)
    }
}
