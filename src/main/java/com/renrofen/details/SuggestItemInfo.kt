package com.renrofen.details

/** The topic a recommendation floor reports its items under. */
interface SuggestItemInfo {
    fun themeName(): String?

    fun themeId(): String?
}
