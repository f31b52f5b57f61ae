package com.renrofen.plugin.usercenter.v2.view

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.plugin.usercenter.v2.listener.ActionListener

/** Shows each row of the points page as a list row; task changes reach the listener. */
class ContentPresenterSelector : PresenterSelector() {
    private val rowPresenter = ListRowPresenter()
    private var listener: ActionListener? = null

    fun setPointChangeListerer(listener: ActionListener) {
        this.listener = listener
    }

    override fun getPresenter(item: Any?): Presenter = rowPresenter
}
