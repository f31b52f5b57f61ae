/*
 * Helpers for TextView display. One toggles the paint's fake-bold flag and redraws. The other
 * splits a string across two TextViews by measuring it with the first view's paint: what fits
 * within maxWidth goes on the first view and the remainder on the second.
 */
package com.renrofen.plugin.special.textstyle

import android.text.TextUtils
import android.view.View
import android.widget.TextView

object TextViewUtils {

    @JvmStatic
    fun setFakeBold(textView: TextView, isFree: Boolean) {
        // Fake bold is applied by the paint, so invalidate is needed to redraw with the new flag.
        textView.paint.isFakeBoldText = isFree
        textView.invalidate()
    }


    /**
     * 拆分文本
     */
    @JvmStatic
    fun splitTextToLines(line1: TextView, line2: TextView, content: String?, maxWidth: Int) {
        // Null or empty content returns with both views left untouched.
        if (TextUtils.isEmpty(content)) {
            return
        }

        content?.apply {
            // A non-positive width disables splitting, and the whole text goes on line1.
            if (maxWidth <= 0) {
                line1.text = content
                line2.visibility = View.GONE
                return
            }

            val tvWidth = line1.paint.measureText(content)
           if(tvWidth > maxWidth){
               // Ellipsize is cleared only on the split path, so line1 shows its prefix without an
               // ellipsis. The other paths leave it as it was.
               line1.ellipsize = null
               val len = this.length
               for (index in 0 until len) {
                   // Finds the first prefix wider than maxWidth. With maxWidth 100 and 30 px per
                   // character, "ABCDE" fails at index 3 (120 px), so line1 gets "ABC" and line2
                   // gets "DE". If the first character alone is too wide, line1 becomes empty.
                   if (line1.paint.measureText(this.substring(0, index + 1)) > maxWidth) {
                       val firstLine = this.substring(0, index)
                       line1.text = firstLine
                       if(firstLine.length < content.length){
                           // line2's text is not measured, so how it handles overflow depends on
                           // line2's own settings.
                           line2.text = this.substring(index)
                           line2.visibility = View.VISIBLE
                       }else{
                           line2.visibility = View.GONE
                       }

                       return
                   }
               }
               line1.text = content
               line2.visibility = View.GONE
           }else{
               line1.text = content
               line2.visibility = View.GONE
           }
        }

    }
}
