/*
 * Maps item types, as given by the ItemTranslate, to the leanback presenters registered with
 * addPresenter.
 */
package com.renrofen.libs.widget

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/** Picks the presenter registered for each item's type. */
class GridPresenterSelector<D>(private val translate: ItemTranslate<D>) : PresenterSelector() {
    private val presenters = HashMap<Int, Presenter>()

    fun addPresenter(type: Int, presenter: Presenter) {
        // Registering a type again replaces its presenter; a type never registered makes
        // getPresenter return null.
        presenters[type] = presenter
    }

    override fun getPresenter(item: Any?): Presenter? = presenters[translate.getItemType(item)]

    override fun getPresenters(): Array<Presenter> = presenters.values.toTypedArray()
}
