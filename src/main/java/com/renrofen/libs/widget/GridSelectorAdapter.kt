/*
 * Uses a GridPresenterSelector built around this adapter, which the subclass sets up in
 * onPresenterSelectorGenerated before initialize uses it. Holders wrap a bare FrameLayout, binding
 * does nothing here, and every item reports type 0.
 */
package com.renrofen.libs.widget

import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrofen.AppContext

abstract class GridSelectorAdapter<D : Any>(
    useSelected: Boolean
) : GridAdapter<DefaultViewHolder, D>(useSelected), ItemTranslate<D> {


    override fun createPresenter(): GridPresenterSelector<D>? {
        val selector = GridPresenterSelector<D>(this)
        onPresenterSelectorGenerated(selector)
        return selector
    }

    abstract fun onPresenterSelectorGenerated(selector: GridPresenterSelector<D>)

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): DefaultViewHolder {
        // Uses the application context when no parent is given.
        return DefaultViewHolder(FrameLayout(viewGroup?.context ?: AppContext.context))
    }

    override fun getItemType(item: Any?): Int {
        return 0
    }

    override fun onBindViewHolder(viewHolder: DefaultViewHolder, position: Int) {
    }

}
