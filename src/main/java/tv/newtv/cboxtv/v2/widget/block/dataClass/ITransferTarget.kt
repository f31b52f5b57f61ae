package tv.newtv.cboxtv.v2.widget.block.dataClass

/**
 * What a poster shows for one data item, read the same way whatever the item's bean type.
 */
interface ITransferTarget {
    fun getAdPosition(): String?
    fun getData(): Any?
    fun getTitle(): String?
    fun getSubTitle(): String?
    fun getGrade(): String?
    fun getPoster(): String?
    fun getRecentMsg(): String?
    fun getReleaseMsg(): String?
    fun getSpecialParam(): String?
    fun getSpecialImage(): String?
    fun getTxtFocusColor(): String?
    fun getTxtFocusIcon(): String?
    fun isAd(): Boolean
}
