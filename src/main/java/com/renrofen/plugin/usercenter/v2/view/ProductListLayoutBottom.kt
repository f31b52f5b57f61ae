/*
 * A cashier bottom bar whose buttons open on-demand ordering, VIP privilege details, auto-renewal
 * management and the membership agreement. initData must run first: it stores the caller's Intent,
 * inflates one of two layouts and wires click listeners to views found by tag. setProduct and
 * setProducts only store state. The listeners read product, products and intent at click time, so
 * later updates are picked up.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.ChannelActionsManager
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.PointOrderActivity
import com.renrofen.plugin.usercenter.v2.RenewalManageActivity
import com.renrofen.plugin.usercenter.view.NavigationListener
import com.renrofen.util.DeviceUtil
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

class ProductListLayoutBottom(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var agreement: TextView? = null
    private var member_benefits: TextView? = null
    private var point: TextView? = null
    private var renewal_manage: TextView? = null
    private var product: ProductsEntity? = null
    private var intent: Intent? = null
    private var isTx: Boolean = false
    private var products: List<ProductsEntity>? = null
    /**
     * A right press is consumed while the agreement button has focus, so focus cannot move right
     * from it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && agreement != null) {
                if (agreement?.hasFocus()!!) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun initData(intent: Intent?) {
        this.intent = intent
        initalized()
    }

    fun initalized() {
        var layout_id = R.layout.product_list_layout_bottom;
        // payStatus "4" selects the alternate layout. Any other value, or a null intent, keeps the
        // default one.
        if ("4" == intent?.getStringExtra("payStatus")){
            layout_id = R.layout.product_list_layout_bottom_6;
        }
        var view: View = LayoutInflater.from(context).inflate(layout_id, this, true)
        // Views are looked up by tag, so a layout may omit some buttons. Missing ones stay null
        // and get no listener.
        point = view.findViewWithTag("point")
        member_benefits = view.findViewWithTag("member_benefits")
        renewal_manage = view.findViewWithTag("renewal_manage")
        agreement = view.findViewWithTag("agreement")

        point?.setOnClickListener {
            // This is the stored Intent, so the flag is written into it. It is added before extras
            // are read below, so the bundle passed on carries it.
            val intent = intent
            //标记使用点播下单
            intent?.putExtra("isJumpInvoke", true)
            var className = PointOrderActivity::class.java.name
            UserCenter.jumpUserCenter(className, this.intent?.extras)
            NavigationListener.track(context, "进行点播购买", false, product?.name
                    ?: "", product?.id ?: "")
        }

        member_benefits?.setOnClickListener {
            val intent = Intent()

            var allPrdKeys = ""
            // Builds a comma list of every product key. For keys A and B this gives "A,B,", and
            // dropLast trims it to "A,B".
            products?.forEach { products -> allPrdKeys = "$allPrdKeys${products.prdKey}," }
            if (allPrdKeys.isNotEmpty()) {
                allPrdKeys = allPrdKeys.dropLast(1)
            }

            var url = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP_WEEX")
            val ysp_url = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP")  //会员特权详情
            // If the device does not support URIs and the native page URL is set, only a toast is
            // shown. Otherwise the H5 page opens in SpecialActivity with the selected product's
            // key appended.
            if (!DeviceUtil.isSupportUri() && !TextUtils.isEmpty(url)) {
                ToastUtils.makeToastFromResource(context.applicationContext, R.string.not_support_offline_type, 1).show()
            } else {
                intent.putExtra("IS_H5", true)
                intent.putExtra("action_uri", "$ysp_url?allPrdKeys=$allPrdKeys&prdKeys=${product?.prdKey
                        ?: ""}&source=收银台")
                intent.setClass(context, SpecialActivity::class.java)
                context.startActivity(intent)
            }
            // Tracking runs whichever branch was taken.
            NavigationListener.track(context, "VIP特权介绍", false, product?.name
                    ?: "", product?.id ?: "")
        }
        if (renewal_manage != null) {
            renewal_manage?.setOnClickListener {
                // The renewal screen opens only when the channel reports that the order page is
                // not supported. Tracking below still runs either way.
                if (!ChannelActionsManager.getChannelActions().isOrderPageSupported(context)) {
                    val intent = intent
                    intent?.putExtra("isJumpInvoke", true)
                    var allPrdKeys = ""
                    products?.forEach { products -> allPrdKeys = "$allPrdKeys${products.prdKey}," }
                    if (allPrdKeys.isNotEmpty()) {
                        allPrdKeys = allPrdKeys.dropLast(1)
                    }
                    // The extras are cloned so PRODUCT_KEY goes into a separate bundle rather than
                    // the stored Intent's extras. The clone is taken after isJumpInvoke is set, so
                    // it includes that flag.
                    val bundle: Bundle? = (this.intent?.extras?.clone()) as Bundle?
                    bundle?.putString("PRODUCT_KEY", allPrdKeys)
                    UserCenter.jumpUserCenter(RenewalManageActivity::class.java.name, bundle);
                }
                NavigationListener.track(context, "管理自动续费", true, product?.name
                        ?: "", product?.id ?: "")
            }
        }
        if (agreement != null) {
            agreement?.setOnClickListener {
                NavigationListener.track(context, "会员协议", false, product?.name
                        ?: "", product?.id ?: "")
                val intent = Intent()
                var allPrdKeys = ""
                products?.forEach { products -> allPrdKeys = "$allPrdKeys${products.prdKey}," }
                if (allPrdKeys.isNotEmpty()) {
                    allPrdKeys = allPrdKeys.dropLast(1)
                }

                val XST_SHOW_PRODKEY = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY")
                val prdkey = product?.prdKey ?: "";
                var urlToast = "";
                var ysp_xy_url = "";
                // The current product key is checked against the configured key string to choose
                // between the collect-protocol URLs and the mini-product protocol URLs.
                if (XST_SHOW_PRODKEY.contains(prdkey)) {
                    ysp_xy_url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")  //会员协议
                    urlToast = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")  //会员协议HTML
                } else {
                    ysp_xy_url = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP")  //会员协议正常
                    urlToast = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX")  //会员协议HTML
                }
                // Same gate as the benefits button, but here the toast depends on the chosen
                // native protocol URL.
                if (!DeviceUtil.isSupportUri() && !TextUtils.isEmpty(urlToast)) {
                    ToastUtils.makeToastFromResource(context.applicationContext, R.string.not_support_offline_type, 1).show()
                } else {
                    intent.putExtra("IS_H5", true)
                    intent.putExtra("action_uri", "$ysp_xy_url?source=收银台&LoginFlag=" + Libs.get().getFlavor())
                    intent.setClass(context, SpecialActivity::class.java)
                    context.startActivity(intent)
                }

            }
        }
    }

    /**
     * Needs initData to have run first, because setButtonStatus looks up bottom_container in the
     * inflated layout.
     */
    fun setProduct(product: ProductsEntity) {
        this.product = product
        isTx = "tx" == product.prdSource
        setButtonStatus(product)
    }

    fun setProducts(products: List<ProductsEntity>) {
        this.products = products
    }

    private fun setButtonStatus(product: ProductsEntity) {
        Logger.d(TAG, "setButtonStatus: product.prdKey=${product.prdKey}")
        // The non-null assertion throws if the layout has not been inflated or lacks
        // bottom_container.
        var bottom_container = findViewById<LinearLayout>(R.id.bottom_container)!!
        bottom_container.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "ProductListLayoutBottom"
    }
}
