/*
 * Shows one block of search recommendations: a title (text or a loaded image), an optional clear
 * button, and the items laid out two per row in a SearchFocusParentLayout, with each row a
 * SearchRecommendItemView. Callers chain the setters, which return this view. setViewTag has to
 * come before setData, because setData reads the tag while building rows to decide whether rows
 * get the colored rank icons. setData also collects the item views each row hands back into a list
 * that getItemList exposes. Key handling stops right-key navigation from reaching the clear
 * button, and scroll changes are passed on to the row container.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.v2.widget.block.entry.view.IScrollChild
import tv.newtv.plugin.mainpage.R

class SearchRecommendView : RelativeLayout, View.OnFocusChangeListener, IScrollChild {
    /**
     * Item views from all rows of the last setData call, in row order; cleared and refilled on
     * each setData.
     */
    private val mItemViewList: MutableList<View> = ArrayList()

    private lateinit var mTitleImg: ImageView
    /**
     * Compared with HOT_SEARCH_RECOMMEND in setData; the default empty string never matches, so
     * rows get no icons until setViewTag sets that value.
     */
    private var mViewTag: String? = ""

    private lateinit var mTitleTv: TextView
    private lateinit var mLayoutContainer: SearchFocusParentLayout
    private lateinit var mClearBtn: Button


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Icon per row index: row 0 red, row 1 green, every later row white; used only for the hot
     * search tag.
     */
    private fun getLeftIconViewBackgroundForItem(rowPosition:Int):Int{
        return when(rowPosition){
            0 -> R.drawable.icon_search_recommend_red
            1 -> R.drawable.icon_search_recommend_green
            else -> R.drawable.icon_search_recommend_white
        }
    }

    /**
     * Same mapping as the left icon, so both sides of a row share one color.
     */
    private fun getRightIconViewBackgroundForItem(rowPosition:Int):Int{
        return when(rowPosition){
            0 -> R.drawable.icon_search_recommend_red
            1 -> R.drawable.icon_search_recommend_green
            else -> R.drawable.icon_search_recommend_white
        }
    }

    private fun initView(context: Context) {
        // Inflates into this view itself, so the ids looked up below are its children; each !!
        // makes a missing id fail here rather than on first use.
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_view, this)

        mTitleTv = findViewById<TextView>(R.id.tv_title)!!
        mTitleImg = findViewById<ImageView>(R.id.iv_image)!!
        mClearBtn = findViewById<Button>(R.id.clear_btn)!!
        // Only the clear button uses this view's focus listener, which recolors its text.
        mClearBtn.setOnFocusChangeListener(this)

        mLayoutContainer = findViewById<SearchFocusParentLayout>(R.id.layout_container)!!
        // Turned off so children may draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Hides the title text, clear button and rows; the title image and mItemViewList are left as
     * they are.
     */
    fun clearAllView() {
        mTitleTv.visibility = View.GONE
        mClearBtn.visibility = View.GONE
        mLayoutContainer.removeAllViews()
        mLayoutContainer.visibility = View.GONE
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            // Consumes a right-key press whose next focus target to the right is the clear button,
            // so pressing right never moves onto it; other keys and targets go to the normal
            // dispatch.
            if(event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                val nextFocus = FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT)
                if(nextFocus == mClearBtn){
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns the left item of the first row, the first child itself if it is not a row view, or
     * null when the container is empty.
     */
    fun getFirstListItem(): View? {
        val childAt = mLayoutContainer.getChildAt(0)
        if (childAt is SearchRecommendItemView) {
            return childAt.getLeftItem()
        }
        return childAt
    }

    fun getFocusListView(): SearchFocusParentLayout {
        return mLayoutContainer
    }

    fun getItemList(): List<View> {
        return mItemViewList
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (mClearBtn == v) {
            if (hasFocus) {
                // Switches between the two color resources as focus enters and leaves the button.
                mClearBtn.setTextColor(getContext().resources.getColor(R.color.color_1A1A1A))
            } else {
                mClearBtn.setTextColor(getContext().resources.getColor(R.color.color_99_e5e5e5))
            }
        }
    }

    override fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Passes the scroll offsets straight to the row container.
        mLayoutContainer.onInnerScrollChanged(l, t, oldl, oldt)
    }

    fun setClearBtn(rightBtnName: String, isShowRightBtn: Boolean, listener: OnClickListener?): SearchRecommendView {
        // When the button is hidden, the text and click listener from an earlier call stay on it.
        if (isShowRightBtn) {
            mClearBtn.visibility = View.VISIBLE
            mClearBtn.text = rightBtnName
            mClearBtn.setOnClickListener(listener)
        } else {
            mClearBtn.visibility = View.GONE
        }
        return this
    }

    fun setData(list: List<Any>, listener: SearchRecommendItemView.OnViewItemListener): SearchRecommendView {
        mLayoutContainer.visibility = View.VISIBLE
        mLayoutContainer.removeAllViews()
        mItemViewList.clear()

        // With two columns this is the rounded-up row count: 5 items give 5/2 + 5%2 = 2 + 1 = 3
        // rows.
        val rowCount = list.size / COLUMN_COUNT + (list.size % COLUMN_COUNT)

        for (i in 0 until rowCount) {
            val startIndex = i * COLUMN_COUNT
            val endIndex = (i + 1) * COLUMN_COUNT

            // Stops once a row would start past the end of the list.
            if (startIndex >= list.size) {
                break
            }

            val startPosition = startIndex
            var toIndex = endIndex
            // The last row may be short: with 5 items, row 2 spans indices 4 to 6, clipped to 4 to
            // 5, so it holds one item.
            if (toIndex > list.size) {
                toIndex = list.size

            }

            val rowItemView = SearchRecommendItemView(getContext())
            // Rank icons are set only if the tag was set to HOT_SEARCH_RECOMMEND before this call;
            // i is the row index, so colors follow rows, not items.
            if(TextUtils.equals(HOT_SEARCH_RECOMMEND, mViewTag)){
                rowItemView.setLeftIconView(getLeftIconViewBackgroundForItem(i))
                rowItemView.setRightIconView(getRightIconViewBackgroundForItem(i))
            }
            rowItemView.setOnViewItemListener(listener)
            // startPosition gives the row the index of its first item in the whole list, e.g. 4
            // for the third row.
            val itemViewList = rowItemView.setData(list.subList(startIndex, toIndex), startPosition)
            // A row that yields no item views is skipped and never added to the container.
            if (itemViewList.isNullOrEmpty()) {
                continue
            }

            mLayoutContainer.addView(rowItemView)

            for (itemView in itemViewList) {
                mItemViewList.add(itemView)
            }
        }

        return this
    }

    fun setTitleView(titleName: String?, imgUrl: String?, hasBlockTitle: String?): SearchRecommendView {
        // "0" means the block shows no title at all
        if ("0" == hasBlockTitle) {
            // INVISIBLE keeps the title's space in the layout while showing nothing.
            mTitleTv.visibility = View.INVISIBLE
            mTitleImg.setImageDrawable(null)
            mTitleImg.visibility = View.GONE
            return this
        }

        // Without an image URL the text title is shown instead, and any image from an earlier call
        // is cleared.
        if (imgUrl.isNullOrEmpty()) {
            mTitleImg.setImageDrawable(null)
            mTitleImg.visibility = View.GONE
            mTitleTv.visibility = View.VISIBLE
            mTitleTv.text = titleName
            return this
        }

        mTitleTv.visibility = View.GONE

        // Pixel limits used to clamp the loaded bitmap's size.
        val maxHeight = this.getContext().resources.getDimensionPixelOffset(R.dimen.height_106px)
        val maxWidth = this.getContext().resources.getDimensionPixelOffset(R.dimen.width_318px)

        // Loads asynchronously, and the image appears only from onSuccess; on failure nothing
        // changes, so the text title stays hidden.
        ImageLoader.loadBitmap(
                IImageLoader.Builder(null, getContext(), imgUrl)
                        .setCallback(object : LoadCallback<Bitmap> {
                            override fun onSuccess(result: Bitmap?) {
                                if (result != null) {
                                    val layoutParams = mTitleImg.layoutParams
                                    val sizeArray = intArrayOf(0, 0)
                                    // Only the height is clamped: a 400x150 bitmap with limits
                                    // 318x106 ends up 400x106, because both width branches below
                                    // keep the bitmap's own width.
                                    if (result.height >= maxHeight) {
                                        sizeArray[1] = maxHeight
                                    }
                                    if (result.width >= maxWidth) {
                                        sizeArray[0] = result.width
                                    }
                                    if (sizeArray[0] == 0) {
                                        sizeArray[0] = result.width
                                    }
                                    if (sizeArray[1] == 0) {
                                        sizeArray[1] = result.height
                                    }
                                    layoutParams.width = sizeArray[0]
                                    layoutParams.height = sizeArray[1]
                                    mTitleImg.layoutParams = layoutParams

                                    mTitleImg.visibility = View.VISIBLE

                                    mTitleImg.setImageDrawable(BitmapDrawable(result))
                                }
                            }

                            override fun onFailed(result: Bitmap?) {
                            }
                        })
        )
        return this
    }

    /**
     * Sets the text only; unlike the other overload, it leaves the title image untouched.
     */
    fun setTitleView(titleName: String?): SearchRecommendView {
        mTitleTv.visibility = View.VISIBLE
        mTitleTv.text = titleName
        return this
    }

    fun show(): SearchRecommendView {
        // Makes this view visible; none of the setters change its own visibility.
        visibility = View.VISIBLE
        return this
    }

    fun setViewTag(tag: String): SearchRecommendView {
        mViewTag = tag
        return this
    }

    companion object {
        /**
         * Items per row used by setData.
         */
        private const val COLUMN_COUNT = 2//默认两列
        const val HOT_SEARCH_RECOMMEND = "hotSearchRecommend"
    }
}
