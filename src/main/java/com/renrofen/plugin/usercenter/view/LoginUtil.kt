/*
 * Routes a pay click on a content item to a purchase flow and runs the popups that flow uses.
 * handlePayClickWithLogin reads a pay state from whichever content bean it gets and packs the
 * request fields into a Bundle. By that state it opens the member center, a login QR popup, a
 * single-purchase price popup or a ticket-wait popup. The price popup, its coupon countdown and
 * the QR login popup share popupWindow, the timers and the view fields, so only one such popup is
 * tracked at a time, and dismissing it cancels timers and clears the field. Network calls run in
 * MainScope coroutines whose handlers log failures, while login polling runs on a java.util.Timer
 * and hops back to the main scope once a login is seen.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.util.VersionUtil
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renrofen.AppContext
import com.renrofen.Setting
import com.renrofen.TimeUtil as Time
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TencentContent
import com.renrofen.common.time.format.TimeFormatter
import com.renrofen.core.log.Logger
import com.renrofen.cache.CacheManager
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.model.CityCodeManager
import com.renrofen.playerproxy.NavigationTracker
import com.renrofen.plugin.usercenter.LoginState
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.login.LoginHelper
import com.renrofen.plugin.usercenter.ContentBundleBuilder
import com.renrofen.plugin.usercenter.util.ContentBundles
import com.renrofen.plugin.usercenter.util.VipPayUrlBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.PointOrderActivity
import com.renrofen.plugin.usercenter.v2.view.ItemChangeListener
import com.renrofen.plugin.usercenter.v2.view.VipPointProductListItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.DeviceUtil
import com.renrofen.view.TypeFaceTextView
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * The object keeps views of the current popup in singleton fields, and the annotation turns off
 * lint's static-field-leak check for them; each reference lives until a later popup overwrites it
 * or a dismiss listener clears it.
 */
@SuppressLint("StaticFieldLeak")
object LoginUtil {

    /**
     * Shared by most coroutines here: an exception thrown inside them, such as a failed request or
     * a null result hit by !!, ends that coroutine with a log entry and does not reach the caller.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger.logException("VipPointViewPersenterK", "exception", throwable)
    }

    /**
     * Observers are registered into this by addObserver and addLoginObserver and detached by the
     * two remove methods; this object only manages membership.
     */
    var loginObservable: ForwardingContentView = ForwardingContentView()
    /**
     * Shared by the price popup and the QR login popup. While it is non-null, showVipPointPopup
     * reuses the existing views and only reloads data. Each dismiss listener sets it back to null
     * so the next call builds a fresh popup.
     */
    internal var popupWindow: PopupWindow? = null
    /**
     * The last ticket-wait popup, kept so showPointCheckPopup can skip a repeat for the same
     * program and dismiss the old one before showing another.
     */
    var pointCheckPopup: PointCheckPopuWindow? = null
    /**
     * This field and the view fields below are filled from the price popup layout when it is
     * inflated. They are read later by the focus listeners, bindVipPointFocus and the coupon
     * countdown, so they point at the most recently inflated popup.
     */
    private var verticalImage: ImageView? = null
    private var vipItem: VipPointProductListItem? = null
    private var pointItem: VipPointProductListItem? = null
    private var priceText: TypeFaceTextView? = null
    private var accountNameText : TextView? = null
    private var qrCodeLayout: QRCodeLayout? = null
    private var couponLayout: FrameLayout? = null
    private var couponText: TextView? = null
    private var popupVipPointLayout: RelativeLayout? = null
    /**
     * Created eagerly. Dismissing the price popup cancels it, and a cancelled Timer cannot
     * schedule again, so resetSessionTimer has to replace it before it is reused.
     */
    internal var sessionTimer: Timer? = Timer()
    /**
     * Drives the one-second coupon countdown; startCouponCountdown cancels any previous instance
     * before it creates a new one, so only one countdown ticks.
     */
    private var countdownTimer: Timer? = null

    /**
     * Set to true only by showQrLoginPopup and cleared by that popup's dismiss listener; the price
     * popup never changes it.
     */
    @JvmStatic
    var isPopupShowing: Boolean = false

    @JvmStatic
    fun removeObserver(observer: Observer) {
        loginObservable.deleteObserver(observer)
    }

    /**
     * A null observer is ignored.
     */
    @JvmStatic
    fun removeLoginObserver(observer: LoginObserver?) {
        observer?.let {
            loginObservable.deleteObserver(observer)
        }
    }

    @JvmStatic
    fun handlePayClickDefault(context: Context, loginView: View, entry: Any?) {
        // Entry point with no live label and no coupon.
        handlePayClickWithLogin(false, context, loginView, entry, false)
    }

    @JvmStatic
    fun handlePayClick(isLiveLabel: Boolean? = false, context: Context, contentView: View, data: Any?) {
        // Same as the default entry but lets the caller pass isLiveLabel, which matters only when
        // vipState is 1.
        handlePayClickWithLogin(isLiveLabel, context, contentView, data, false)
    }

    /**
     * 根据内容的付费标识与登录状态决定付费流程
     */
    @JvmStatic
    fun handlePayClickWithLogin(isLiveLabel: Boolean? = false, context: Context, contentView: View, data: Any?, isCoupon: Boolean) {
        // Each type branch below assigns every val exactly once, so the compiler requires a new
        // branch to set contentUuid, contentType, category, source, vipFlag, vip_image and once.
        // vipState stays -1 whenever no flag is read, and the final when sends -1 to the member
        // center.
        val contentUuid: String?
        val contentType: String?
        val category: String
        val source: String
        var vip_product_id: String? = null
        val vipFlag: String?
        var vipState = -1
        // True only for RaceContent and TxMatchContent; it travels in the bundle and is passed to
        // the member center.
        var isLive = false
        val vip_image: String?
        // 未登录时是否直接弹出登录二维码
        val once: Int

        // Worked case: cInjectId "1", empty vipFlag and payStatus "4" give vipState 4 and once 1.
        // A logged-out user then gets the login QR popup in the branch for state 4. With a vipFlag
        // of "1", once is 0, and the branch for state 1 shows the price popup instead.
        if (data is TencentContent) {
            // vipProductId is preferred; when it is null or empty, vipId is used.
            val productId = if (TextUtils.isEmpty(data.vipProductId)) data.vipId else data.vipProductId
            var tencentImage: String? = null
            if ("1" == data.cInjectId) {
                // 如果影片存在付费标识 以付费标识为主
                if (!TextUtils.isEmpty(data.vipFlag) && "0" != data.vipFlag) {
                    vipFlag = data.vipFlag
                    // vipFlag must be a decimal integer string here; toInt throws on anything
                    // else, and the exception leaves this method.
                    vipState = data.vipFlag.toInt()
                    // Only this path gives Tencent content an image, so every other Tencent path
                    // sends an empty vImage.
                    tencentImage = data.newPicVt
                    once = 0
                } else if (!TextUtils.isEmpty(data.payStatus) && "8" != data.payStatus) {
                    vipState = data.payStatus.toInt()
                    vipFlag = ""
                    once = 1
                } else {
                    vipFlag = ""
                    once = 0
                }
            } else {
                // 只使用支付状态字段作为vip判断
                val payStatus = data.payStatus
                // A null payStatus leaves vipState at -1, which leads to the member center.
                if (payStatus != null) {
                    vipState = payStatus.toInt()
                }
                vipFlag = ""
                once = 1
            }
            // 腾讯影片Id
            contentUuid = data.coverId
            // 影片资源类型
            contentType = data.contentType
            // The same cInjectId test picks the source in reportPayCheck, so both requests
            // describe Tencent content alike.
            source = if ("1" == data.cInjectId) "TX_CP" else "PURE_TX"
            vip_image = tencentImage
            vip_product_id = productId
            category = "VOD"
        } else if (data is MaiduiduiContent) {
            val payStatus = data.payStatus
            if (payStatus != null) {
                vipState = payStatus.toInt()
            }
            contentUuid = data.uuid
            contentType = data.contentType
            source = "MAIDUIDUI"
            vip_image = null
            category = "VOD"
            once = 0
            vipFlag = ""
        } else if (data is Content) {
            val flag = data.vipFlag
            if (flag != null) {
                vipState = flag.toInt()
            }
            vipFlag = data.vipFlag
            contentUuid = data.contentUUID
            contentType = data.contentType
            source = "NEWTV"
            // A contentType that contains the substring "TV" makes the category LIVE; any other
            // value, or null, gives VOD.
            category = if (contentType != null && contentType.contains("TV")) "LIVE" else "VOD"
            vip_product_id = data.vipProductId
            vip_image = data.vImage
            once = 0
        } else if (data is RaceContent) {
            val flag = data.vipFlag
            if (flag != null) {
                vipState = flag.toInt()
            }
            vipFlag = data.vipFlag
            isLive = true
            contentUuid = data.contentUUID
            contentType = data.contentType
            vip_product_id = data.vipProductId
            vip_image = data.vImage
            once = 0
            category = "LIVE"
            source = "NEWTV"
        } else if (data is MatchBean.TxMatchContent) {
            val flag = data.vipFlag
            if (flag != null) {
                vipState = flag.toInt()
            }
            vipFlag = data.vipFlag
            contentUuid = data.contentId
            contentType = data.contentType
            isLive = true
            vip_product_id = if (TextUtils.isEmpty(data.vipProductId)) data.vipId else data.vipProductId
            vip_image = data.vImage
            once = 0
            category = "LIVE"
            source = "NEWTV"
        } else {
            // Unknown or null data gets empty fields and keeps vipState -1, so it always ends in
            // the member center.
            vip_image = null
            vipFlag = ""
            contentUuid = ""
            contentType = ""
            source = ""
            category = "VOD"
            once = 0
        }

        // 网络请求参数
        val arg = Bundle()
        // Every string is stored as "" rather than null so that later getString readers, such as
        // showVipPointPopup and checkVipPointPay, always get a value.
        arg.putString("contentUUID", if (contentUuid.isNullOrEmpty()) "" else contentUuid)
        arg.putString("contentType", if (contentType.isNullOrEmpty()) "" else contentType)
        arg.putString("category", if (category.isNullOrEmpty()) "" else category)
        arg.putString("source", if (source.isNullOrEmpty()) "" else source)
        arg.putString("vipProductId", if (vip_product_id.isNullOrEmpty()) "" else vip_product_id)
        arg.putString("vImage", if (vip_image.isNullOrEmpty()) "" else vip_image)
        arg.putString("vipFlag", if (vipFlag.isNullOrEmpty()) "" else vipFlag)
        arg.putBoolean("isLive", isLive)
        arg.putInt("vipState", vipState)

        // State 1 opens the member center when the live label is set, shows the price popup to a
        // logged-out user, or checks pay status for a logged-in user. States 7 and 4 may query the
        // ticket wait. Any other state opens the member center.
        when (vipState) {
            1 -> {
                // isLiveLabel is nullable, so only an explicit true takes this branch.
                if (isLiveLabel == true) {
                    LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                } else if (!UCUtils.isLogined()) {
                    Logger.debug("LoginUtil", "未登录")
                    showVipPointPopup(arg, context, contentView, data, isCoupon)
                } else if (data != null) {
                    checkVipPointPay(arg, context, contentView, data, isCoupon, isLive)
                }
            }
            // For contentType "TX-PS" or "PS" with a non-empty id, the ticket wait is queried.
            // errorCode "0" with a response shows the ticket-wait popup, and any other result
            // opens the member center.
            7 -> {
                val id = arg.getString("contentUUID")
                if ("TX-PS" == contentType || "PS" == contentType) {
                    if (id != null && id.isNotEmpty()) {
                        // The click handler returns before the query ends; the popup or the member
                        // center opens later on the main thread, and a thrown exception is only
                        // logged.
                        MainScope().launch(context = exceptionHandler) {
                            val response = UserCenterRequest.queryTicketWait(id)
                            if (response.errorCode == "0" && response.response != null) {
                                showPointCheckPopup(context, data, response)
                            } else {
                                LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                            }
                        }
                    } else {
                        LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                    }
                } else {
                    LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                }
            }
            4 -> {
                // The login popup appears only when the user is logged out and once is non-zero.
                // Content, RaceContent and TxMatchContent always set once to 0, so for them a
                // logged-out user goes straight to the ticket-wait or member-center path.
                if (!UCUtils.isLogined() && once != 0) {
                    showLoginPopup(context, contentView, data)
                } else {
                    val id = arg.getString("contentUUID")
                    if ("TX-PS" == contentType || "PS" == contentType) {
                        if (id != null && id.isNotEmpty()) {
                            MainScope().launch(context = exceptionHandler) {
                                val response = UserCenterRequest.queryTicketWait(id)
                                if (response.errorCode == "0" && response.response != null) {
                                    showPointCheckPopup(context, data, response)
                                } else {
                                    LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                                }
                            }
                        } else {
                            LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                        }
                    } else {
                        LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
                    }
                }
            }
            else -> {
                LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, arg.getBoolean("isLive"))
            }
        }
    }

    /**
     * 查询一键付费状态
     *
     * @param context
     * @param data
     */
    internal fun reportPayCheck(context: Context, data: Any?, isCoupon: Boolean) {
        // 该处理器创建后未被使用
        CoroutineExceptionHandler { _, throwable ->
            Logger.error("LoginUtil", "exception->$throwable")
        }
        // Null data sends no request.
        if (data == null) {
            return
        }
        // Uses the same type mapping as handlePayClickWithLogin but only for request fields.
        // Content and RaceContent keep the NEWTV source default. Unknown types send an empty
        // contentType and source with an empty programSetId.
        var contentUuid: String? = ""
        val contentType: String?
        var category = "VOD"
        var source = "NEWTV"
        var isLive = false
        if (data is TencentContent) {
            // 腾讯影片Id
            contentUuid = data.coverId
            // 影片资源类型
            contentType = data.contentType
            source = if ("1" == data.cInjectId) "TX_CP" else "PURE_TX"
        } else if (data is MaiduiduiContent) {
            contentUuid = data.uuid
            contentType = data.contentType
            source = "MAIDUIDUI"
        } else if (data is Content) {
            contentUuid = data.contentUUID
            contentType = data.contentType
            if (contentType != null && contentType.contains("TV")) {
                category = "LIVE"
            }
        } else if (data is RaceContent) {
            contentUuid = data.contentUUID
            contentType = data.contentType
            isLive = true
            category = "LIVE"
        } else if (data is MatchBean.TxMatchContent) {
            contentUuid = data.contentId
            contentType = data.contentType
            isLive = true
            category = "LIVE"
        } else {
            contentType = ""
            source = ""
        }
        // A JSONException while building is only printed, and the request still goes out with
        // whatever fields were added before it.
        val arg = JSONObject()
        try {
            arg.put("appKey", Libs.get().appKey)
            arg.put("channelCode", Libs.get().channelId)
            arg.put("programSetId", contentUuid)
            arg.put("category", category)
            arg.put("source", source)
            arg.put("version", "3.1")
            arg.put("contentType", contentType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val handler = CoroutineExceptionHandler { _, throwable ->
            Logger.error("LoginUtil", "exception->$throwable")
        }
        // The member center opens only when checkPayStatus returns non-null; the content of the
        // result is not examined, and a null result does nothing.
        MainScope().launch(context = handler) {
            UserCenterRequest.checkPayStatus(arg.toString())?.let {
                LoginInterceptor.openMemberCenterWithParams(context, data, isCoupon, null, isLive)
            }
        }
    }

    /* 弹出单点购买浮层 */
    @SuppressLint("SetTextI18n")
    @JvmStatic
    fun showVipPointPopup(
            args: Bundle?,
            fragmentActivity: Context,
            loginView: View?,
            data: Any?,
            activeListPlay: Boolean
    ) {
        // Missing args or keys fall back to "". productId drives the price query and is also
        // passed to reportPurchaseView as its contentType argument.
        val productId = args?.getString("vipProductId") ?: ""
        val vImage = args?.getString("vImage") ?: ""
        val contentType = args?.getString("contentType") ?: ""

        // The popup is inflated and shown only when none is tracked. Otherwise, including re-entry
        // from an expired coupon countdown, the views found on the earlier inflation are reused
        // and only the data below is reloaded.
        if (popupWindow == null) {
            val inflater = LayoutInflater.from(fragmentActivity)
            val popView =
                    inflater.inflate(R.layout.popu_vip_point_view, null)
            // The last argument makes the popup focusable so it receives remote-control key
            // events.
            popupWindow = PopupWindow(
                    popView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true
            )
            popupWindow!!.setBackgroundDrawable(
                    BitmapDrawable())
            popupWindow!!.showAtLocation(loginView, Gravity.NO_GRAVITY, 0, 0)
            // Dismissing cancels both timers and clears popupWindow, so the next call inflates a
            // fresh popup; sessionTimer must be replaced by resetSessionTimer before it can
            // schedule again.
            popupWindow!!.setOnDismissListener {
                sessionTimer?.cancel()
                countdownTimer?.cancel()
                popupWindow = null
            }

            // 页面组件
            verticalImage = popView.findViewById(R.id.vertival_image)
            popupVipPointLayout = popView.findViewById(R.id.popu_vip_point)
            // Focus moves into the popup at once so D-pad input lands there while prices load.
            popupVipPointLayout?.requestFocus()
            vipItem = popView.findViewById(R.id.vip)
            qrCodeLayout = popView.findViewById(R.id.qrCodeLayout)
            couponLayout = popView.findViewById(R.id.couponfl)
            couponText = popView.findViewById(R.id.coupon_text)
            qrCodeLayout = popView.findViewById(R.id.qrCodeLayout)
            pointItem = popView.findViewById(R.id.point)
            priceText = popView.findViewById(R.id.prcie2)
            accountNameText = popView.findViewById(R.id.id_account_name)

            // 读取收银台的统一样式配置
            try {
                // The config is expected to be JSON with an "account" object holding color and
                // fontSize. The size is scaled by Setting.getValueX and applied in pixels. A
                // missing object or an unparsable color throws, which is caught, and the default
                // style stays.
                val jsonStr = BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")
                if (jsonStr != null) {
                    val account = JSONObject(jsonStr).optJSONObject("account")
                    val color = account.optString("color")
                    val text_size = Setting.getValueX(account.optInt("fontSize"))
                    accountNameText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size.toFloat())
                    accountNameText?.setTextColor(Color.parseColor(color))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs on every call, new or reused popup, so prices are refetched each time.
        MainScope().launch(context = exceptionHandler) {
            popupVipPointLayout?.requestFocus()
            //获取会员单点费用
            val vipPointPrice = UserCenterRequest.getVipPointPrice(productId)!!
            Logger.debug("LoginUtil", "获取会员单点资费列表：$vipPointPrice")

            if(vipPointPrice.response.vipVo!=null){
                // Only the first price of the VIP product is shown, so the prices list must not be
                // empty, or the coroutine ends through the handler.
                vipItem?.setData(vipPointPrice.response.vipVo.prices[0],vipPointPrice.response.vipVo)
                Logger.debug("LoginUtil", "会员资费：" + vipPointPrice.response.vipVo.prices[0].toString())
                //上报开通会员页面曝光埋点
                reportPurchaseView(fragmentActivity,productId,vipPointPrice.response.vipVo.name,vipPointPrice.response.vipVo.id,false)
            }else{
                // INVISIBLE keeps the item's space in the layout; this visibility also decides
                // below which item gets focus.
                vipItem?.visibility = View.INVISIBLE
            }

            // prdType and name are copied from the product onto its price because the focus
            // listener and bindVipPointFocus receive only the price, and they need prdType for the
            // coupon rule and prdName for reporting.
            vipPointPrice.response.pointVo.price.prdType = vipPointPrice.response.pointVo.prdType
            vipPointPrice.response.pointVo.price.prdName = vipPointPrice.response.pointVo.name ?: ""
            pointItem?.setData(vipPointPrice.response.pointVo.price, vipPointPrice.response.pointVo, contentType)
            Logger.debug("LoginUtil", "单点资费：" + vipPointPrice.response.pointVo.price)

            //上报购买单集页面曝光埋点
            reportPurchaseView(fragmentActivity,productId,vipPointPrice.response.pointVo.name ?: "",vipPointPrice.response.pointVo.id ?: "",true)

            // Focus goes to the VIP item when it is shown and to the single-purchase item
            // otherwise.
            if(vipItem?.visibility == View.VISIBLE)vipItem?.requestFocus() else pointItem?.requestFocus()

            ImageLoader.loadImage(
                    IImageLoader.Builder(verticalImage, verticalImage?.context, vImage)
                            .setScaleType(ImageView.ScaleType.FIT_XY)
            )
        }

        // 当不同的标签获取焦点时
        vipItem?.setItemChange(object : ItemChangeListener {
            // Focus reports the selection, shows or hides the coupon line, and then binds the
            // price and a new QR order for this price. parentKeys is copied from the product onto
            // the price before the binding.
            override fun focusChange(price: PricesEntity?,product:ProductsEntity?) {
                Logger.debug("LoginUtil","会员落焦")
                //上报当前selected是那个商品
                reportProductClick(fragmentActivity,price,"选择资费",product?.id,product?.name)

                val coupon = price?.couponAmount ?: 0
                val prdType = price?.prdType ?: 0
                price?.parentKeys = product?.parentKeys
                // The coupon line shows only for a positive amount on a prdType other than 4, the
                // same rule bindVipPointFocus uses when it zeroes the coupon for prdType 4.
                if (coupon > 0 && 4 != prdType) {
                    couponLayout?.visibility = View.VISIBLE
                    val couponExpTime = price?.couponExpTime ?: ""
                    startCouponCountdown(coupon,couponExpTime,args,fragmentActivity,loginView,data,activeListPlay)
                } else {
                    couponLayout?.visibility = View.GONE
                }
                Logger.debug("LoginUtil", "会员落焦222")
                bindVipPointFocus(price, priceText, data, fragmentActivity, activeListPlay, args, loginView, qrCodeLayout,product)
            }
            // A click opens the member center with the product's parentKeys and dismisses the
            // popup, whose listener then cancels both timers.
            override fun onClick(price: PricesEntity?,product:ProductsEntity?) {

                //上报当前selected是那个商品
                reportProductClick(fragmentActivity,price,"选择浮层资费",product?.id,product?.name)

                //点击浮层中的资费之后跳转
                LoginInterceptor.openMemberCenterWithParams(fragmentActivity, data, activeListPlay, null,
                        args?.getBoolean("isLive") ?: false, product?.parentKeys)
                popupWindow?.dismiss()
            }
        })

        pointItem?.setItemChange(object : ItemChangeListener {
            // Works like the VIP listener, but the product code and name come from the prdId and
            // prdName copied onto the price when data loaded, and parentKeys is not copied.
            override fun focusChange(price: PricesEntity?,product:ProductsEntity?) {

                Logger.debug("LoginUtil","单点落焦")
                //上报当前selected是那个商品
                reportProductClick(fragmentActivity,price,"选择资费",price?.prdId?.toString(),price?.prdName)

                val coupon = price?.couponAmount ?: 0
                val prdType = price?.prdType ?: 0
                if (coupon > 0 && 4 != prdType) {
                    couponLayout?.visibility = View.VISIBLE
                    val couponExpTime = price?.couponExpTime ?: ""
                    startCouponCountdown(coupon,couponExpTime,args,fragmentActivity,loginView,data,activeListPlay)
                } else {
                    couponLayout?.visibility = View.GONE
                }

                bindVipPointFocus(price, priceText, data, fragmentActivity, activeListPlay, args, loginView,qrCodeLayout,product)
            }
            override fun onClick(price: PricesEntity?,product:ProductsEntity?) {

                //上报当前selected是那个商品
                reportProductClick(fragmentActivity,price,"选择浮层资费",price?.prdId?.toString(),price?.prdName)

                //点击浮层中的资费之后跳转
                val target = PointOrderActivity::class.java.name
                // A click on the single-purchase item opens PointOrderActivity with a bundle built
                // from the content data, then closes the popup.
                LoginInterceptor.launchTarget(target, ContentBundleBuilder.buildBundle(data))
                popupWindow?.dismiss()
            }
        })
    }

    fun reportPurchaseView(fragmentActivity: Context, contentType: String?,productName:String,productCode:String, activeListPlay:Boolean) {
        // Nothing is reported when there is no sensor target. pgID is looked up under "CASHIER-"
        // followed by the value passed as contentType.
        val sensorTarget = SensorDataSdk.getSensorTarget(fragmentActivity)
        val pgId = BootGuide.getBaseUrl("CASHIER-$contentType")
        sensorTarget?.apply {
            putValue("currentPageType","二次选择浮层")
            val params = JSONObject()
            // The substance fields are copied from values already stored on the sensor target only
            // when activeListPlay is true; otherwise they are sent empty.
            params.put("substanceid",if(activeListPlay) findValue("substanceid","") as String else "")
            params.put("substancename",if(activeListPlay) findValue("substancename","") as String else "")
            params.put("productName",productName)
            params.put("productCode",productCode)
            putValue("pgID",pgId)
            trackEvent("buyMemberTVView",params)
        }
    }

    /**
     * 上报商品点击事件
     *
     * @param fragmentActivity
     * @param price
     * @param buttonName
     * @param productName
     */
    fun reportProductClick(fragmentActivity: Context, price: Any?, buttonName: String, productCode: String?, productName: String?) {
        val trackEvent = SensorDataSdk.getSensorTarget(fragmentActivity)
        // Only a PricesEntity is reported, and null productCode or productName values are sent as
        // "".
        if(price is PricesEntity && trackEvent!=null){
            val params = JSONObject()
            params.put("priceName", price.name)
            params.put("priceCode",price.id)
            params.put("productCode", if (productCode!=null) productCode else "")
            params.put("productName", if (productName!=null) productName else "")
            params.put("buttonName", buttonName)
            trackEvent.trackEvent("buyMemberTVClick",params)
        }
    }

    private fun bindVipPointFocus(
            item: PricesEntity?,
            priceText: TypeFaceTextView?,
            data: Any?,
            fragmentActivity: Context,
            activeListPlay:Boolean,
            args: Bundle?,
            loginView: View?,
            qrCodeLayout: QRCodeLayout?,
            product:ProductsEntity?
    ) {
        // The shown price is in cents: priceDiscount minus the coupon, floored at 0, with the
        // coupon ignored for prdType 4. For example, 2990 with a coupon of 500 gives 2490, which
        // is shown as "24.9".
        var coupon = item?.couponAmount ?: 0
        val prdType = item?.prdType ?: 0
        if (4 == prdType) {
            coupon = 0
        }
        val prdPrice = item?.priceDiscount ?: 0
        val endPrice =
                Math.max(prdPrice - coupon, 0)

        // 价格
        priceText?.text = BigDecimal.valueOf(endPrice.toLong()).divide(BigDecimal(100)).toString()
        //展示账号名称
        accountNameText?.text = product?.account

        // Every focus change creates a new order for the focused price, shows its payInfo as the
        // QR code, and then starts a pay-result query.
        MainScope().launch(context = exceptionHandler) {
            val order = UserCenterRequest.createUnoPayOrder(createOrderRequestBody(item, data))
            Logger.debug("LoginUtil", "生成二维码订单号：${order.response.orderNumber}")
            Logger.debug("LoginUtil", "二维码地址：${order.response.payInfo}")
            qrCodeLayout?.setQRUrl(order.response.payInfo)
            checkVipPointPay(
                    args,
                    fragmentActivity,
                    loginView,
                    data,
                    activeListPlay
            )
        }
    }

    /**
     * 查询是否购买单点成功
     *
     * @param args
     * @param fragmentActivity
     * @param loginView
     * @param data
     * @param activeListPlay
     */
    internal fun checkVipPointPay(
            args: Bundle?,
            fragmentActivity: Context,
            loginView: View?,
            data: Any?,
            activeListPlay: Boolean,
            byQR: Boolean? = false,
            byCashier: Boolean? = false,
            couponStatus:Boolean = false
    ) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            Logger.error("LoginUtil", "exception->$throwable")
        }
        // Builds the same request fields as reportPayCheck, but reads them from the bundle made by
        // handlePayClickWithLogin, with "" for any missing key.
        val arg = JSONObject()
        try {
            arg.put("appKey", Libs.get().appKey)
            arg.put("channelCode", Libs.get().channelId)
            arg.put("programSetId", args?.getString("contentUUID") ?: "")
            arg.put("category", args?.getString("category") ?: "")
            arg.put("source", args?.getString("source") ?: "")
            arg.put("version", "3.1")
            arg.put("contentType", args?.getString("contentType") ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        MainScope().launch(context = handler) {
            // The result is only logged; a null result logs nothing.
            UserCenterRequest.queryPayResult(arg.toString())?.let {
                Logger.debug("LoginUtil", "支付结果是:=$it")
            }
        }
    }

    /**
     * 弹出待选单点浮层，同一节目的浮层正在显示时不重复弹出
     *
     * @param context
     * @param data
     * @param response
     */
    internal fun showPointCheckPopup(
            context: Context,
            data: Any?,
            response: TicketWaitHttpResponse
    ) {
        // A context that is not a FragmentActivity returns silently, because the popup needs the
        // activity's lifecycle and decor view.
        val activity = context as? FragmentActivity ?: return
        val param = ContentBundles.buildBundle(data)

        // Any errorCode other than "0" shows nothing.
        if (response.errorCode == "0") {
            //当前浮层正在显示且节目id一致时，不做任何处理
            val current = pointCheckPopup
            // The popup is skipped only if the current one is showing and both program ids are
            // equal and non-null. For example, a null progId on the showing popup means it is
            // always replaced.
            if(current!=null&&current.isShowing&&current.currentProgId()!=null&&current.currentProgId()==response.response?.progId){
                Logger.info("LogUtils", "pointCheckPopuWindow 已经弹了")
            }else{
                // The previous popup is dismissed before the new one takes its place in the field.
                pointCheckPopup?.dismiss()
                val window = PointCheckPopuWindow()
                window.setActivity(activity)
                window.setParams(param)
                // The window is registered as an observer of the activity lifecycle before it is
                // shown.
                activity.lifecycle.addObserver(window)
                window.setResponse(response)
                window.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
                pointCheckPopup = window
            }
        }
    }

    internal fun showVipOrPoint(args: Bundle?) {
        // Fetches the prices and only logs them; a missing vipProductId ends the coroutine, and a
        // null result throws into the handler.
        MainScope().launch(context = exceptionHandler) {
            val productId = args?.getString("vipProductId") ?: return@launch
            val vipPointPrice = UserCenterRequest.getVipPointPrice(productId)!!
            Logger.debug("LoginUtil", "获取会员单点资费列表：$vipPointPrice")
        }
    }

    /* 显示二维码登录浮层 */
    @JvmStatic
    fun showLoginPopup(fragmentActivity: Context, loginView: View, data: Any?) {
        // Opens the QR login popup as a plain login, not as a purchase.
        showQrLoginPopup(fragmentActivity, loginView, data, false)
    }

    /*  显示登录二维码浮层 */
    @JvmStatic
    fun showQrLoginPopup(fragmentActivity: Context, loginView: View, data: Any?, isPurchase: Boolean) {
        // A fresh timer per popup. The polling task cancels it at the first login it sees, and the
        // dismiss listener cancels it otherwise.
        val timer = Timer()
        // 浮层属性初始化
        val inflaterLogin =
                LayoutInflater.from(fragmentActivity).inflate(R.layout.layout_login_view_pop, null)

        // Unlike showVipPointPopup, this always builds a new popup and replaces whatever
        // popupWindow held.
        popupWindow = PopupWindow(
                inflaterLogin,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true
        )
        popupWindow!!.animationStyle = R.style.anim_x_side_right
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.showAtLocation(loginView, Gravity.NO_GRAVITY, 0, 0)
        isPopupShowing = true
        // Dismissing cancels polling and clears both the shared popup and the showing flag.
        popupWindow!!.setOnDismissListener {
            timer.cancel()
            popupWindow = null
            isPopupShowing = false
        }

        // 页面组件
        val qrCodeLayout =
                inflaterLogin.findViewById<QRCodeLayout>(R.id.qrCodeLayout)
        // 开启协程 获取登录二维码
        val exceptionHandler =
                CoroutineExceptionHandler { _, throwable ->
                    Logger.error("LoginViewPersenterK", "exception->$throwable")
                }

        //上报pv
        val sensorTarget = SensorDataSdk.getSensorTarget(fragmentActivity)
        // The exposure event is tagged "登录" here, while reportLoginView picks "付费" or "登录" by
        // login state.
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory", "登录")
            sensorTarget.trackEvent("codeView")
        }

        MainScope().launch(context = exceptionHandler) {
            val params : String
            // Null data builds the URL from a null bundle; otherwise the content's bundle is
            // included so payment can follow login.
            if (data == null) {// 从盒子菜单打开的登录二维码
                params = VipPayUrlBuilder.buildPayUrl(null, "")
            } else {// 需要登录后进行支付的二维码
                params = VipPayUrlBuilder.buildPayUrl(ContentBundles.buildBundle(data), "")
            }
            // A null login result leaves the QR empty, and startSplashPolling then reads an
            // interval of 0 and schedules nothing.
            val login = UserCenterRequest.login(params)
            // Only JSONException is caught here; any other exception reaches the coroutine's
            // handler.
            try { // 二维码地址
                login?.verification_uri?.let { qrCodeLayout?.setQRUrl(it) }
                // 轮询
                startSplashPolling(
                        fragmentActivity,
                        timer,
                        login,
                        data,
                        isPurchase
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /* 上报二维码曝光 */
    internal fun reportLoginView(context: Context) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
            sensorTarget.trackEvent("codeView")
        }
    }

    /**
     * 构建创建订单的请求体
     *
     * @param price
     * @param data
     * @return
     */
    internal fun createOrderRequestBody(price: PricesEntity?,  data: Any?): RequestBody {
        // Prices are in cents, and the order price is priceDiscount minus couponAmount, floored at
        // 0.
        val coupon = price?.couponAmount ?: 0
        val prdPrice = price?.priceDiscount ?: 0
        val endPrice =
                Math.max(prdPrice - coupon, 0)

        var trackId: String? = null
        var name: String? = null
        var contentId: String? = null
        var contentType: String? = null
        var source: String? = null
        var videoType: String? = null
        // Tencent content fills the fields only when cInjectId is "1" and vipFlag is non-empty and
        // not "0". MaiduiduiContent and unknown types leave every field null, and putting a null
        // value removes the key, so those keys are left out of the JSON.
        if (data is TencentContent) {
            if ("1" == data.cInjectId && !TextUtils.isEmpty(data.vipFlag) && "0" != data.vipFlag) {
                trackId = data.coverId
                name = data.title
                contentId = data.seriessubId
                contentType = data.contentType
                videoType = data.typeName
            }
        } else if (data !is MaiduiduiContent) {
            if (data is Content) {
                trackId = data.contentUUID
                name = data.title
                contentId = data.contentID
                contentType = data.contentType
                source = data.mamid
                videoType = data.videoType
            } else if (data is RaceContent) {
                trackId = data.contentUUID
                name = data.title
                contentId = data.contentId
                contentType= data.contentType
                videoType = data.videoType
            } else if (data is MatchBean.TxMatchContent) {
                trackId = data.contentId
                name = data.title
                contentId = data.contentId
                contentType = data.contentType
            }
        }
        val contentCheckDTO = JSONObject()
        try {
            contentCheckDTO.put("id", trackId)
            contentCheckDTO.put("name", name)
            contentCheckDTO.put("contentId", contentId)
            contentCheckDTO.put("contentType", contentType)
            contentCheckDTO.put("source", source)
            contentCheckDTO.put("entryPoint", "detail")
            contentCheckDTO.put("appKey", Libs.get().getAppKey())
            contentCheckDTO.put("channelId", Libs.get().getChannelId())
            contentCheckDTO.put("contentLevel", videoType)
            contentCheckDTO.put("contentPay", "付费")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Terminal details come from app-wide singletons read at call time.
        val terminalDTO = JSONObject()
        try {
            terminalDTO.put("versionNo", VersionUtil.getVersionName(AppContext.context))
            terminalDTO.put("mac", DeviceUtil.getMacAddress(AppContext.context))
            terminalDTO.put("sourceFrom", "TV")
            terminalDTO.put("uuid", CacheManager.getConfig().getString(Constant.UUID_KEY, ""))
            terminalDTO.put("channelPage", NavigationTracker.getInstance().getCurrentNavTitle())
            terminalDTO.put("deviceId", SensorData.chipId)
            terminalDTO.put("provinceCode", CityCodeManager.getProvinceCode())
            terminalDTO.put("cityCode", CityCodeManager.getCityCode())
        } catch (e: JSONException) {
            Logger.error("LoginUtil", "getPayQRCode: error" + e.message)
            e.printStackTrace()
        }

        val priceDTO = JSONObject()
        priceDTO.put("id", price?.id ?: "")
        priceDTO.put("price", endPrice)
        priceDTO.put("ifUpgraded", price?.ifUpgraded ?: "")
        //couponCode 所使用优惠券码
        val voucherDTO = JSONObject()
        voucherDTO.put("code", price?.couponCode ?: "")
        //id 活动id
        val activityDTO = JSONObject()
        activityDTO.put("id", price?.activityId ?: "")
        // The top-level id is the product id; the DTOs nest the content, price, voucher, activity
        // and terminal details, and openTkt is always true.
        val body: JSONObject = JSONObject()
        try {
            body.put("id", price?.prdId ?: "")
            body.put("voucherDTO", voucherDTO)
            body.put("contentCheckDTO", contentCheckDTO)
            body.put("priceDTO", priceDTO)
            body.put("terminalDTO", terminalDTO)
            body.put("activityDTO", activityDTO)
            body.put("openTkt", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Uses the okhttp3 MediaType.parse and RequestBody.create API to send the JSON.
        return RequestBody.create(MediaType.parse("application/json"), body.toString())
    }

    /* 剩余秒数超过一天时按天显示，否则按时分秒格式显示 */
    private fun formatTime(time: Long): String {
        // Days are used only once hours exceed 23. For example, 90000 s gives 1500 minutes, 25
        // hours and 1 day, so "1天". 86399 s gives 23 hours, so it goes to the formatter.
        val seconds = time.toInt()
        val minutes = if (seconds > 60) seconds / 60 else 0
        val hours = if (minutes > 60) minutes / 60 else 0
        val days = if (hours > 23) hours / 24 else 0
        if (days > 0) {
            return "${days}天"
        }
        return TimeFormatter.formatRemainingTime(time)
    }

    /* 资费弹窗中优惠券的倒计时 */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun startCouponCountdown(coupon:Int, couponExpTime: String, args: Bundle?, fragmentActivity: Context, loginView: View?, data: Any?, isPurchase: Boolean){
        // An empty expiry starts no countdown, and the coupon text keeps its previous value. A
        // non-empty expiry must match yyyy-MM-dd HH:mm:ss, or parse throws.
        if(couponExpTime.length>0){
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val parse: Date = simpleDateFormat.parse(couponExpTime)
            // Cancelling first keeps a single countdown, since each focus change on a couponed
            // price calls this again.
            if (countdownTimer != null) {
                countdownTimer?.cancel()
                countdownTimer = null
            }
            countdownTimer = Timer()
            // Remaining whole seconds until expiry. For example, a coupon of 500 expiring in two
            // hours gives 7200, and the text reads "券已减5元 " followed by the formatted time and
            // "后失效".
            val shengyuedishi =
                    (parse.time - Time.currentTimeMillis()) / 1000
            if (shengyuedishi >= 0) {
                val formatR = formatTime(shengyuedishi)
                couponText?.text =
                        "券已减" + BigDecimal.valueOf(coupon.toLong())
                                .divide(BigDecimal(100)) + "元 " + formatR + "后失效"
            } else {
                // An already expired coupon clears the timer and reloads the popup, which reuses
                // the existing views and refetches prices; with the timer now null, the schedule
                // below is skipped.
                if (countdownTimer != null) {
                    countdownTimer?.cancel()
                    countdownTimer = null
                }
                showVipPointPopup(
                        args,
                        fragmentActivity,
                        loginView,
                        data,
                        isPurchase
                )
            }
            // Ticks on the timer thread every second, starting one second from now. The time is
            // computed there, and the text update is posted to the main scope because views must
            // be changed on the main thread.
            countdownTimer?.schedule(object : TimerTask() {
                override fun run() {
                    val remaining =
                            (parse.time - Time.currentTimeMillis()) / 1000
                    MainScope().launch(context = exceptionHandler) {
                        if (remaining >= 0) {
                            val formatR = formatTime(remaining)
                            couponText?.text = "券已减" + BigDecimal.valueOf(coupon.toLong())
                                    .divide(BigDecimal(100)) + "元 " + formatR + "后失效"
                        } else {
                            // At expiry the countdown stops itself and the popup reloads its
                            // prices.
                            countdownTimer?.cancel()
                            countdownTimer = null
                            showVipPointPopup(
                                    args, fragmentActivity, loginView, data, isPurchase
                            )
                        }
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * 按登录接口返回的间隔轮询登录结果
     *
     * @param context
     * @param timer
     * @param loginEntity
     * @param data
     */
    internal fun startSplashPolling(
            context: Context,
            timer: Timer?,
            loginEntity: LoginEntity?,
            data: Any?,
            isPurchase: Boolean,
            bundle: Bundle? = null,
            view: View? = null,
            isVipPoint: Boolean? = false
    ) {
        // A null or zero interval starts no polling, as Timer.schedule rejects a period of 0.
        // An interval of 3 polls every 3000 ms, with the first check at 3000 ms.
        val delay = loginEntity?.interval ?: 0

        Logger.error("jdoe", "splash:")
        // A null timer means no polling.
        if (timer != null) {
            val task = object : TimerTask() {
                override fun run() {
                    // Each tick that finds no login simply waits for the next tick.
                    if (!UCUtils.isLogined()) {
                        return
                    }
                    // The timer is cancelled before any handling so the dismiss and the payment
                    // follow-up run only once.
                    timer.cancel()
                    MainScope().launch(context = exceptionHandler) {
                        // The dismiss runs on the main thread, and the dismiss listener cancels
                        // the timer again, which has no further effect.
                        popupWindow?.dismiss()
                        // With isVipPoint set, the single-purchase pay result is queried from the
                        // bundle; otherwise reportPayCheck may open the member center.
                        // showQrLoginPopup never sets isVipPoint, and with null data
                        // reportPayCheck returns at once.
                        if (isVipPoint == true) {
                            checkVipPointPay(bundle, context, view, data, isPurchase)
                        } else {
                            reportPayCheck(context, data, isPurchase)
                        }
                    }
                }
            }
            val period = delay * 1000L
            if (period <= 0) return
            timer.schedule(task, period, period)
        }
    }

    internal fun resetSessionTimer() {
        // A cancelled Timer throws on schedule, so a new instance replaces the old one.
        if (sessionTimer != null) {
            sessionTimer?.cancel()
            sessionTimer = null
        }
        sessionTimer = Timer()
    }

    @JvmStatic
    fun addLoginObserver(observer: LoginObserver?) {
        // The observer registers itself through observe; null is ignored.
        observer?.observe(loginObservable)
    }

    @JvmStatic
    fun addObserver(observer:Observer){
        loginObservable.addObserver(observer)
    }

    /*设置腾讯能力开放平台的账号信息。
    * */
    fun setTencentAccountInfo(access_info : TencentAccessInfo?){
        // Only type 0, which maps to "qq", and type 1, which maps to "wx", are passed to the SDK;
        // other types and a missing charge object do nothing.
        if(access_info!=null && (access_info.type == 0 || access_info.type == 1)){
            val accountInfo = VipChargeInterface.AccountInfo()
            accountInfo.ktLogin = if (access_info.type == 0) "qq" else "wx"
            accountInfo.openId = access_info.open_id
            accountInfo.accessToken = access_info.access_token
            accountInfo.vuserid = access_info.vu_serid
            accountInfo.vusession = access_info.vu_session
            val vipchargeObj = TvTencentSdk.getInstance().vipChargeObj
            if (vipchargeObj!=null){
                vipchargeObj.setAccountInfo(accountInfo)
            }
        }
    }

    /**
     * 保存服务器下发的owner token并刷新登录状态
     */
    fun syncOwnerToken(access_info : TencentAccessInfo?){
        if(access_info!=null&&access_info.owner_token!=null){
            val ownerToken = access_info.owner_token
            // The token is saved when at least one of access_token and refresh_token is non-empty.
            // The store is updated before the state refresh and the listener calls, so those
            // readers see the new login.
            if(!TextUtils.isEmpty(ownerToken.access_token)||!TextUtils.isEmpty(ownerToken.refresh_token)){
                val tokenStore = CacheManager.getUserStore()
                tokenStore.saveTencentToken(ownerToken)
                CacheManager.getUserStore().setTencentLoginStatus(true)//登录状态存在这里
                UserCenterManager.getInstance().updateLoginState()
                LoginState.getInstance().notifyListeners()
                LoginHelper.onLoginSuccess()
            }
        }
    }

    fun checkPointStatus(context:Context, data: Any?){
        val handler = CoroutineExceptionHandler { _, throwable ->
            Logger.error("LoginUtil", "exception->$throwable")
        }
        (context as? FragmentActivity)?.let { activity ->
            MainScope().launch(context = handler) {
                val uuid = ContentBundles.buildBundle(data)?.getString("contentUUID")
                // Content without a UUID, or data the bundle builder cannot map, sends no request.
                if (uuid.isNullOrEmpty()) {
                    return@launch
                }
                val response = UserCenterRequest.queryTicketWait(uuid)
                // Unlike the pay-click path, there is no fallback to the member center: a non-"0"
                // response simply shows nothing.
                showPointCheckPopup(activity, data, response)
            }
        }
    }
}
