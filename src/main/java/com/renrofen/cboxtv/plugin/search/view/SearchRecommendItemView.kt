/*
 * Displays one row of a search recommendation list with a left and a right slot. setData fills the
 * slots from the first two entries of a list, tags each slot with its absolute position and
 * returns the visible slots for the caller to track. The row implements SearchFocusParentLayout's
 * focus listener, so onViewFocusChange receives slot focus changes and swaps the focused slot's
 * text colour, icon and marquee. dispatchKeyEvent keeps a right key press from moving focus out
 * past the row's rightmost slot. Icons set through setLeftIconView or setRightIconView are
 * remembered so that losing focus can restore them.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * 搜索推荐列表的行对象，一个行对象最多有两个item
 */
class SearchRecommendItemView : LinearLayout, SearchFocusParentLayout.OnViewFocusChangeListener {
    //左侧的layout
    private lateinit var mLeftLayout: LinearLayout
    private lateinit var mLeftTitleTv: MarqueeTextView
    private lateinit var mLeftIconView: ImageView
    //右侧的layout
    private lateinit var mRightLayout: LinearLayout
    private lateinit var mRightTitleTv: MarqueeTextView
    private lateinit var mRightIconView: ImageView

    /**
     * This is the icon reapplied when a slot loses focus. While it is still the white icon,
     * gaining focus shows the black icon instead.
     */
    private var mLeftIconBackground = R.drawable.icon_search_recommend_white
    private var mRightIconBackground = R.drawable.icon_search_recommend_white


    /**
     * The callback receives the slot's shown title, its list entry, the slot view and that entry's
     * absolute position in the full list.
     */
    interface OnViewItemListener{
        fun onClickItem(titleName: String, data: Any, view: View, position: Int)
    }
    // listener
    private var mListener: OnViewItemListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // The layout is inflated into this row so the slots become its children. All lateinit
        // fields are assigned here, before any other method can use them.
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_item, this)

        mLeftLayout = findViewById<LinearLayout>(R.id.left_layout)!!
        mLeftTitleTv = findViewById<MarqueeTextView>(R.id.left_tv_title)!!
        mLeftIconView = findViewById<ImageView>(R.id.left_icon_view)!!

        mRightLayout = findViewById<LinearLayout>(R.id.right_layout)!!
        mRightTitleTv = findViewById<MarqueeTextView>(R.id.right_tv_title)!!
        mRightIconView = findViewById<ImageView>(R.id.right_icon_view)!!
    }


    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // The search runs inside this row, starting from the focused child. A null
                    // result means no focusable view lies to the right within the row.
                    val nextFocus = FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT)
                    if (null == nextFocus) {//说明是最右的一个了
                        // Consuming the event keeps focus on the rightmost slot instead of letting
                        // it leave the row.
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 获取左侧布局
     */
    fun getLeftItem(): View {
        return mLeftLayout
    }

    /**
     * 焦点监听
     */
    override fun onViewFocusChange(v: View?, hasFocus: Boolean) {
        // Only the two slot layouts are handled. Focus events for any other view are ignored.
        if (v == mLeftLayout) {
            //左侧
            if (hasFocus) {
                mLeftTitleTv.setTextColor(context?.resources?.getColor(R.color.color_1A1A1A)!!)
                // Only the default white icon turns black on focus. A custom icon set through
                // setLeftIconView stays as it is until losing focus reapplies it.
                if (mLeftIconBackground == R.drawable.icon_search_recommend_white) {
                    mLeftIconView.setImageResource(R.drawable.icon_search_recommend_black)
                }
            } else {
                mLeftTitleTv.setTextColor(context?.resources?.getColor(R.color.color_B3E5E5E5)!!)
                mLeftIconView.setImageResource(mLeftIconBackground)
            }
            // The title scrolls only while its slot has focus.
            mLeftTitleTv.setMarqueeEnable(hasFocus)
        } else if (v == mRightLayout) {
            //右侧
            if (hasFocus) {
                mRightTitleTv.setTextColor(context?.resources?.getColor(R.color.color_1A1A1A)!!)
                if (mRightIconBackground == R.drawable.icon_search_recommend_white) {
                    mRightIconView.setImageResource(R.drawable.icon_search_recommend_black)
                }
            } else {
                mRightTitleTv.setTextColor(context?.resources?.getColor(R.color.color_B3E5E5E5)!!)
                mRightIconView.setImageResource(mRightIconBackground)
            }
            mRightTitleTv.setMarqueeEnable(hasFocus)
        }
    }

    /**
     * 给当前item set 数据
     */
    fun setData(list: List<Any>, firstIndexOfRow: Int): List<View> {
        val viewList: MutableList<View> = mutableListOf()
        // An empty list hides both slots and returns an empty list, so the caller tracks no views
        // for this row.
        if (list.isEmpty()){
            mLeftLayout.visibility = View.GONE
            mRightLayout.visibility = View.GONE
            return viewList
        }

        mLeftLayout.visibility = View.VISIBLE
        mLeftTitleTv.text =SearchDataManager.getInstance().getTitle(list.get(0))
        mLeftLayout.setOnClickListener {
            // The lambda captures this call's list, so a later setData replaces it with one bound
            // to the new data. Nothing happens on click if no listener is set.
            mListener?.onClickItem(mLeftTitleTv.text.toString(), list.get(0), mLeftLayout, firstIndexOfRow)
        }
        viewList.add(mLeftLayout)

        // The index tag holds the absolute position; for example, firstIndexOfRow 4 gives 4 here
        // and 5 on the right slot. The flag tag is reset to false on every bind.
        mLeftLayout.setTag(R.id.tag_search_item_index, firstIndexOfRow)
        mLeftLayout.setTag(R.id.tag_search_has_upload_show_sensor, false)


        // With exactly one entry, the right slot is hidden and left out of the returned list.
        // Entries past the second are never shown.
        if (list.size > 1){
            mRightLayout.visibility = View.VISIBLE
            mRightTitleTv.text =SearchDataManager.getInstance().getTitle(list.get(1))
            mRightLayout.setOnClickListener {
                mListener?.onClickItem(mRightTitleTv.text.toString(), list.get(1), mRightLayout, firstIndexOfRow+1)
            }
            mRightLayout.setTag(R.id.tag_search_item_index, firstIndexOfRow + 1)
            mRightLayout.setTag(R.id.tag_search_has_upload_show_sensor, false)

            viewList.add(mRightLayout)
        } else {
            mRightLayout.visibility = View.GONE
        }

        return viewList
    }

    /**
     * 设置左边的图标
     */
    fun setLeftIconView(mLeftIconBackground: Int){
        // The value is stored so that onViewFocusChange can restore this icon when the slot loses
        // focus.
        this.mLeftIconBackground = mLeftIconBackground
        mLeftIconView.setImageResource(mLeftIconBackground)
    }

    /**
     * 设置右边的图标
     */
    fun setRightIconView(mRightIconBackground: Int){
        this.mRightIconBackground = mRightIconBackground
        mRightIconView.setImageResource(mRightIconBackground)
    }

    /**
     * 给当前的view 提供点击监听
     */
    fun setOnViewItemListener(listener: OnViewItemListener){
        mListener = listener
    }

}
