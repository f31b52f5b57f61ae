/*
 * Holds page display settings: menu style, focus location, theme values, a VIP filtering flag and
 * the block title position.
 */
package tv.newtv.cboxtv.cms.mainPage

import androidx.annotation.Keep

@Keep
data class PageConfig(
    var menuStyle: Int,
    var focusLocation: String? = "1"
) {
    var themeColorValue: String? = null
    var themeNameValue: String? = null
    var allowFilterVip: Boolean = true

    /**
     * 0:方块标题位置在海报位下面
     * 1:方块标题位置在海报位上面
     */
    var blockTitlePosition: String? = "0"
        get() {
            // Reading after a null assignment stores "0" and returns it.
            if (field == null) {
                field = "0"
            }
            return field
        }
}
