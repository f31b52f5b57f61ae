/*
 * Shows a row of product tabs and, for the chosen tab, builds that product's price list for an
 * IProductChangeListener while a PayActionListener is told the selected product, its background
 * and an upgrade name. setProducts is the entry point: it fills the tab adapter, picks the
 * starting product and price from focus weights and Intent extras through dealWithFocusID, then
 * calls inflatePrices and setTabBackGround for the selection. After that, the bridge adapter's
 * focus listener calls the same two methods whenever a different tab gains focus. Listeners and
 * the Intent are read through nullable fields, so anything set after setProducts misses the calls
 * already made.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.MainHandler
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.usercenter.v2.PayActionListener
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductSuggestEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.view.PayDialogHelper
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import com.renrofen.view.TypeFaceTextView
import java.util.TreeSet
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.product_layout.view.*
import tv.newtv.plugin.mainpage.R

@SuppressLint("RestrictedApi")
class ProductLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Product list last passed to setProducts; inflatePrices, setTabBackGround and the presenter
     * all index into it and size their layout by its count.
     */
    private var products: List<ProductsEntity>? = null
    private var mTabListAdapter: ArrayObjectAdapter? = null
    private var listener: IProductChangeListener? = null
    private var memberListener: PayActionListener? = null
    /**
     * Experiment id forwarded to PayDialogHelper.report on each price inflation; reported as an
     * empty string when null.
     */
    private var expId: String? = null
    /**
     * Supplies the focus ids and report page fields; inflatePrices also writes the chosen
     * product's prdKey into it under SELECT_PRODUCT_KEY.
     */
    private var intent: Intent? = null

    /**
     * Index of the product tab to select first, set by dealWithFocusID; it keeps its previous
     * value when no product wins on weight.
     */
    private var mProductFocusIndex: Int = 0
    /**
     * Index within the chosen product's prices to focus first; -1 means none, and setProducts then
     * focuses the tab list instead.
     */
    private var mPricesFocusIndex = -1

    companion object {
        private const val TAG = "ProductLayout"
    }

    init {
        // Inflating with attachToRoot true puts product_tab_list under this view, so the synthetic
        // lookup below resolves.
        LayoutInflater
            .from(context)
            .inflate(R.layout.product_layout, this, true)

        // The presenter builds and sizes each tab; the bridge adapter adds the focus listener that
        // refills prices.
        mTabListAdapter = ArrayObjectAdapter(TabListPresenter())
        val mTabListItemBridgeAdapter = TabListItemBridgeAdapter(mTabListAdapter!!)
        product_tab_list.adapter = mTabListItemBridgeAdapter
    }

    /**
     * Last tab item view that gained focus. While focus is elsewhere it is marked selected so the
     * chosen tab stays highlighted, and focusing it again skips reloading prices.
     */
    private var focusView: View? = null

    fun requestDefaultFocus() {
        product_tab_list.requestFocus()
    }

    fun setListener(listener: PayActionListener) {
        memberListener = listener
    }

    fun setProductChange(listener: IProductChangeListener) {
        this.listener = listener
    }

    /**
     * On a first load (focusView null) the starting product and price come from dealWithFocusID;
     * on a reload the list's current position is kept and its prices are rebuilt with no price
     * focused.
     */
    fun setProducts( products: List<ProductsEntity>,intent: Intent?,expId:String?) {
        Logger.d("ProductLayout", "setProducts: products.size=${products.size}")
        this.products = products
        this.expId = expId
        this.intent = intent
        // A rights title equal to "onStop" skips all focus handling and only rebuilds prices for
        // the current selection.
        val isOnResume = "onStop" == memberListener?.getRightsTitle()
        // A null DiffCallback makes setItems replace every item, so all tabs are rebound.
        mTabListAdapter?.setItems(this.products, null)
        if (!isOnResume) {
            Logger.d("ProductLayout", "setProducts: focusView==null =${focusView == null}")
            // A non-null focusView means a tab was focused before, so its highlight is cleared and
            // prices refilled unselected for whatever position the list still holds.
            if (focusView != null) {
                focusView?.isSelected = false
                focusView = null
                product_tab_list.requestFocus()
                inflatePrices(-1, product_tab_list.selectedPosition)
            } else {
                //初始化 mProductFocusIndex mPricesFocusIndex
                dealWithFocusID(products)

                product_tab_list.setSelectedPosition(mProductFocusIndex)

                // With no price to focus, focus goes to the tab list, and prices are then filled
                // by the tab's focus listener when an item takes focus.
                if (mPricesFocusIndex < 0){
                    product_tab_list.requestFocus()
                }else{
                    // A price focus exists: prices are built with that index, and the tab is
                    // marked selected afterwards because focus will sit on the price list.
                    inflatePrices(mPricesFocusIndex, product_tab_list.selectedPosition)
                    // The tab view is looked up after 500 ms; if it is not laid out by then,
                    // findViewByPosition returns null and nothing is marked.
                    MainHandler.getInstance().postDelayed({
                        focusView = product_tab_list.layoutManager?.findViewByPosition(
                            product_tab_list.selectedPosition
                        )
                        focusView?.isSelected = true
                    }, 500)
                }
            }
        } else {
            inflatePrices(-1, product_tab_list.selectedPosition)
        }
        Logger.d(
            TAG,
            "setProducts: this.products==null:${this.products?.size} \n focusIndex=${this.mProductFocusIndex}\n isOnResume=${isOnResume}"
        )
        // Runs on every path so the highlight image matches the selected position, reloads
        // included.
        setTabBackGround(product_tab_list.selectedPosition)
    }

    /**
     * pricesFocusIndex = -1; 非选中状态
     * */
    private fun inflatePrices(pricesFocusIndex: Int, position: Int) {
        // Puts an optional suggestion entry first, then the product's own prices, and passes the
        // list to listener.dataChange with pricesFocusIndex shifted to match; it also notifies
        // memberListener, sets sensor values and reports the view. Nothing happens when products
        // is null or empty or position is out of range, such as -1.
        products?.let {
            if (it.isEmpty()) return
            val entity = it.getOrNull(position) ?: return
            // The key stays in the shared Intent, so later readers of it see the last inflated
            // product.
            intent?.putExtra("SELECT_PRODUCT_KEY", entity.prdKey)
            // ifUpgraded comes from the first price only; a null or empty price list counts as not
            // upgraded.
            val ifUpgraded = if(entity.prices.isNullOrEmpty()){
                false
            }else{
                entity.prices[0].ifUpgraded
            }

            memberListener?.onProductSelected(entity)
            memberListener?.updateBackground(entity.background)
            // A key such as PRODUCT_TIP_A+B; null or empty means no suggestion, so both image URLs
            // stay empty and no suggestion entry is added.
            val productTipKey = getProductTipKey(entity)
            val showedSuggest = !productTipKey.isNullOrEmpty()
            val url3 = if (showedSuggest)
                BootGuide.getBaseUrl(productTipKey, "image1") else ""
            val url4 = if (showedSuggest)
                BootGuide.getBaseUrl(productTipKey, "image2") else ""
            val productSuggestEntity = if (showedSuggest)
                JsonUtils.fromJson(
                    BootGuide.getBaseUrl(productTipKey), ProductSuggestEntity::class.java
                ) else null
            val pricesEntities = mutableListOf<PricesEntity>()
            var newFocusIndex = if (pricesFocusIndex >= 0) pricesFocusIndex else -1
            // Both images are required; the entry's qrCodeLink comes from the parsed
            // ProductSuggestEntity and is null when that entity is null.
            if (url3.isNotEmpty() && url4.isNotEmpty()) {//有推荐配置
                pricesEntities
                    .add(
                        PricesEntity(
                            image1 = url3,
                            image2 = url4,
                            ifSuggest = true,
                            qrCodeLink = productSuggestEntity?.qrCodeLink
                        )
                    )

                // The suggestion entry sits at index 0, so a requested focus moves down one: 2
                // becomes 3, while -1 stays -1.
                if (pricesFocusIndex >= 0) {
                    newFocusIndex = pricesFocusIndex + 1
                }
            }

            // Name of the product whose prdKey is SPORTS_PKG (the last such one), or empty; sent
            // with ifUpgraded to setUpgradeProName.
            var productName = ""
            products?.forEach { product ->
                if (product.prdKey == "SPORTS_PKG") {
                    productName = product.name
                }
            }
            memberListener?.setUpgradeProName(ifUpgraded, productName)
            entity.prices?.let { pricesEntities.addAll(it) }
            SensorDataSdk.getSensorTarget(context)?.putValue("original_substanceid", entity?.id)
            SensorDataSdk.getSensorTarget(context)?.putValue("original_substancename", entity?.name)
            // The listener only gets non-empty lists, so a product with no prices and no
            // suggestion leaves the previous price display; the report below still runs.
            if(pricesEntities.isNotEmpty())
                listener?.dataChange(newFocusIndex, entity, pricesEntities)
            PayDialogHelper.report(
                context, entity.id,
                entity.name, this.expId ?: "", this.intent?.getStringExtra("pageType") ?: "",
                this.intent?.getStringExtra("sensor_param_for_re_page_id"),
                this.intent?.getStringExtra("sensor_param_for_re_page_name")
            )
        }
    }


    //背景图片
    private fun setTabBackGround(position: Int) {
        // Picks the tab row highlight image and its width and left margin from the product count
        // and selected position, and sets the tab spacing. The image is cleared first, so an empty
        // list, or a position that matches no case, leaves no highlight.
        Logger.d(TAG, "setTabBackGround: products.size=${products?.size}")
        findViewById<ImageView>(R.id.img)?.setImageResource(0)

        if (products.isNullOrEmpty()) return
        // Positions past the end clamp to the last tab: 7 with 6 products gives 5. Negative
        // positions are not clamped and match no branch, so rBackground stays 0.
        val selectPosition = if (position >= products!!.size) {
            products!!.size - 1
        } else {
            position
        }
        Logger.d(TAG, "setTabBackGround: position=$position  selectPosition$selectPosition")
        var rBackground = 0
        var margin = 0

        val layoutParams = findViewById<ImageView>(R.id.img)?.layoutParams as LayoutParams
        // 1 or 2 products get 22px spacing and a 1138px image; 3 get 1680px; 4 or more get 1800px,
        // all with 3px spacing.
        when (products!!.size) {
            1, 2 -> {
                product_tab_list.itemSpacing = this.resources.getDimensionPixelOffset(R.dimen.width_22px)
                layoutParams.width = this.resources.getDimensionPixelOffset(R.dimen.width_1138px)
            }
            3 -> {
                product_tab_list.itemSpacing = this.resources.getDimensionPixelOffset(R.dimen.width_3px)
                layoutParams.width = this.resources.getDimensionPixelOffset(R.dimen.width_1680px)
            }
            4 -> {
                product_tab_list.itemSpacing = this.resources.getDimensionPixelOffset(R.dimen.width_3px)
                layoutParams.width = this.resources.getDimensionPixelOffset(R.dimen.width_1800px)
            }
            else -> {
                product_tab_list.itemSpacing = this.resources.getDimensionPixelOffset(R.dimen.width_3px)
                layoutParams.width = this.resources.getDimensionPixelOffset(R.dimen.width_1800px)
            }
        }
        // Default left margin of 120px; images for the right-hand tabs set it back to 0.
        margin = this.resources.getDimensionPixelOffset(R.dimen.width_120px)
        layoutParams.leftMargin = margin
        when (products!!.size) {
            4 -> {
                when (selectPosition) {
                    0 -> {
                        rBackground = R.drawable.product_tab_layout_one_for_four_select_bg
                    }
                    1 -> {
                        rBackground = R.drawable.product_tab_layout_two_for_four_select_bg

                    }
                    2 -> {
                        layoutParams.leftMargin = 0
                        rBackground = R.drawable.product_tab_layout_three_for_four_select_bg
                    }
                    3 -> {
                        layoutParams.leftMargin = 0
                        rBackground = R.drawable.product_tab_layout_four_for_four_select_bg
                    }
                }
            }
            3 -> {
                when (selectPosition) {
                    0 -> {
                        rBackground = R.drawable.product_tab_layout_one_for_three_select_bg
                    }
                    1 -> {
                        rBackground = R.drawable.product_tab_layout_two_for_three_select_bg

                    }
                    2 -> {
                        rBackground = R.drawable.product_tab_layout_three_for_three_select_bg
                    }
                }

            }
            1, 2 -> {
                when (selectPosition) {
                    0 -> {
                        rBackground = R.drawable.product_tab_layout_one_for_two_select_bg
                    }
                    1 -> {
                        rBackground = R.drawable.product_tab_layout_two_for_two_select_bg

                    }
                }

            }
            else -> {
                // Five or more products: the first two and last two tabs have their own images,
                // and every tab between uses a centred 1920px image with no margin. With 6
                // products, positions 2 and 3 are centred, 4 uses four_for_five and 5 uses
                // four_for_four; with 5, only position 2 is centred.
                when (selectPosition) {
                    0 -> {
                        rBackground = R.drawable.product_tab_layout_one_for_four_select_bg
                    }
                    1 -> rBackground = R.drawable.product_tab_layout_two_for_four_select_bg
                    else -> if (selectPosition in 2 until products!!.size - 2) {
                        rBackground = R.drawable.product_tab_layout_center_for_five_select_bg
                        layoutParams.leftMargin = 0
                        layoutParams.width = this.resources.getDimensionPixelOffset(R.dimen.width_1920px)
                    } else {
                        if (selectPosition == products!!.size - 2) {
                            layoutParams.leftMargin = 0
                            rBackground = R.drawable.product_tab_layout_four_for_five_select_bg
                        } else {
                            if (selectPosition == products!!.size - 1) {
                                layoutParams.leftMargin = 0
                                rBackground = R.drawable.product_tab_layout_four_for_four_select_bg
                            }
                        }
                    }
                }
            }

        }
        // The params were changed in place above and are reassigned here so the new width and
        // margin take effect.
        findViewById<ImageView>(R.id.img)?.layoutParams = layoutParams
        findViewById<ImageView>(R.id.img)?.setImageResource(rBackground)
    }

    /**
     * 1.按 focusWeight 设置默认选中产品
     * 2.按 intent 中指定的 id 选中产品及价格
     * */
    private fun dealWithFocusID(products: List<ProductsEntity>) {
        // Any exception is printed and leaves both indexes at whatever was set before it.
        try {
            if (products.isEmpty()) {
                Logger.d(TAG, "dealWithFocusID: list.isEmpty()")
                return
            }

            // The product id comes from productFocusId, falling back to productId; the price id
            // comes from productPriceFocusId.
            var productListFocusId = intent?.getStringExtra("productFocusId")
            var pricesListFocusId = intent?.getStringExtra("productPriceFocusId")
            if (TextUtils.isEmpty(productListFocusId)) {
                Logger.d(TAG, "dealWithFocusID: PRODUCTFOCUSID is null to get PRODUCTID")
                productListFocusId = intent?.getStringExtra("productId")
            }
            Logger.d(
                TAG,
                "dealWithFocusID: productListFocusId=${productListFocusId}   pricesListFocusId=${pricesListFocusId}"
            )

            //初始产品权重
            var maxWeight = -1
            // Highest focusWeight wins, and ties keep the earliest index because the comparison is
            // strict: weights [1, 5, 5] pick index 1. Weights of -1 or lower never win.
            products.forEachIndexed { index, entity ->
                if (maxWeight < entity.focusWeight) {
                    maxWeight = entity.focusWeight
                    mProductFocusIndex = index
                }
            }
            //有 PRODUCTFOCUSID 初始指定选中产品
            if (TextUtils.isEmpty(productListFocusId)) {
                Logger.d(TAG, "dealWithFocusID: productListFocusId==null return")
                return
            } else {
                if (!productListFocusId.isNullOrBlank()) {
                    Logger.d(TAG, "dealWithFocusID: !productListFocusId.isNullOrBlank()")
                    // A matching product id overrides the weight choice; with no match the weight
                    // choice stands and mPricesFocusIndex is left as it was.
                    for ((index, productsEntity) in products.withIndex()) {
                        Logger.d(
                            TAG,
                            "dealWithFocusID:productListFocusId  index=${index}  productsEntity.id=${productsEntity.id}"
                        )
                        if (productsEntity.id == productListFocusId) {
                            this.mProductFocusIndex = index

                            // The price id is searched only in the matched product; prices with
                            // ifUpgraded true are skipped even when the id matches. The index
                            // found counts entity.prices only, before inflatePrices shifts it for
                            // a suggestion entry.
                            if (!TextUtils.isEmpty(pricesListFocusId)) {
                                val supportPrice = products.getOrNull(mProductFocusIndex)
                                if (supportPrice != null) {
                                    for ((index, item) in supportPrice.prices.withIndex()) {
                                        Logger.d(
                                            TAG,
                                            "dealWithFocusID:pricesListFocusId  pricesIndex=${index}  " +
                                                    "pricesEntity.id=${item.id}" +
                                                    "  pricesEntity.ifUpgraded=${item.ifUpgraded}"
                                        )

                                        //PRODUCTPRICEFOCUSID对应的价格
                                        //非无扣费价格，则依次匹配 priceId
                                        if (item.ifUpgraded != true && item.id == pricesListFocusId) {
                                            mPricesFocusIndex = index
                                            break
                                        }
                                    }
                                }

                            }
                            // Stops at the first product with the id, so duplicate ids resolve to
                            // the earliest.
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.d(
            TAG,
            "dealWithFocusID: mProductFocusIndex=${mProductFocusIndex}   mPricesFocusIndex=${mPricesFocusIndex}"
        )
    }

    /**
     * 根据产品包各价格的 prdKey 拼凑，匹配推广
     * PRODUCT_TIP_STV_Y3DQ+STV_98GW+STV_SCYL_Y
     * 以 + 连接，去掉重复 prdKey
     * */
    private fun getProductTipKey(item: ProductsEntity): String? {
        // A product without its own prdKey has no tip key.
        if (item.prdKey.isNullOrEmpty()) {
            return null
        }
        // Empty price keys are filtered out, and the TreeSet drops duplicates and sorts: keys [B,
        // A, B, ""] give {A, B}.
        val treeSet = TreeSet(item.prices.filter { !it.prdKey.isNullOrEmpty() }.map { it.prdKey })

        // Joins with "+" and strips the trailing one, so {A, B} becomes "A+B" and then
        // PRODUCT_TIP_A+B. With no price keys the result is an empty string, not null.
        var productKey = StringBuilder().apply {
            for (item in treeSet) {
                append(item)
                append("+")
            }
        }.toString().removeSuffix("+")

        if (productKey.isNotEmpty()) {
            productKey = "PRODUCT_TIP_$productKey"
        }
        Logger.d("ProductLayout", "getProductTipKey treeSet.size=${treeSet.size}  productKey=$productKey")
        return productKey
    }

    /**
     * Attaches a focus listener to each bound tab, and that listener drives the price and
     * background updates.
     */
    inner class TabListItemBridgeAdapter @JvmOverloads constructor(
        adapter: ObjectAdapter
    ) :
        ItemBridgeAdapter(adapter) {

        override fun onBind(viewHolder: ViewHolder) {
            super.onBind(viewHolder)
            var itemContainer = viewHolder.itemView.findViewById<RelativeLayout>(R.id.tab_item)!!
            // Selected state is reset on each bind because item views are reused; only the tab at
            // the list's selectedPosition is marked.
            itemContainer.isSelected = false

            if (product_tab_list.selectedPosition == viewHolder.adapterPosition)
                itemContainer.isSelected = true
            itemContainer.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    Logger.d(TAG, "onBind: hasFocus = $hasFocus")
                    var productTitle: TypeFaceTextView? =
                        view?.findViewById(R.id.product_title)
                    var productDesc: TextView? = view?.findViewById(R.id.title)
                    // Gaining focus clears the previous tab's highlight; losing focus marks
                    // focusView selected, so the chosen tab stays highlighted while focus is on
                    // another view.
                    focusView?.isSelected = !hasFocus
                    productTitle?.isSelected = hasFocus
                    productDesc?.isSelected = hasFocus
                    if (hasFocus) {
                        // Refocusing the same tab, such as when focus comes back from elsewhere,
                        // keeps the current prices and background.
                        if (focusView == view) {
                            Logger.d(
                                TAG,
                                "onBind: hasFocus focusView == view return "
                            )
                            return@OnFocusChangeListener
                        } else {
                            focusView = view
                        }

                        // Prices for the newly focused tab are rebuilt with no price focused; the
                        // background call is skipped when there are no products.
                        inflatePrices(-1, viewHolder.adapterPosition)
                        if (products.isNullOrEmpty()) return@OnFocusChangeListener
                        setTabBackGround(viewHolder.adapterPosition)
                    }
                }
        }
    }

    inner class TabListPresenter() : Presenter() {

        private fun setItemSize(viewHolder: ViewHolder) {
            // Tab width and text margins depend on the product count: up to 3 products get 558px
            // tabs with 49px margins, 4 or more get 520px tabs with 30px margins.
            if (products.isNullOrEmpty()) return
            val itemContainer = viewHolder.view.findViewById<RelativeLayout>(R.id.tab_item)!!
            val productTitle: TypeFaceTextView = viewHolder.view.findViewById(R.id.product_title)!!
            val productDesc: TextView = viewHolder.view.findViewById(R.id.title)!!

            val itemContainerLayoutParams = itemContainer.layoutParams as RecyclerView.LayoutParams
            val productTitleLayoutParams = productTitle.layoutParams as RelativeLayout.LayoutParams
            val productDescLayoutParams = productDesc.layoutParams as RelativeLayout.LayoutParams

            when (products!!.size) {
                1, 2, 3 -> {
                    itemContainerLayoutParams.width =
                        resources.getDimensionPixelOffset(R.dimen.width_558px)
                    productTitleLayoutParams.leftMargin =
                        resources.getDimensionPixelOffset(R.dimen.width_49px)
                    productDescLayoutParams.leftMargin =
                        resources.getDimensionPixelOffset(R.dimen.width_49px)
                }
                else -> {
                    itemContainerLayoutParams.width =
                        resources.getDimensionPixelOffset(R.dimen.width_520px)
                    productTitleLayoutParams.leftMargin =
                        resources.getDimensionPixelOffset(R.dimen.width_30px)
                    productDescLayoutParams.leftMargin =
                        resources.getDimensionPixelOffset(R.dimen.width_30px)
                }
            }
            itemContainer.layoutParams = itemContainerLayoutParams
            productTitle.layoutParams = productTitleLayoutParams
            productDesc.layoutParams = productDescLayoutParams
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            Logger.d(TAG, "onBindViewHolder: ")
            if (null == viewHolder) return
            setItemSize(viewHolder)
            val productTitle: TypeFaceTextView = viewHolder.view.findViewById(R.id.product_title)!!
            val productDesc: TextView = viewHolder.view.findViewById(R.id.title)!!

            if (item is ProductsEntity) {
                var title = item.name
                var desc = ""
                try {
                    // The title defaults to the product name. A ProductSuggestEntity parsed from
                    // the BootGuide value for the tip key can replace it with tabName and gives
                    // the description as firstLine followed directly by secLine, with no
                    // separator. An exception during lookup or parsing keeps the name and an empty
                    // description.
                    val url = BootGuide.getBaseUrl(getProductTipKey(item))


                    Logger.d(TAG, "setProductsEntity: $url")
                    val productEntity =
                        JsonUtils.fromJson(url, ProductSuggestEntity::class.java)
                    productEntity?.let {
                        if (!(it.tabName.isNullOrEmpty())) {
                            title = it.tabName ?: ""
                        }
                        desc = (if (it.firstLine.isNullOrBlank()) "" else it.firstLine) +
                                (if (it.secLine.isNullOrBlank()) "" else it.secLine)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "onBindViewHolder Exception=$e")
                }

                productTitle.text = title
                productDesc.text = desc
            }
        }

        /**
         * Inflated with attachToRoot false; the list attaches the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.product_layout_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * Nothing is released on unbind; the next bind overwrites the sizes and text.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }
}
