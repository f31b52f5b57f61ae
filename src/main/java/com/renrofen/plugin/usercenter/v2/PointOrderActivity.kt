/*
 * Drives a TV checkout screen for one paid content item: it shows price, discount and expiry text,
 * shows a login or payment QR code, and polls until login or payment is confirmed. Launch extras
 * such as contentType, contentUUID, title and vipSource feed every step. showBindResult receives
 * product data, binds it, and then either asks the presenter for pay authorisation through
 * requestPayQrCode or hands it the intent for login. payAuthSuccess and payAuthFail branch on the
 * same needOrder flag, and the fail path may submit the order body from buildOrderBody. Values set
 * while binding (price, duration, tips, priceCode, priceName) are read later by the order body,
 * the success dialog and the analytics events.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.ChannelActionsManager
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.model.CityCodeManager
import com.renrofen.playerproxy.NavigationTracker
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.presenter.IPayView
import com.renrofen.plugin.usercenter.v2.presenter.PayAuthView
import com.renrofen.plugin.usercenter.v2.presenter.PointOrderPersenterK
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.TicketManager
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.DeviceUtil
import com.renrofen.util.RxBus
import com.renrofen.util.ToastUtils
import com.renrofen.util.VersionUtil

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_point_order.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * Implements the PayAuthView callbacks and UserProvider login-state callbacks for this screen; its
 * views are reached through synthetic properties generated from activity_point_order.
 */
@NBSInstrumented
class PointOrderActivity : BaseActivity(), PayAuthView, UserProvider.LoginStateListener {

    /**
     * Created in onCreate and set to null in onDestroy; every call goes through ?. so timer tasks
     * that fire after destroy reach nothing.
     */
    var presenter: IPayView? = null
    var extras: Bundle? = null
    /**
     * Amount picked by bindProductInfo, either the original or the sale price depending on
     * vipSource and VIP state; buildOrderBody sends it as priceDTO.price, with null sent as 0.
     */
    var price: Int? = null
    /**
     * Raw PS tip text kept from binding, with halves split on "|" and highlighted parts in
     * brackets, so showPaySuccess(true) can reuse both lines.
     */
    var tips: String = ""
    /**
     * Repeats the presenter's login check at the server-given interval; it is replaced rather than
     * rescheduled, because a cancelled Timer cannot take new tasks.
     */
    var pollTimer: Timer? = null
    /**
     * Repeats the pay-auth request every five seconds once a payment QR code is shown; it is
     * cancelled on payment success, on ticket registration and in onDestroy.
     */
    var qrPollTimer: Timer? = null
    /**
     * Validity in hours; formatPayTime adds it to the current time to print the expiry date.
     */
    var duration: Long? = 0
    /**
     * Starts at -1, which matches neither 0 nor 1, so the first onLoginStateChange always counts
     * as a change and notifies the presenter.
     */
    var loginState = -1
    var payChannel: String? = null
    var userProvider: UserProvider? = null
    /**
     * Set when the VIP button opens the member centre, so that onResume re-notifies the presenter
     * once when the user comes back.
     */
    var needsRefresh = false
    val logTag = "PointOrderActivity"

    private fun initView() {
        // A missing extras bundle or a missing key both fall back to -1, the regular pricing path.
        vipSource = extras?.getInt("vipSource", -1) ?: -1
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Paired with removeListener in onDestroy, so the provider does not call back into a
        // destroyed activity.
        userProvider?.addListener(this)
        ImageLoader.loadImage(IImageLoader.Builder(
            vertival_image, this,
            extras?.getString("verticalImage")
        )
        )

        initAgreementView()
    }

    /**
     * The value 1 selects the alternate pricing branch in bindProductInfo, the PURE_TX source on
     * the VIP button, and an order body without id or voucherDTO. Any other value, including the
     * default -1, takes the regular path.
     */
    var vipSource: Int = -1

    private fun initAgreementView() {
        // Assigning flags replaces every paint flag, including anti-aliasing, with underline only.
        uc_member_tv_agreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        uc_member_tv_agreement.setOnClickListener { view -> openAgreement(view) }
        // Applies only when the caller passed from="payChannelOnly". For payChannel "4" the VIP
        // button gets its focus drawable and a click handler; for any other or empty channel it is
        // only made visible here.
        if ("payChannelOnly" == intent.getStringExtra("from")) {
            if (payChannel.isNullOrEmpty() || !TextUtils.equals(payChannel, "4")) {
                uc_member_btn_products.visibility = View.VISIBLE
            } else {
                showVipButton(null, null)
            }
        }
    }

    /**
     * Opens the service protocol page in SpecialActivity, or shows a toast instead when the device
     * cannot open URIs and an alternate protocol path is configured. Any exception is printed and
     * swallowed.
     */
    private fun openAgreement(view: View?) {
        try {
            val intent = Intent()
            // Marks the page with isTx whenever any pay channel is set, whatever its value.
            if (!payChannel.isNullOrEmpty()) {
                intent.putExtra("isTx", true)
            }
            val actionString =
                BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
            val protocolUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
            var unsupported = false
            // Both conditions must hold to block the page: an empty alternate path lets
            // unsupported devices still open the plain protocol URL.
            if (!DeviceUtil.isSupportUri() && !TextUtils.isEmpty(actionString)) {
                val toast = ToastUtils.makeToastFromResource(
                    this,
                    R.string.not_support_offline_type,
                    Toast.LENGTH_LONG
                )
                toast!!.show()
                unsupported = true
            } else {
                intent.putExtra("IS_H5", true)
                // For example, a protocol URL of base/p and flavor F gives
                // base/p?page=protocol&source=收银台&LoginFlag=F; the query is appended without
                // encoding.
                intent.putExtra(
                    "action_uri",
                    (protocolUrl + "?" +
                            "page=protocol" +
                            "&source=收银台" +
                            "&LoginFlag=" + Libs.get().getFlavor())
                )
                intent.setClass(this, SpecialActivity::class.java)

            }
            // The toast branch leaves the intent without a target class, so this flag keeps it
            // from being started.
            if (!unsupported) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * PS 或 TX-PS 内容
     */
    private fun isPsContent(): Boolean {
        // Any exception while reading the extra is swallowed and the content is treated as non-PS.
        try {
            val contentType = intent.getStringExtra("contentType")
            return "TX-PS" == contentType || "PS" == contentType
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 如果是重新登录则重新获取权益信息，默认未登录
     * @param state  0 未登陆, 1 已经登录
     */
    override fun onLoginStateChange(
        state: Int,
        userState: UserProvider.UserState?
    ) {
        // State 1 hides the login prompts and shows the nickname and the VIP badge; state 0 resets
        // them. Other values change no views but still count as a state change below.
        when (state) {
            1 -> {
                login_after.visibility = View.INVISIBLE
                login.visibility = View.INVISIBLE
                // In silent login mode the account-switch button stays hidden, because the user
                // cannot choose another account.
                if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()) {
                    change_account.visibility = View.GONE
                } else {
                    change_account.visibility = View.VISIBLE
                }
                id_pay_name.text =
                    String.format(resources.getString(R.string.usercenter_member),
                        userState?.userInfo?.nickName ?: "")

                //是否包含有效权益
                val hasVip = userState?.vipTimeInfo?.hasAnyVip() == true
                // The badge stays INVISIBLE rather than GONE, so the layout keeps its space.
                if (hasVip) {
                    vip_img.visibility = View.VISIBLE
                } else {
                    vip_img.visibility = View.INVISIBLE
                }
            }
            0 -> {
                login_after.visibility = View.VISIBLE
                login.visibility = View.VISIBLE
                change_account.visibility = View.INVISIBLE
                id_pay_name.text = ""
                vip_img.visibility = View.INVISIBLE
                vip_hint.visibility = View.INVISIBLE
            }
        }

        // The presenter is notified only on a real change, so repeated callbacks with the same
        // state do not refetch entitlements.
        if (loginState != state) {
            loginState = state
            notifyPresenterIntent()
        }

    }

    /**
     * Shows the count-down success dialog, which finishes this activity when it is closed or when
     * the count-down ends. A true argument prints the PS tip lines; false prints the expiry date.
     */
    private fun showPaySuccess(finish: Boolean) {
        // Tells RxBus subscribers of "add_order" that an order was made, then refreshes record
        // list "4".
        RxBus.getInstance().publishTo("add_order", true)
        UserCenterUtils.getRecordList("4")
        val builder = ActionFinishCountDownView
            .Builder()
            .setContext(this@PointOrderActivity)
            .setListener(object : ActionFinishCountDownView.OnCountDownListener {
                override fun onClose() {
                    finish()
                }

                override fun onFinish() {
                    finish()
                }
            })
            .setTitle(resources.getString(R.string.usercenter_pay_success))
        if (finish) {
            // Brackets are only stripped here, without highlighting. For example, "Valid [48]
            // hours|Watch now" becomes the lines "Valid 48 hours" and "Watch now"; a missing half
            // gives null.
            val parts = tips.replace("[", "")
                .replace("]", "").split("|")
            builder.setFirstLine(parts.getOrNull(0))
            builder.setSecondLine(parts.getOrNull(1))
        } else {
            // The date comes from the duration field that bindProductInfo stored.
            builder.setFirstLine(
                String.format(
                    resources.getString(R.string.usercenter_pay_time),
                    formatPayTime(duration.toString())
                )
            )
        }
        builder.show()
        ChannelActionsManager.getChannelActions().orderSuccess()
    }

    /**
     * Hands the current launch intent to the presenter's onPayCancel; it runs after a login-state
     * change and after returning from the member centre.
     */
    private fun notifyPresenterIntent() {
        presenter?.onPayCancel(intent)
    }

    /**
     * Builds the pay-auth JSON body from the launch extras. Missing extras are stored as JSON
     * null, which JSONObject.put drops. needOrder and data go to the presenter with it: true marks
     * the first check before ordering, and null marks a background poll.
     */
    private fun requestPayQrCode(needOrder: Boolean?, data: Any?) {
        val map = JSONObject()
        try {
            map.put("appKey", Libs.get().getAppKey())
            map.put("channelCode", Libs.get().getChannelId())
            map.put("programSetId", intent.getStringExtra("contentUUID"))
            map.put("category", intent.getStringExtra("category"))
            map.put("source", intent.getStringExtra("source"))
            map.put("viewId", intent.getStringExtra("viewId"))
            // Fixed protocol version sent with every auth request.
            map.put("version", "3.1")
            map.put("contentType", intent.getStringExtra("contentType"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        presenter?.onPayAuth(
            RequestBody.create(
                MediaType.parse("application/json"),
                map.toString()
            ), needOrder, data
        )
    }

    /**
     * 支付鉴权产品推荐页展示
     */
    private fun bindProductInfo(data: Any?) {
        // The locals default to 0 or null, so unknown data ends up with all prices equal and
        // duration 0.
        var salePrice: Int? = 0
        var originalPrice: Int? = 0
        var vipPrice: Int? = 0
        var productIds: List<String>? = null
        // This local shadows the field of the same name; the field is updated only once, after the
        // when block.
        var duration: Long? = 0
        var vipStatus: String? = null
        intent.getStringExtra("contentType")

        when (data) {

            is TencentProducts -> {
                // The tvod response maps vipprice to originalPrice and price to salePrice, and
                // gives no VIP price or product ids.
                originalPrice = data.data.tvod.vipprice
                salePrice = data.data.tvod.price
                // Lifetime is divided by 3600 with integer division, for example 7200 becomes 2
                // hours and 5000 becomes 1.
                duration = data.data.tvod.lifetime / 3600
                // For PS content the tip text is split on "|" into two lines, each with its
                // bracketed part highlighted; other content gets its time text later.
                if (isPsContent()) {
                    data.data.tips?.let {
                        tips = it
                        val parts = it.split("|")
                        parts.getOrNull(0)?.let { part ->
                            findViewById<TextView>(R.id.point_order_tv_time1)?.text = highlightTips(part)
                        }
                        parts.getOrNull(1)?.let { part ->
                            findViewById<TextView>(R.id.point_order_tv_time2)?.text = highlightTips(part)
                        }
                    }
                }
                record_number.text = data.data.recordNo
            }
            is PointPriceEntity -> {
                // Only the first price entry is read, both here and in buildOrderBody.
                val item0 = data.response.prices[0]
                var item = item0 as PricesEntity
                originalPrice = item.priceDiscount
                vipPrice = item.vipPrice
                salePrice = item.price
                productIds = item.vipPrdIds
                duration = item.realDuration
                vipStatus = item.vipStatus
                // Kept for the login-click analytics event.
                priceCode = item.id
                priceName = item.name
                record_number.text = data.response.recordNo

                if (isPsContent()) {
                    item.tips?.let {
                        tips = it
                        val parts = it.split("|")
                        parts.getOrNull(0)?.let { part ->
                            findViewById<TextView>(R.id.point_order_tv_time1)?.text = highlightTips(part)
                        }
                        parts.getOrNull(1)?.let { part ->
                            findViewById<TextView>(R.id.point_order_tv_time2)?.text = highlightTips(part)
                        }
                    }
                }
            }
            else -> {
                // Assigns salePrice, still 0, to both prices, so the price text shows 0.
                originalPrice = salePrice
                vipPrice = originalPrice
                duration = 0
            }
        }
        // The field keeps 0 for a null local, although formatPayTime is still passed the local
        // value.
        this.duration = duration ?: 0L

        // A missing title and the literal string "null" both print as empty.
        val title =
            if (intent.getStringExtra("title").isNullOrEmpty()
                || intent.getStringExtra("title") == "null"
            ) ""
            else intent.getStringExtra("title")

        point_order_tv_name.text =
            String.format(resources.getString(R.string.usercenter_pay_product), title)

        point_order_tv_type.visibility = View.GONE

        // The regular path shows originalPrice as the payable amount and picks its layout from the
        // server's vipStatus.
        if (vipSource != 1) {
            price = originalPrice
            when (vipStatus) {
                //限时折扣
                "DISCOUNT" -> {
                    // With equal prices there is one plain price line. Otherwise originalPrice is
                    // the main price and salePrice is shown struck through next to it.
                    if (originalPrice == salePrice) {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_pay_price),
                                formatPrice(price = originalPrice)
                            )
                        point_order_tv_zk.visibility = View.GONE
                    } else {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_org_price_q4),
                                formatPrice(originalPrice)
                            )
                        point_order_tv_zk.visibility = View.VISIBLE
                        point_order_tv_zk.text =
                            String.format(
                                resources.getString(R.string.usercenter_org_price),
                                formatPrice(salePrice)
                            )
                        point_order_tv_zk.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }
                }
                //VIP
                "VIP" -> {
                    // The VIP user already gets the member price, so the upgrade button is hidden.
                    uc_member_btn_products.visibility = View.INVISIBLE
                    if (originalPrice == salePrice) {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_org_price_q4),
                                formatPrice(originalPrice)
                            )
                        point_order_tv_zk.visibility = View.GONE
                    } else {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_pay_zk_yes),
                                formatPrice(originalPrice)
                            )
                        point_order_tv_zk.visibility = View.VISIBLE
                        point_order_tv_zk.text =
                            String.format(
                                resources.getString(R.string.usercenter_pay_zk_no),
                                formatPrice(salePrice)
                            )
                        // Clearing the background removes any tag border left from an earlier
                        // NONVIP binding.
                        point_order_tv_zk.setBackgroundResource(0)
                        point_order_tv_zk.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        vip_hint.text = resources.getString(R.string.pay_vip_hint_yes)
                    }
                }
                //非VIP
                "NONVIP" -> {
                    point_order_tv_price.text =
                        String.format(
                            resources.getString(R.string.usercenter_org_price_q4),
                            formatPrice(originalPrice)
                        )
                    // A VIP price that differs from the normal price invites the user to join;
                    // equal prices hide the discount tag.
                    if (vipPrice != originalPrice) {
                        // Joins the ids with commas, for example ["a","b","c"] gives "a,b,c"; null
                        // ids give an empty string.
                        val productPrds = StringBuffer()
                        if (productIds != null) {
                            for (i in 0 until productIds.size) {
                                if (!productPrds.isNullOrEmpty()) {
                                    productPrds.append(",")
                                }
                                productPrds.append(productIds.get(i))
                            }
                        }
                        // A VIP price of 0 is treated as missing, so no button or tag is shown,
                        // and the tag keeps its earlier visibility.
                        if (vipPrice != 0) {
                            showVipButton(null, productPrds.toString())
                            vip_hint.text = resources.getString(R.string.pay_vip_hint_no)
                            point_order_tv_zk.visibility = View.VISIBLE
                            point_order_tv_zk.text =
                                String.format(
                                    resources.getString(R.string.usercenter_pay_zk),
                                    formatPrice(vipPrice)
                                )
                            point_order_tv_zk.setBackgroundResource(R.drawable.textview_border)
                            // Setting flags to 0 removes the strike-through left by other
                            // branches.
                            point_order_tv_zk.paint.flags = 0
                        }
                    } else {
                        point_order_tv_zk.visibility = View.GONE
                    }

                }
                else -> {
                    // Any other or missing vipStatus is laid out like DISCOUNT, but with the plain
                    // price label when the prices are equal.
                    if (originalPrice == salePrice) {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_pay_price),
                                formatPrice(originalPrice)
                            )
                        point_order_tv_zk.visibility = View.GONE
                    } else {
                        point_order_tv_price.text =
                            String.format(
                                resources.getString(R.string.usercenter_org_price_q4),
                                formatPrice(originalPrice)
                            )
                        point_order_tv_zk.visibility = View.VISIBLE
                        point_order_tv_zk.text =
                            String.format(
                                resources.getString(R.string.usercenter_org_price),
                                formatPrice(salePrice)
                            )
                        point_order_tv_zk.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }
                }
            }
            //非PS时才显示
            if (!isPsContent()) {
                // Non-PS content uses one larger line for the expiry date and blanks the second
                // line.
                point_order_tv_time1.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_36px).toFloat()
                )
                point_order_tv_time1.text = String.format(
                    resources.getString(R.string.usercenter_pay_time),
                    formatPayTime(duration.toString())
                )
                point_order_tv_time2.text = ""
            }
        } else {
            // The vipSource 1 path decides from the cached user VIP flag instead of vipStatus.
            if (CacheManager.getUserStore().isVip()) {
                uc_member_btn_products.visibility = View.INVISIBLE
                price = originalPrice
                if (originalPrice == salePrice) {
                    point_order_tv_price.text =
                        String.format(
                            resources.getString(R.string.usercenter_org_price_q4),
                            formatPrice(price)
                        )
                    point_order_tv_zk.visibility = View.GONE
                } else {
                    point_order_tv_price.text =
                        String.format(
                            resources.getString(R.string.usercenter_pay_zk_yes),
                            formatPrice(price)
                        )
                    point_order_tv_zk.visibility = View.VISIBLE
                    point_order_tv_zk.text = String.format(
                        resources.getString(R.string.usercenter_pay_zk_no),
                        formatPrice(salePrice)
                    )
                    point_order_tv_zk.setBackgroundResource(0)
                    point_order_tv_zk.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    vip_hint.text = resources.getString(R.string.pay_vip_hint_yes)
                }
            } else {
                // A non-VIP user pays salePrice, while originalPrice here plays the role of the
                // member price shown in the bordered tag.
                price = salePrice
                point_order_tv_price.text =
                    String.format(
                        resources.getString(R.string.usercenter_org_price_q4),
                        formatPrice(salePrice)
                    )
                if (salePrice != originalPrice) {
                    // An originalPrice of 0 means no member offer, so no button is shown and the
                    // tag is left as it was.
                    if (originalPrice != 0) {
                        showVipButton(null, null)
                        vip_hint.text = resources.getString(R.string.pay_vip_hint_no)
                        point_order_tv_zk.visibility = View.VISIBLE
                        point_order_tv_zk.text = String.format(
                            resources.getString(R.string.usercenter_pay_zk),
                            formatPrice(originalPrice)
                        )
                        point_order_tv_zk.setBackgroundResource(R.drawable.textview_border)
                        point_order_tv_zk.paint.flags = 0
                    }
                } else {
                    point_order_tv_zk.visibility = View.GONE
                }
            }

            if (!isPsContent()) {
                point_order_tv_time1.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_36px).toFloat()
                )
                point_order_tv_time1.text = String.format(
                    resources.getString(R.string.usercenter_pay_time),
                    formatPayTime(duration.toString())
                )
                point_order_tv_time2.text = ""

            }
        }

    }

    /**
     * PS 套餐，所需tips高亮显示处理
     */
    private fun highlightTips(tips: String): SpannableString {
        // Highlights the text between the first "[" and the first "]" after removing every
        // bracket. For example, "a[bc]d" has left 1 and right 4 and becomes "abcd" with span 1 to
        // 3, which covers "bc": dropping "[" shifts the right index back by one.
        if (tips.contains("[") && tips.contains("]")) {
            val leftIndex = tips.indexOf("[")
            val rightIndex = tips.indexOf("]")
            // A "]" before the "[" leaves the text as it is, brackets included.
            if (leftIndex > rightIndex) {
                return SpannableString(tips)
            }
            val spannableString = SpannableString(
                tips.replace("[", "")
                    .replace("]", "")
            )
            // The colour is fixed here, not taken from resources.
            val span = ForegroundColorSpan(Color.parseColor("#E6D38E"))
            spannableString.setSpan(
                span,
                Math.max(leftIndex, 0),
                Math.max(rightIndex - 1, 0),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
        return SpannableString(tips)
    }

    /**
     * Gives the product button its VIP drawable and makes clicks open the member centre with the
     * given key and product list; null arguments add no extras.
     */
    private fun showVipButton(productKey: String?, productPrds: String?) {
        uc_member_btn_products.background = (resources.getDrawable(R.drawable.focus_uc_member_vip))
        uc_member_btn_products.visibility = View.VISIBLE
        uc_member_btn_products.setOnClickListener { view ->
            onVipButtonClick(productKey, productPrds, view)
        }
    }

    private fun onVipButtonClick(productKey: String?, productPrds: String?, view: View) {
        // Set before leaving, so onResume asks the presenter to refresh entitlements after a
        // possible purchase.
        needsRefresh = true
        var intent = Intent(this, MemberCenterActivity::class.java)
        if (productKey != null) {
            intent.putExtra("PRODUCT_KEY", productKey)
        }

        if (productPrds != null) {
            intent.putExtra("PRODUCT_PRDS", productPrds)
        }

        // The PURE_TX source is passed only for vipSource 1, matching that pricing path.
        if (vipSource == 1) {
            intent.putExtra("source", ExterPayBean.Source.PURE_TX.value)
        }

        startActivity(intent)
    }

    private fun formatPrice(price: Int?): String {
        // Divides by 100 exactly, for example 1990 gives "19.9", 5 gives "0.05", and null or 0
        // gives "0". Division by 100 always ends, so BigDecimal.divide cannot throw here.
        val bgPrice = BigDecimal.valueOf(price?.toLong() ?: 0)
        val divide = bgPrice.divide(BigDecimal(100))
        return divide.toString()
    }

    /**
     * Returns the date that lies the given number of hours after now, in yyyy-MM-dd form. An empty
     * string, "null" or any parse failure gives "".
     */
    private fun formatPayTime(hours: String): String {
        try {
            if (TextUtils.isEmpty(hours)) {
                return ""
            }
            val currentMillis =
                DateUtil.getInstance().getCurrentTimeMillis()
            var calendar =
                Calendar.getInstance()
            calendar.timeInMillis = currentMillis
            // For example "48" moves the time two days ahead, and "0" prints today's date.
            calendar.add(Calendar.HOUR, hours.toInt())
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            return simpleDateFormat.format(calendar.getTime())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Binds the price UI and records the page view first, so price, priceCode and priceName are
     * set before any order is built.
     */
    override fun showBindResult(data: Any?) {
        bindProductInfo(data)
        trackPayPageView(data)
        // A logged-in user goes straight to the pay-auth check with needOrder true; otherwise the
        // presenter receives the intent so it can handle login.
        if (UCUtils.isLogined()) {
            requestPayQrCode(true, data)
        } else {
            presenter?.onPayIntent(intent)
        }
    }

    /**
     * 支付鉴权
     */
    override fun payAuthFail(needOrder: Boolean?, data: Any?) {
        // For PS content with a UUID, the ticket-wait service decides what happens; other content
        // places an order only on the first check (needOrder true), so failed background polls are
        // ignored.
        var contentUUID = intent?.getStringExtra("contentUUID")
        var contentType = intent.getStringExtra("contentType")
        if ((contentType == "TX-PS" ||
                    contentType == "PS") && !contentUUID.isNullOrEmpty()
        ) {
            // The callback runs after the request returns; it reads the same needOrder and data
            // values as this call.
            UserCenter
                .getTicketsWait(contentUUID, object : ITicketsWaitCallBack {
                    override fun notifyTicketsWaitCallback(
                        isOk: Boolean,
                        response: TicketWaitResponse?
                    ) {
                        // If the item is already waiting for a ticket, the first check closes the
                        // page, while a background poll shows the success dialog.
                        if (isOk) {
                            if (needOrder == true) {
                                this@PointOrderActivity.finish()
                            } else {
                                // Stops the payment polling before registering the ticket, so
                                // success is not reported twice.
                                qrPollTimer?.cancel()
                                val ticketWaitBean = TicketWaitBean(
                                    intent.getStringExtra("contentId"),
                                    contentType,
                                    intent?.getStringExtra("contentUUID"),
                                    intent.getStringExtra("title"),
                                    ""
                                )
                                TicketManager.getInstance()
                                    .addTicketWait(ticketWaitBean)
                                showPaySuccess(true)
                            }

                        } else if (needOrder == true) {
                            // No pending ticket and a first check means the order is placed and
                            // the payment code view is tracked.
                            presenter?.onPayResult(intent, buildOrderBody(data), data)
                            trackCodeView()
                        }
                    }
                })
        } else {
            // Null or false needOrder comes from polling, so nothing is done and polling
            // continues.
            if (needOrder == true) {
                presenter?.onPayResult(intent, buildOrderBody(data), data)
                trackCodeView()
            }
        }
    }

    /**
     * 支付鉴权
     */
    override fun payAuthSuccess(needOrder: Boolean?, data: Any?) {
        // Both polls stop on success, so no further login or pay checks run.
        pollTimer?.cancel()
        qrPollTimer?.cancel()
        // True means the item was already bought before any order, so the page closes with a
        // notice; otherwise the background poll saw the new payment.
        if (needOrder == true) {
            ToastUtils.showShortToast(this, "该节目已购买过，无需重复购买")
            finish()
        } else {
            showPaySuccess(false)
        }
    }

    var priceCode: String? = null
    var priceName: String? = null

    /**
     * Error code 0 with a QR URL shows the payment code and starts polling; any other code shows
     * the server message and closes the page.
     */
    override fun onPreScanResult(entity: PreScanEntity?, data: Any?) {
        entity?.run {
            if (errorCode == 0) {
                response?.run {
                    qrCodeUrl?.also {
                        qrCodeLayout.setQRUrl(it)
                        // First poll after 5000 ms, then every 5000 ms. The tasks run on the timer
                        // thread and pass null flags, which marks them as background polls.
                        qrPollTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                requestPayQrCode(needOrder = null, data = null)
                            }
                        }, 5 * 1000L, 5 * 1000L)
                    }
                }

            } else {
                ToastUtils.showShortToast(this@PointOrderActivity, entity.errorMessage)
                finish()
            }
        }
    }

    /**
     * The timers and extras must exist before initView and before any presenter callback, because
     * both read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PointOrderActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_order)
        // Both timers are created up front; the payment poll is only scheduled when a QR code
        // arrives.
        pollTimer = Timer()
        qrPollTimer = Timer()
        extras = intent.extras

        //当静默登录时，强制去账号登录界面
        if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()
            && CacheManager.getUserStore().getToken().isEmpty()
        ) {
            ChannelActionsManager.getChannelActions().openLoginLoadingActivity(this, true)
            // finish() only marks the activity to close, so the setup below still runs.
            finish()
        }

        login.setOnClickListener { view -> onLoginClick(view) }
        change_account.setOnClickListener { view -> onChangeAccountClick(view) }
        // The presenter is created before initView registers the login listener, whose first
        // callback calls the presenter.
        presenter = PointOrderPersenterK(this)
        initView()
        ChannelActionsManager.getChannelActions().openOrderPage()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Adds the fow marker to the shared extras bundle and opens the login page through UserCenter.
     */
    private fun onLoginClick(view: View) {
        trackLoginClick()
        // This mutates the launch extras, so later reads of extras see the key too.
        extras?.putString("fow", "/YSvip?")
        UserCenter.jumpUserCenter(LoginActivity::class.java.name, extras)
    }

    private fun onChangeAccountClick(view: View) {
        trackLoginClick()
        extras?.putString("fow", "/YSvip?")
        UserCenter.jumpUserCenter(UserInfoActivity::class.java.name, extras)
    }

    /**
     * Clearing the presenter first means timer tasks that are already running call nothing; both
     * timers are then cancelled and released.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter = null
        userProvider?.removeListener(this)
        pollTimer?.cancel()
        qrPollTimer?.cancel()
        pollTimer = null
        qrPollTimer = null
        ChannelActionsManager.getChannelActions().closeOrderPage()
    }

    /**
     * Sends the login button click with the price code and name from the last binding; it is
     * skipped when no sensor target exists.
     */
    private fun trackLoginClick() {
        val sTarget = SensorDataSdk.getSensorTarget(this@PointOrderActivity)
        if (sTarget != null) {
            sTarget.putValue("priceName", priceName)
            sTarget.putValue("priceCode", priceCode)
            sTarget.putValue("buttonName", "登录")
            sTarget.trackEvent("buyMemberTVClick")
        }
    }

    /**
     * Records the purchase page view with content and product fields. Nulls are sent as "", and
     * any exception is printed and ignored.
     */
    private fun trackPayPageView(data: Any?) {
        try {
            var intent = this.intent
            var contentType = intent.getStringExtra("contentType");
            var contentId = intent.getStringExtra("contentId");
            // When the trial has ended the content name is sent empty.
            var title = intent.getBooleanExtra("trySeeEnd", false).let { trySeeEnd ->
                if (trySeeEnd) {
                    ""
                } else {
                    intent.getStringExtra("title")
                }
            }

            var productName: String? = ""
            var productCode: String? = ""

            // The tvod response has no product code, so only the title is used; a point-price
            // response uses its own id and name, with the title as fallback.
            when (data) {
                is TencentProducts -> {
                    productName = intent.getStringExtra("title")
                }
                is PointPriceEntity -> {
                    productCode = data.response.id ?: ""
                    productName = if (TextUtils.isEmpty(data.response.name)) {
                        intent.getStringExtra("title")
                    } else {
                        data.response.name
                    }
                }
            }

            // With no sensor target nothing is tracked.
            val sensorTarget = SensorDataSdk.getSensorTarget(this) ?: return
            sensorTarget.putValue(
                "substanceid",
                if (contentId.isNullOrEmpty()) "" else contentId
            )
            sensorTarget.putValue(
                "substancename",
                if (title.isNullOrEmpty()) "" else title
            )
            sensorTarget.putValue(
                "contentType",
                if (contentType.isNullOrEmpty()) "" else contentType
            )
            sensorTarget.putValue(
                "productName",
                if (productName.isNullOrEmpty()) "" else productName
            )
            sensorTarget.putValue(
                "productCode",
                if (productCode.isNullOrEmpty()) "" else productCode
            )
            sensorTarget.putValue("currentPageType", "常规会员购买页")
            sensorTarget.trackEvent("buyMemberTVView")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Tags the shown code as payment when logged in, and as login otherwise.
     */
    private fun trackCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(this@PointOrderActivity)
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory",
                if (UCUtils.isLogined()) "付费" else "登录")
            sensorTarget.trackEvent("codeView")
        }
    }

    /**
     * 请求支付鉴权订单信息
     */
    private fun buildOrderBody(data: Any?): RequestBody {
        // Builds the order request from the launch extras, the device details, the price picked
        // during binding, and the first price entry's coupon and activity. Each JSON group is
        // filled in its own try block, so one failure leaves the other groups in place.
        val contentCheckDTO = JSONObject()
        try {
            contentCheckDTO.put("id", intent.getStringExtra("contentUUID"))
            contentCheckDTO.put("name", intent.getStringExtra("title"))
            contentCheckDTO.put("contentId", intent.getStringExtra("contentId"));
            contentCheckDTO.put(
                "contentType",
                intent.getStringExtra("contentType")
            );
            contentCheckDTO.put("source", intent.getStringExtra("MAMID"));
            val sTarget = SensorDataSdk.getSensorTarget(this@PointOrderActivity)
            // Entry point rule: a non-empty activityId in the sensor target gives "activity", a
            // non-empty title gives "detail", and anything else gives "cboxUser".
            val get = if (sTarget != null) sTarget.getValue("activityId", "") else null
            if (get is String && !TextUtils.isEmpty(get)) {
                contentCheckDTO.put("entryPoint", "activity")
            } else if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                contentCheckDTO.put("entryPoint", "detail")
            } else {
                contentCheckDTO.put("entryPoint", "cboxUser")
            }
            contentCheckDTO.put("appKey", Libs.get().getAppKey())
            contentCheckDTO.put("channelId", Libs.get().getChannelId());
            contentCheckDTO.put(
                "contentLevel",
                intent.getStringExtra("contentLevel")
            );
            contentCheckDTO.put("contentPay", "付费");
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val terminalDto = JSONObject()
        try {
            terminalDto.put("versionNo", VersionUtil.getVersionName(this))
            terminalDto.put("mac", DeviceUtil.getMacAddress(this))
            terminalDto.put("sourceFrom", "TV")
            val uuid:String = Constant.UUID_KEY
            terminalDto.put("uuid", CacheManager.getConfig().getString(uuid,""))
            terminalDto.put("channelPage", NavigationTracker.getInstance().currentNavTitle)
            terminalDto.put("deviceId", SensorData.chipId)
            terminalDto.put("provinceCode", CityCodeManager.instance.getProvinceCode())
            terminalDto.put("cityCode", CityCodeManager.instance.getCityCode())
        } catch (e: JSONException) {
            Logger.e(logTag, "getPayQRCode: error" + e.message)
            e.printStackTrace()
        }
        val priceDto = JSONObject()
        try {
            // Only a point-price response carries a price id; other data sends an empty id.
            if (data is PointPriceEntity) {
                val item0 = data.response.prices[0]
                var i = item0 as PricesEntity
                priceDto.put("id", i.id ?: "")
            } else {
                priceDto.put("id", "")
            }
            priceDto.put("price", price ?: 0);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val voucherDto = JSONObject()
        // voucherDTO stays an empty object when there is no coupon code.
        if (data is PointPriceEntity && !((data.response.prices[0] as PricesEntity).couponCode.isNullOrEmpty())) {
            try {
                voucherDto.put("code", (data.response.prices[0] as PricesEntity).couponCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val activityDto = JSONObject()
        try {
            if(data is PointPriceEntity)
            {
                activityDto.put("id",(data.response.prices[0] as PricesEntity).activityId)
            }
        }catch (e:JSONException)
        {
            e.printStackTrace()
        }

        val orderJsonObect = JSONObject();
        try {
            // vipSource 1 leaves out the response id and voucherDTO; the regular path sends both
            // along with the shared groups.
            if (vipSource == 1) {
                orderJsonObect.put("contentCheckDTO", contentCheckDTO);
                orderJsonObect.put("priceDTO", priceDto);
                orderJsonObect.put("terminalDTO", terminalDto);
                orderJsonObect.put("activityDTO",activityDto)
            } else {
                if(data is PointPriceEntity)
                {
                    orderJsonObect.put("id", data?.response?.id);
                }
                orderJsonObect.put("voucherDTO", voucherDto)
                orderJsonObect.put("contentCheckDTO", contentCheckDTO);
                orderJsonObect.put("priceDTO", priceDto);
                orderJsonObect.put("terminalDTO", terminalDto);
                orderJsonObect.put("activityDTO",activityDto)
            }
            // openTkt is true for every order.
            orderJsonObect.put("openTkt", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return RequestBody.create(
            MediaType.parse("application/json"),
            orderJsonObect.toString()
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the login verification code, then polls the presenter at the server interval. For
     * example, an interval of 3 calls it after 3000 ms and every 3000 ms after that.
     */
    override fun onLoginSuccess(data: LoginEntity?) {
        data?.run {
            verification_uri?.also {
                qrCodeLayout.setQRUrl(it)
                trackCodeView()
            }

            // A missing interval becomes 0, which skips polling.
            val seconds = interval ?: 0
            pollTimer?.cancel()
            // A reply arriving after onDestroy, or with no interval, starts no new timer.
            if (isDestroyed || seconds <= 0) return
            // A fresh Timer is needed because the old one was just cancelled.
            pollTimer = Timer()
            pollTimer?.schedule(object : TimerTask() {
                override fun run() {
                    presenter?.onLoginSuccess(data)
                }
            }, seconds * 1000L, seconds * 1000L)
        }

    }

    /**
     * Login is confirmed here, so polling stops.
     */
    override fun onLoginRequired() {
        pollTimer?.cancel()
        ToastUtils.makeToast(this, "登录成功", Toast.LENGTH_SHORT)?.show()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PointOrderActivity::class.java.name);
        super.onResume()
        // The flag is cleared after notifying, so only the first resume after the VIP button
        // refreshes.
        if (needsRefresh) {
            notifyPresenterIntent()
            needsRefresh = false
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PointOrderActivity::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onStart() {
        // These lifecycle overrides only wrap the super calls with tracing begin and end hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(PointOrderActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PointOrderActivity::class.java.name);
        super.onStop()
    }
}
