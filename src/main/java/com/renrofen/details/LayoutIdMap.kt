/*
 * Maps layout template id strings to numeric layout types and to layout resource ids.
 * getLayoutType keeps its own when list, while the resource lookups and the known-layout checks
 * read a basic table and a V2 table.
 */
package com.renrofen.details

import tv.newtv.plugin.mainpage.R

/**
 * 推荐视图用layout id 映射
 */
object LayoutIdMap {

    @JvmStatic
    fun getLayoutType(layout: String?): Int {
        // Null or unlisted ids give 0; for example "layout_162" gives 5 and "layout_024" gives 8.
        return when (layout) {
            "layout_002", "layout_023", "layout_195" -> 2
            "layout_001", "layout_240" -> 1
            "layout_003", "layout_161", "layout_242" -> 3
            "layout_004", "layout_011", "layout_095",
            "layout_163", "layout_164" -> 4
            "layout_005", "layout_006", "layout_007", "layout_008",
            "layout_025", "layout_030", "layout_056", "layout_166", "layout_180" -> 6
            "layout_024" -> 8
            "layout_162" -> 5
            else -> 0
        }
    }

    /**
     * Basic table, read by getLayoutResId, isBasicLayout and isKnownLayout.
     */
    private val layoutIds: MutableMap<String, Int> = mutableMapOf(
        "layout_001" to R.layout.item_layout_1,
        "layout_002" to R.layout.item_layout_2,
        "layout_003" to R.layout.item_layout_3,
        "layout_004" to R.layout.item_layout_4,
        "layout_005" to R.layout.item_layout_5,
        "layout_006" to R.layout.item_layout_6,
        "layout_007" to R.layout.item_layout_7,
        "layout_008" to R.layout.item_layout_8,
        "layout_011" to R.layout.item_layout_11,
        "layout_023" to R.layout.item_layout_23,
        "layout_024" to R.layout.item_layout_24,
        "layout_025" to R.layout.item_layout_25,
        "layout_030" to R.layout.item_layout_30,
        "layout_180" to R.layout.item_layout_180,
        "layout_240" to R.layout.item_layout_240
    )

    fun getLayoutResId(layoutTemplateId: String?): Int {
        // Null or unlisted ids give 0; the containsKey check means a listed id returns its mapped
        // resource.
        return layoutTemplateId?.let {
            if (layoutIds.containsKey(layoutTemplateId)) {
                layoutIds[layoutTemplateId]
            } else {
                0
            }
        } ?: 0
    }

    /**
     * V2 table; its keys do not overlap layoutIds, and only getLayoutResIdV2 and isKnownLayout
     * read it.
     */
    private val layoutIdsV2: MutableMap<String, Int> = mutableMapOf(
        "layout_056" to R.layout.layout_module_56_v2,
        "layout_161" to R.layout.item_layout_161,
        "layout_162" to R.layout.item_layout_162,
        "layout_163" to R.layout.item_layout_163,
        "layout_164" to R.layout.item_layout_164,
        "layout_166" to R.layout.item_layout_166,
        "layout_242" to R.layout.layout_module_242_v2
    )

    fun isBasicLayout(layoutTemplateId: String?): Boolean {
        return layoutTemplateId?.let {
            layoutIds.containsKey(layoutTemplateId)
        } ?: false
    }

    fun isKnownLayout(layoutTemplateId: String?): Boolean {
        return layoutTemplateId?.let {
            // True if either table has the id, so basic ids count as known too.
            layoutIdsV2.containsKey(layoutTemplateId) || layoutIds.containsKey(layoutTemplateId)
        } ?: false
    }

    fun getLayoutResIdV2(layoutTemplateId: String?): Int {
        return layoutTemplateId?.let {
            // An id found only in layoutIds passes isKnownLayout but reads null from layoutIdsV2,
            // which the elvis turns into 0; "layout_242" gives its V2 resource.
            if (isKnownLayout(it)) {
                layoutIdsV2[it]
            } else {
                0
            }
        } ?: 0
    }
}
