/*
 * Mutable holder grouping an item's parent, view, tag map, position and SuggestItemInfo callback;
 * every field starts empty or zero.
 */
package com.renrofen.details

import android.view.View
import android.view.ViewGroup

class ItemViewState {

    var parent: ViewGroup? = null

    var itemView: View? = null

    var tags: HashMap<Int, Any>? = null

    var position = 0

    var callback: SuggestItemInfo? = null
}
