/*
 * Shows a QR code that leads to an auto-renewal management page and keeps that code current.
 * onCreate builds renewUrl as a query string from the app version, the start flag, the product
 * keys and the flavor. It then picks a path by login mode: silent mode fetches an open ID and
 * renders a login-guide URL directly. Other modes ask the CouponPresenter3 presenter for a code,
 * which arrives through showQrCode. showQrCode schedules a reload when the code expires, and
 * onDestroy cancels that reload; lifecycle methods also report to tracing and sensor analytics.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.util.VersionUtil
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.AppContextHolder
import com.renrofen.ChannelActionsManager
import com.renrofen.UserInfoCallback
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter3
import com.renrofen.plugin.usercenter.v2.presenter.ICouponPresenter
import com.renrofen.plugin.usercenter.v2.presenter.QrCodeView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.DeviceUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_renewal_manage.*
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class RenewalManageActivity : BaseActivity(), QrCodeView {

    /**
     * Intentionally empty: going offline has no effect on this page.
     */
    override fun userOffline(message: String) {}

    private var renewUrl: String? = null
    private var userId: String? = null
    private var qrCodeHelper: QrCodeUtil? = null

    private var presenter: ICouponPresenter? = null

    /**
     * Holds the reload posted on the qr view so that onDestroy can remove it with the same
     * instance.
     */
    private var expireRunnable: Runnable? = null
    private var verificationUri: String? = null

    var traceUnit: NBSTraceUnit? = null
    private fun trackCodeView() {
        val target = SensorDataSdk.getSensorTarget(this)
        if (target != null) {
            target.putValue("codeategory", "付费")
            target.trackEvent("codeView")
        }
    }

    /**
     * Presenter callback: stores the verification URI, renders it into qr at the dimen sizes, and
     * arms a reload timed by expire_in.
     */
    override fun showQrCode(t: MZUrl) {
        trackCodeView()
        verificationUri = t.verification_uri
        qrCodeHelper!!.loadQrCodeAsync(verificationUri,
            this.resources.getDimensionPixelOffset(R.dimen.width_384px),
            this.resources.getDimensionPixelOffset(R.dimen.height_380px),
            null,
            qr)
        // Request a new code once the current one expires
        expireRunnable = Runnable {
            // The reload uses the same userId and renewUrl as the first request, so both must
            // still be non-null when it fires.
            if (presenter != null) {
                presenter!!.loadTencentMemberQrCode(userId!!, renewUrl!!)
            }
        }
        // expire_in is in seconds, so it is scaled to milliseconds; for example, 300 gives a
        // 300000 ms delay.
        qr.postDelayed(expireRunnable, t.expire_in * 1000L)
    }

    /**
     * Intentionally empty: a failed load leaves the view unchanged.
     */
    override fun showQrCodeFail(code: String, msg: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(RenewalManageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal_manage)
        qrCodeHelper = QrCodeUtil()
        ImageLoader.loadImage(IImageLoader.Builder(renewal_manage_bg, this, BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1")))
        userId = CacheManager.getUserStore().getUserId()
        // PRODUCT_KEY is a comma-separated list; a missing extra becomes an empty string.
        var prdKeys = intent?.getStringExtra("PRODUCT_KEY") ?: ""
        // For "a,b,c", prdShow is "3". An empty list falls back to "4", because splitting an empty
        // string would yield one blank element and a count of 1.
        val count = if (prdKeys.isNotEmpty()) {
            prdKeys.split(",").size.toString()
        } else {
            "4"
        }
        renewUrl = "YSrenewManage?tvVersion=${VersionUtil.getVersionName(AppContextHolder.getContext())}&isStart=${SensorData.is_start}&prdKeys=$prdKeys&prdShow=$count&LoginFlag=${Libs.get().getFlavor()}"

        presenter = CouponPresenter3(this)
        // In silent login mode the presenter is never asked for a code, so this path schedules no
        // expiry reload.
        if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()) {
            try {
                ChannelActionsManager.getChannelActions().getOpenIdAsync(object :UserInfoCallback(){
                    override fun onOpenIDReady(openID: String?) {
                        // launcherID is appended before encoding, so the whole renewUrl,
                        // launcherID included, is nested as a single forward parameter in the
                        // outer URL.
                        renewUrl = "${renewUrl}&launcherID=${openID}"
                        renewUrl = URLEncoder.encode(renewUrl, "utf-8")
                        val url = BootGuide.getBaseUrl("USER") + "/oauth2-ucenter/tencent/login_guide/loginForNotDevice?client_id=${Libs.get().getClientId()}&channel_code=${Libs.get().getChannelId()}&forward=$renewUrl"
                        // The callback is asynchronous, so the view is checked before the QR code
                        // is drawn into it.
                        if (qr == null) {
                            return
                        }
                        qrCodeHelper?.loadQrCodeAsync(url,
                            this@RenewalManageActivity.resources.getDimensionPixelOffset(R.dimen.width_384px),
                            this@RenewalManageActivity.resources.getDimensionPixelOffset(R.dimen.height_380px),
                            null,
                            qr)
                    }

                })
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            // renewUrl is always set above; in practice this check only skips the request when the
            // user store has no user ID.
            if (userId != null && renewUrl != null) {
                presenter?.loadTencentMemberQrCode(userId!!, renewUrl!!)
            }
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending expiry reload so that it cannot call the presenter after the
        // activity is gone.
        qr?.removeCallbacks(expireRunnable)
        ChannelActionsManager.getChannelActions().closeRenewManagerPage()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RenewalManageActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RenewalManageActivity::class.java.name)
        super.onResume()
        // Records a page exposure on every resume, including returns from the background, not only
        // the first display.
        val target = SensorDataSdk.getSensorTarget(this)
        if (target != null) {
            target.putValue("pagename", "管理自动续费页")
            target.trackEvent("pageExposure")
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RenewalManageActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RenewalManageActivity::class.java.name)
        super.onStop()
    }
}
