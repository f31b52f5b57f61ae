/*
 * A linear layout that turns focus moving among its descendants into a single gained or lost
 * signal for its listener. requestChildFocus registers this layout as the focus listener of the
 * newly focused view and unregisters it from the previous one. The first time focus arrives, it
 * fires onRequestFocus and reports the visibility of each child's left and right parts. When the
 * focused view loses focus, the lost signal is posted 300 ms later and is cancelled if another
 * descendant takes focus first, so moving between children does not fire lost and gained. The lost
 * path also clears the per-part sensor flags.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import tv.newtv.cboxtv.v2.widget.block.entry.view.IScrollChild
import tv.newtv.cboxtv.view.util.IntersectantUtils
import tv.newtv.plugin.mainpage.R

class SearchFocusParentLayout : LinearLayout,View.OnFocusChangeListener, Runnable,IScrollChild{
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null): this(context, attrs, 0)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Implemented by a focused view's direct parent so it is told about that view's focus changes.
     */
    interface OnViewFocusChangeListener {
        fun onViewFocusChange(v: View?, hasFocus: Boolean)
    }

    private var mChildFocusChangeListener: IChildFocusChangeListener? = null
    private var mItemViewChangeListener: OnItemViewChangeListener? = null

    interface IChildFocusChangeListener{
        fun onRequestFocus()
        fun onLostFocus()
    }
    fun setOnChildFocusChangeListener(listener: IChildFocusChangeListener){
        mChildFocusChangeListener = listener
    }

    interface OnItemViewChangeListener {
        fun onViewFocusChange(v: View?, hasFocus: Boolean)

        fun onItemVisibleChange(v: View?, isShow: Boolean)
    }

    fun setOnItemFocusChangeListener(listener: OnItemViewChangeListener){
        mItemViewChangeListener = listener
    }

    /**
     * 当前是否有焦点
     */
    private var mHasChildFocus = false

    /**
     * 最后持有的焦点view
     */
    private var mLastFocusView: View? = null

    /**
     * Called only for the view registered in requestChildFocus. The parent and the item listener
     * are told only when the view's direct parent implements OnViewFocusChangeListener. On loss,
     * the view is unregistered before run() is posted.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(v != null && v.parent is OnViewFocusChangeListener){
            val listener = v.parent as OnViewFocusChangeListener
            listener.onViewFocusChange(v,hasFocus)
            mItemViewChangeListener?.onViewFocusChange(v,hasFocus)
        }
        if(!hasFocus){
            v?.onFocusChangeListener = null
            // 延迟分发失去焦点，期间若有子view重新获得焦点则取消
            postDelayed(this,300)
        }
    }

    /**
     * Here child is the direct child that holds focused. Unregistering the previous view first
     * means only one view reports to onFocusChange at a time. If focus was already held, this only
     * cancels a pending lost signal; otherwise it marks focus as held and dispatches gained.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        mLastFocusView?.onFocusChangeListener = null
        mLastFocusView = focused
        focused?.onFocusChangeListener = this
        if(!mHasChildFocus){
            mHasChildFocus = true
            dispatchChildHasFocus()
        }else{
            removeCallbacks(this)
        }
    }

    private fun dispatchChildHasFocus(){
        mChildFocusChangeListener?.onRequestFocus()
        checkChildViewsVisible()
    }

    /**
     * Clearing the state lets the next requestChildFocus dispatch gained again.
     */
    private fun dispatchLostChildFocus(){
        mLastFocusView = null
        mHasChildFocus = false
        mChildFocusChangeListener?.onLostFocus()
        resetShowSensorFlag()
    }

    /**
     * Sets the tag_search_has_upload_show_sensor tag to false on each child's left_layout and
     * right_layout; a child without those parts is skipped.
     */
    fun resetShowSensorFlag(){
        if(childCount > 0){
            for (i in 0 until childCount){
                val itemAt = getChildAt(i)
                val leftAt = itemAt.findViewById<View>(R.id.left_layout)
                leftAt?.setTag(R.id.tag_search_has_upload_show_sensor,false)
                val rightAt = itemAt.findViewById<View>(R.id.right_layout)
                rightAt?.setTag(R.id.tag_search_has_upload_show_sensor,false)
            }
        }
    }

    private fun checkChildViewsVisible(){
        if(childCount <= 0){
            return
        }
        for (i in 0 until childCount){
            val itemAt = getChildAt(i)
            checkViewVisible(itemAt)
        }
    }

    /**
     * Each part that is found goes to the item listener with its visibility from
     * IntersectantUtils; if the listener is unset, nothing is called.
     */
    private fun checkViewVisible(view: View?){
        if(view == null) return
        val leftAt = view.findViewById<View>(R.id.left_layout)
        if(leftAt != null){
            mItemViewChangeListener?.onItemVisibleChange(leftAt, IntersectantUtils.isViewVisible(leftAt))
        }
        val rightAt = view.findViewById<View>(R.id.right_layout)
        if(rightAt != null){
            mItemViewChangeListener?.onItemVisibleChange(rightAt,IntersectantUtils.isViewVisible(rightAt))
        }
    }

    /**
     * Posted by onFocusChange and cancelled by requestChildFocus, so this runs only after 300 ms
     * with no new child focus.
     */
    override fun run() {
        dispatchLostChildFocus()
    }

    override fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    }
}
