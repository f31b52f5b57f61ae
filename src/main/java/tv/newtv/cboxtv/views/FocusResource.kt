package tv.newtv.cboxtv.views

import android.graphics.Color
import tv.newtv.plugin.mainpage.R

/**
 * Colours and drawables of focused cells for each menu style of a page: style 0 is the standard
 * look, any other style the gold member look.
 */
object FocusResource {

    @JvmStatic
    fun getFocusFrameColor(menuStyle: Int): Int =
        if (menuStyle == 0) Color.WHITE else Color.parseColor("#F9D497")

    @JvmStatic
    fun getRippleColor(menuStyle: Int): Int =
        if (menuStyle == 0) Color.parseColor("#D41518") else Color.parseColor("#D7A660")

    @JvmStatic
    fun getBelowTitleTextColor(menuStyle: Int): Int =
        if (menuStyle == 0) android.R.color.white else R.color.new_version_float_title_allshow_textcolor

    @JvmStatic
    fun getBelowSubTitleTextColor(menuStyle: Int): Int =
        if (menuStyle == 0) android.R.color.darker_gray else R.color.new_version_float_sub_title_allshow_textcolor

    @JvmStatic
    fun getTitleBackSelector(menuStyle: Int, useToDetail: Boolean): Int =
        if (useToDetail) android.R.color.transparent else R.drawable.poster_default_high_light_selector

    @JvmStatic
    fun getFloatIcon(menuStyle: Int): Int =
        if (menuStyle == 0) R.drawable.icon_block_item_normal else R.drawable.icon_b_block_item_normal
}
