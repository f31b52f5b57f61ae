/*
 * Shows a title and subtitle block below a focusable item, with a ripple, an icon and an extra
 * float text that appear on focus. Two flags steer it: mIsAlwaysShow keeps a one-line normal title
 * visible when unfocused, and mFloatAllShow keeps the full title container visible at all times.
 * setTitle and setSubTitle store text and then run checkVisible, onFocusChange switches between
 * the focused and unfocused layouts, and setMenuStyle re-applies colors through updateStyle.
 * Height queries combine the measured height, mHeight and mMarginTop, and layoutSelf places the
 * view mMarginTop below the offset it is given.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.core.log.Logger
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

class BelowTitleText constructor(context: Context, alwaysShow: Boolean, allShow : Boolean? = false) : BaseFloatText(context) {
    private var mFloatTextView: TextView? = null
    private var mTitleTextView: TextView? = null
    private var mSubTitleTextView: TextView? = null
    private var mTitleTextNormalView: TextView? = null
    private var mTitleContainer: ViewGroup? = null
    private var mRipple: RippleView? = null
    private var mMarginTop = 0
    private var mMarginDimmon = 0
    private var mHeight = 0
    private var mMenuStyle = 0
    private var parentHeight = 0
    private var mIconView: View? = null
    private var mFloatAllShow = false

    /**
     * Requesting VISIBLE here goes through the overridden setVisibility, which still hides the
     * view if the title and subtitle are both empty.
     */
    init {
        mIsAlwaysShow = alwaysShow
        mFloatAllShow = allShow ?: false
        if (alwaysShow || mFloatAllShow) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Hides the container unless one of the show flags is set and there is text. In always-show
     * mode without all-show, a subtitle alone is not enough, and the method returns early without
     * invalidating. It calls super.setVisibility directly, so the checks in this class's own
     * override are skipped.
     */
    private fun checkVisible() {
        if (!mIsAlwaysShow && !mFloatAllShow) {
            mTitleContainer?.visibility = View.GONE
        } else {
            if (!isCanShow()) {
                mTitleContainer?.visibility = View.GONE
            } else {
                if (!mFloatAllShow && mTitleTextView?.text.isNullOrEmpty()) {
                    mTitleContainer?.visibility = View.GONE
                    return
                }
                if(mFloatAllShow){
                    mTitleContainer?.visibility = View.VISIBLE
                }
                super.setVisibility(View.VISIBLE)
            }
        }
        invalidate()
    }

    /**
     * All-show mode uses fixed color resources; otherwise the colors, the container background and
     * the icon follow mMenuStyle. setUseToDetail only sets a flag, so its effect on the
     * backgrounds appears on the next call here, for example from setMenuStyle.
     */
    private fun updateStyle() {
        if(!mFloatAllShow){
            mTitleTextView?.setTextColor(ContextCompat.getColorStateList(context,
                    FocusResource.getBelowTitleTextColor(mMenuStyle)))
            mSubTitleTextView?.setTextColor(ContextCompat.getColor(context,
                    FocusResource.getBelowSubTitleTextColor(mMenuStyle)))
        }else{
            mTitleTextView?.setTextColor(ContextCompat.getColorStateList(context,
                    R.color.new_version_float_title_allshow_textcolor))
            mSubTitleTextView?.setTextColor(ContextCompat.getColorStateList(context,
                    R.color.new_version_float_sub_title_allshow_textcolor))
        }

        if (mTitleContainer != null) {
            mTitleContainer!!.setBackgroundResource(FocusResource.getTitleBackSelector(mMenuStyle, mUseToDetail))
        }
        mIconView?.setBackgroundResource(FocusResource.getFloatIcon(mMenuStyle))
        if(mUseToDetail){
            mTitleTextNormalView?.setBackground(null);
        }
    }

    /**
     * Returns mHeight in either show mode. Otherwise it returns 0 for an empty title, or mHeight
     * plus mMarginTop.
     */
    override fun getDefaultTitleHeight(): Int {
        return if (mIsAlwaysShow || mFloatAllShow) mHeight else if (mFloatAllShow) {
            if (measuredHeight == 0) mHeight else measuredHeight
        } else {
            if (TextUtils.isEmpty(mTitleTextView?.text)) {
                0
            } else {
                mHeight + mMarginTop
            }
        }
    }

    /**
     * Gives measuredHeight minus mHeight plus mMarginTop once measuredHeight exceeds the absolute
     * value of mMarginTop, and 0 otherwise; for example, measured 120, mHeight 50 and mMarginTop
     * 10 yield 80.
     */
    override fun getHiddenHeight(): Int {
        var hiddenHeight = 0
        if (measuredHeight > Math.abs(mMarginTop)) {
            hiddenHeight = measuredHeight - mHeight + mMarginTop
            if (measuredHeight == 0) {
                hiddenHeight = 0
            }
            Logger.log("BelowTitleText", "hiddenHeight=$hiddenHeight")
        }
        return hiddenHeight
    }

    /**
     * Returns a pixel height, not an encoded MeasureSpec: measuredHeight plus mMarginTop under the
     * same absolute-value guard as getHiddenHeight, and 0 otherwise.
     */
    override fun getMeasureHeightSpec(): Int {
        var measureSpec = 0
        if (measuredHeight > Math.abs(mMarginTop)) {
            measureSpec = measuredHeight + mMarginTop
            Logger.log("BelowTitleText", "measuredHeight=" + measuredHeight + " mMarginTop=" + mMarginTop
                    + " measureSpec=" + measureSpec)
        }
        return measureSpec
    }

    override fun getMenuStyle(): Int {
        return mMenuStyle
    }

    override fun getSpace(): Int {
        return 0
    }

    /**
     * Amounts to 0 when both texts are empty, and otherwise to the larger of measuredHeight and
     * mHeight, plus mMarginTop; for example, measured 30, mHeight 50 and mMarginTop 10 give 60.
     */
    override fun getTitleHeight(): Int {
        return when {
            mTitleTextView?.text.isNullOrEmpty()
                    && mSubTitleTextView?.text.isNullOrEmpty() -> {
                0
            }
            TextUtils.isEmpty(mTitleTextView?.text) -> {
                if (TextUtils.isEmpty(mSubTitleTextView?.text)) {
                    0
                }else{
                    if (measuredHeight < mHeight) {
                        mHeight + mMarginTop
                    } else measuredHeight + mMarginTop
                }
            }
            measuredHeight < mHeight -> {
                mHeight + mMarginTop
            }
            else -> {
                measuredHeight + mMarginTop
            }
        }
    }

    override fun getTitlePosition(): String = "1"

    /**
     * Called from the base init block, so it runs before this class's own init block sets the show
     * flags, and the updateStyle call here still sees mFloatAllShow as false. It inflates the
     * layout into this view and starts with the ripple stopped.
     */
    override fun initialize(context: Context?, attrs: AttributeSet?) {
        super.initialize(context, attrs)
        if (null == context) {
            return
        }
        mHeight = context.resources.getDimensionPixelSize(R.dimen.height_53px)
        mMarginTop = context.resources.getDimensionPixelSize(R.dimen._height_40px)
        mMarginDimmon = context.resources.getDimensionPixelSize(R.dimen.width_100px)
        LayoutInflater.from(context).inflate(R.layout.below_float_title_text_layout, this, true)
        mTitleTextView = findViewById(R.id.title_text)
        mTitleTextNormalView = findViewById(R.id.title_text_normal)
        mFloatTextView = findViewById(R.id.float_grade)
        mSubTitleTextView = findViewById(R.id.sub_title_text)
        mTitleContainer = findViewById(R.id.title_container)
        mRipple = findViewById(R.id.float_ripple)
        mIconView = findViewById(R.id.float_view)
        mRipple?.stop()
        updateStyle()
    }

    override fun isCanShow(): Boolean {
        return !(TextUtils.isEmpty(mTitleTextView?.text) && TextUtils.isEmpty(mSubTitleTextView?.text))
    }

    /**
     * Keeps the measured size and places the top edge at height plus mMarginTop; for example,
     * height 200 and mMarginTop 10 span 210 to 210 plus measuredHeight.
     */
    override fun layoutSelf(height: Int) {
        parentHeight = height
        Logger.log("BelowTitleText", "layout(l=0 t=$height r=$measuredWidth b=${measuredHeight+height})")
        layout(0, mMarginTop+height,
                measuredWidth, measuredHeight + height+mMarginTop)
    }

    /**
     * On focus, the title may wrap to two lines, the ripple runs in the style's color, and the
     * one-line normal title gives way to the container. The subtitle reappears only if setSubTitle
     * tagged it "show".
     */
    override fun onFocusChange(focus: Boolean) {
        super.onFocusChange(focus)
        if (focus) {
            mTitleTextView?.maxLines = 2
            mRipple?.visibility = View.VISIBLE
            mTitleTextNormalView?.visibility = View.GONE
            mRipple?.start(FocusResource.getRippleColor(mMenuStyle))
            if (isCanShow()) {
                mTitleContainer?.visibility = View.VISIBLE
                val `object` = mSubTitleTextView?.tag
                if (`object` != null && `object` == "show") {
                    mSubTitleTextView?.visibility = View.VISIBLE
                }
            }
            // The float text set by setRecentMsg is shown only while focused, and only if it is
            // non-empty.
            if (mFloatTextView != null) {
                if (mFloatTextView!!.text == null || mFloatTextView!!.text.isEmpty()) {
                    mFloatTextView!!.visibility = View.GONE
                } else {
                    mFloatTextView!!.visibility = View.VISIBLE
                }
            }
        } else {
            // When unfocused, the container and subtitle collapse unless all-show keeps them, and
            // always-show brings back the normal title if it has text.
            mTitleTextView?.maxLines = 1
            mRipple?.stop()
            if(!mFloatAllShow){
                mSubTitleTextView?.visibility = View.GONE
                mTitleContainer?.visibility = View.GONE
            }
            if (mIsAlwaysShow) {
                if (!mTitleTextNormalView?.text.isNullOrEmpty()) {
                    mTitleTextNormalView?.visibility = View.VISIBLE
                }
            }
            mFloatTextView?.visibility = View.GONE
        }

        // Selected state tracks focus, so state-list styling on the float text can follow it.
        mFloatTextView?.isSelected = focus

    }

    /**
     * Caps the float text width at the measured width minus mMarginDimmon; for example, 300 minus
     * 100 leaves 200. Because it is set after super.onMeasure, the cap applies from the next
     * measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mFloatTextView?.maxWidth = measuredWidth - mMarginDimmon
    }

    /**
     * Unlike the base no-op, this stores the flag. Turning it on requests VISIBLE, which
     * setVisibility still refuses if there is no text.
     */
    override fun setAlwaysShow(alwaysShow: Boolean) {
        mIsAlwaysShow = alwaysShow
        if (alwaysShow) {
            visibility = View.VISIBLE
        }
    }

    override fun setUseRipple(ripple: Boolean) {
    }

    override fun setFloatTitleAllShow(isAlwaysShow: Boolean) {
        mFloatAllShow = isAlwaysShow
        if (isAlwaysShow) {
            visibility = View.VISIBLE
        }
    }

    /**
     * -1 leaves the current offset unchanged.
     */
    override fun setFloatTitleMarginTop(topOffset: Int) {
        if (topOffset == -1) {
            return
        }
        mMarginTop = topOffset
        requestLayout()
    }

    override fun setMenuStyle(styleNumber: Int) {
        mMenuStyle = styleNumber
        updateStyle()
    }

    override fun setRecentMsg(recentMsg: String?) {
        mFloatTextView?.text = recentMsg
    }

    /**
     * The "show" tag records that a subtitle exists so that onFocusChange can reveal it; outside
     * all-show mode the subtitle stays hidden until focus.
     */
    override fun setSubTitle(subTitle: String?) {
        if (subTitle == null || subTitle.isEmpty()) {
            mSubTitleTextView?.text = ""
            mSubTitleTextView?.tag = null

            mSubTitleTextView?.visibility = View.GONE
        } else {
            mSubTitleTextView?.tag = "show"
            mSubTitleTextView?.text = subTitle
            if(mFloatAllShow){
                mSubTitleTextView?.visibility = View.VISIBLE
            }
        }
        checkVisible()
    }

    /**
     * An empty title clears both title views, while a non-empty one fills both. Always-show
     * presents the title through the one-line normal view with the container hidden, while
     * all-show presents it through the container instead.
     */
    override fun setTitle(title: String?) {
        if (title == null || title.isEmpty()) {
            mTitleTextNormalView?.text = ""
            mTitleTextNormalView?.visibility = View.GONE

            mTitleTextView?.let {
                it.text = ""
                if(!mFloatAllShow){
                    mTitleContainer?.visibility = View.GONE
                }
                it.visibility = View.GONE
            }
        } else {
            mTitleTextNormalView?.let {
                it.text = title
                if (mIsAlwaysShow) {
                    it.visibility = View.VISIBLE
                    mTitleContainer?.visibility = View.GONE
                }
            }
            mTitleTextView?.let {
                it.visibility = View.VISIBLE
                if(mFloatAllShow) {
                    mTitleTextNormalView?.visibility = View.GONE
                }
                it.text = title
            }
        }
        checkVisible()
    }

    /**
     * No text always means GONE. In either show mode the view is forced VISIBLE, though a
     * non-VISIBLE request with an empty title outside all-show still hides the container.
     */
    override fun setVisibility(visibility: Int) {
        if (!isCanShow()) {
            super.setVisibility(View.GONE)
            return
        }
        if (mIsAlwaysShow || mFloatAllShow) {
            if (TextUtils.isEmpty(mTitleTextView?.text)) {
                if (visibility != View.VISIBLE && !mFloatAllShow) {
                    mTitleContainer?.visibility = View.GONE
                }
            }
            super.setVisibility(View.VISIBLE)
        } else {
            super.setVisibility(visibility)
        }
    }

    override fun autoHiddenOther(): Boolean {
        return true
    }

    override fun emptyShowIcon(): Boolean {
        return false
    }

}
