/*
 * bind is called once per floor with maps shared by all floors. It records this holder in
 * holderMap under its view id, so exposure reports can read themeName and themeId, and sets the
 * floor title. Then it either hands the programmes to a SuggestListView, with this holder as click
 * listener, or fills the tagged poster cells. Only Program clicks open a page.
 */
package com.renrofen.details

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.AutoData
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

/**
 * One recommendation floor under a detail page. A basic layout shows the block's programmes in a
 * horizontal list (SuggestListView) of that layout's posters; a module layout fills its poster
 * cells, tagged "cell_<code>_<n>", in order. Picking a programme opens it.
 */
class SuggestViewHolder(
    private val layoutCode: String?,
    val itemView: View,
    private val basic: Boolean,
    val position: Int,
    private val lifecycle: Lifecycle?
) : SuggestItemInfo, BlockView.ItemClickListener {

    /**
     * Set by bind, so themeName and themeId return null until the first bind.
     */
    private var page: Page? = null
    private var autoData: AutoData? = null

    fun bind(
        content: Content?, page: Page, fromPage: String, config: PageConfig, programs: List<Program>?,
        intent: Intent?, dataMap: HashMap<Int, Any>, holderMap: HashMap<Int, SuggestItemInfo>
    ) {
        this.page = page
        // Keyed by itemView.id, so a holder whose view shares an id replaces the earlier one.
        holderMap[itemView.id] = this
        itemView.findViewById<TextView>(R.id.title)?.let {
            it.text = page.blockTitle
            // Hidden when the title is null or empty or haveBlockTitle is "0"; otherwise shown.
            it.visibility = if (page.blockTitle.isNullOrEmpty() || page.haveBlockTitle == "0") View.GONE else View.VISIBLE
        }
        if (basic) {
            // Without the list view the floor stays unfilled; the title has already been set.
            val list = itemView.findViewById<SuggestListView>(R.id.recycler_view) ?: return
            list.setupAdapter(content, page, LayoutIdMap.getLayoutResId(layoutCode), config, this)
            list.setData(programs)
        } else {
            // Example: "layout_008" gives "008", so programme 0 goes to "cell_008_1" and programme
            // 1 to "cell_008_2". A code without the prefix is used as is. A programme with no
            // matching StandardPosterView cell is skipped.
            val code = layoutCode?.removePrefix("layout_") ?: return
            programs?.forEachIndexed { index, program ->
                (itemView.findViewWithTag<View>("cell_${code}_${index + 1}") as? StandardPosterView)?.let {
                    it.setMenuStyle(config)
                    it.setPage(page, null)
                    it.setData(program, content)
                }
            }
        }
    }

    fun getAutoData(): AutoData? = autoData

    override fun onItemClick(data: Any?) {
        // Any data other than a Program is ignored.
        if (data is Program) {
            ActivityJumper.jump(data)
        }
    }

    /**
     * Block clicks are handled exactly like item clicks.
     */
    override fun onBlockClick(data: Any?) {
        onItemClick(data)
    }

    override fun themeName(): String? = page?.blockTitle

    override fun themeId(): String? = page?.blockId
}
