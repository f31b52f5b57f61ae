/*
 * Builds and drives a full-screen purchase confirmation dialog around one layout, inflated once
 * when the object is constructed and reused on every show. showConfirmDialog stores the product,
 * tip prefix and config, creates the AlertDialog on first use, shows it and loads the tip image.
 * syncPriceInfo stores the latest price, QR URL and coupon text, and only while the dialog is
 * showing does it push them into the views through setDialogMessage, which parses the price memo.
 * A syncPriceInfo call made while the dialog is hidden only stores the values; showConfirmDialog
 * replays them when the price it is given has the same id as the stored one.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.v2.Pay.PricePayConfirmConfig
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import java.math.BigDecimal
import kotlin.math.max
import tv.newtv.plugin.mainpage.R

class PayConfirmDialog(private val context: Context) {
    private var dialog: AlertDialog? = null
    /**
     * Inflated a single time, so every view reference taken in init stays valid across shows and
     * setContentView reattaches the same view each time.
     */
    private val dialogView: View = LayoutInflater.from(context)
        .inflate(R.layout.layout_buy_confirm_dialog, null, false)
    private val TAG = PayConfirmDialog::class.java.simpleName

    private var couponInfo: TextView? = null
    private var payTip1: TextView? = null
    private var payTip2: TextView? = null
    private var group1: LinearLayout? = null
    private var group2: LinearLayout? = null
    private var account1: TextView? = null
    private var account2: TextView? = null
    private var qrCode: QRCodeLayout? = null

    private var firstBuy: TextView? = null
    private var nextTime: TextView? = null
    private var buyTipImg:ImageView? = null
    private var productEntity: ProductsEntity? = null
    private var pricesEntity:PricesEntity? = null
    private var qrCodeUrl: String? = null
    private var buyTipPrefix: String? = null
    private var productName: TextView? = null
    private var cancelBtn: TextView? = null
    private var renewalPriceTextView: TextView? = null //续费价格
    private var originPriceTextView: TextView? = null //原价
    private var firstPrice: TextView? = null //首月
    private var continousPayTip: TextView? = null //续费提示文字
    private var moneyUnitTextView: TextView? = null //金额后边单位

    /**
     * Text written here by setDialogMessage is cleared in resetPriceInfoWidget through
     * continousPayTip, since both fields hold the same view.
     */
    private var autoRechargeTextView: TextView? = null //自动充值多少

    private var config: PricePayConfirmConfig?=null
    private var listener: PayDialogDisMissListener? = null

    init {
        couponInfo = dialogView.findViewById<TextView>(R.id.coupon_text)
        payTip1 = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_price1)
        payTip2 = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_price2)
        group1 = dialogView.findViewById<LinearLayout>(R.id.group1)
        group2 = dialogView.findViewById<LinearLayout>(R.id.group2)
        account1 = dialogView.findViewById<TextView>(R.id.id_account_name1)
        account2 = dialogView.findViewById<TextView>(R.id.id_account_name2)
        qrCode = dialogView.findViewById<QRCodeLayout>(R.id.id_confirm_dialog_qrcode)
        firstBuy = dialogView.findViewById<TextView>(R.id.id_shou_yue)
        nextTime = dialogView.findViewById<TextView>(R.id.id_next_time)
        buyTipImg = dialogView.findViewById<ImageView>(R.id.id_confirm_dialog_buy_tip)
        productName = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_product_name)
        cancelBtn = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_cancel)
        renewalPriceTextView = dialogView.findViewById<TextView>(R.id.id_continuous_price)
        originPriceTextView = dialogView.findViewById<TextView>(R.id.id_original_price)
        firstPrice = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_discount)
        continousPayTip = dialogView.findViewById<TextView>(R.id.id_continuous_pay_tip)
        moneyUnitTextView = dialogView.findViewById<TextView>(R.id.id_confirm_dialog_unit)
        // shares its view with continousPayTip
        autoRechargeTextView = dialogView.findViewById<TextView>(R.id.id_continuous_pay_tip)
    }

    /**
     * Clears every slot that setDialogMessage fills from the memo, and resets the paint flags to
     * anti-alias only to drop the strike-through, so a memo that lacks a marker does not leave the
     * previous product's values behind.
     */
    private fun resetPriceInfoWidget(){
        firstBuy?.text = ""
        firstPrice?.text = ""
        originPriceTextView?.text = ""
        originPriceTextView?.paint?.flags = Paint.ANTI_ALIAS_FLAG
        nextTime?.text = ""
        renewalPriceTextView?.text = ""
        continousPayTip?.text = ""
        moneyUnitTextView?.text = ""
    }

    private var couponText: String? = null

    private fun setDialogMessage(
        productEntity: ProductsEntity?,
        pricesEntity: PricesEntity?,
        focusPricesEntity: PricesEntity?
    ) {
        resetPriceInfoWidget()
        var reconfirmMemo = pricesEntity?.reconfirmMemo
        Logger.log(TAG,"reconfirmMemo = $reconfirmMemo")
        var autoMemo:String
        // Text before "@" is the first-term memo and text after it is the renewal memo; a third
        // part such as in "a@b@c" is ignored, and a trailing "@" yields an empty renewal memo
        // because split keeps trailing empty strings.
        if(reconfirmMemo?.contains("@") == true){
            val strSrt = reconfirmMemo?.split("@")
            reconfirmMemo = strSrt?.get(0) ?: ""
            autoMemo = strSrt?.get(1) ?: ""
        }else{
            reconfirmMemo = reconfirmMemo ?: ""
            autoMemo = ""
        }

        try {
            // Worked example with memo "First month[9.9]Y{30}": "{" is at 17 and "}" at 20, so
            // "30" is shown struck through. When the bounds are invalid (for example both markers
            // absent, giving substring(0, -1)), the exception is caught and the view keeps its
            // cleared text.
            val temp = reconfirmMemo.substring(reconfirmMemo.indexOf("{") + 1, reconfirmMemo.indexOf("}"))
            originPriceTextView?.text = temp
            originPriceTextView?.visibility = View.VISIBLE
            originPriceTextView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //中划线
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // For the same memo, "[" is at 11 and "]" at 15, so the first-term price is "9.9".
            val temp = reconfirmMemo.substring(reconfirmMemo.indexOf("[") + 1, reconfirmMemo.indexOf("]"))
            firstPrice?.text = temp
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Everything before "[" is the label, "First month" in the example above.
            val temp = reconfirmMemo.substring(0, reconfirmMemo.indexOf("["))
            firstBuy?.text = temp
        } catch (e:Exception) {
            e.printStackTrace()
        }

        try {
            // Takes the single character right after "]", "Y" in the example; if "]" is the last
            // character, the index is out of range and the exception is caught.
            moneyUnitTextView?.text = reconfirmMemo[reconfirmMemo.indexOf("]") + 1].toString() //金额后边单位
        } catch (e:Exception) {
            e.printStackTrace()
        }

        try {
            // For an autoMemo such as "Next month[19.9]/mo", this yields "Next month", the renewal
            // price "19.9" and the tail "/mo". With an empty autoMemo, the first two substrings
            // throw and are caught, while the tail becomes "".
            val temp = autoMemo.substring(0, autoMemo.indexOf("["))
            temp?.let {
                nextTime?.text =  it //下月
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

        try {
            val temp = autoMemo.substring(autoMemo.indexOf("[") + 1, autoMemo.indexOf("]"))
            temp?.let {
                renewalPriceTextView?.text = temp //续费价格
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

        try {
            val temp = autoMemo.substring(autoMemo.indexOf("]") + 1, autoMemo.length)
            temp?.let {
                autoRechargeTextView?.text = temp
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

        // Prefers the focused price's account and falls back to the product's. Both labels receive
        // it because setCouponInfo decides which of the two groups is visible.
        account1?.setText(
            focusPricesEntity?.account
                ?: (productEntity?.account))
        account2?.setText(
            focusPricesEntity?.account
                ?: (productEntity?.account))
        // Kotlin string concatenation renders a null name as the text "null".
        productName?.setText(productEntity?.name + "" + pricesEntity?.name)
        productName?.setSelected(true)
        // Prices are in hundredths of the unit: for example, priceDiscount 990 minus couponAmount
        // 300 gives 690, which is divided by 100 to "6.9". A coupon larger than the price clamps
        // to 0, which shows "0".
        val couponAmount = pricesEntity?.couponAmount ?: 0
        val priceDiscount =
            pricesEntity?.priceDiscount
        var showPrice: String? = null
        if (null != priceDiscount) {
            showPrice =
                BigDecimal.valueOf(max(priceDiscount.toInt() - couponAmount, 0).toLong())
                    .divide(BigDecimal(100)).toString()
        }
        // With prefix "Pay", the text is "Pay 6.9 元", so indexEnd is 3 and "元" sits at 8. The red
        // colour and the larger size therefore cover " 6.9 " only, leaving the prefix and the unit
        // unstyled.
        val spannableString =
            SpannableStringBuilder(buyTipPrefix + " " + showPrice + " " + "元")
        val index = buyTipPrefix?.let {
            spannableString.indexOf(
                it
            )
        }
        val indexEnd = buyTipPrefix?.length?.let { index?.plus(it) }
        // The pay tips are only updated once buyTipPrefix has been set, which showConfirmDialog
        // does before any replay reaches this point.
        if (null != indexEnd && index != null) {
            spannableString.setSpan(
                ForegroundColorSpan(
                    Color.parseColor(
                        "#FF4949"
                    )
                ),
                indexEnd,
                spannableString.indexOf("元"),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(
                    context.resources.getDimensionPixelSize(R.dimen.width_55px)
                ),
                indexEnd,
                spannableString.indexOf("元"),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            payTip1?.text = spannableString
            payTip2?.text = spannableString
        }
    }

    fun closeConfirmDialog() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean {
        // Returns false before the first showConfirmDialog, which is what keeps syncPriceInfo from
        // touching the views early.
        return dialog?.isShowing ?: false
    }

    fun setCouponInfo(text: String?) {
        // Null or empty text shows group1, the variant without a coupon; any other text shows
        // group2 and fills the coupon label.
        if (text == null || text.isEmpty()) {
            group1?.visibility = View.VISIBLE
            group2?.visibility = View.GONE
        } else {
            group1?.visibility = View.GONE
            group2?.visibility = View.VISIBLE
            couponInfo?.text = text
        }
    }

    fun setOnPayDialogDisMiss(listener: PayDialogDisMissListener) {
        this.listener = listener
    }

    fun showConfirmDialog(pricesEntity: PricesEntity?,
                          buyTipPrefix: String,
                          productEntity: ProductsEntity?,
                          focusPricesEntity:PricesEntity?,
                          config: PricePayConfirmConfig?,
                          onDismiss: () -> Unit) {
        this.productEntity = productEntity
        this.buyTipPrefix = buyTipPrefix
        this.config = config
        // The dialog and these two listeners are bound only on the first call, so only that call's
        // onDismiss lambda is ever attached; later lambdas are ignored.
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.update_dialog).create()
            dialog?.setOnDismissListener {
                onDismiss()
            }
            cancelBtn?.setOnClickListener {
                val tag = "tag"
                Log.i(tag, "cancel btn")
                // The cancel button notifies the listener before dismissing, and reports the price
                // last stored by syncPriceInfo rather than the one passed to this call.
                listener?.disMissListener(this.pricesEntity)
                dialog?.dismiss()
            }
        }

        // This is re-installed on each show. Back on ACTION_DOWN dismisses the dialog and then
        // notifies the listener; returning true consumes the key, and all other keys return false
        // so default handling goes on.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                keyCode: Int,
                event: KeyEvent?
            ): Boolean {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            dialog?.dismiss()
                            listener?.disMissListener(this@PayConfirmDialog.pricesEntity)
                            return true
                        }
                    }
                }
                return false
            }
        })
        dialog?.show()
        // setContentView comes after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog?.setContentView(dialogView)
        val window = dialog?.window
        if (window != null) {
            // Stretches the window to the full screen over a mostly opaque black backdrop.
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp

            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
        }
        // Replays the values stored by a syncPriceInfo call made while the dialog was hidden. The
        // comparison also matches when both ids are null, and the pricesEntity argument is
        // otherwise never stored by this method.
        if (pricesEntity?.id == this.pricesEntity?.id) {
            syncPriceInfo(pricesEntity, focusPricesEntity,qrCodeUrl, couponText)
        }
        // A missing memoPic becomes an empty path; both a load failure and a null bitmap fall back
        // to the bundled tip drawable.
        val memePic = config?.memoPic ?: ""
        ImageLoader.loadBitmap(
            IImageLoader.Builder(
                buyTipImg,
                context,
                memePic

            ).setCallback(object : LoadCallback<Bitmap?> {

                override fun onFailed(t: Bitmap?) {
                    buyTipImg?.setImageResource(R.drawable.price_buy_tip_popu)
                }

                override fun onSuccess(result: Bitmap?) {
                    if (result == null){
                        buyTipImg?.setImageResource(R.drawable.price_buy_tip_popu)
                    }else {
                        buyTipImg?.setImageBitmap(result)
                    }
                }


            })
        )

    }

    fun syncPriceInfo(
        pricesEntity: PricesEntity?,
        focusPricesEntity: PricesEntity?,
        qrCodeUrl: String?,
        couponText: String?
    ) {
        // Values are always stored for later replay, but they reach the views only while the
        // dialog is showing. Any exception is caught and printed, so a failed update leaves the
        // dialog as it was.
        try{
            this.couponText = couponText
            this.pricesEntity = pricesEntity
            this.qrCodeUrl = qrCodeUrl
            if (isShowing()) {
                couponInfo?.text = couponText
                if(qrCodeUrl != null){
                    qrCode?.setQRUrl(qrCodeUrl)
                    // Each non-null QR URL applied while showing records a codeView event, with
                    // its category chosen by the current login state.
                    val sensorTarget = SensorDataSdk.getSensorTarget(context)
                    sensorTarget?.putValue(
                            "codeategory",
                            if (UCUtils.isLogined()) "付费" else "登录"
                    )
                    sensorTarget?.trackEvent("codeView")
                }
                // Uses the productEntity saved by the latest showConfirmDialog together with the
                // focus price passed in here.
                setDialogMessage(productEntity, pricesEntity,focusPricesEntity)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
