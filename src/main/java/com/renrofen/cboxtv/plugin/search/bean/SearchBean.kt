package com.renrofen.cboxtv.plugin.search.bean

/**
 * One category tab of a search, from c/stats: the field it groups by and that field's value.
 */
data class SearchBean(
    var statsField: String? = null,
    var statsValue: String? = null,
    var name: String? = null,
    var count: String? = null
)
