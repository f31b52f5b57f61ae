package tv.newtv.cboxtv.views

import android.annotation.SuppressLint
import com.renrofen.cms.bean.Page
import com.renrofen.libs.Libs

/**
 * Maps a page block's layout code ("layout_008") to the row layout that shows it
 * (R.layout.layout_module_8_v2) and answers what that layout supports.
 */
class ModuleLayoutManager private constructor() {

    /** The row layout for a layout number, or -1 when the app has none. */
    @SuppressLint("DiscouragedApi")
    fun getLayoutResFileByViewType(viewType: Int): Int {
        val context = Libs.get().context ?: return -1
        val id = context.resources.getIdentifier("layout_module_${viewType}_v2", "layout", context.packageName)
        return if (id == 0) -1 else id
    }

    /** The pages the app can show: block types it builds itself, or a layout it has. */
    fun filterLayoutDatas(pages: List<Page>?): MutableList<Page> {
        val result = ArrayList<Page>()
        pages?.forEach { if (isShowable(it)) result.add(it) }
        return result
    }

    private fun isShowable(page: Page): Boolean {
        if (page.blockType in BUILT_BLOCK_TYPES || isSupportAutoData(page.layoutCode, page.blockType)) return true
        val code = page.layoutCode
        val number = code?.substring(code.indexOf("_") + 1)?.toIntOrNull() ?: 8
        return getLayoutResFileByViewType(number) != -1
    }

    companion object {
        /** Block types whose view the block builder makes itself. */
        private val BUILT_BLOCK_TYPES = setOf("search", "center_head", "9", "12", "14", "15", "BOTTOM_SPACE")

        /** Auto-filled rows drawn with the page's own poster cells instead of an auto block. */
        private val AUTO_HEADER_LAYOUTS = setOf("layout_004")

        /** Layouts whose cells carry no title under the poster. */
        private val NO_BELOW_TITLE_LAYOUTS = setOf("layout_005", "layout_056")

        private val instance = ModuleLayoutManager()

        @JvmStatic
        fun getInstance(): ModuleLayoutManager = instance

        private fun isAuto(blockType: String?) = blockType == "6" || blockType == "8"

        /** An auto-filled row built by AutoBlockTypeV2. */
        @JvmStatic
        fun isSupportAutoData(layoutCode: String?, blockType: String?): Boolean =
            isAuto(blockType) && layoutCode !in AUTO_HEADER_LAYOUTS

        /** An auto-filled row shown in the layout's own cells, with its title and subtitle. */
        @JvmStatic
        fun isSpecialtAutoData(layoutCode: String?, blockType: String?): Boolean =
            isAuto(blockType) && layoutCode in AUTO_HEADER_LAYOUTS

        @JvmStatic
        fun isSupportBelowBlockTitle(layoutCode: String?): Boolean = layoutCode !in NO_BELOW_TITLE_LAYOUTS

        /** Rows that span the screen show their block's background image. */
        @JvmStatic
        fun isSupportBlockBackGround(page: Page?): Boolean =
            page != null && !LayoutUtils.hasLayoutTag(page.layoutCode)
    }
}
