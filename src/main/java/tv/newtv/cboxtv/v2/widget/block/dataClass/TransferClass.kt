/*
 * Binds one content item to a set of poster views. setData picks a per-type target through
 * makeTransferClass, and update() then pushes that target's image, titles, grade, release text,
 * special content and corner badge into the views held by the PosterClass. Most display flags are
 * plain fields read later by update() and onFocusChange, while setShowBelowTitle and
 * setPosterHolder also change the views at once. The target is built from mPage when setData runs,
 * so setPage must come first. An optional PosterDelegate receives first/last, update and focus
 * callbacks after the built-in handling.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.SuperScriptHandler
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate
import tv.newtv.plugin.mainpage.R

class TransferClass(val context: Context?) : ITransferClass {


    private var mPoster: PosterClass? = null
    private var mPage: Page? = null
    private var mPosterItem: UniversalViewHolderV2.PosterItem? = null
    private var mData: Any? = null
    private var mContent: Content? = null

    /**
     * Set only in update() when a non-empty poster URL is loaded, so it keeps its previous value
     * for items without a poster or for MORE blocks.
     */
    private var isRequestAd = false

    private var mMenuStyle: PageConfig? = null

    private var mTransferTarget: ITransferTarget? = null

    private var click: List<String>? = null

    private var mDelegate: PosterDelegate<PosterClass>? = null

    /**
     * Placeholder drawable id; update() treats zero or less as no placeholder and blanks the image
     * instead.
     */
    private var mHolder = 0

    private var mIsFirst = false
    private var mIsLast = false
    private var mShowBelowTitle = false // 是否显示下方title
    private var mAllowBelowTitle = true // 是否支持下方Title动画
    private var mShowCorner = true

    private var mAllowImageHolder = true

    private fun createColorStateList(normal: Int, focus: Int): ColorStateList {
        val colors = intArrayOf(focus, normal)
        val states: Array<IntArray?> = arrayOfNulls(2)
        states[0] = intArrayOf(android.R.attr.state_focused)
        states[1] = IntArray(0)
        return ColorStateList(states, colors)
    }

    /**
     * Clears the image first so the previous item's picture does not stay visible. It then
     * refreshes every optional view, but only when both data and poster are present.
     */
    private fun update() {

        mPoster?.poster?.let {
            if (it is ImageView) {
                ImageLoader.clear(it.context, it)
                // The placeholder is shown only when it is allowed and a positive id is set; in
                // every other case the image is blanked.
                if (mAllowImageHolder) {
                    if (mHolder > 0) {
                        it.setImageResource(mHolder)
                    } else {
                        it.setImageDrawable(null)
                    }
                } else {
                    it.setImageDrawable(null)
                }

            }
        }

        if (mData != null && mPoster != null) {
            val poster = getPoster()
            // 更多块：显示文件夹背景
            if ("MORE" == poster) {
                mPoster?.poster?.setBackgroundResource(R.drawable.block_poster_folder)
                // Returns before titles, corner, float title and delegate are touched, so a MORE
                // block leaves those views as they were.
                return
            }

            mPoster?.poster?.let {
                if (it is ImageView) {
                    if (!TextUtils.isEmpty(poster)) {
                        // Recorded before the load starts so isRequestAd() reflects the ad state
                        // of the poster now being requested.
                        isRequestAd = isAd()
                        // The holder passed here is 0 when placeholders are disallowed, so the
                        // loader is given none.
                        val posterLoader = StandardPosterLoader(
                            mPoster,
                            poster,
                            mPosterItem,
                            isAd(),
                            getAdPosition(),
                            if (mAllowImageHolder) mHolder else 0,
                            mPoster?.adCorner,
                            this@TransferClass,
                            mContent
                        )
                        posterLoader.loadPoster()

                    } else {
                        // With no poster URL the image is blanked and, if allowed, set to mHolder.
                        it.setImageDrawable(null)
                        if (mAllowImageHolder) {
                            it.setImageResource(mHolder)
                        }
                    }
                }

            }


            mPoster?.title?.let {
                val title = getTitle()
                it.text = title
                // The title text is always written, but it stays visible only when below titles
                // are on and the text is non-empty.
                if (mShowBelowTitle) {
                    if (!TextUtils.isEmpty(title)) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                } else {
                    it.visibility = View.GONE
                }
            }

            mPoster?.subTitle?.let {
                val tips = getSubTitle()
                if (!TextUtils.isEmpty(tips)) {
                    it.text = tips
                    it.visibility = View.VISIBLE
                } else {
                    it.text = ""
                    it.visibility = View.GONE
                }
            }

            mPoster?.gradeTitle?.let {
                val grade = getGrade()
                if (!TextUtils.isEmpty(grade)) {
                    it.text = grade
                    it.visibility = View.VISIBLE
                } else {
                    it.text = ""
                    it.visibility = View.GONE
                }
            }

            mPoster?.releaseMsgText?.let {
                it.text = getReleaseMsg()
            }

            mPoster?.special?.let {
                it.setContent(getSpecialParam(), getSpecialImage())
            }

            mPoster?.corner?.let {
                val vip = getVipStyle()
                // The corner badge is drawn only for non-ad items with corners enabled. The VIP
                // margin comes from getVipStyle and the recent message is passed as the type.
                if (!isAd() && mShowCorner) {
                    SuperScriptManager.getInstance()
                        .processSuperScript(
                            SuperScriptHandler.SuperScriptParams.create(
                                context,
                                "008",
                                mData
                            )
                                .setContainer(it)
                                .setMargin(vip)
                                .setType(getRecentMsg())
                                .setPosition(0)
                                .setTip(getSubTitle())
                                .setVisible(true)
                        )
                }

            }

            mPoster?.floatTitle?.setInfo(getTitle(), getSubTitle(), getRecentMsg())

            // Runs after the built-in views are filled, so the delegate sees, and can change,
            // their final state.
            mDelegate?.onUpdate(context, mTransferTarget, mData, mPage, mPoster)

            // Syncs the special view with the current focus, since update may run while the poster
            // is already focused.
            mPoster?.focus?.let {
                mPoster?.special?.updateFocus(it.hasFocus())
            }
        }
    }

    /**
     * Replays the stored first/last flags so a delegate attached after setIsFirst/setIsLast still
     * receives them. Here the constructor context is passed, unlike setIsFirst/setIsLast, which
     * pass the container's context.
     */
    override fun setDelegate(delegate: PosterDelegate<PosterClass>?) {
        mDelegate = delegate
        mDelegate?.setIsFirst(context, mIsFirst, mPoster)
        mDelegate?.setIsLast(context, mIsLast, mPoster)
    }

    override fun setIsLast(last: Boolean) {
        mIsLast = last
        mDelegate?.setIsLast(mPoster?.container?.context, last, mPoster)
    }

    override fun setIsFirst(first: Boolean) {
        mIsFirst = first
        mDelegate?.setIsFirst(mPoster?.container?.context, first, mPoster)
    }

    /**
     * A focus view that is neither layout type is left unchanged.
     */
    override fun setUseFocusScale(useScale: Boolean) {
        mPoster?.focus?.let {
            if (it is ScaleRelativeLayout) {
                it.setUseFocusable(useScale)
            }
            if (it is FocusRelativeLayout) {
                it.setUseScale(useScale)
            }
        }
    }

    /**
     * All three properties are switched together so key and touch focus stay consistent.
     */
    override fun setFocusEnable(enable: Boolean) {
        mPoster?.focus?.let {
            it.isFocusable = enable
            it.isClickable = enable
            it.isFocusableInTouchMode = enable
        }
    }

    /**
     * Only stores the values. The target built in setData reads mPage, so this must be called
     * before setData for the page to apply.
     */
    override fun setPage(page: Page?, data: UniversalViewHolderV2.PosterItem?) {
        mPage = page
        mPosterItem = data
    }

    /**
     * Changes the container's existing layout params in place; nothing happens when the size or
     * container is null.
     */
    override fun setSize(size: ClassSize?) {
        size?.apply {
            mPoster?.container?.apply {
                this.layoutParams.width = size.width
                this.layoutParams.height = size.height
            }

        }
    }

    /**
     * Stores the id for later updates and applies it at once only if it is positive and allowed.
     * It is set as the image on an ImageView and as the background on any other view.
     */
    override fun setPosterHolder(int: Int) {
        mHolder = int
        if (int > 0 && mAllowImageHolder) {
            mPoster?.poster?.let {
                if (it is ImageView) {
                    it.setImageResource(int)
                } else {
                    it.setBackgroundResource(int)
                }
            }
        }
    }

    /**
     * Read only by the next update() or setPosterHolder call.
     */
    override fun setAllowImageHolder(allow: Boolean) {
        mAllowImageHolder = allow
    }

    /**
     * Read by onFocusChange; when false, focus changes leave the float title and the below titles
     * untouched.
     */
    override fun setAllowBelowTitle(allow: Boolean) {
        mAllowBelowTitle = allow
    }

    /**
     * Read at the next update(); a badge already drawn is not removed by turning this off.
     */
    override fun setShowCorner(show: Boolean) {
        mShowCorner = show
    }

    /**
     * Unlike the three-argument setData, this stores the data without rebuilding the target or
     * calling update, so the displayed values still come from the previous target.
     */
    fun setData(data: Any?) {
        mData = data
    }

    override fun getData(): Any? {
        return mData
    }

    fun setClickList(click: List<String>?) {
        this.click = click
    }

    override fun getClickList(): List<String>? {
        return click
    }

    /**
     * Drops the held references. After this, update() changes nothing until setPoster and setData
     * supply new values.
     */
    fun destroy() {
        mPoster = null
        mPage = null
        mPosterItem = null
        mData = null
        mMenuStyle = null
        mTransferTarget = null
        mDelegate = null
        click = null
    }

    override fun onFocusChange(hasFocus: Boolean) {
        val view = mPoster?.focus
        if (view is ScaleRelativeLayout) {
            view.onFocusChange(hasFocus)
        }
        if (view is FocusRelativeLayout) {
            view.setFocusChange(hasFocus)
        }

        // When animations are disabled the light view is neither started nor stopped.
        mPoster?.lightView?.let {
            if ((!SystemConfig.dmlCenter.isAnimationDisabled)) {
                if (hasFocus) {
                    it.startAnimation()
                } else {
                    it.stopAnimation()
                }
            }
        }

        mPoster?.special?.updateFocus(hasFocus)

        if (mAllowBelowTitle) {
            mPoster?.floatTitle?.let {
                it.onFocusChange(hasFocus)
                // Looked up by tag inside the corner container; it is null when no such view
                // exists.
                val msgText = mPoster?.corner?.findViewWithTag<View>("TEXT_RECENT_MSG")
                // On focus, the title, the subtitle and the recent message view are hidden only
                // when floatTitle.show(true) returns true; otherwise nothing is hidden.
                if (hasFocus && it.show(true)) {
                    mPoster?.title?.visibility = View.GONE
                    mPoster?.subTitle?.visibility = View.GONE
                    msgText?.visibility = View.GONE
                } else if (!hasFocus) {
                    it.show(false)
                    mPoster?.subTitle?.let { sub ->
                        if (!TextUtils.isEmpty(sub.text)) sub.visibility = View.VISIBLE
                    }
                    msgText?.visibility = View.VISIBLE
                    if (mShowBelowTitle) {
                        val value = mPoster?.title?.text
                        if (value != null && value.isNotEmpty()) {
                            mPoster?.title?.visibility = View.VISIBLE
                        }
                    }
                }
            }


        }

        mDelegate?.onFocusChange(hasFocus, mPoster)
    }

    fun getAdPosition(): String {
        // Empty string when no target exists.
        return mTransferTarget?.getAdPosition() ?: ""
    }

    override fun isRequestAd(): Boolean {
        return isRequestAd
    }

    override fun getBlockTitle(): String {
        return mPage?.getBlockTitle() ?: ""
    }

    fun getTitle(): String? {
        return mTransferTarget?.getTitle()
    }

    fun getGrade(): String? {
        return mTransferTarget?.getGrade()
    }

    fun getSubTitle(): String? {
        return mTransferTarget?.getSubTitle()
    }

    fun getPoster(): String? {
        return mTransferTarget?.getPoster()
    }

    fun getCorner(): FrameLayout? {
        return mPoster?.corner
    }

    fun getRecentMsg(): String? {
        return mTransferTarget?.getRecentMsg()
    }

    fun getSpecialParam(): String? {
        return mTransferTarget?.getSpecialParam()
    }

    fun getSpecialImage(): String? {
        return mTransferTarget?.getSpecialImage()
    }

    fun getReleaseMsg(): String? {
        return mTransferTarget?.getReleaseMsg()
    }

    fun getTxtFocusColor(): String? {
        return mTransferTarget?.getTxtFocusColor()
    }

    fun getTxtFocusIcon(): String? {
        return mTransferTarget?.getTxtFocusIcon()
    }

    /**
     * Returns 0 when allowFilterVip is false or the config is missing. Otherwise it returns the
     * config's menuStyle, defaulting to 0: for example, allowFilterVip true with menuStyle 2 gives
     * 2.
     */
    fun getVipStyle(): Int {
        return if (mMenuStyle?.allowFilterVip == false) 0 else mMenuStyle?.menuStyle ?: 0
    }

    fun isAd(): Boolean {
        return mTransferTarget?.isAd() ?: false
    }

    /**
     * True when the target gives a non-null title or subtitle, and an empty string still counts.
     * With no target both values are null, so the result is false.
     */
    fun canShowFloat(): Boolean {
        return getTitle() != null || getSubTitle() != null
    }

    /**
     * Triggers a full update, so attaching views after setData fills them immediately.
     */
    override fun setPoster(poster: PosterClass?) {
        mPoster = poster
        update()
    }

    /**
     * Applies at once, using whatever title text the last update() wrote.
     */
    override fun setShowBelowTitle(show: Boolean) {
        mShowBelowTitle = show
        mPoster?.title?.let {
            if (mShowBelowTitle) {
                if (it.text != null && it.text.isNotEmpty()) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilds the target from the current mPage and then refreshes. For an unsupported data type
     * the target is null, so the text getters return null and the image falls back to the
     * placeholder.
     */
    override fun setData(data: Any?, config: PageConfig?, content: Content?) {
        mData = data
        mContent = content
        mMenuStyle = config
        mTransferTarget = makeTransferClass(mPage, mData)
        update()
    }

    /**
     * Builds a separate target for the given data and leaves this instance's state unchanged;
     * unsupported types give false.
     */
    override fun isMoreBlock(data: Any?): Boolean {
        val trans = makeTransferClass(mPage, data)
        return "MORE" == trans?.getPoster()
    }

}
