/*
 * Adapts a TencentSubContent to ITransferTarget. Only title, recent message and poster read the
 * data, while grade, subtitle, release message, special parameter and special image return empty
 * strings. The poster is resolved by checks taken in a fixed priority order inside getPoster.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.TencentSubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

/**
 * 数据TencentSubContent对象的适配器
 */
class  TencentSubContentTarget(private val page: Page?,
                                private val data: TencentSubContent?) : ITransferTarget {
    override fun getAdPosition(): String {
        return ""
    }
    override fun getData(): Any? {
        return data
    }

    override fun getGrade(): String {
        return ""
    }

    override fun getPoster(): String? {
        // Checked first, so a cctvBlockType of "CCTVBLOCKTYPE" overrides every image field and
        // returns what BootGuide.getBaseUrl gives for these two keys.
        if ("CCTVBLOCKTYPE" == data?.cctvBlockType) {
            return BootGuide.getBaseUrl("CCTV_SPECIAL_MORE", "image1");
        }
        // With status "6", pic496x280 is preferred and tcHImg is the fallback when it is null. Any
        // other status, or null data, goes straight to tcHImg below.
        if ("6" == data?.status) {
            return data?.pic496x280 ?:data?.tcHImg
        }
        return data?.tcHImg
    }

    override fun getRecentMsg(): String? {
        return data?.recentMsg
    }

    override fun getReleaseMsg(): String? {
        return ""
    }

    override fun getSpecialParam(): String {
        return ""
    }

    override fun getSubTitle(): String {
        return ""
    }

    override fun getTitle(): String? {
        return data?.title
    }

    override fun isAd(): Boolean {
        return false
    }

    override fun getSpecialImage(): String {
        return ""
    }

    override fun getTxtFocusIcon(): String? {
        return null
    }

    override fun getTxtFocusColor(): String? {
        return null
    }

    fun getTencentSubContent():TencentSubContent?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
