/*
 * Contract for a view that fills in a program's text details and can hide its logo.
 */
package com.renrofen.plugin.details.views

import com.renrofen.cms.bean.Program

interface ProgramInfoView {
    fun setTextView(programsBean: Program?)

    fun dismissLogoView()
}
