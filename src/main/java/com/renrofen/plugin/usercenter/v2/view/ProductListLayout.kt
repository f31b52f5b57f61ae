/*
 * Drives a TV cashier screen: a product name row, a grid of prices, a QR code area and a bottom
 * bar. getProduct asks the presenter to handle the launch intent, and getProductSuccess hands the
 * products to the child views. ProductLayout then calls dataChange with one product's prices,
 * which refills the grid and picks the focused price. Each time a price gains focus, a pre-scan
 * request is sent stamped with getTime, and preScanSuccess ignores any reply whose stamp no longer
 * matches. The reply drives the QR code, the coupon countdown in timerCoupon and login polling in
 * timerLoginResult; getProduct and destroy cancel both timers.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView

import com.renrofen.Setting
import com.renrofen.TimeUtil
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.PayActionListener
import com.renrofen.plugin.usercenter.v2.presenter.ProductListPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PayResultView
import com.renrofen.plugin.usercenter.v2.presenter.ProductPreScanView
import com.renrofen.plugin.usercenter.view.MemberHeadlayout
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.common.time.format.DateFormatter
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.ToastUtils
import com.renrofen.view.TypeFaceTextView

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * Serves as the presenter's result view and as the focus, click and key listener for every price
 * item, because initialized passes this three times to ProductPresenter. It also receives the pay
 * dialog's dismiss callback.
 */
class ProductListLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        ProductPreScanView, IProductChangeListener, OnFocusChangeListener, OnItemClickListener, OnKeyClickListener, PayDialogDisMissListener {
    companion object {
        private const val TAG: String = "ProductListLayout"
    }

    /**
     * Holds one adapter per grid registered through initPresenter. dataChange clears and refills
     * every entry, so a second grid added here would show the same prices.
     */
    private val mAdapterList = ArrayList<ArrayObjectAdapter>()
    private var root: View? = null
    private var listener: PayActionListener? = null
    private var blockQRCodeImg: ImageView? = null
    var intent: Intent? = null
    private var productChangeListener: ProductChangeListener? = null
    var productListPersenterK: PayResultView? = null
    private var time: Long = 0
    private val timeMsg = StringBuilder()
    var timerLoginResult: Timer? = null
    private var mQRCodeUrl: String? = null
    private var recordNoTextView: TextView? = null
    private var copyRightsTextView: TextView? = null
    private var mFocusPricesEntity: PricesEntity? = null
    private var recordNoTextColor: String? = null
    private var recordNoTextSize: Int = 0
    private var accountTextColor: String? = null
    private var accountTextSize: Int = 0
    private var copyrightTextColor: String? = null
    private var copyrightTextSize: Int = 0
    /**
     * Id of the price whose confirm dialog is open; the dialog's dismiss callback resets it to
     * empty. dataChange uses it to reselect that price after the product data is refreshed.
     */
    private var lastFocusId: String = ""
    private var mCurProductsEntity: ProductsEntity? = null
    private var expId: String? = null
    private var mAllproducts: List<ProductsEntity>? = null
    /**
     * Stamp of the latest pre-scan request, set in onFocusChange and disMissListener.
     * preScanSuccess drops any reply carrying a different stamp.
     */
    private var getTime: Long = 0L
    /**
     * The price last clicked in onItemClick; the MENU key uses its ids to decide whether to show
     * the QR block image again.
     */
    private var mCurSelectedPricesEntity: PricesEntity? = null
    private var prdIds: String? = null
    private lateinit var payConfirmDialog: PayConfirmDialog
    /**
     * Value "box" opens a confirm dialog; any other value, including null when the config is
     * missing, shows the inline tip on the item.
     */
    private var payConfirmStyle: String? = null
    /**
     * Latest coupon countdown text. It is passed to the dialog before the dialog opens and is
     * reset to empty when the selected price has no coupon.
     */
    private var couPonText: String = ""
    var timerCoupon: Timer? = null

    /**
     * The dialog must exist before initialized runs, because initialized registers this view as
     * the dialog's dismiss listener on the lateinit field.
     */
    init {
        payConfirmDialog = PayConfirmDialog(context = context)
        initialized()
    }

    /**
     * Gives the grid 4px item spacing and wraps a new ArrayObjectAdapter in an ItemBridgeAdapter.
     * The adapter is kept in mAdapterList so dataChange can replace its items later.
     */
    private fun initPresenter(productList_verticalGridView: VerticalGridView?, presenter: Presenter) {
        val i: Int = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        productList_verticalGridView?.setItemSpacing(i)
        val mAdapter = ArrayObjectAdapter(presenter)
        productList_verticalGridView?.adapter = ItemBridgeAdapter(mAdapter)
        mAdapterList.add(mAdapter)
    }

    private fun parseCashierStyleConfig() {
        try {
            // The config is JSON text keyed "CASHIER_STYLE_CONFIG". When it is null, the text
            // views keep their layout styling and payConfirmStyle stays null.
            val jsonData = BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")
            if (jsonData != null) {
                val jsonObject = JSONObject(jsonData)
                val payConfirm = jsonObject.optJSONObject("payConfirm")
                payConfirmStyle = payConfirm?.optString("way")
                // Sections are applied in order inside one try. A missing section or a color that
                // cannot be parsed throws, and the catch then leaves every later section unset.
                // payConfirm is read first, so it does not depend on the other sections.
                jsonObject.optJSONObject("recordNo").apply {
                    recordNoTextColor = optString("color")
                    val scaler = Setting.scaler
                    // The fontSize value is scaled for the screen by Setting.scaler. A missing
                    // value reads as 0 through optInt, which sets a zero pixel size.
                    recordNoTextSize = scaler.scale(optInt("fontSize"))
                    recordNoTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, recordNoTextSize.toFloat())
                    recordNoTextView?.setTextColor(Color.parseColor(recordNoTextColor))
                }

                jsonObject.optJSONObject("copyright").apply {
                    copyrightTextColor = optString("color")
                    val scaler = Setting.scaler
                    copyrightTextSize = scaler.scale(optInt("fontSize"))
                    copyRightsTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, copyrightTextSize.toFloat())
                    copyRightsTextView?.setTextColor(Color.parseColor(copyrightTextColor))
                }

                jsonObject.optJSONObject("account").apply {
                    accountTextColor = optString("color")
                    val scaler = Setting.scaler
                    accountTextSize = scaler.scale(optInt("fontSize"))
                    // The account style is applied to both account name views, because
                    // preScanSuccess writes the same account text into each of them.
                    findViewById<TextView>(R.id.id_account_name)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, accountTextSize.toFloat())
                    findViewById<TextView>(R.id.id_account_name)?.setTextColor(Color.parseColor(accountTextColor))
                    findViewById<TextView>(R.id.id_account_name1)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, accountTextSize.toFloat())
                    findViewById<TextView>(R.id.id_account_name1)?.setTextColor(Color.parseColor(accountTextColor))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When a price gains focus, a new stamp is taken and the presenter is asked for that price's
     * QR code; when it loses focus, its inline confirm tip is closed. The rest runs only when an
     * item is passed, posted to the grid so that hasFocus reflects where focus finally landed.
     */
    override fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: ProductListItem?) {
        if (hasFocus) {
            getTime = System.currentTimeMillis()
            productListPersenterK?.onPaySuccess(arg, intent, expId, getTime, mAllproducts)
        } else {
            priceItem?.closePayConfirmTip()
        }
        priceItem?.also {
            findViewById<VerticalGridView>(R.id.price_list)?.post {
                mFocusPricesEntity = if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) arg as PricesEntity? else null
                if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) {
                    copyRightsTextView?.text = mFocusPricesEntity?.copyright ?: mCurProductsEntity?.copyright
                    recordNoTextView?.text = mFocusPricesEntity?.recordNo ?: mCurProductsEntity?.recordNo
                } else {
                    copyRightsTextView?.text = mCurProductsEntity?.copyright
                    recordNoTextView?.text = mCurProductsEntity?.recordNo
                }
                // The listener is told both whether this item gained focus and whether focus is
                // still inside the grid, so a move into the bottom bar can be told apart from a
                // move between prices.
                listener?.onPriceChosen(hasFocus, findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true, arg as PricesEntity?)
            }
        }
    }

    /**
     * Looks up the confirm strategy by product id and price id. It then opens either the dialog or
     * the inline tip, depending on payConfirmStyle, and counts one use of the confirm for this
     * price on both paths.
     */
    private fun popPayConfirm(pricesEntity: PricesEntity, productListItem: ProductListItem?) {
        val priceId = pricesEntity.id
        val prdId = pricesEntity.prdId
        val pricePayConfirmConfig = PayConfirmController.getPayConfirmStrategyByPriceId(prdId, priceId)
        if (payConfirmStyle == "box") {
            Log.i(TAG, "Box形式")
            // payHint picks between the two scan hint strings, the same choice preScanSuccess
            // makes for the price labels.
            val hint = if (payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
            payConfirmDialog.setCouponInfo(couPonText)
            // A refresh that arrives while the dialog is open will reselect this price through
            // dataChange.
            lastFocusId = pricesEntity.id ?: ""
            payConfirmDialog.showConfirmDialog(pricesEntity, hint, mCurProductsEntity, mFocusPricesEntity, pricePayConfirmConfig) {
                //dismiss callback
                lastFocusId = ""
            }
        } else {
            Log.i(TAG, "展开形式")
            // The inline tip path hides the block image and reports a QR view at once, without
            // going through processBlockQRCode.
            blockQRCodeImg?.visibility = View.GONE
            productListItem?.showPayConfirmTip(pricePayConfirmConfig)
            upLoadQrCodeView()
        }
        PayConfirmController.addPayConfirmUsedCountByPriceId(pricesEntity.id)
    }


    /**
     * Covers the QR code only for continuous prices that the controller still marks as needing a
     * block. The cover image comes from the strategy's overPic, with the bundled drawable as a
     * fallback when loading fails. The QR view event is reported after the image settles. If no
     * strategy is found, the block becomes visible but no image is loaded and no event is
     * reported.
     */
    private fun processBlockQRCode(pricesEntity: PricesEntity) {
        //如果二维码需要遮挡
        if (pricesEntity.ifContinued == true && PayConfirmController.isNeedBlockPayQRCode(pricesEntity.prdId, pricesEntity.id)) {
            Log.i(TAG, "当前为连续资费且次数未用完, 需遮挡二维码")
            blockQRCodeImg?.visibility = View.VISIBLE
            //display image in block_qr_code_img
            PayConfirmController.getPayConfirmStrategyByPriceId(pricesEntity.prdId, pricesEntity.id)?.run {
                Logger.log("tag", "overPic = $overPic")
                ImageLoader.loadBitmap(IImageLoader.Builder(blockQRCodeImg, context, overPic).setCallback(object : LoadCallback<Bitmap> {
                    override fun onFailed(result: Bitmap?) {
                        blockQRCodeImg?.setImageResource(R.drawable.block_qr_code_img)
                        upLoadQrCodeView()
                    }

                    override fun onSuccess(result: Bitmap?) {
                        blockQRCodeImg?.setImageBitmap(result)
                        upLoadQrCodeView()
                    }
                }))
            }
        } else {
            blockQRCodeImg?.visibility = View.GONE
            upLoadQrCodeView()
        }
    }

    /**
     * Only MENU is handled. It closes the inline tip and brings the block image back when the last
     * clicked price still needs one.
     */
    override fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: ProductListItem?) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            priceItem?.closePayConfirmTip()
            val priceId = mCurSelectedPricesEntity?.id
            val prdId = mCurSelectedPricesEntity?.prdId
            if (PayConfirmController.isNeedBlockPayQRCode(prdId, priceId)) {
                if (blockQRCodeImg?.visibility != View.VISIBLE) {
                    blockQRCodeImg?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A click is ignored while the dialog is showing or while this item's expanded tip is visible,
     * so a repeated click does not stack confirms. Only continuous prices open the confirm and
     * report the click; other prices only update mCurSelectedPricesEntity.
     */
    override fun onItemClick(arg: Any?, priceItem: ProductListItem?) {
        val pricesEntity = arg as PricesEntity
        if (payConfirmDialog.isShowing() || priceItem?.getExpandBuyTipVisibility() == View.VISIBLE) {
            return
        }
        mCurSelectedPricesEntity = arg
        if (arg.ifContinued == true) {
            popPayConfirm(pricesEntity, priceItem)//对连续资费需要强制弹出资费确认
            //upLoad `BuyMemberTvClickEvent`
            uploadBuyMemberTVClickEvent(arg)
        }
    }

    /**
     * 购买按钮点击上报
     *
     * productCode  产品包code
     * productName  产品包名称
     * priceName  价格名称
     * priceCode  价格包code
     * buttonName  按钮名称
     */
    private fun uploadBuyMemberTVClickEvent(pricesEntity: PricesEntity) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("productCode", pricesEntity.prdId)
        sensorTarget?.putValue("productName", mCurProductsEntity?.name)
        sensorTarget?.putValue("priceName", pricesEntity.name)
        sensorTarget?.putValue("priceCode", pricesEntity.id)
        sensorTarget?.putValue("buttonName", "二次选择资费")
        sensorTarget?.trackEvent("buyMemberTVClick")
    }

    /**
     * The value of the "codeategory" property depends on whether a user is logged in at the moment
     * the event is sent.
     */
    private fun upLoadQrCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
        sensorTarget?.trackEvent("codeView")
    }

    fun closePayConfirmDialog() {
        payConfirmDialog.closeConfirmDialog()
    }

    /**
     * ProductLayout calls this after a product is chosen, because initialized registers this view
     * through setProductChange. Every adapter is emptied and then refilled from index 0. When
     * defaultIndex is negative, priceList must not be empty, since its first item may be read.
     */
    override fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>) {
        Logger.d(TAG, "dataChange: defaultIndex=$defaultIndex")
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.setProduct(prices)

        recordNoTextView?.text = prices.recordNo
        copyRightsTextView?.text = prices.copyright
        mCurProductsEntity = prices
        productChangeListener?.dataChange(prices)

        mAdapterList.forEach { it.clear() }
        mAdapterList.forEach { it.addAll(0, priceList) }

        // A non-negative defaultIndex wins over lastFocusId, so the open-dialog price is not
        // restored in that case.
        if (defaultIndex >= 0) {
            findViewById<VerticalGridView>(R.id.price_list)?.setSelectedPosition(defaultIndex)
            findViewById<VerticalGridView>(R.id.price_list)?.requestFocus()
        } else {
            if (lastFocusId.isNotEmpty()) {
                // A linear scan finds the first price whose id equals lastFocusId. For example,
                // with lastFocusId "b" and ids [a, b, c], index becomes 1.
                var index = -1
                val it = priceList.iterator()
                var i = 0
                while (it.hasNext()) {
                    val pricesEntity = it.next()
                    if (pricesEntity.id == lastFocusId) {
                        index = i
                        break
                    }
                    i++
                }
                if (index != -1) {
                    // The reselection is posted 200 ms later rather than run at once, after the
                    // adapters have been refilled.
                    postDelayed({
                        findViewById<VerticalGridView>(R.id.price_list)?.setSelectedPosition(index)
                        findViewById<VerticalGridView>(R.id.price_list)?.requestFocus()
                    }, 200)
                } else {
                    // The saved price is gone from the new list, so the first price is requested
                    // instead, and an open dialog is closed with the already-bought toast. Passing
                    // a null item skips the posted block in onFocusChange, so only the pre-scan
                    // request runs.
                    onFocusChange(true, priceList[0], null)
                    if (payConfirmDialog.isShowing()) {
                        payConfirmDialog.closeConfirmDialog()
                        ToastUtils.makeToastFromResource(context, R.string.already_buy_price, android.widget.Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                onFocusChange(true, priceList[0], null)
            }
        }
    }

    /**
     * Clearing the presenter turns later onFocusChange and disMissListener calls into no-ops for
     * the request. Both timers are cancelled so no tick calls back into this view.
     */
    fun destroy() {
        productListPersenterK = null
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
    }

    /**
     * Closing the confirm dialog takes a fresh stamp and requests the QR code again, so any reply
     * for the old stamp is dropped.
     */
    override fun disMissListener(arg: Any?) {
        getTime = System.currentTimeMillis()
        productListPersenterK?.onPaySuccess(arg, intent, expId, getTime, mAllproducts)
    }

    /**
     * Only key-down events are handled. UP on the first price moves focus to the product name row.
     * DOWN inside the grid goes to the next item below, or to the bottom bar when there is none,
     * and is always consumed. LEFT and RIGHT inside the grid are consumed so focus cannot leave
     * sideways.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true && findViewById<VerticalGridView>(R.id.price_list)?.getSelectedPosition() == 0) {
                        findViewById<ProductLayout>(R.id.productNameLayout)?.requestDefaultFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) {
                        val nextFocus = FocusFinder.getInstance().findNextFocus(
                                findViewById<VerticalGridView>(R.id.price_list),
                                findViewById<VerticalGridView>(R.id.price_list)?.findFocus(), View.FOCUS_DOWN)
                        if (nextFocus != null) {
                            nextFocus.requestFocus()
                        } else {
                            findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.requestFocus()
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) {
                        return true
                    }

                    val bottom_listener = findViewById<ProductListLayoutBottom>(R.id.bottom_view)!!
                    if (bottom_listener.hasFocus()) {
                        val findNextFocus = FocusFinder.getInstance().findNextFocus(
                                bottom_listener,
                                bottom_listener.findFocus(), View.FOCUS_LEFT)
                        // Returns false when a view to the left exists, leaving the event
                        // unhandled so the default focus search moves left; returns true at the
                        // bar's left edge so focus stays put. super is not called on either path.
                        return findNextFocus == null
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) {
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Takes a duration in seconds. Days count only when the chained thresholds pass: 90000 becomes
     * 1500 minutes, then 25 hours, then 1 day, giving "1天". 82800 gives 23 hours, which is not
     * over 23, so days stays 0 and DateFormatter formats the raw seconds.
     */
    fun formatTime(diff: Long): String {
        val seconds = diff.toInt()
        var minutes = 0
        var hours = 0
        var days = 0
        if (seconds > 60) {
            minutes = seconds / 60
        }
        if (minutes > 60) {
            hours = minutes / 60
        }
        if (hours > 23) {
            days = hours / 24
        }
        // 超过一天时只显示天数
        if (days > 0) {
            return days.toString() + "天"
        }
        val dd = DateFormatter.formatDuration(diff)
        val dh = dd
        return dh
    }


    /**
     * Both timers are cancelled and cleared before the reload, so the old coupon countdown and
     * login polling stop. splash and setTime create new timers when they see null. The pay confirm
     * strategy is fetched again at the same time.
     */
    fun getProduct() {
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
        timerLoginResult = null
        timerCoupon = null
        productListPersenterK?.handlePayIntent(intent)
        PayConfirmController.fetchPayConfirmStrategy()

    }

    /**
     * A null or empty message is ignored entirely: no toast is shown and the screen stays open.
     */
    override fun getProductFail(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        ToastUtils.showShortToast(context, msg)

        listener?.onCloseRequested()
    }

    /**
     * The product list and expId are stored before the empty check, so later focus requests pass
     * along the latest response even when it has no products.
     */
    override fun getProductSuccess(productPriceEntity: ProductPriceEntity) {
        val products = productPriceEntity.response.products
        mAllproducts = products
        expId = productPriceEntity.response.expId
        if (products.isNullOrEmpty()) {
            return
        }
        findViewById<ProductLayout>(R.id.productNameLayout)?.setProducts(products, intent, expId)
        // The member header lives in the parent view, not in this layout, so the parent must be a
        // ViewGroup when this runs.
        val parentGroup = parent as ViewGroup
        parentGroup.findViewById<MemberHeadlayout>(R.id.memberHeadLayout)?.setProducts(products)
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.setProducts(products)
    }


    /**
     * Must be called after construction; until then intent and listener are null, and the
     * presenter and focus callbacks pass a null intent.
     */
    fun initData(root: View?, intent: Intent?, listener: PayActionListener) {
        this.root = root
        this.intent = intent
        this.listener = listener
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.initData(intent)
        findViewById<ProductLayout>(R.id.productNameLayout)?.setListener(listener)
    }

    fun initialized() {
        LayoutInflater.from(context).inflate(R.layout.product_list_layout, this, true)
        recordNoTextView = findViewById<TextView>(R.id.id_record_no)
        copyRightsTextView = findViewById<TextView>(R.id.id_copyrights)
        blockQRCodeImg = findViewById<ImageView>(R.id.id_pay_confirm_block_qrcode)
        parseCashierStyleConfig()
        Setting.scaler.refresh()
        findViewById<VerticalGridView>(R.id.price_list)?.setVerticalSpacing(context.resources.getDimensionPixelSize(R.dimen.height_4px))
        initPresenter(findViewById<VerticalGridView>(R.id.price_list), ProductPresenter(this, this, this))
        productListPersenterK = ProductListPersenterK(this)
        findViewById<ProductLayout>(R.id.productNameLayout)?.setProductChange(this)

        payConfirmDialog.setOnPayDialogDisMiss(this)
    }




    /**
     * True only for continuous prices and only when the flavor differs from the one named in the
     * check; that flavor always gets the shorter hint.
     */
    fun payHint(pricesEntity: PricesEntity): Boolean {
        val coocaa = Libs.get().getFlavor() == "coocaa"
        val et = if (coocaa) {
            false
        } else {
            pricesEntity.ifContinued == true
        }
        return et
    }


    /**
     * getTime must equal the stamp of the latest request. For example, focus moves to price A with
     * stamp t1 and then to price B with stamp t2, so a late reply for A carrying t1 is dropped. A
     * null stamp is dropped too.
     */
    @SuppressLint("SetTextI18n")
    override fun preScanSuccess(preScanEntity: PreScanEntity?, pricesEntity: PricesEntity, loginEntity: LoginEntity?, getTime: Long?) {
        if (getTime == null || this.getTime != getTime) {
            return
        }

        // 预下单如果失败, 则提示失败状态
        preScanEntity?.apply {
            // A non-zero error code shows the error view and returns here, so the coupon, QR and
            // login handling below do not run.
            when (errorCode) {
                0 -> {
                    findViewById<View>(R.id.member_qr_error)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.qrLayout)?.visibility = View.VISIBLE
                    response?.qrCodeUrl?.apply {
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout)?.setQRUrl(this)
                    }
                }
                else -> {
                    findViewById<View>(R.id.qrLayout)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.member_qr_error)?.visibility = View.VISIBLE
                    return
                }
            }
        }

        // A successful reply for a continuous price records the confirm count through the
        // controller's set call, separate from the increment in popPayConfirm.
        if (pricesEntity.ifContinued == true) {
            PayConfirmController.setPayConfirmUsedCountByPriceId(pricesEntity.id)
        }

        // Any earlier login polling is stopped here; splash may start a new timer further down.
        timerLoginResult?.apply {
            cancel()
            timerLoginResult = null
        }

        // Amounts are divided by 100 for display, and the price shown is the discounted price
        // minus the coupon, floored at 0. For example, 1990 and 500 give 1490, shown as "14.9"; a
        // coupon larger than the price shows "0".
        val priceDiscount = pricesEntity.priceDiscount ?: 0
        val couponAmount = pricesEntity.couponAmount ?: 0
        // There are three layouts: an operation price shows only hint_text2 and stops the coupon
        // timer; a price with a coupon shows group1 with a live countdown; any other price shows
        // group2 and clears the coupon text.
        when {
            //运营形态
            pricesEntity.isOperation -> {
                findViewById<LinearLayout>(R.id.group1)?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.group2)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.hint_text2)?.visibility = View.VISIBLE
                timerCoupon?.cancel()
                timerCoupon = null
            }

            couponAmount > 0 -> {
                findViewById<LinearLayout>(R.id.group1)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.group2)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.hint_text2)?.visibility = View.INVISIBLE
                // A missing expiry time becomes an empty string, which makes setTime return early
                // and leaves no countdown running.
                setTime(couponAmount, pricesEntity.couponExpTime ?: "")
                findViewById<TextView>(R.id.price_text)?.text = if (payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                findViewById<TypeFaceTextView>(R.id.prcie)?.text = BigDecimal.valueOf(Math.max(priceDiscount - couponAmount, 0).toLong()).divide(BigDecimal(100)).toString()

            }
            else -> {
                couPonText = ""

                findViewById<LinearLayout>(R.id.group1)?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.group2)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.hint_text2)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.price_text2)?.text = if (payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                findViewById<TypeFaceTextView>(R.id.prcie2)?.text = BigDecimal.valueOf(Math.max(priceDiscount - couponAmount, 0).toLong()).divide(BigDecimal(100)).toString()
                timerCoupon?.cancel()
                timerCoupon = null
            }
        }

        if (preScanEntity != null) {
            when {
                preScanEntity.errorCode == 0 -> {
                    preScanEntity.takeIf { it.errorCode == 0 }?.apply {
                        response?.qrCodeUrl?.apply {
                            // The block state is set before the new QR URL, so the image and event
                            // match the price that produced this code.
                            processBlockQRCode(pricesEntity)
                            findViewById<QRCodeLayout>(R.id.qrCodeLayout)?.setQRUrl(this)

                            findViewById<TextView>(R.id.id_account_name)?.text = mFocusPricesEntity?.account
                                    ?: mCurProductsEntity?.account
                            findViewById<TextView>(R.id.id_account_name1)?.text = mFocusPricesEntity?.account
                                    ?: mCurProductsEntity?.account
                            mQRCodeUrl = this
                            // The dialog is given the coupon text currently shown on screen, so an
                            // open dialog shows the same countdown as the page.
                            payConfirmDialog.syncPriceInfo(pricesEntity, null, this, findViewById<TextView>(R.id.coupon_text)?.text.toString())
                        }
                    }
                }

                else -> {
                    ToastUtils.makeToast(context, preScanEntity.errorMessage, android.widget.Toast.LENGTH_LONG).show()
                    productListPersenterK?.handlePayIntent(intent)
                }
            }
        }

        if (loginEntity != null) {
            val qrCodeUrl2 = loginEntity.verification_uri
            // The login verification URI replaces the QR code when present, with the same block
            // handling and account text as the payment QR.
            if (qrCodeUrl2 != null) {
                processBlockQRCode(pricesEntity)
                findViewById<QRCodeLayout>(R.id.qrCodeLayout)?.setQRUrl(qrCodeUrl2)
                findViewById<TextView>(R.id.id_account_name)?.text = mFocusPricesEntity?.account
                        ?: mCurProductsEntity?.account
                findViewById<TextView>(R.id.id_account_name1)?.text = mFocusPricesEntity?.account
                        ?: mCurProductsEntity?.account
                mQRCodeUrl = qrCodeUrl2
                payConfirmDialog.syncPriceInfo(pricesEntity, mFocusPricesEntity, qrCodeUrl2, findViewById<TextView>(R.id.coupon_text)?.text.toString())
            }


            // Polling for the login result runs only while no user is logged in; once one is,
            // getProduct reloads the products.
            if (!UCUtils.isLogined()) {
                splash(loginEntity)
            }

        }

        // An operation price with no login data shows its own static link as the QR code, and the
        // block image is always hidden.
        if (loginEntity == null && pricesEntity.isOperation) {
            if (!pricesEntity.qrCodeLink.isNullOrEmpty()) {
                upLoadQrCodeView()
                findViewById<QRCodeLayout>(R.id.qrCodeLayout)?.setQRUrl(pricesEntity.qrCodeLink)
            }
            blockQRCodeImg?.visibility = View.GONE
        }
    }

    fun requestBottomFocus() {
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.requestFocus()
    }

    fun requestDefaultFocus() {
        findViewById<ProductLayout>(R.id.productNameLayout)?.requestDefaultFocus()
    }


    fun savePayConfirmCount() {
        PayConfirmController.savePayConfirmCountEveryPrice()
    }

    /**
     * Polls every interval seconds; a null or non-positive interval starts nothing. For example,
     * an interval of 3 gives a first run after 3000 ms and then one every 3000 ms. Each tick moves
     * to the main thread through MainScope, and any error there is only logged. A successful login
     * calls getProduct, which cancels this timer.
     */
    private fun splash(loginEntity: LoginEntity) {
        val interval: Int = loginEntity.interval?.takeIf { it > 0 } ?: return

        if (timerLoginResult == null) {
            timerLoginResult = Timer()
        }
        timerLoginResult?.schedule(object : TimerTask() {
            override fun run() {
                MainScope().launch(CoroutineExceptionHandler { _, throwable ->
                    Log.i(TAG, "splash: $throwable")
                }) {
                    // 登录成功后重新拉取产品
                    if (UCUtils.isLogined()) {
                        getProduct()
                    }
                }
            }

        }, interval * 1000L, interval * 1000L)
    }


    fun setProductChangeListener(productChangeListener: ProductChangeListener) {
        this.productChangeListener = productChangeListener
    }

    /**
     * The expiry is parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone, and the difference
     * is taken in whole seconds. For example, an expiry two hours ahead gives 7200. A coupon of
     * 500 then shows as 5 with the text from formatTime. An expiry already past clears the timer,
     * so nothing is scheduled, and asks the presenter to handle the intent again.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun setTime(couponAmount: Int, endTime: String) {
        if (endTime.isNullOrEmpty()) {
            return
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: Date = format.parse(endTime)
        timerCoupon?.cancel()
        timerCoupon = null
        timerCoupon = Timer()
        var diff = (date.time - TimeUtil.currentTimeMillis().toLong()) / 1000
        if (diff >= 0) {
            val pt = formatTime(diff)
            couPonText = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100)) + "元 " + pt + "后失效"
            findViewById<TextView>(R.id.coupon_text)?.text = couPonText
            payConfirmDialog.setCouponInfo(couPonText)
        } else {
            timerCoupon?.cancel()
            timerCoupon = null
            productListPersenterK?.handlePayIntent(intent)
        }

        // The remaining time is computed on the timer thread, and the text update is posted to the
        // UI thread. The first tick that finds the coupon expired stops the timer and reloads, and
        // the other timers are left running.
        timerCoupon?.schedule(object : TimerTask() {
            override fun run() {
                val remain = (date.time - TimeUtil.currentTimeMillis().toLong()) / 1000
                post {
                    if (remain >= 0) {
                        couPonText = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100)) + "元 " + formatTime(remain) + "后失效"
                        findViewById<TextView>(R.id.coupon_text)?.text = couPonText
                        payConfirmDialog.setCouponInfo(couPonText)
                    } else {
                        timerCoupon?.cancel()
                        timerCoupon = null
                        productListPersenterK?.handlePayIntent(intent)
                    }
                }
            }
        }, 1000, 1000)
    }


    /**
     * Chains itself through postDelayed: every second it decrements time, shows the value while it
     * is not negative, and schedules again while it is above 0. Starting from 0, it reaches -1,
     * shows nothing and stops.
     */
    fun time() {
        val timer = findViewById<TextView>(R.id.timeView)
        if (timer != null) {
            findViewById<TextView>(R.id.timeView)?.postDelayed({
                time -= 1
                val pt = formatTime(time)

                if (time >= 0) {
                    findViewById<TextView>(R.id.timeView)?.text = pt
                }

                if (time > 0) {
                    time()
                }
            }, 1000)
        }
    }
}
