package com.renrofen.plugin.usercenter.recycleview

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.libs.callback.LoadCallback

/** Puts a level's picture, once loaded, behind its row of the level list. */
class GradeListImageCallback(private val holder: BaseViewHolder) : LoadCallback<Drawable> {
    override fun onSuccess(data: Drawable?) {
        holder.itemView.background = data
    }

    override fun onFailed(data: Drawable?) {}
}
