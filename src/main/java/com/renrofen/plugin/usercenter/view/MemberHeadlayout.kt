/*
 * Shows the member header of a pay dialog: the user's avatar, nickname, account-type mark, grade
 * icon, license ID and up to two VIP lines, plus click handlers for login, redeem code, coupon,
 * order history and account change. Login changes arrive through onLoginStateChange; a login runs
 * updateVipImage, then updateUserViews, then getVipInfo, which starts a Timer that passes the
 * dialog intent to the presenter every 10 seconds. Results come back in onVipInfoList, which
 * redraws the VIP rows and compares each package's end time with a stored baseline. A changed end
 * time is reported to the PayActionListener given through setDialogParams. release cancels the
 * timer and drops the listener, presenter and login registration.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.view.CircleImageView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.renrofen.ChannelActionsManager
import com.renrofen.UserCenter
import com.renrofen.UserInfoCallback
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.bean.VipTimeBean
import com.renrofen.plugin.usercenter.util.PayUtils
import com.renrofen.plugin.usercenter.v2.CouponActivity
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.PayActionListener
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.presenter.MemberHeadPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PayLaunchCallback
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.plugin.usercenter.v2.presenter.VipListCallback
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.common.time.format.DateFormatter
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R
import java.util.Timer
import java.util.TimerTask

//头像语布局
class MemberHeadlayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener, VipListCallback {
    /**
     * Price item focused in the price list; refreshVipInfo only shows VIP entries whose alias
     * matches its prdKey, so a null value hides both VIP rows.
     */
    private var focusPrice: PricesEntity? = null
    /**
     * Avatar URL loaded last, so updateUserViews can skip reloading the same image;
     * showLoggedOutState sets it to null so the next login loads the avatar again.
     */
    private var avatarUrl: String? = null
    /**
     * Latest logged-in state from onLoginStateChange; updateUserViews does nothing while this is
     * null.
     */
    private var userInfo: UserProvider.UserState? = null
    /**
     * Maps a view id to the view found for it; only successful lookups are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * After this call every findViewCached call searches the view hierarchy again, which is needed
     * if children were replaced.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for id when there is one, otherwise searches with findViewById and
     * caches a hit; a miss returns null and is searched again on the next call.
     */
    fun findViewCached(id: Int): View? {
        var viewCached = viewCache[id]
        if (viewCached != null) {
            return viewCached
        }
        viewCached = findViewById(id)
        if (viewCached != null) {
            viewCache[id] = viewCached
        }
        return viewCached
    }

    /**
     * Draws the logged-in state and restarts VIP polling through getVipInfo each time it runs.
     */
    private fun updateUserViews() {
        val state = userInfo ?: return
        getVipInfo()
        // grade_icon is a comma-separated list and only its first entry is loaded, e.g.
        // "a.png,b.png" loads "a.png"; an empty first entry leaves the grade view as it was.
        state.userInfo?.user_increase?.grade_icon?.split(",")?.let { gradeIcon ->
            if (gradeIcon.isNotEmpty() && gradeIcon[0].isNotEmpty()) {
                findViewCached(R.id.img_grade_group)?.let {
                    it as ImageView
                    it.visibility = View.VISIBLE
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            it, it.context, gradeIcon[0]
                        )
                    )
                }
            }
        }
        // INVISIBLE rather than GONE keeps the space of the login button and the open-VIP hint, so
        // the layout does not shift on login.
        findViewCached(R.id.login)?.visibility = View.INVISIBLE
        findViewCached(R.id.hint_to_open_vip)?.visibility = View.INVISIBLE

        val userInfo = state.userInfo
        userInfo?.let {
            // Loads the avatar only when the URL is non-empty and differs from the last one, so
            // repeated login callbacks for the same user do not reload the image.
            if (!it.avatar.isNullOrEmpty() && it.avatar != avatarUrl) {
                avatarUrl = it.avatar
                findViewCached(R.id.avatar)?.let { avatar ->
                    avatar as CircleImageView
                    ImageLoader.loadImage(
                        IImageLoader.Builder(
                            avatar, avatar.context, userInfo.avatar
                        )
                    )
                }
            }
            // An empty nickname leaves the name view's previous text and visibility untouched.
            if (!it.nickName.isNullOrEmpty()) {
                findViewCached(R.id.userName)?.let { textView ->
                    textView as TextView
                    textView.visibility = View.VISIBLE
                    textView.text = userInfo.nickName
                }
            }
            // The account type picks the badge: "11" sets the tx mark, "7" sets the qq mark, and
            // any other type shows the view with whatever image it already holds.
            when (it.type) {
                "11" -> {
                    findViewCached(R.id.weixinQQImg)?.let { weixinQQ ->
                        weixinQQ as ImageView
                        weixinQQ.setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        weixinQQ.visibility = View.VISIBLE
                    }
                }

                "7" -> {
                    findViewCached(R.id.weixinQQImg)?.let { weixinQQ ->
                        weixinQQ as ImageView
                        weixinQQ.setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        weixinQQ.visibility = View.VISIBLE
                    }
                }
                else -> {
                    findViewCached(R.id.weixinQQImg)?.visibility = View.VISIBLE
                }
            }
        }
        // In silent login mode the change-account button is hidden; in every other mode it is
        // shown.
        val loginMode = Libs.get().getLoginMode()
        if (Constant.LOGIN_MODEL_SILENT == loginMode) {
            findViewCached(R.id.change_account)?.visibility = View.GONE
        } else {
            findViewCached(R.id.change_account)?.visibility = View.VISIBLE
        }
    }

    //主线程异步调用
    private fun getLicenseIDAsync() {
        //获取授权ID
        ChannelActionsManager.getChannelActions().getLicenseIDAsync(
            object : UserInfoCallback() {
                // post runs the update on this view's UI thread, whatever thread delivers the
                // callback; a null ID is shown as empty text.
                override fun onLicenseIDReady(licenseID: String?) {
                    post {
                        findViewCached(R.id.license_id)?.let {
                            it as TextView
                            it.text = licenseID ?: ""
                        }
                    }
                }
            }, 1002
        )
    }

    /**
     * Inflation and click wiring happen during construction, so the child views can be found as
     * soon as the constructor returns.
     */
    init {
        initView()
    }

    /**
     * Inflates the layout into this view (attachToRoot true), registers this view as login
     * listener, creates the presenter with this view as its VipListCallback, binds the buttons and
     * starts the license ID fetch.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.member_head_layout, this, true)
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.addListener(this)

        presenter = MemberHeadPersenterK(this)
        // Silent login mode opens the loading activity; any other mode opens LoginActivity with a
        // copy of the intent extras plus PRODUCT_KEY. The click is reported in both cases.
        findViewCached(R.id.login)?.setOnClickListener {
            when (Libs.get().getLoginMode()) {
                //登录方式为弹框登陆是启动弹框登陆
                Constant.LOGIN_MODEL_SILENT -> {
                    ChannelActionsManager.getChannelActions().openLoginLoadingActivity(context, false)
                }
                //登录方式为页面登录时启动登录页面
                else -> {
                    // The extras are cloned, so adding PRODUCT_KEY does not change the dialog's
                    // intent; with no intent or no extras the bundle is null and is passed on as
                    // null.
                    val bundle = intent?.extras?.clone() as Bundle?
                    bundle?.putString("PRODUCT_KEY", productKeys)
                    UserCenter.jumpUserCenter(LoginActivity::class.java.name, bundle)
                }
            }
            // The product name and id are sent as empty strings when setProduct has not been
            // called.
            PayDialogHelper.reportClick(
                context,
                "登录",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        findViewCached(R.id.redeemCode)?.setOnClickListener {
            // The isJumpInvoke flag goes into the shared intent itself, so it stays in later
            // clones and in the intent that later timer ticks pass to the presenter.
            intent?.putExtra("isJumpInvoke", true)
            val bundle = intent?.extras?.clone() as Bundle?
            bundle?.putString("PRODUCT_KEY", productKeys)
            UserCenter.jumpUserCenter(RedeemCodeActivity::class.java.name, bundle)
            PayDialogHelper.reportClick(
                context,
                "兑换码",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        findViewCached(R.id.coupon)?.setOnClickListener {
            intent?.putExtra("isJumpInvoke", true)
            val bundle = intent?.extras?.clone() as Bundle?
            bundle?.putString("PRODUCT_KEY", productKeys)
            UserCenter.jumpUserCenter(CouponActivity::class.java.name, bundle)
            PayDialogHelper.reportClick(
                context,
                "优惠券",
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
        }
        // The order list gets the dialog's own intent, not a copy of its extras.
        findViewCached(R.id.purchase_history)?.setOnClickListener {
            PayDialogHelper.reportClick(
                context,
                resources.getString(R.string.dgxx),
                true,
                product?.name ?: "",
                product?.id ?: ""
            )
            ChannelActionsManager.getChannelActions().openOrderList(context, intent)//购买记录

        }
        findViewCached(R.id.change_account)?.setOnClickListener {
            // Unlike the other buttons, this one falls back to an empty Bundle, so PRODUCT_KEY is
            // passed even when the intent has no extras.
            val bundle = (intent?.extras?.clone() as Bundle?) ?: Bundle()
            bundle.putString("PRODUCT_KEY", productKeys)
            UserCenter.jumpUserCenter(UserInfoActivity::class.java.name, bundle)
        }
        getLicenseIDAsync()
    }

    /**
     * Set by setDialogParams; it is the source of the extras copied for the other screens and the
     * argument of every poll.
     */
    private var intent: Intent? = null
    /**
     * The Timer and task of the current poll schedule; getVipInfo replaces them and release
     * cancels them.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var presenter: PayLaunchCallback? = null
    /**
     * End-time baseline for SPORTS_SUPER_PKG. In this field and the next three, null means no
     * baseline yet (no change callback) and "" means the package was absent last time.
     */
    private var yspEndDataTime: String? = null
    /**
     * End-time baseline for TX_SPORTS_NBA_VIP.
     */
    private var txEndDataTime: String? = null
    /**
     * End-time baseline used when the result holds one single package outside the sports and live
     * aliases.
     */
    private var otherEndDataTime: String? = null
    /**
     * End-time baselines keyed by alias for the packages that are neither SPORTS_SUPER_PKG nor
     * TX_SPORTS_NBA_VIP.
     */
    private var newtvEndDataTimeMap: HashMap<String, String>? = null
    /**
     * Receives onPaymentStatus, onExchangeStatus and onRetry.
     */
    private var dialogListener: PayActionListener? = null
    /**
     * While true, timer ticks return without polling.
     */
    private var resetting: Boolean = false
    private var product: ProductsEntity? = null
    /**
     * Starts at -1, so the first login-state callback, whether 0 or 1, counts as a change and
     * triggers onRetry.
     */
    private var loginState: Int = -1
    private var userProvider: UserProvider? = null
    private var products: List<ProductsEntity>? = null
    /**
     * Comma-joined product keys built by setProducts and forwarded as PRODUCT_KEY.
     */
    private var productKeys: String = ""
    private var vipInfos: MutableList<VipInfoEntity> = ArrayList()
    /**
     * Appended to the VIP name in refreshVipInfo when the focused price has ifUpgraded set.
     */
    private var upgradeProName: String = ""
    /**
     * Runs when a different user logs in. The baselines become null, so the new account's first
     * result only seeds them and reports no change. The VIP rows are emptied before focusPrice is
     * cleared.
     */
    private fun resetVipInfo() {
        Logger.log(TAG, "resetVipInfo")
        yspEndDataTime = null
        txEndDataTime = null
        otherEndDataTime = null
        newtvEndDataTimeMap?.clear()
        newtvEndDataTimeMap = null
        vipInfos.clear()
        refreshVipInfo()
        focusPrice = null
    }

    /**
     * Hides and empties both VIP rows first, then shows the entries matching the focused price. An
     * alias matches when it equals prdKey, and a SPORTS_SUPER_PKG price also matches
     * TX_SPORTS_NBA_VIP and SPORTS_PKG; e.g. with that price, an entry with alias SPORTS_PKG is
     * shown.
     */
    private fun refreshVipInfo() {
        Logger.log(TAG, "setVipInfoData: vipInfos.size=${vipInfos.size}  ")
        findViewCached(R.id.ll_user_info_vip)?.visibility = View.GONE
        findViewCached(R.id.ll_user_info_vip2)?.visibility = View.GONE
        findViewCached(R.id.tv_user_info_vip_name)?.let {
            it as TextView
            it.text = ""
        }
        findViewCached(R.id.tv_user_info_vip_time)?.let {
            it as TextView
            it.text = ""
        }
        findViewCached(R.id.tv_user_info_vip_name2)?.let {
            it as TextView
            it.text = ""
        }
        findViewCached(R.id.tv_user_info_vip_time2)?.let {
            it as TextView
            it.text = ""
        }
        if (vipInfos.isEmpty()) {
            Logger.log(TAG, "vipInfoList is null return")
            return
        }
        val fieldList = ArrayList<VipTimeBean>()
        vipInfos.forEach {
            val prdKey = focusPrice?.prdKey
            val key = it.getPrdAlias()
            if ((prdKey == key)
                || (prdKey == "SPORTS_SUPER_PKG" && (key == "TX_SPORTS_NBA_VIP" || key == "SPORTS_PKG"))
            ) {
                // An active entry shows "有效期:" plus its formatted end date; an inactive one shows
                // "已过期".
                val endDateTime = if (it.isVip()) {
                    "有效期:${DateFormatter.formatDate(it.getEndDatetime())}"
                } else {
                    "已过期"
                }
                var name = it.getName() ?: ""
                if (focusPrice?.ifUpgraded == true) {
                    name = "$name(可升级$upgradeProName)"
                }
                val prdAlias = if (key.isNullOrEmpty()) {
                    ""
                } else key
                fieldList.add(VipTimeBean(prdAlias, name, endDateTime))
            }
        }
        when {
            // No entry matches, or there is no focused price, so both rows stay hidden.
            fieldList.isEmpty() -> {
                Logger.log(TAG, "setVipInfoData entity==null return")
                return
            }

            // A single match fills the first row; the time text is never empty here, so the row
            // depends only on the name being non-empty.
            fieldList.size == 1 -> {
                val first = fieldList[0]
                first.vipName.let { vipName ->
                    first.vipTime.let { vipTime ->
                        if (vipName.isNotEmpty() && vipTime.isNotEmpty()) {
                            findViewCached(R.id.ll_user_info_vip)?.visibility = View.VISIBLE
                            findViewCached(R.id.tv_user_info_vip_name)?.let {
                                it as TextView
                                it.text = vipName
                                it.paint.isFakeBoldText = true
                            }
                            findViewCached(R.id.tv_user_info_vip_time)?.let {
                                it as TextView
                                it.text = vipTime
                            }

                        }
                    }
                }
            }
            else -> {
                // Two or more matches: the TX_SPORTS_NBA_VIP entry goes to the first row and any
                // other entry to the second row; if several non-NBA entries match, the last one in
                // list order wins.
                var nbaVipNameText = ""
                var nbaVipTimeText = ""
                var vipNameText = ""
                var vipTimeText = ""
                fieldList.forEach {
                    when (it.prdKey) {
                        "TX_SPORTS_NBA_VIP" -> {
                            nbaVipNameText = it.vipName
                            nbaVipTimeText = it.vipTime
                        }
                        else -> {
                            vipNameText = it.vipName
                            vipTimeText = it.vipTime
                        }
                    }
                }
                if (nbaVipNameText.isNotEmpty() && nbaVipTimeText.isNotEmpty()) {
                    findViewCached(R.id.ll_user_info_vip)?.visibility = View.VISIBLE
                    findViewCached(R.id.tv_user_info_vip_name)?.let {
                        it as TextView
                        it.text = nbaVipNameText
                        it.paint.isFakeBoldText = true
                    }
                    findViewCached(R.id.tv_user_info_vip_time)?.let {
                        it as TextView
                        it.text = nbaVipTimeText
                    }

                }
                if (vipNameText.isNotEmpty() && vipTimeText.isNotEmpty()) {
                    findViewCached(R.id.ll_user_info_vip2)?.visibility = View.VISIBLE
                    findViewCached(R.id.tv_user_info_vip_name2)?.let {
                        it as TextView
                        it.text = vipNameText
                        it.paint.isFakeBoldText = true
                    }
                    findViewCached(R.id.tv_user_info_vip_time2)?.let {
                        it as TextView
                        it.text = vipTimeText
                    }
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onVipInfoList(vipInfos: MutableList<VipInfoEntity>) {
        Logger.d(TAG, "getVipInfoSuccess: vipInfos.size=${vipInfos.size}")
        this.vipInfos = vipInfos as MutableList<VipInfoEntity>
        refreshVipInfo()
        // An empty result sets the baselines to "" and the map to empty rather than null, so the
        // next non-empty result is compared and can report a change.
        if (vipInfos.isEmpty()) {
            yspEndDataTime = ""
            txEndDataTime = ""
            otherEndDataTime = ""
            newtvEndDataTimeMap?.clear()
            if (newtvEndDataTimeMap == null) {
                newtvEndDataTimeMap = HashMap()
            }
            return
        }
        findViewCached(R.id.hint_to_open_vip)?.visibility = View.INVISIBLE
        when {
            // A lone package outside the four sports and live aliases is tracked only in
            // otherEndDataTime. A callback is sent only when that baseline exists and differs; the
            // other groups are reset.
            vipInfos.size == 1 -> {
                val vipInfoEntity = vipInfos[0]
                if (vipInfoEntity.getPrdAlias() != "SPORTS_SUPER_PKG"
                    && vipInfoEntity.getPrdAlias() != "SPORTS_PKG"
                    && vipInfoEntity.getPrdAlias() != "TX_SPORTS_NBA_VIP"
                    && vipInfoEntity.getPrdAlias() != "LIVE_MOVIE_VIP"
                ) {
                    Logger.d(
                        TAG,
                        "getVipInfoSuccess:vipInfos.size == 1  otherEndDataTime=$otherEndDataTime   vipInfoEntity.endDatetime=${vipInfoEntity.getEndDatetime()} "
                    )
                    if (null != otherEndDataTime && otherEndDataTime != vipInfoEntity.getEndDatetime()) {
                        dialogListener?.onPaymentStatus(
                            DateUtil.getInstance().parseTime(otherEndDataTime)
                                    < DateUtil.getInstance().parseTime(vipInfoEntity.getEndDatetime()),
                            vipInfoEntity.getEndDatetime()
                        )
                    }
                    yspEndDataTime = ""
                    txEndDataTime = ""
                    otherEndDataTime = vipInfoEntity.getEndDatetime()
                    newtvEndDataTimeMap?.clear()
                    return
                }
            }
        }
        // Aliases are joined with commas for substring checks; when SPORTS_SUPER_PKG or
        // TX_SPORTS_NBA_VIP is absent, its baseline becomes "", so a later return of that package
        // is reported.
        var vipStr = ""
        val newtvVipInfoEntityList = ArrayList<VipInfoEntity>()
        var yspVipInfoEntity: VipInfoEntity? = null
        var txVipInfoEntity: VipInfoEntity? = null
        for (i in vipInfos) {
            vipStr += i.getPrdAlias() + ","
        }
        if (!vipStr.contains("SPORTS_SUPER_PKG")) {
            yspEndDataTime = ""
        }
        if (!vipStr.contains("TX_SPORTS_NBA_VIP")) {
            txEndDataTime = ""
        }
        // Sorts the entries into the ysp entry, the tx entry and the rest; if an alias appears
        // twice, the last one is kept.
        for (i in vipInfos) {
            when {
                i.getPrdAlias() == "SPORTS_SUPER_PKG" -> {
                    yspVipInfoEntity = i
                }
                i.getPrdAlias() == "TX_SPORTS_NBA_VIP" -> {
                    txVipInfoEntity = i
                }
                else -> {
                    newtvVipInfoEntityList.add(i)
                }
            }
        }
        // With no map (first result after a reset), the map is seeded with the current end times,
        // so the comparison below finds them equal and reports nothing. With a map but no other
        // entries, the map is cleared.
        if (newtvEndDataTimeMap == null) {
            Logger.log(
                TAG,
                "newtvEndDataTimeMap == null getVipInfoSuccess: newtvVipInfoEntityList.size=${newtvVipInfoEntityList.size}"
            )
            newtvEndDataTimeMap = HashMap<String, String>()
            if (newtvVipInfoEntityList.size > 0) {
                newtvVipInfoEntityList.forEach {
                    newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                }
            }
        } else if (newtvVipInfoEntityList.size <= 0) {
            newtvEndDataTimeMap?.clear()
        }
        // A changed SPORTS_SUPER_PKG end time is sent through onExchangeStatus, true when DateUtil
        // parses the new time as later. The other entries and tx baselines are then overwritten,
        // so their changes in this same result are never reported.
        if (yspVipInfoEntity != null) {
            Logger.d(
                TAG,
                "getVipInfoSuccess: yspEndDataTime=$yspEndDataTime  yspVipInfoEntity.endDatetime=${yspVipInfoEntity?.getEndDatetime()}"
            )
            if (null != yspEndDataTime && yspEndDataTime != yspVipInfoEntity?.getEndDatetime()) {
                dialogListener?.onExchangeStatus(
                    DateUtil.getInstance().parseTime(yspEndDataTime) < DateUtil.getInstance()
                        .parseTime(yspVipInfoEntity?.getEndDatetime()),
                    yspVipInfoEntity?.getEndDatetime() ?: ""
                )
                yspEndDataTime = yspVipInfoEntity?.getEndDatetime()
                newtvVipInfoEntityList.forEach {
                    newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                }
                txEndDataTime = txVipInfoEntity?.getEndDatetime()
                return
            } else {
                yspEndDataTime = yspVipInfoEntity?.getEndDatetime()
            }
        }
        Logger.log(
            TAG,
            "getVipInfoSuccess: newtvVipInfoEntityList.size=${newtvVipInfoEntityList.size}" +
                    "  \n newtvEndDataTimeMap.size=${newtvEndDataTimeMap?.size.toString()}"
        )
        // For each other package, an alias with no baseline is compared with parseTime(""), and a
        // changed end time with its old one. Either case reports, saves the new time and returns,
        // so later entries keep old baselines and are checked on the next poll.
        newtvVipInfoEntityList.forEach {
            val newtvTime = newtvEndDataTimeMap?.get(it.getPrdAlias())
            if (null != newtvEndDataTimeMap) {
                Logger.d(
                    TAG,
                    "getVipInfoSuccess: newtvTime=$newtvTime  vipInfoEntity.endDatetime=${it.getEndDatetime()}"
                )
                if (newtvTime != null) {
                    if (newtvTime != it.getEndDatetime()) {
                        dialogListener?.onPaymentStatus(
                            DateUtil.getInstance().parseTime(newtvTime)
                                    < DateUtil.getInstance().parseTime(it.getEndDatetime()), it.getEndDatetime()
                        )
                        newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                        txEndDataTime = txVipInfoEntity?.getEndDatetime()
                        return
                    } else {
                        newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                    }
                } else {
                    dialogListener?.onPaymentStatus(
                        DateUtil.getInstance().parseTime("") < DateUtil.getInstance().parseTime(it.getEndDatetime()),
                        it.getEndDatetime()
                    )
                    newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                    txEndDataTime = txVipInfoEntity?.getEndDatetime()
                    newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
                    return
                }

            } else {
                if (newtvEndDataTimeMap == null) {
                    newtvEndDataTimeMap = HashMap<String, String>()
                }
                newtvEndDataTimeMap!![it.getPrdAlias()] = it.getEndDatetime()
            }
        }
        // The tx package is checked last, only when nothing earlier returned, and only reports
        // against a non-null baseline.
        if (txVipInfoEntity == null) {
            return
        }
        Logger.d(
            TAG,
            "getVipInfoSuccess: txEndDataTime=$txEndDataTime  txVipInfoEntity.endDatetime=${txVipInfoEntity?.getEndDatetime()}"
        )
        if (null != txEndDataTime && txEndDataTime != txVipInfoEntity?.getEndDatetime()) {
            dialogListener?.onPaymentStatus(
                DateUtil.getInstance().parseTime(txEndDataTime)
                        < DateUtil.getInstance().parseTime(txVipInfoEntity?.getEndDatetime()),
                txVipInfoEntity?.getEndDatetime() ?: ""
            )
        }
        txEndDataTime = txVipInfoEntity?.getEndDatetime()
    }

    /**
     * On a DPAD_LEFT press inside this layout: when no focusable view lies to the left within it,
     * the event is consumed so focus cannot leave leftwards; otherwise false is returned without
     * passing the event to the children, which leaves the move to the framework's focus search.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (null != event && event.action == KeyEvent.ACTION_DOWN
            && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && hasFocus()
        ) {
            val findNextFocus = FocusFinder.getInstance().findNextFocus(
                this,
                findFocus(),
                View.FOCUS_LEFT
            )
            return findNextFocus == null
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * true clears the baselines to null and pauses polling; false only resumes it, so the next
     * result seeds the null baselines and reports nothing.
     */
    fun setResetting(isResetting: Boolean) {
        if (isResetting) {
            yspEndDataTime = null
            txEndDataTime = null
            otherEndDataTime = null
            newtvEndDataTimeMap?.clear()
            newtvEndDataTimeMap = null
        }
        this.resetting = isResetting
    }

    /**
     * Cancels the previous Timer and starts a new one that runs immediately and then every 10000
     * ms on the Timer's own thread. A tick does nothing while resetting is set or no token is
     * stored; otherwise it passes the current intent to the presenter.
     */
    fun getVipInfo() {
        timer?.cancel()
        timerTask = object : TimerTask() {
            override fun run() {
                if (resetting) {
                    return
                }
                if (CacheManager.getUserStore().getToken().isNullOrEmpty()) {
                    return
                }
                presenter?.onIntent(intent)
            }
        }
        val newTimer = Timer()
        newTimer.schedule(timerTask, 0, 10000)
        timer = newTimer
    }

    /**
     * Stops polling and drops the listener, presenter and login registration; after this no tick
     * calls the presenter and no change is reported.
     */
    fun release() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        dialogListener = null
        presenter = null
        userProvider?.removeListener(this)
    }

    /**
     * Ticks read intent when they run, so an intent set after polling starts is used from the next
     * tick on.
     */
    fun setDialogParams(intent: Intent?, dialogListener: PayActionListener) {
        this.intent = intent
        this.dialogListener = dialogListener
    }

    companion object {
        private const val TAG = "MemberHeadlayout"
    }

    /**
     * State 1 is handled as a login and 0 as a logout; any other value only refetches the license
     * ID. A login with a different userId than the stored one resets the VIP data, and the first
     * login has no stored user, so nothing is reset. onRetry fires only on a change, e.g. -1→1
     * calls it but 1→1 does not.
     */
    override fun onLoginStateChange(state: Int, userState: UserProvider.UserState?) {
        //获取授权ID
        getLicenseIDAsync()
        when (state) {
            1 -> {
                Logger.log(
                    TAG,
                    "onLoginStateChange: userInfo=${userState?.userInfo?.userId}" +
                            "  mUserInfo=${userInfo?.userInfo?.userId} "
                )
                userInfo?.userInfo?.apply {
                    if (userId != userState?.userInfo?.userId) {
                        resetVipInfo()
                    }
                }


                userInfo = userState
                updateVipImage()
                if (loginState != state) {
                    dialogListener?.onRetry()
                }
                loginState = state
            }
            0 -> {
                showLoggedOutState()
                if (loginState != state) {
                    dialogListener?.onRetry()
                }
                loginState = state
                /*
                 * 登录方式为弹框登录时，如果没有登录则提示并退出当前页面
                 * */
                if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()
                    && CacheManager.getUserStore().getToken().isNullOrEmpty()
                ) {
                    // In silent login mode with no stored token, the user is told the login has
                    // expired and the host Activity is finished; any other context is left open.
                    ToastUtils.makeToast(
                        Libs.get().getContext(),
                        "您的登录状态已过期，请重新登录查看您的权益",
                        Toast.LENGTH_SHORT
                    ).show()
                    val ctx = context
                    if (null != ctx && ctx is Activity) {
                        ctx.finish()
                    }
                }
            }
        }
    }


    fun setProduct(product: ProductsEntity) {
        this.product = product
    }

    /**
     * Joins the collected keys with commas, e.g. [A, B] gives "A,B"; an empty list gives "".
     */
    fun setProducts(products: List<ProductsEntity>) {
        this.products = products
        val keys = PayUtils.collectPrdKeys(products)
        var keysStr = ""
        keys.forEach { keysStr += "$it," }
        if (keysStr.isNotEmpty()) {
            keysStr = keysStr.dropLast(1)
        }
        Logger.log(TAG, "allKeys=$keysStr")
        productKeys = keysStr
    }

    /**
     * Gaining focus shows the entries for that price. Losing focus while the price list is no
     * longer focused clears them. Losing focus to another price item changes nothing, since that
     * item's own call replaces the price.
     */
    fun setFocusPrice(hasFocus: Boolean, priceListFocus: Boolean, price: PricesEntity?) {
        Logger.log(TAG, "setFocusPrice hasFocus=$hasFocus  priceListFocus=$priceListFocus")
        if (hasFocus) {
            focusPrice = price
            refreshVipInfo()
        } else if (!priceListFocus) {
            focusPrice = null
            refreshVipInfo()
        }
    }

    /**
     * Only the name is stored; it shows up on the next refreshVipInfo with an ifUpgraded price.
     */
    fun setUpgradeProName(ifCanUpgraded: Boolean?, proName: String) {
        upgradeProName = proName
    }

    /**
     * Sets the VIP badge from the provider, then redraws the rest of the user views, which also
     * restarts polling.
     */
    fun updateVipImage() {
        if (userProvider?.isVip() == true) {
            findViewCached(R.id.vipImg)?.visibility = View.VISIBLE
        } else {
            findViewCached(R.id.vipImg)?.visibility = View.INVISIBLE
        }
        updateUserViews()
    }

    /**
     * Resets the header to the logged-out look. Clearing avatarUrl makes the next login reload the
     * avatar, and emptying vipInfos hides both VIP rows.
     */
    fun showLoggedOutState() {
        avatarUrl = null
        findViewCached(R.id.avatar)?.let {
            it as CircleImageView
            it.setImageDrawable(null)
            ImageLoader.clear(context, it)
            it.setBackgroundResource(R.drawable.points_avatar)
        }
        findViewCached(R.id.weixinQQImg)?.visibility = View.INVISIBLE
        findViewCached(R.id.vipImg)?.visibility = View.INVISIBLE
        findViewCached(R.id.userName)?.let {
            it as TextView
            it.visibility = View.GONE
        }
        findViewCached(R.id.hint_to_open_vip)?.visibility = View.VISIBLE
        findViewCached(R.id.login)?.visibility = View.VISIBLE
        vipInfos.clear()
        refreshVipInfo()
        findViewCached(R.id.img_grade_group)?.visibility = View.GONE
        findViewCached(R.id.change_account)?.visibility = View.GONE
    }
}
