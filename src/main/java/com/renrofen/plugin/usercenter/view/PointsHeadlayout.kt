/*
 * Draws the header of the points page: avatar, nickname, account and VIP marks, usable points, and
 * buttons for login, rules and points details. refreshLoginState is the central path. It sets the
 * login button from the stored token, asks for points through getPoint and fills in user info.
 * onLoginStateChange either resets the header to the logged-out look or stores the new UserState
 * and refreshes. Points arrive later through onPointsReceived from a PointsPresenterImpl that is
 * created on first use. The rules popup shows the image from setImage's URL, downloaded with Glide
 * into a SubsamplingScaleImageView.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.view.CircleImageView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.renrofen.ChannelActionsManager
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.PointsDetailsActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.listener.DismissListener
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView2
import com.renrofen.plugin.usercenter.v2.presenter.TokenCallback
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusManager
import tv.newtv.plugin.mainpage.R
import java.io.File

class PointsHeadlayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), UserProvider.LoginStateListener, View.OnClickListener, PointsView2, View.OnFocusChangeListener {
    /**
     * Memo for getCachedView. Only non-null lookups are stored, so an id that is not found is
     * searched again on each call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Stays null until the first getPoint call creates it.
     */
    private var presenter: TokenCallback? = null
    /**
     * Written only when onLoginStateChange gets state 1. updateUserInfo reads it, and
     * showLoggedOutState leaves it unchanged.
     */
    private var loginState: UserProvider.UserState? = null
    private var userProvider: UserProvider? = null
    private var ruleView: View? = null
    private var ruleImage: SubsamplingScaleImageView? = null
    private var rulePopup: PopupWindow? = null
    /**
     * Set by setImage. While it is null or empty, showRulePopup calls ruleListener.onDismiss
     * instead of loading an image.
     */
    private var imageUrl: String? = null
    private var ruleListener: DismissListener? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.points_head_layout, this, true)
        // The popup content is inflated once with no parent. The popup fills the screen and is
        // created focusable, so it takes key input while shown.
        ruleView = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        rulePopup = PopupWindow(ruleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        ruleImage = ruleView?.findViewById(R.id.rule_img)
        (getCachedView(R.id.login) as TextView).setOnClickListener(this)
        (getCachedView(R.id.rule) as TextView).setOnClickListener(this)
        (getCachedView(R.id.details) as TextView).setOnClickListener(this)
        (getCachedView(R.id.login) as TextView).onFocusChangeListener = this
        (getCachedView(R.id.rule) as TextView).onFocusChangeListener = this
        (getCachedView(R.id.details) as TextView).onFocusChangeListener = this
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        // Registers for login changes. onAttachedToWindow registers again and onDetachedFromWindow
        // unregisters.
        userProvider?.addListener(this)
        // The listener hears only of changes; the state the page opens in is shown here, with its
        // points (no request without a stored token).
        refreshLoginState()
    }

    private fun updateUserInfo() {
        try {
            // If there is no login state or user info and no stored token, the logged-out state is
            // shown instead.
            loginState?.userInfo?.run {
                // An empty avatar URL skips loading, so the image view keeps whatever it showed
                // before.
                if (!this.avatar.isNullOrEmpty()) {
                    ImageLoader.loadImage(IImageLoader.Builder(getCachedView(R.id.avatar) as CircleImageView, (getCachedView(R.id.avatar) as CircleImageView).context, this.avatar))
                }
                (getCachedView(R.id.userName) as TextView).text = this.nickName
                // Types "11" and "7" each select their own mark drawable.
                when {
                    this.type == "11" -> {
                        (getCachedView(R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_tx_v4)
                        (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                    }
                    this.type == "7" -> {
                        (getCachedView(R.id.weixinQQImg) as ImageView).setImageResource(R.drawable.uc_head_member_mark_qq_v4)
                        (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                    }
                    else -> {
                        (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.VISIBLE
                    }
                }
            } ?: run {
                if (TextUtils.isEmpty(CacheManager.getUserStore().getToken())) showLoggedOutState()
            }
        } catch (e: Exception) {
            // Any exception, such as a failed view cast, is printed and swallowed. The header can
            // then be left partly updated.
            e.printStackTrace()
        }
    }

    fun getPoint() {
        // Creates the presenter on the first call and reuses it afterwards.
        presenter.let {
            if (it == null) {
                presenter = PointsPresenterImpl(this)
            }
        }
        with(CacheManager.getUserStore().getToken()) {
            // Without a stored token no request is made, and the points label keeps its current
            // text.
            if (!this.isNullOrEmpty()) {
                presenter?.onTokenReceived(this)
            }
        }
    }

    /**
     * The scale equals the pixel width of R.dimen.width_1260px divided by the bitmap width. For
     * example, 1260 px over a 630 px wide image gives 2.0. If decodeFile returns null, the
     * resulting exception is caught and 1.0 is used.
     */
    fun computeImageScale(imagePath: String): Float {
        try {
            imagePath.run {
                val options = BitmapFactory.decodeFile(this)
                return (1.0f * resources.getDimensionPixelOffset(R.dimen.width_1260px)) / options.width
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 1.0f
        }
    }

    @SuppressLint("CheckResult")
    fun loadRuleImage() {
        ruleImage?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
        // Caps zooming at three times the natural size.
        ruleImage?.setMaxScale(3f)
        // downloadOnly gives a local File, so the subsampling view can decode the image from disk
        // rather than from a bitmap in memory.
        Glide.with(this).load(imageUrl).downloadOnly(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                ruleImage?.run {
                    // Opens at the computed scale, centred on point (0, 0), with orientation 0.
                    this.setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(computeImageScale(resource.absolutePath), PointF(0f, 0f), 0));
                }
            }
        })
    }

    fun refreshLoginState() {
        // Bases the login button only on the stored token, not on loginState.
        if (TextUtils.isEmpty(CacheManager.getUserStore().getToken())) {
            (getCachedView(R.id.login) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.login) as TextView).text = "立即登录"
        } else {
            (getCachedView(R.id.login) as TextView).visibility = View.GONE
            (getCachedView(R.id.login) as TextView).text = ""
        }
        // The VIP mark is only ever made visible here. showLoggedOutState is what hides it.
        if (userProvider?.isVip() == true) {
            (getCachedView(R.id.vipImg) as ImageView).visibility = View.VISIBLE
        }
        // Points are requested before user info is drawn. Both depend on the token that was just
        // checked.
        getPoint()
        updateUserInfo()
    }

    /**
     * A failed points request leaves the current display unchanged.
     */
    override fun onPointsFailed(code: String, msg: String) {
    }

    override fun onPointsReceived(t: UserPoints) {
        // When the response data or integralUsable is null, the number is cleared and the hint
        // hidden.
        t.data?.integralUsable?.let {
            (getCachedView(R.id.points) as TextView).text = it.toInt().toString()
            (getCachedView(R.id.pointsHint) as TextView).visibility = View.VISIBLE
        } ?: let {
            (getCachedView(R.id.points) as TextView).text = ""
            (getCachedView(R.id.pointsHint) as TextView).visibility = View.INVISIBLE
        }
    }

    fun showRulePopup(v: View) {
        // Gives the popup a non-null background before it is shown.
        rulePopup?.setBackgroundDrawable(BitmapDrawable())
        // Shown at the screen's top-left through v's window, filling the screen.
        rulePopup?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // With no URL the popup still opens, and the listener's onDismiss is called right away.
        if (imageUrl.isNullOrEmpty()) {
            ruleListener?.onDismiss()
        }else{
            loadRuleImage()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> {
                // In silent login mode the loading activity is opened. Otherwise LoginActivity is
                // launched through LoginInterceptor.
                if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode())
                    ChannelActionsManager.getChannelActions().openLoginLoadingActivity(Libs.get().getContext(), false)
                else
                    LoginInterceptor.launchTarget(LoginActivity::class.java.name, null)
            }
            R.id.rule -> {
                // v is non-null here because its id matched.
                showRulePopup(v!!)
            }
            R.id.details -> {
                LoginInterceptor.launchTarget(PointsDetailsActivity::class.java.name, null)
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null) return
        if (hasFocus) {
            // Forwards focus gained or lost by the three buttons to FocusManager.
            FocusManager.getInstance().focusIn(v, false)
        } else {
            FocusManager.getInstance().focusOut(v, false)
        }
    }

    override fun userOffline(message: String) {
    }

    override fun onLoginStateChange(state: Int, userState: UserProvider.UserState?) {
        Logger.debug(TAG, "onLoginStateChange: state:$state")
        // State 0 resets to the logged-out look, and state 1 stores the user and refreshes. Any
        // other state is ignored.
        when (state) {
            0 -> showLoggedOutState()
            1 -> {
                loginState = userState
                refreshLoginState()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first means the registration made in initView, or on an earlier attach, is
        // replaced rather than added again.
        userProvider?.removeListener(this)
        userProvider?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before detaching, so login changes no longer reach a header that is off the
        // window.
        userProvider?.removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Fetches points again whenever the window becomes visible, for example after returning
        // from another screen.
        if (visibility == View.VISIBLE) {
            getPoint()
        }
    }

    /**
     * Resets every header field. loginState is left as it is, so a later refreshLoginState can
     * draw the old user info again.
     */
    fun showLoggedOutState() {
        (getCachedView(R.id.login) as TextView).visibility = View.VISIBLE
        (getCachedView(R.id.login) as TextView).text = "立即登录"
        (getCachedView(R.id.avatar) as CircleImageView).setImageDrawable(null)
        (getCachedView(R.id.avatar) as CircleImageView).setBackgroundResource(R.drawable.points_avatar)
        (getCachedView(R.id.weixinQQImg) as ImageView).visibility = View.INVISIBLE
        (getCachedView(R.id.vipImg) as ImageView).visibility = View.INVISIBLE
        (getCachedView(R.id.points) as TextView).text = ""
        (getCachedView(R.id.pointsHint) as TextView).visibility = View.INVISIBLE
        (getCachedView(R.id.userName) as TextView).text = "登录账号可同步积分信息"
    }

    /**
     * The image is loaded into the popup right away only when the popup is showing and the URL is
     * non-empty. Otherwise the URL is only passed to ImageLoader.loadBitmap with no target view,
     * and the rule image is loaded the next time the popup is shown.
     */
    fun setImage(url: String) {
        imageUrl = url
        if ((rulePopup?.isShowing?:false) && url.isNotEmpty()) {
            loadRuleImage()
        }else{
            ImageLoader.loadBitmap(IImageLoader.Builder(null, context, url).setScaleType(ImageView.ScaleType.FIT_CENTER))
        }
    }

    fun setListener(ruleListener: DismissListener) {
        this.ruleListener = ruleListener
    }

    companion object {
        private const val TAG = "PointsHeadlayout"
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks up by id once and reuses the result. The views come from this layout, not from the
     * popup content.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
