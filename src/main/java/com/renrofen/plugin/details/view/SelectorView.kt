/*
 * Builds a focusable item of an image, a text and an optional vip badge by inflating a layout into
 * itself and then finding those children by the tags "img", "text" and "vip". The constructor
 * reads the SelectorView attributes once. It picks either a layout given by the caller or a
 * default chosen from orientation, inflates it, and pushes the stored background, text, sizes and
 * margin onto the children. setLayout and restoreDefault swap layouts later by removing all
 * children, inflating again and repeating the same lookup, so the child fields are only valid
 * until the next swap. On focus the whole view scales up and its text scrolls as a marquee.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

class SelectorView(context: Context?, private val attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Picks the default layout: 0 selects the vertical one, 1, 4 and 5 select their horizontal
     * variants, and any other value selects the plain horizontal one. It also gates
     * setTextVisible, which acts only for 5.
     */
    var orientation :Int? = 0
    var mLayout: Int = 0
    var imgBg: Int? = 0
    var mImgHeight: Int = 0
    var mImgWidth: Int = 0

    var mAttrs:AttributeSet? = null

    var text: TextView? = null
    var img: ImageView? = null
    var vip: ImageView? = null

    var textMsg: String? = null

    var mTextLeftMargin: Int = 0
    var mTextSize: Int = 0

    /**
     * mInflateComplete keeps the attributes from inflating a second time; mLayoutChanged records
     * that setLayout replaced the layout, so restoreDefault knows whether to act.
     */
    var mInflateComplete = false
    var mLayoutChanged = false
    init {
        mAttrs = attrs
        initalized(attrs)
    }

    /**
     * Children must be looked up after every inflate because removeAllViews discards the old ones;
     * a missing tag leaves its field null and later calls on it are skipped.
     */
    private fun initUI(isOuterLayout: Boolean) {
        img = findViewWithTag("img")
        text = findViewWithTag("text")
        vip = findViewWithTag("vip")

        img?.setBackgroundResource(imgBg?:0)
        text?.text = textMsg
        setViewProperty(isOuterLayout)
    }

    /**
     * A layout given from outside keeps its own child sizes; only default layouts get the
     * attribute width, height, left margin and text size. Each is applied only when nonzero, so
     * img_width 120px with img_height 0 changes nothing.
     */
    private fun setViewProperty(isOuterLayout: Boolean) {
        if (isOuterLayout) {
            return
        }
        if (img != null && mImgHeight != 0 && mImgWidth != 0) {
            val params = img?.getLayoutParams()
            params?.width = mImgWidth
            params?.height = mImgHeight
            img?.setLayoutParams(params)
        }

        text?.let {
            if (mTextLeftMargin != 0) {
                val params = it.layoutParams
                // The margin applies only when the text's params are LinearLayout params; under
                // other parent types text_left_margin is ignored.
                if (params is LinearLayout.LayoutParams) {
                    params.leftMargin = mTextLeftMargin
                    it.layoutParams = params
                }
            }
            if (mTextSize != 0) {
                // The size was read as whole pixels, so it is applied in px rather than sp.
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
            }

        }
    }

     /**
      * Can be called again later: once inflated it skips inflating and treats the layout as
      * default, so sizes are reapplied. Any exception is printed and swallowed, leaving the view
      * partly set up; with null attrs nothing is inflated and the child fields stay null.
      */
     fun initalized(attrs: AttributeSet?) {
        try {
            var isOuterLayout = false
            if (attrs != null) {
                val array  = context.resources.obtainAttributes(attrs, R.styleable.SelectorView)
                array?.let {
                    orientation = it.getInteger(R.styleable.SelectorView_orientation, 0)
                    mLayout = it.getResourceId(R.styleable.SelectorView_select_layout, 0)
                    isOuterLayout = mLayout != 0
                    if (mLayout == 0) {
                        mLayout = when (orientation) {
                            0 -> R.layout.selector_vertical_layout
                            1 -> R.layout.selector_horizontal_layout
                            4 -> R.layout.selector_horizontal_layout_4
                            5 -> R.layout.selector_horizontal_layout_5
                            else -> R.layout.selector_horizontal_layout
                        }
                    }
                    if (!mInflateComplete) {
                        LayoutInflater.from(context).inflate(mLayout, this, true)
                        mInflateComplete = true
                        mLayoutChanged = false
                    } else {
                        isOuterLayout = false
                    }
                    imgBg = it.getResourceId(R.styleable.SelectorView_imgBg, 0)
                    textMsg = it.getString(R.styleable.SelectorView_text)
                    mImgWidth = it.getDimensionPixelOffset(R.styleable.SelectorView_img_width, 0)
                    mImgHeight = it.getDimensionPixelOffset(R.styleable.SelectorView_img_height, 0)
                    mTextLeftMargin =
                        it.getDimensionPixelOffset(R.styleable.SelectorView_text_left_margin, 0)
                    mTextSize =
                        it.getDimensionPixelOffset(R.styleable.SelectorView_view_text_size, 0)


                    it.recycle()
                }


            }
            initUI(isOuterLayout)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // A TextView marquee only scrolls while selected, so ellipsize and isSelected switch
        // together: focused text scrolls and unfocused text ends with an ellipsis.
        text?.ellipsize = if (hasFocus()) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        text?.isSelected = hasFocus()

        if(gainFocus){
            focused = true
            // Grows to 110% around its pivot on focus and animates back to normal size when focus
            // is lost.
            animate().scaleX(1.1f).scaleY(1.1f).start()
        }else{
            animate().scaleX(1.0f).scaleY(1.0f).start()
        }

    }

    var focused :Boolean = false
    /**
     * Returns to the orientation default only after setLayout replaced it, passing false so the
     * attribute sizes apply again. The restored text is the attribute text, since setText does not
     * update textMsg, and a bitmap from setImageBitmap is not kept.
     */
    fun restoreDefault(){
        if (mLayoutChanged) {
            val layout: Int = when (orientation) {
                0 -> R.layout.selector_vertical_layout
                1 -> R.layout.selector_horizontal_layout
                4 -> R.layout.selector_horizontal_layout_4
                5 -> R.layout.selector_horizontal_layout_5
                else -> R.layout.selector_horizontal_layout
            }
            setLayout(layout, false)
            mLayoutChanged = false
        }
    }

    /**
     * Public swaps count as outside layouts, so the new children keep their own sizes.
     */
    fun setLayout(layout: Int) {
        setLayout(layout, true)
    }

    /**
     * The same id does nothing. Before the first inflate only the id is stored and nothing is
     * shown.
     */
    private fun setLayout(layout: Int, isOuterLayout: Boolean) {
        if (mLayout != layout) {
            mLayout = layout
            mLayoutChanged = true
            if (mInflateComplete) {
                removeAllViews()
                LayoutInflater.from(context).inflate(mLayout, this, true)
                initUI(isOuterLayout)
            }
        }
    }

    fun setText(info: String?) {
        text?.text = info
    }

    /**
     * Stored so the background is applied again after a later layout swap.
     */
    fun setImgBg(resid: Int) {
        img?.setBackgroundResource(resid)
        imgBg = resid
    }

    fun setImageBitmap(bitmap: Bitmap) {
        img?.setImageBitmap(bitmap)
    }

    fun setTextVisible(show: Boolean) {
        // Only orientation 5 responds; GONE also frees the space the text took.
        if (orientation == 5) {
            if (show) {
                text?.visibility = View.VISIBLE
            } else {
                text?.visibility = View.GONE
            }
        }
    }
}
