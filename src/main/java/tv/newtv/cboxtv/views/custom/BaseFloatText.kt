/*
 * Provides the shared base for floating title views: a RelativeLayout that implements TitleView,
 * keeps a focus flag that onFocusChange writes and hasFocus reads back, and pins itself visible
 * while mIsAlwaysShow is set. Construction runs initialize, which subclasses override to inflate
 * their content.
 */
package tv.newtv.cboxtv.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import tv.newtv.cboxtv.views.TitleView

abstract class BaseFloatText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), TitleView {
    var mIsAlwaysShow = false
    var mUseToDetail = false
    private var mHasFocus = false

    /**
     * Reports the flag last passed to onFocusChange rather than the real focus state of the view
     * hierarchy.
     */
    override fun hasFocus(): Boolean {
        return mHasFocus
    }

    override fun isAlwaysShow(): Boolean {
        return mIsAlwaysShow
    }

    override fun onFocusChange(focus: Boolean) {
        mHasFocus = focus
    }

    override fun setAlwaysShow(alwaysShow: Boolean) {
        //do nothing
    }

    override fun setUseRipple(ripple: Boolean) {
        //do nothing
    }

    override fun setUseToDetail() {
        mUseToDetail = true
    }

    /**
     * Runs from the init block during the base constructor. It lets children draw outside the
     * bounds and makes the view take its drawable state from its parent.
     */
    open fun initialize(context: Context?, attrs: AttributeSet?) {
        isDuplicateParentStateEnabled = true
        clipChildren = false
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
    }

    override fun setVisibility(visibility: Int) {
        // an always-shown title ignores requests to hide it
        if (!mIsAlwaysShow) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(View.VISIBLE)
        }
    }

    init {
        initialize(context, attrs)
    }

    override fun show(hasFocus: Boolean): Boolean {
        return hasFocus && isCanShow()
    }

}
