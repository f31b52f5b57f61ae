/*
 * Implements a top-bar login panel that shows a QR code built from a LoginEntity's verification
 * URI and sends a codeView tracking event each time it is shown. Views are looked up through
 * findCachedView, which memoises findViewById results in viewCache. The layout is inflated in the
 * first init block, before the QR helper is created in the second. Background images load
 * asynchronously, and any failure falls back to a default drawable.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

class TopBarLoginView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TopBarLoginView"
    }

    private var sensorTarget: ISensorTarget? = null
    /**
     * Maps view ids to found views. Only successful lookups are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_login_view, this, true)
    }

    private var qrCodeHelper: QrCodeUtil? = null

    init {
        qrCodeHelper = QrCodeUtil()
    }

    private fun trackCodeView() {
        val data = JSONObject()
        data.put("codeategory", "登录")
        data.put("codePageID", "")
        data.put("codePageName", "副导航")
        data.put("codePageType", "副导航")
        sensorTarget?.trackEvent("codeView", data)
    }

    /**
     * The cast throws if the layout has no login_qr_code_image, because findCachedView would
     * return null.
     */
    fun clearQrCode() {
        (findCachedView(R.id.login_qr_code_image) as ImageView).setImageDrawable(null)
    }

    /**
     * Only a VISIBLE view is changed to GONE. An INVISIBLE view stays INVISIBLE.
     */
    fun hide() {
        if (visibility != View.VISIBLE) {
            Logger.debug(TAG, "onInvisible: visibility!= VISIBLE return")
            return
        }
        visibility = View.GONE
    }

    /**
     * Tracking fires on every call, even if the panel was already visible.
     */
    fun show() {
        visibility = View.VISIBLE
        trackCodeView()
    }

    /**
     * A null or empty URL, or a failed load, falls back to top_bar_item_bg.
     */
    fun setBackGround(url: String?) {
        Logger.debug(TAG, "setBackGround: url=$url");
        if (url.isNullOrEmpty()) {
            setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(IImageLoader.Builder(activity = null, context = context, uri = url)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(drawable: Drawable?) {
                        Logger.debug(TAG, "setBackGround onFailed: ")
                        setBackgroundResource(R.drawable.top_bar_item_bg)
                    }

                    override fun onSuccess(drawable: Drawable?) {
                        Logger.debug(TAG, "setBackGround onSuccess: ")
                        background = drawable
                    }
                }))
    }

    /**
     * loginEntity  二维码的内容, 直接使用 verification_uri
     *
     */
    fun setQrCode(loginEntity: LoginEntity?) {
        // A null entity and a missing or empty URI both end in the failure image, and no QR
        // generation is started.
        val verificationUri = loginEntity?.verification_uri
        if (verificationUri.isNullOrEmpty()) {
            (findCachedView(R.id.login_qr_code_image) as ImageView).setImageResource(R.drawable.top_bar_login_qr_code_fail)
            Logger.warn(TAG, "setQrCode: verificationUri==null ")
            return
        }
        // The QR image is generated asynchronously at the 202px dimensions and written into the
        // cached ImageView.
        qrCodeHelper?.loadQrCodeAsync(verificationUri.toString(),
                resources.getDimensionPixelOffset(R.dimen.width_202px),
                resources.getDimensionPixelOffset(R.dimen.height_202px),
                null,
                findCachedView(R.id.login_qr_code_image) as ImageView
        )
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        this.sensorTarget = sensorTarget
    }

    /**
     * Must be called if the cached views are replaced, otherwise findCachedView keeps returning
     * the stale instances.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * On a miss, the lookup falls through to findViewById. A null result is not cached, so a
     * missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
