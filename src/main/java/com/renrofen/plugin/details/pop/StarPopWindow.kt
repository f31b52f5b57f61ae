/*
 * Shows a full-screen popup with a person's name and introduction, anchored to the top of the
 * parent view's window. Each show call inflates the layout again, fills the two text views from
 * the person data, and then sizes, focuses and displays the popup.
 */
package com.renrofen.plugin.details.pop

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.cms.bean.PersonResponse
import tv.newtv.cboxtv.views.WordAlignTextView
import tv.newtv.plugin.mainpage.R

/**
 * 演员介绍浮层
 */
class StarPopWindow : PopupWindow() {
    private var context: Context? = null
    private var mTvStarName: TextView? = null  //演员名称
    private var mTvDes: WordAlignTextView? = null //简介

    /**
     * A null personData sets both texts to null, so the popup still opens with empty fields.
     */
    fun show(context: Context?, parent: View?, personData: PersonResponse.PersonData?) {
        this.context = context
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.pop_star, null)
        mTvStarName = contentView.findViewById(R.id.tv_pop_star_name)
        mTvDes = contentView.findViewById(R.id.tv_pop_des)
        mTvStarName?.text = personData?.name
        mTvDes?.text = personData?.introduction
        contentView.alpha = 1f
        setContentView(contentView)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        // Focus must be enabled before showing so the popup, not the window behind it, receives
        // key events.
        isFocusable = true
        contentView.requestFocus()
        // Setting a non-null background lets the popup be dismissed by back or an outside touch on
        // older platform versions.
        setBackgroundDrawable(BitmapDrawable())
        showAtLocation(parent, Gravity.TOP, 0, 0)
    }

}
