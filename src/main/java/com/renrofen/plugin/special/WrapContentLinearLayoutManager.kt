package com.renrofen.plugin.special

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager

/** A vertical list manager for the special pages' side lists. */
class WrapContentLinearLayoutManager(context: Context?) :
    NewTvLinearLayoutManager(context, RecyclerView.VERTICAL, false)
