/*
 * Runs an about page that sets the title and record-number text, shows an optional image named by
 * the ABOUT_US_CONFIG boot config, and gives an agreement button that opens the user protocol in
 * SpecialActivity. It also requests a QR code through UserCenterPresenter. The presenter reports
 * back through onToast, which draws the content as a QR bitmap in qrcodeView, or through
 * onCodeError, which shows a toast and closes the page. The lifecycle overrides wrap each super
 * call in NBS instrumentation calls.
 */
package com.renrofen.plugin.usercenter.v2.aboutmine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.v2.BaseUCDetailActivity
import com.renrofen.plugin.usercenter.v2.UserCenterListener
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.util.DeviceUtil
import com.renrofen.util.JsonUtils
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

/**
 * 关于我们
 */
@NBSInstrumented
class AboutMineActivity : BaseUCDetailActivity<UserCenterPageBean.Bean>(), UserCenterListener.ErrorListener {
    private var presenter: UserCenterPresenter? = null
    private var navId: String? = null

    private var agreementButton: Button? = null

    private var qrcodeView: ImageView? = null
    private var imageView: ImageView? = null

    private var animation: Animation? = null
    private var focusContainer: UserRelativeLayout? = null
    private var qrImageLoader: QrCodeUtil? = null

    private var userInfoTitle: TextView? = null
    private var recordNumberView: TextView? = null

    /**
     * qrImageLoader is assigned before the request starts, so onToast never finds it null for this
     * request. If the order were swapped, the ?. call would silently skip drawing.
     */
    private fun setUpPresenter() {
        qrImageLoader = QrCodeUtil()
        presenter = UserCenterPresenter(this)
        presenter?.requestWxPubQRCode()
    }

    private val aboutTitle = "关于我们"

    /**
     * Builds an H5 intent whose action_uri is the HTML_PATH_COLLECT_PROTOCOL_YSP base URL plus
     * page, source and the app flavor as LoginFlag.
     */
    private fun openUserProtocol(mActivity: AboutMineActivity, v: View?) {
        val intent = Intent()
        val h5 = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
        val app = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
        // The page is blocked only when the device lacks URI support and the WEEX URL is
        // non-empty. If h5 is empty, the page opens regardless of URI support.
        if (!DeviceUtil.isSupportUri() && !TextUtils.isEmpty(h5)) {
            ToastUtils.makeToastFromResource(mActivity, R.string.not_support_offline_type, 1).show()
            return
        }
        intent.putExtra("IS_H5", true)
        intent.putExtra("action_uri", "$app?page=userProtocol&source=其它&LoginFlag=${Libs.get().flavor}")
        intent.setClass(mActivity, SpecialActivity::class.java)
        mActivity.startActivity(intent)
    }

    /**
     * findViewById searches the current content view, so this must run after setContentView.
     */
    private fun initView() {

        userInfoTitle = findViewById(R.id.user_info_title)
        userInfoTitle?.text = aboutTitle

        recordNumberView = findViewById(R.id.record_number)

        qrcodeView = findViewById(R.id.wx_qrcode_imageview)

        agreementButton = findViewById(R.id.agreement)
        agreementButton?.setOnClickListener { v -> openUserProtocol(this@AboutMineActivity, v) }

        imageView = findViewById(R.id.image)

        // Only the img field of the parsed AboutUsConfig is used. An empty config, a failed parse
        // or an empty img leaves imageView untouched. return@apply exits only this block, so the
        // rest of initView still runs.
        BootGuide.getBaseUrl("ABOUT_US_CONFIG").apply {
            if (this.isNotEmpty()) {
                val fromJson = JsonUtils.fromJson(this, AboutUsConfig::class.java)
                if (fromJson?.img.isNullOrEmpty()) return@apply
                ImageLoader.loadImage(IImageLoader.Builder(imageView, imageView?.context, fromJson?.img)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
            }
        }

        agreementButton?.paint?.isAntiAlias = true
        // Initial focus lands on the agreement button.
        agreementButton?.requestFocus()

        focusContainer = findViewById(R.id.focus_container)

        // The record text is looked up under the "aboutUs" key.
        recordNumberView?.text = RecordNumberUtils.getRecordText("aboutUs")

    }

    /**
     * Every error from the presenter is handled the same way, whatever errorCode holds: the QR
     * failure toast is shown and the page closes.
     */
    override fun onCodeError(errorCode: Int, errorInfo: String?) {
        ToastUtils.makeToast(this@AboutMineActivity, resources.getString(R.string.get_wx_qrcode_failed), Toast.LENGTH_LONG).show()
        finish()
    }


    var traceUnit: NBSTraceUnit? = null
    /**
     * The animation field is read and written only through these two accessors.
     */
    fun setAnimation(animation: Animation?) {
        this.animation = animation

    }

    fun getAnimation(): Animation? {
        return this.animation
    }

    override fun getLayoutResId(): Int =R.layout.activity_about_mine_v2

    /**
     * content is taken as the QR payload. It is drawn as a square whose side is the width_380px
     * dimension, converted to pixels and truncated to an Int.
     */
    override fun onToast(content: String?) {
        qrImageLoader?.loadQrCodeAsync(content, resources.getDimension(R.dimen.width_380px).toInt(), resources.getDimension(R.dimen.width_380px).toInt(), null, qrcodeView)
    }

    /**
     * initView needs the content view, and setUpPresenter follows it so qrcodeView is bound before
     * any QR result arrives.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)

        // Sets the same layout that getLayoutResId returns.
        setContentView(R.layout.activity_about_mine_v2)
        initView()
        setUpPresenter()
    }

    /**
     * The same aboutTitle string also fills userInfoTitle in initView.
     */
    override fun getTitleText(): String = aboutTitle

    override fun getTabNames(): Array<String>?=null

    override fun getPageId(): String = ""

    @SuppressLint("WrongConstant")
    override fun getContentType(): Int = 4
    override fun showTabFragment(action: String, itemView: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Uploads a log entry, then reads navId from the launching intent. If the extra is missing,
     * navId stays null.
     */
    override fun onPrepareData() {
        UpLogProxy.getInstance().uploadLog(8,"9")
        navId = intent.getStringExtra("navId")
    }

    /**
     * Tracing starts before super.onCreate, so the base class's creation work falls inside the
     * trace, which ends after it.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(AboutMineActivity::class.java.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each of these lifecycle overrides pairs a begin report before super with an end report after
     * it.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AboutMineActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutMineActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutMineActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * The stop is reported before super.onStop, with no matching end call.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutMineActivity::class.java.name)
        super.onStop()
    }

}
