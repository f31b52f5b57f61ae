/*
 * Receives recommendation results or errors, plus focus and selection events on recommended items.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.SensorAutoData

interface RecommendListener {
    fun onRecommendResult(data: SensorAutoData)
    fun onRecommendError()
    fun onItemFocus(item: Any?,position: Int,hasFocus:Boolean)
    fun onItemSelected(item: Any?,position: Int)
}
