package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

/**
 * One navigation tab; id is its page, child holds a second level. isLock "1" keeps the tab at its
 * place (locationIndex) among the user-ordered tabs.
 */
class Nav(
        var id: String? = null,
        var menuId: String? = null,
        var title: String? = null,
        var sort: String? = null,
        var contentType: String? = null,
        var focusIcon: String? = null,
        var icon: String? = null,
        var pageType: String? = null,
        var menuStyle: String? = null,
        var poster: String? = null,
        var isLock: String? = null,
        var locationIndex: Int = 0,
        var child: List<Nav>? = null,
        var navCurColor: String? = null,
        var navDefColor: String? = null,
        var navFocColor: String? = null,
        var textCurColor: String? = null,
        var textDefColor: String? = null,
        var textFocColor: String? = null
) {
    @SerializedName("isFocus")
    private var focus: String? = null

    fun isFocus(): String? = focus
}
