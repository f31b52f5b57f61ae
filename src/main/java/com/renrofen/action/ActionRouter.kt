/*
 * Builds Android Bundles from routing arguments and hands them to one replaceable ActionHandler,
 * which decides whether and where to jump. Every route method returns the handler's answer, or
 * false while no handler is set through setHandler. Each builder writes a fixed set of string keys
 * such as content_type, content_uuid and action_type, and most also set action_from and
 * action_ad_entry to false. Ad clicks first send their tracking URLs over OkHttp, and then their
 * event JSON is turned into a bundle through ActivityJumper.
 */
package com.renrofen.action

import android.content.Context
import android.os.Bundle
import com.renrofen.AppContextHolder
import com.renrofen.cms.bean.Program
import com.renrofen.util.JsonUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.newtv.cboxtv.jump.ActivityJumper
import java.io.IOException

/**
 * 跳转路由，通过该对象可以进行跳转
 *
 */
object ActionRouter {

    /**
     * Single shared handler, replaced wholesale by setHandler; while it is null, every route and
     * canHandle call returns false.
     */
    private var handler: ActionHandler? = null

    @JvmStatic
    fun routeBundle(context: Context?, bundle: Bundle?): Boolean {
        // Passes the caller's bundle unchanged, so unlike routeBundleDefaults no action_from or
        // action_ad_entry flags are added.
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeContent(context: Context?, contentUuid: String?, actionType: String?, contentType: String?): Boolean {
        // Only the three content keys plus the two false flags are set; neither page_uuid nor
        // action_uri is written on this path.
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeUri(context: Context?, actionType: String?, contentType: String?, contentUuid: String?, actionUri: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        // The content id doubles as page_uuid, so a handler reading either key sees the same
        // value.
        bundle.putString("page_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("action_uri", actionUri)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeWithDefault(context: Context?, actionType: String?, contentType: String?, contentUuid: String?, actionUri: String?, defaultUuid: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("page_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("action_uri", actionUri)
        // One defaultUuid fills default_uuid, content_child_uuid and focusId alike, e.g. passing
        // "a1" leaves all three keys equal to "a1".
        bundle.putString("default_uuid", defaultUuid)
        bundle.putString("content_child_uuid", defaultUuid)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        bundle.putString("focusId", defaultUuid)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeApk(context: Context?, actionType: String?, contentType: String?, contentUuid: String?,
                 actionUri: String?, defaultUuid: String?, apkParams: String): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("page_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("action_uri", actionUri)
        bundle.putString("default_uuid", defaultUuid)
        bundle.putString("content_child_uuid", defaultUuid)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        bundle.putString("focusId", defaultUuid)
        // apkParams is the only non-nullable argument here; it is stored under apkParam next to
        // the same keys routeWithDefault writes.
        bundle.putString("apkParam", apkParams)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeAd(context: Context?, adFlag: Boolean, actionType: String?, contentType: String?, contentUuid: String?, actionUri: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("page_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("action_uri", actionUri)
        bundle.putBoolean("action_from", false)
        // The only builder where action_ad_entry comes from the caller rather than being fixed to
        // false.
        bundle.putBoolean("action_ad_entry", adFlag)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeFocus(context: Context?, actionType: String?, contentType: String?, contentUuid: String?, actionUri: String?, focusId: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("page_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("action_uri", actionUri)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        bundle.putString("focusId", focusId)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeChild(context: Context?, contentUuid: String?, actionType: String?, contentType: String?, childUuid: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        // Same keys as routeContent plus content_child_uuid; page_uuid is not written.
        bundle.putString("content_child_uuid", childUuid)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeFocusId(context: Context?, contentUuid: String?, actionType: String?, contentType: String?, focusId: String?): Boolean {
        var bundle = Bundle()
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUuid)
        bundle.putString("action_type", actionType)
        bundle.putString("focusId", focusId)
        bundle.putBoolean("action_from", false)
        bundle.putBoolean("action_ad_entry", false)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun openDetails(context: Context?, contentType: String?, contentUuid: String?, actionType: String? = "OPEN_DETAILS"): Boolean {
        // Delegates with no extra parameters; actionType defaults to OPEN_DETAILS, and because no
        // JvmOverloads is declared, Java callers see only the full four-argument form.
        return openDetailsWith(context, contentType, contentUuid, actionType, null)
    }

    @JvmStatic
    fun openDetailsWith(context: Context?, contentType: String?, contentUuid: String?, actionType: String? = "OPEN_DETAILS", params: ((Bundle) -> Unit)?): Boolean {
        val bundle = Bundle().apply {
            putString("action_type", actionType)
            putString("content_type", contentType)
            putString("content_uuid", contentUuid)
            putString("page_uuid", contentUuid)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        // The optional lambda runs after the defaults are written, so it can add keys or overwrite
        // any of them, e.g. set action_from to true.
        params?.invoke(bundle)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun routeBundleDefaults(context: Context?, bundle: Bundle?): Boolean {
        // Writes into the caller's bundle in place, so the flags stay there after the call; a null
        // bundle skips the writes and is still passed on to the handler.
        bundle?.putBoolean("action_from", false)
        bundle?.putBoolean("action_ad_entry", false)
        return handler?.handleBundle(context, bundle) ?: false
    }

    private const val CT_CONTENT_TYPE = "CT"

    private fun isCtContentType(contentType: String?): Boolean {
        // Exact, case-sensitive comparison, so null or "ct" gives false.
        return contentType == CT_CONTENT_TYPE
    }

    @JvmStatic
    fun routeContentChild(context: Context?,contentUuid: String?,actionType: String?,contentType: String?,childId: String?): Boolean {
        // Unlike routeChild, neither action_from nor action_ad_entry is written here, so the
        // handler finds them absent rather than false.
        var bundle = Bundle()
        bundle.putString("content_uuid",contentUuid)
        bundle.putString("action_type",actionType)
        bundle.putString("content_type",contentType)
        bundle.putString("content_child_uuid",childId)
        return handler?.handleBundle(context, bundle) ?: false
    }

    @JvmStatic
    fun canHandle(context: Context?, action: String?, uri: String?): Boolean {
        // Asks the handler without building a bundle; false when no handler is set.
        return handler?.shouldHandle(context, action, uri) ?: false
    }

    @JvmStatic
    fun canHandleUrl(context: Context?, action: String?, uri: String?): Boolean {
        return handler?.shouldHandle(context, action, uri) ?: false
    }

    @JvmStatic
    fun setHandler(actionHandler: ActionHandler?){
        // Null is accepted and turns every later route into a call that returns false.
        handler = actionHandler
    }


    @JvmStatic
    fun dispatchBundle(context: Context?, bundle: Bundle?): Boolean {
        return handler?.handleBundle(context, bundle) ?: false
    }

    /**
     * Created on the first click report only, then reused for every later one, so the calls share
     * its connection pool.
     */
    private val clickClient by lazy { OkHttpClient() }

    /** Calls each click-tracking URL of an ad once, in the background. */
    @JvmStatic
    fun reportClick(urls: List<String?>?) {
        // Nulls are dropped and only entries starting with http (which includes https) are sent; a
        // string OkHttp cannot parse makes url() throw IllegalArgumentException, and only that
        // entry is skipped.
        urls?.filterNotNull()?.filter { it.startsWith("http") }?.forEach { url ->
            val request = try {
                Request.Builder().url(url).build()
            } catch (e: IllegalArgumentException) {
                return@forEach
            }
            // Calls are queued on OkHttp's dispatcher threads, so this returns at once; failures
            // are ignored and each response is closed to release its connection.
            clickClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {}
                override fun onResponse(call: Call, response: Response) = response.close()
            })
        }
    }

    /**
     * An ad's click: its click URLs are reported, then the programme its event content (JSON)
     * describes is opened.
     */
    @JvmStatic
    fun route(eventJson: String?, clicks: List<String>?): Boolean {
        // Click URLs are sent before parsing, so they are reported even when the event JSON yields
        // no bundle and false is returned.
        reportClick(clicks)
        val bundle = ActivityJumper.toBundle(JsonUtils.fromJson(eventJson, Program::class.java)) ?: return false
        // Uses the process-wide context from AppContextHolder, since no caller context is passed
        // in.
        return handler?.handleBundle(AppContextHolder.getContext(), bundle) ?: false
    }
}
