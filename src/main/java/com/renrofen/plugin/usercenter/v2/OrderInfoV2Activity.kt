/*
 * Shows order information in a WebView built in code. initView creates and configures the view and
 * adds it to fl_root. loadOrderUrl then loads the address stored under
 * "CHANNEL_ORDER_INFO_DEFAULT_URL", so initView must run first or the load goes to a null view. A
 * loading view is shown while each page loads and hidden when it finishes. Links open in the same
 * WebView, and the back key walks its history before leaving. On destroy the WebView is cleared,
 * destroyed and dropped.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.renrofen.cms.BootGuide
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.core.log.Logger
import com.renrofen.util.ToastUtils
import com.renrofen.view.LoadingView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class  OrderInfoV2Activity: BaseActivity() {

    companion object {
        private const val TAG = "OrderInfoV2Activity"
    }

    private var webView: WebView? = null
    private var webSettings: WebSettings? = null

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        initView()
        loadOrderUrl()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 加载订购信息URL
     */
    private fun loadOrderUrl() {
        var url = BootGuide.getBaseUrl("CHANNEL_ORDER_INFO_DEFAULT_URL")
        Logger.e(TAG, "url===$url")
        if (url.isNotEmpty() && (url.contains("http://") || url.contains("https://"))) {
            webView?.loadUrl(url)
        } else {
            ToastUtils.showShortToast(applicationContext, "暂无订购信息")
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        webView = WebView(this)
        webView?.apply {
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)
            // Color 0 is fully transparent, so the layout behind the page shows through.
            setBackgroundColor(0)
            webChromeClient = WebChromeClient()
            NBSWebLoadInstrument.setWebViewClient(this, object :NBSWebViewClient(){
                // onPageStarted and onPageFinished toggle the same loading_view, so every
                // navigation shows it again until that page finishes.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@OrderInfoV2Activity.findViewById<LoadingView>(R.id.loading_view)?.visibility =
                            View.GONE
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@OrderInfoV2Activity.findViewById<LoadingView>(R.id.loading_view)?.visibility =
                            View.VISIBLE
                }

                // Each navigation is loaded into this same view. Returning true stops the default
                // handling, which keeps the user inside this WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view?.loadUrl(request?.url.toString())
                    } else {
                        view?.loadUrl(request.toString())
                    }
                    return true
                }
            })
        }
        webSettings = webView?.settings
        webSettings?.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            // LOAD_NO_CACHE makes every load come from the network instead of the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // Media can start without a user gesture, and scripts may open windows on their own.
            mediaPlaybackRequiresUserGesture = false
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
        }

        findViewById<FrameLayout>(R.id.fl_root)?.addView(webView)
    }

    override fun onDestroy() {
        webView?.clearHistory()
        webView?.removeAllViews()
        // The reference is nulled after destroy, so any later webView?. call, such as the one in
        // onKeyDown, does nothing.
        webView?.destroy()
        webView = null
        findViewById<FrameLayout>(R.id.fl_root)?.removeAllViews()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while the WebView has history; otherwise the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides only wrap each super call with NBS instrumentation calls and add
     * no screen logic.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

}
