/*
 * A TextView that rewraps its own text when drawn. Depending on the adjust_mode attribute, the
 * characters may first be shifted by a fixed number; then all newlines are removed and new ones
 * inserted so each line fits the width between the paddings. onDraw reruns the rewrap only when
 * the width or the text has changed since the last pass, and it stores the result back as the
 * text.
 */
package com.renrofen.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.renrofen.lib_single.R

@SuppressLint("AppCompatCustomView")
class AutoAdjustTextView : TextView {

    /**
     * Values of the adjust_mode attribute; any other value leaves the characters unchanged.
     */
    companion object {
        const val ADJUST_MODE_NONE: Int = 0
        const val ADJUST_MODE_TO_SBC: Int = 1
        const val ADJUST_MODE_TO_DBC: Int = 2
    }

    /**
     * Width and text from the last rewrap; -1 and null force one on the first draw.
     */
    private var mWidth: Int = -1
    private var autoText: String? = null

    private var textWidth: Float = 0f
    private var textHeight: Float = 0f
    private var textPaint: Paint? = null

    private var adjustMode: Int = 0

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0) {

    }

    constructor(context: Context, attributeSet: AttributeSet?, defaultDrawableStyle: Int) : super(
            context, attributeSet, defaultDrawableStyle) {
        initialize(context, attributeSet);
    }

    private fun adjustSplitText(mTextView: TextView): String? {
        val srcText = mTextView.text.toString()
        val destText = when (adjustMode) {
            ADJUST_MODE_TO_SBC -> {
                changeToSBC(srcText)
            }
            ADJUST_MODE_TO_DBC -> {
                changeToDBC(srcText)
            }
            else -> {
                srcText
            }
        }
        textPaint = mTextView.paint
        val tvWidth = mTextView.width - mTextView.paddingLeft - mTextView.paddingRight
        textWidth = tvWidth.toFloat()
        textHeight = mTextView.height.toFloat()
        // Existing newlines are stripped so that only the width decides where lines break.
        val adjustText = destText.replace(Regex("\n"), "")

        val newStr = StringBuilder()
        val paint = textPaint
        if (paint != null) {
            // If the whole string fits on one line, it is kept as it is, with no breaks inserted.
            if (paint.measureText(adjustText) > textWidth) {
                var nextWord: String
                var nextW = 0f
                var i = 0
                while (i < adjustText.length) {
                    nextWord = adjustText[i].toString()

                    val wordW = paint.measureText(nextWord)
                    nextW += wordW
                    // a character wider than the whole line still gets a line of its own
                    if (nextW <= textWidth || nextW == wordW) {
                        newStr.append(adjustText[i])
                    } else {
                        newStr.append("\n")
                        // On overflow a newline is appended and i is stepped back, so the same
                        // char is measured again as the first of the new line. E.g. with width 100
                        // and chars 30 wide, three chars fit (90), the fourth reaches 120 and
                        // moves to line two.
                        i--
                        nextW = 0f
                    }
                    i++
                }
            } else {
                newStr.append(adjustText)
            }
        }
        return newStr.toString()
    }

    private fun changeToDBC(input: String): String {
        val c = input.toCharArray()
        for (i in 0 until c.size) {
            // Char 12288 becomes 32, and chars 65281 through 65374 shift down by 65248, e.g. 65281
            // becomes 33; this reverses changeToSBC.
            if (c[i] == 12288.toChar()) {
                c[i] = 32.toChar()
                continue
            }
            if (c[i] > 65280.toChar() && c[i] < 65375.toChar()) {
                c[i] = (c[i] - 65248)
            }
        }
        return String(c)
    }

    private fun changeToSBC(input: String): String {
        val c = input.toCharArray()
        for (i in 0 until c.size) {
            // Char 32 maps to 12288 rather than taking the shared offset.
            if (c[i] == 32.toChar()) {
                c[i] = 12288.toChar()
                continue
            }
            // Every printable char from 33 to 126 shifts up by 65248, e.g. 33 becomes 65281.
            if (c[i] > 32.toChar() && c[i] < 127.toChar()) {
                c[i] = (c[i] + 65248)
            }
        }
        return String(c)
    }

    private fun initialize(context: Context?, attributeSet: AttributeSet?) {
        var typedArray: TypedArray? = context?.obtainStyledAttributes(attributeSet,
                R.styleable.AutoAdjustTextView)
        if (typedArray != null) {
            // A missing attribute keeps ADJUST_MODE_NONE, and the TypedArray is recycled right
            // after.
            adjustMode = typedArray.getInt(R.styleable.AutoAdjustTextView_adjust_mode,ADJUST_MODE_NONE)
        }
        typedArray?.recycle()
    }


    override fun onDraw(canvas: Canvas) {
        // Writing autoText back as the text makes the next draw compare equal. Setting the text
        // requests another layout and draw, but this keeps the rewrap from rerunning each time.
        if (mWidth != width || autoText != text.toString()) {
            autoText = adjustSplitText(this)
            text = autoText
            mWidth = width
        }
        super.onDraw(canvas)
    }
}
