/*
 * Holds one personalised theme block from the server and turns it into a Page for display.
 * switchToPage picks a layout code and converts each SmartThemeProgram through its
 * switchToProgram. It then copies the page's tracking ids onto every resulting Program and sets
 * fixed header values. equals and hashCode compare only contentList, themeId, themeName,
 * themeType, thBlockCode, retrieveId and vip_ratio.
 */
package com.renrofen.cms.bean

import android.text.TextUtils

import androidx.annotation.Keep

@Keep
data class SmartThemePage(
        var contentList: MutableList<SmartThemeProgram>? = null,
        var themeId: String? = null,
        var themeName: String? = null,
        var themeType: String? = null,
        var thBlockCode:String? = null,//专题模板
        var retrieveId: String? = null,
        var vip_ratio: String? = null,
        var logId: String? = null,
        var expId: String? = null,
        var strategyId: String? = null,
        var sceneType: String? = null
) {
    fun switchToPage(): Page {
        val page = Page()
        val programs = ArrayList<Program>()
        // A null or empty template falls back to "layout_008", while any other value is used as
        // is. For example, "" gives layout_008 and "layout_004" stays layout_004.
        page.layoutCode = if (thBlockCode.isNullOrEmpty()) "layout_008" else thBlockCode
        contentList?.size?.let{
            for (i in 0 until it){
                contentList?.get(i)?.let{
                    // The flag passed to switchToProgram is false only for layout_004. Null items
                    // and null conversions are skipped, so programs holds only converted entries.
                    it.switchToProgram(!TextUtils.equals(page.layoutCode, "layout_004"))?.let{programs.add(it)}
                }
            }
        }
        // Runs after conversion so every program carries this page's log, experiment, strategy and
        // retrieval ids.
        programs.forEach {
            it.log_id = logId
            it.exp_id = expId
            it.strategy_id = strategyId
            it.retrieve_id = retrieveId
        }
        page.blockType = "1"
        page.blockTitle = themeName
        page.blockId = themeId
        page.programs = programs
        page.haveBlockTitle = "1"
        page.haveCellTitle = "1"
        page.AI = ""
        page.sceneType = sceneType
        return page
    }

    override fun toString(): String {
        return "SmartThemePage(contentList=$contentList, themeId=$themeId, themeName=$themeName, themeType=$themeType, themeType=$thBlockCode, retrieveId=$retrieveId, vip_ratio=$vip_ratio"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a SmartThemePage.
        if (javaClass != other?.javaClass) return false

        other as SmartThemePage

        if (contentList != other.contentList) return false
        if (themeId != other.themeId) return false
        if (themeName != other.themeName) return false
        if (themeType != other.themeType) return false
        if (thBlockCode != other.thBlockCode) return false
        if (retrieveId != other.retrieveId) return false
        if (vip_ratio != other.vip_ratio) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals, so equal pages share a hash. Pages differing only
        // in logId, expId, strategyId or sceneType compare equal.
        var result = contentList?.hashCode() ?: 0
        result = 31 * result + (themeId?.hashCode() ?: 0)
        result = 31 * result + (themeName?.hashCode() ?: 0)
        result = 31 * result + (themeType?.hashCode() ?: 0)
       result = 31 * result + (thBlockCode?.hashCode() ?: 0)
        result = 31 * result + (retrieveId?.hashCode() ?: 0)
        result = 31 * result + (vip_ratio?.hashCode() ?: 0)
        return result
    }
}
