package com.renrofen.cboxtv.plugin.search.view

import android.view.View
import com.renrofen.libs.widget.GridViewHolder
import tv.newtv.plugin.mainpage.R

/**
 * One row of a search menu column; T is the row's data type.
 */
class Holder<T>(view: View) : GridViewHolder(view) {
    val title: HighLightTextView = view.findViewById<HighLightTextView>(R.id.id_search_theme_title)!!
}
