/*
 * Declares the contract a title view implements: sizing queries, focus-driven showing, text
 * setters, menu-style and always-show state, and layout hooks; no behaviour is given here.
 */
package tv.newtv.cboxtv.views

interface TitleView {

    fun getTitleHeight(): Int

    fun onFocusChange(hasFocus:Boolean)
    fun show(hasFocus:Boolean):Boolean
    fun isCanShow():Boolean

    fun setSubTitle(subTitle:String?)
    fun setTitle(title:String?)
    fun setRecentMsg(msg:String?)

    fun getTitlePosition():String
    fun getMenuStyle():Int
    fun setMenuStyle(style:Int)

    /**
     * Read and written through the paired setter below; no default is defined at this level.
     */
    fun isAlwaysShow():Boolean
    fun setAlwaysShow(alwaysShow:Boolean)

    fun setFloatTitleMarginTop(top:Int)
    fun setFloatTitleAllShow(show: Boolean)
    fun setUseRipple(use: Boolean)

    fun setUseToDetail()

    fun layoutSelf(top:Int)
    fun autoHiddenOther():Boolean
    fun getMeasureHeightSpec():Int
    fun getDefaultTitleHeight():Int
    fun getHiddenHeight():Int
    fun emptyShowIcon():Boolean
    fun getSpace():Int
}
