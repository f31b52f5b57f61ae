/*
 * Runs a TV redeem-code screen where a signed-in user types a code and binds it to the account,
 * and shows a QR code for finishing the exchange on a phone. onCreateComplete lays out the view
 * and calls init, which requests a token, the user's info and a QR link through the presenter,
 * whose results come back through the MemberView callbacks. The token lands in bindMessage and
 * must be present before submitRedeemCode sends anything. The pendingSubmit and lastRedeemCode
 * fields tie a click on submit to the token answer that follows it, and expireRunnable re-requests
 * the QR code when it expires.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.AppContextHolder
import com.renrofen.ChannelActionsManager
import com.renrofen.UserInfoCallback
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.cms.BootGuide
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter2
import com.renrofen.plugin.usercenter.v2.presenter.MemberView
import com.renrofen.plugin.usercenter.v2.presenter.UserAccountApi
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.DeviceUtil
import com.renrofen.util.ToastUtils
import com.renrofen.util.VersionUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_redeem_code.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class RedeemCodeActivity : BaseActivity(), MemberView, View.OnClickListener {

    /**
     * Set in init and cleared in onDestroy; refreshQrCode checks it for null, so a refresh that
     * runs after destruction sends nothing.
     */
    private var presenter: UserAccountApi? = null
    private var qrCodeLoader = QrCodeUtil()
    private var userId: String? = null
    /**
     * Token taken from a successful getToken reply in showMemberToken; submission is blocked while
     * it is null or empty.
     */
    private var bindMessage: String? = null
    /**
     * True when a token request was made for a changed code, so the next token reply goes on to
     * submit.
     */
    private var pendingSubmit = false
    /**
     * Code last handed to the token step, compared on each click to decide whether a fresh token
     * is needed.
     */
    private var lastRedeemCode: String? = null
    /**
     * Only the most recently scheduled refresh is kept here, and that is the one onDestroy
     * removes.
     */
    private var expireRunnable: Runnable? = null

    /**
     * Forward page path with query parameters, reused by refreshQrCode when the QR code expires.
     */
    private var pageUrl: String = ""

    private fun init() {
        presenter = CouponPresenter2(this)
        presenter!!.getToken()
        userId = CacheManager.getUserStore().getUserId()
        // prdShow counts comma-separated product keys, so "a,b,c" gives "3"; with no keys it falls
        // back to "4".
        val productKey = intent?.getStringExtra("PRODUCT_KEY") ?: ""
        val pkCount = if (productKey.isNotEmpty()) {
            productKey.split(",").size.toString()
        } else {
            "4"
        }
        pageUrl = "YSexchangeCard?isExchange=true&tvVersion=${VersionUtil.getVersionName(
                com.renrofen.AppContextHolder.getContext())}&isStart=${SensorData.is_start}&prdKeys=$productKey&prdShow=$pkCount&LoginFlag=${Libs.get().flavor}"
        // In silent login mode the QR link is built locally once the open ID arrives; otherwise
        // the presenter is asked for it through exchangeCode.
        if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
            try {
                ChannelActionsManager.getChannelActions().getOpenIdAsync(object : UserInfoCallback(){
                    override fun onOpenIDReady(openID: String?) {
                        // The open ID is appended before encoding, and the encoded string replaces
                        // pageUrl, so later refreshes send this encoded form.
                        pageUrl = URLEncoder.encode(pageUrl+"&launcherID=$openID", "utf-8")
                        val qrCodeUrl = "${BootGuide.getBaseUrl("USER")}" +
                                "/oauth2-ucenter/tencent/login_guide/loginForNotDevice?client_id=${Libs.get().clientId}" +
                                "&channel_code=${Libs.get().channelId}&forward=$pageUrl"
                        // The callback is asynchronous, so the view is looked up again before
                        // loading the QR image into it.
                        if (findViewById<ImageView>(R.id.qr) != null) {
                            qrCodeLoader.loadQrCodeAsync(qrCodeUrl,
                                    resources.getDimensionPixelOffset(R.dimen.width_384px),
                                    resources.getDimensionPixelOffset(R.dimen.height_380px),
                                    null, findViewById(R.id.qr))
                        }
                    }
                })
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } else {
            if (userId != null) {
                presenter!!.exchangeCode(userId!!, pageUrl)
            }
        }

        // The nickname for the header arrives later in showMemberUserInfo.
        if (userId != null) {
            presenter!!.getUserInfo(userId!!)
        }
        findViewById<TextView>(R.id.submit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.openVip)?.setOnClickListener(this)


        with(redeemCodeEdit) {
            requestFocus()
            //监听确定按钮
            setOnEditorActionListener { v, actionId, event ->
                Logger.e("RedeemCodeActivity", "actionId $actionId")
                // Done hides the keyboard and moves focus to submit; returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput()
                    submit.requestFocus()
                }
                return@setOnEditorActionListener false
            }
        }

    }

    /**
     * Builds a JSON body with the code, app and channel keys and a terminal block (version code,
     * MAC, source, stored UUID, chip ID), then binds it with the current token; the reply arrives
     * in showMatchPrds.
     */
    private fun submitRedeemCode() {
        val json = JSONObject()
        try {
            json.put("redeemCode", redeemCodeEdit.text)
            json.put("appKey", Libs.get().appKey)
            json.put("channelCode", Libs.get().channelId)
            val terminalDTO = JSONObject()
            terminalDTO.put("versionNo", VersionUtil.getVersionCode(this))
            terminalDTO.put("mac", DeviceUtil.getMacAddress(this))
            terminalDTO.put("sourceFrom", "TV")
            terminalDTO.put("uuid",
                    CacheManager.getConfig().getString(Constant.UUID_KEY, ""))
            terminalDTO.put("chipid", SensorData.chipId)
            json.put("terminalDTO", terminalDTO)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"),
                NBSJSONObjectInstrumentation.toString(json))
        // Without both the user ID and the token the body is built but nothing is sent.
        if (userId != null && bindMessage != null) {
            presenter!!.bindCoupon(userId!!, bindMessage!!, body)
        }
    }

    override fun showExchangeFail(code: String, msg: String) {

    }

    /**
     * Loads the server-supplied verification link as a QR code and schedules a refresh after
     * expire_in seconds, so 300 gives a 300000 ms delay.
     */
    override fun showMemberQrCode(t: MZUrl) {
        val qrCodeUrl = t.verification_uri
        if (findViewById<ImageView>(R.id.qr) != null) {
            qrCodeLoader.loadQrCodeAsync(qrCodeUrl,
                    resources.getDimensionPixelOffset(R.dimen.width_384px),
                    resources.getDimensionPixelOffset(R.dimen.height_380px),
                    null, findViewById(R.id.qr))

            // request a new QR code once the current one expires
            val runnable = Runnable { refreshQrCode(this) }
            expireRunnable = runnable
            findViewById<ImageView>(R.id.qr)?.postDelayed(runnable, (t.expire_in * 1000).toLong())
        }
    }

    override fun showMemberQrCodeFail(code: String, msg: String) {

    }

    override fun showMemberUserInfo(userInfo: UserInfoK) {
        userName.text = userInfo.nickName
    }

    override fun showMemberUserInfoFail(code: String, msg: String) {

    }

    /**
     * The token is carried in errorMessage and is kept only when errorCode is 0; a pending submit
     * still runs afterwards with whatever token is held.
     */
    override fun showMemberToken(t: Msg) {
        if (t.errorCode == 0) {
            bindMessage = t.errorMessage
        }
        if (pendingSubmit) {
            submitRedeemCode()
        }
    }

    override fun showMemberTokenFail(code: String, msg: String) {

    }

    /**
     * Hides the keyboard only when the input method is active and a focused view has a window
     * token.
     */
    private fun hideSoftInput() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive && currentFocus != null) {
            if (currentFocus?.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.submit -> {
                trackButtonClick("提交")
                // The toast is shown for an empty code, and the check below then stops the click.
                if (TextUtils.isEmpty(redeemCodeEdit.text)) {
                    ToastUtils.showShortToast(this,
                            "提交失败，请检查输入是否正确")
                }
                // A missing user ID or token also ends the click silently, without a toast.
                if (TextUtils.isEmpty(userId) ||
                        TextUtils.isEmpty(bindMessage) ||
                        TextUtils.isEmpty(redeemCodeEdit.text)) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // a changed code first fetches a fresh token; submission continues in showMemberToken
                if (!TextUtils.equals(lastRedeemCode, redeemCodeEdit.text)) {
                    lastRedeemCode = redeemCodeEdit.text.toString()
                    presenter!!.getToken()
                    pendingSubmit = true
                } else {
                    pendingSubmit = false
                    submitRedeemCode()
                }
            }
            R.id.openVip -> {
                trackPageView()
                trackButtonClick("购买VIP享受更多会员权益")
                // Opens the member center and forwards the same PRODUCT_KEY extra this screen
                // received.
                val intent: Intent = Intent(this, MemberCenterActivity::class.java)
                intent.putExtra("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"))
                startActivity(intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }


    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_redeem_code)
        init()
        // An empty background URL leaves the layout's own background in place.
        val pageBg = BootGuide.getBaseUrl("BOSS_EXCHANGECODE_PAGE_BG", "image1")

        if (!TextUtils.isEmpty(pageBg)) {
            loadBackground(pageBg)
        }
        
        trackConvertView()
    }

    override fun userOffline(message: String) {

    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the pending QR refresh so it cannot run after the screen is gone.
        findViewById<ImageView>(R.id.qr)?.let {
            expireRunnable?.let { runnable -> it.removeCallbacks(runnable) }
            expireRunnable = null
        }
        presenter = null
    }

    /**
     * Handles the bind reply. A missing errorCode counts as -1 and shows errorMessage as a toast;
     * on 0 the nested "response" string is parsed again for vipName.
     */
    override fun showMatchPrds(t: String) {
        val msg = JSONObject(t)
        val errorCode = msg.optInt("errorCode", -1)
        val errorMessage = msg.optString("errorMessage")
        if (errorCode != 0) {
            ToastUtils.makeToast(this, errorMessage, Toast.LENGTH_LONG).show()
        } else {
            val json = JSONObject(msg.optString("response"))
            val api_prd_name = json.optString("vipName")
            add_status.text = "添加成功!"
            addResult.text = "获得${api_prd_name}"
            // Stores the current time under "update_userinfo" in the user store.
            CacheManager.getUserStore().put("update_userinfo", System.currentTimeMillis())
        }

    }

    fun loadBackground(backgroundUrl: String) {
        ImageLoader.loadImage(
                IImageLoader.Builder(null, this, backgroundUrl)
                        .setCallback(object : LoadCallback<Drawable> {
                            override fun onSuccess(result: Drawable?) {
                                // A loaded image replaces the window background, and root_view's
                                // own background is cleared so the image shows through; a failed
                                // load leaves both unchanged.
                                if (window != null && window.decorView != null) {
                                    if (result != null) {
                                        window.decorView.background = result
                                        if (findViewById<View>(R.id.root_view) != null) {
                                            findViewById<View>(R.id.root_view)?.setBackgroundResource(0)
                                        }
                                    }
                                }

                            }

                            override fun onFailed(errorResult: Drawable?) {
                            }

                        }))
    }

    /**
     * Sends a convertCodeClick event tagged with the button label, and does nothing if no sensor
     * target exists.
     */
    private fun trackButtonClick(buttonName: String) {
        val target = SensorDataSdk.getSensorTarget(this)
        if (target != null) {
            target.putValue("buttonName", buttonName)
            target.trackEvent("convertCodeClick")
        }
    }

    /**
     * Sets page-level public values for the redeem-code page before the member center opens.
     */
    private fun trackPageView() {
        val target = SensorDataSdk.getSensorTarget(this)
        if (target != null) {
            target.setPubValue(
                    SensorDataSdk.PubData("rePageID", ""),
                    SensorDataSdk.PubData("rePageName", "兑换码"),
                    SensorDataSdk.PubData("pageType", "兑换码"),
                    SensorDataSdk.PubData("codePageID", ""),
                    SensorDataSdk.PubData("codePageName", "兑换码"),
                    SensorDataSdk.PubData("codePageType", "兑换码")
            )

        }
    }

    /**
     * Reports the convertCodeView event with the large-screen channel once the page is created.
     */
    private fun trackConvertView() {
        val target = SensorDataSdk.getSensorTarget(this)
        if (target != null) {
            target.putValue("convertChannel", "大屏")
            target.trackEvent("convertCodeView")
        }
    }

    /**
     * The view argument is only the receiver of with; presenter, userId and pageUrl are all read
     * from this activity.
     */
    private fun refreshQrCode(view: BaseActivity) {
        with(view) {
            if (presenter != null && this@RedeemCodeActivity.userId != null) {
                presenter?.exchangeCode(this@RedeemCodeActivity.userId!!, pageUrl)
            }
        }
    }

    /**
     * Each lifecycle override wraps the super call with the instrumentation begin and end hooks
     * for that stage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Passes key handling straight to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
