/*
 * Shows category items in a Leanback row and marks one of them as selected. Selection changes go
 * through a SelectedObservable: setSelectedPosition passes it an index, and every attached
 * CategoryViewHolder observes it and compares the broadcast position with the position it was
 * bound at. Holders register when attached and unregister when detached, and binding reads the
 * current selection once through the delegate's index. Clicks send the bound item to the delegate.
 * After release, the selection calls do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cboxtv.plugin.search.view.BottomLineRadioButton
import com.renrofen.cms.bean.Group
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

/**
 * 描述: 分类项Presenter
 */
class CategoryPresenter(delegate: ItemDelegate) : Presenter() {
    /**
     * This is nullable so release can drop it. Holders that already exist keep the delegate they
     * were built with.
     */
    private var delegate: ItemDelegate? = delegate
    /**
     * 选中被观察者
     */
    private var selectedObservable: SelectedObservable? = SelectedObservable()

    /**
     * After this, selectedObservable is null, so setSelectedPosition and the attach and detach
     * hooks have no effect.
     */
    fun release() {
        this.delegate = null
        selectedObservable?.deleteObservers()
        selectedObservable = null
    }

    fun setSelectedPosition(selectedIndex: Int) {
        selectedObservable?.setSelectedIndex(selectedIndex)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        if (holder is CategoryViewHolder) {
            // This falls back to -1 when the delegate is null or gives null.
            val index = delegate?.getDataIndex(item) ?: -1
            // This is null after release, so the item binds as unselected.
            val selected = selectedObservable?.isIndexSelected(index)
            holder.bind(item, index, selected ?: false)
        }
    }

    override fun onCreateViewHolder(container: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.cctv_special_category_item_layout, container, false)
        return CategoryViewHolder(view, delegate)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        if (viewHolder is CategoryViewHolder) {
            viewHolder.unbind()
        }
    }

    override fun onViewAttachedToWindow(holder: Presenter.ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if (holder is CategoryViewHolder) {
            // Only on-screen holders get broadcasts. A detached holder gets its state again on its
            // next bind.
            selectedObservable?.addObserver(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: Presenter.ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CategoryViewHolder) {
            selectedObservable?.deleteObserver(holder)
        }
    }

    class CategoryViewHolder(view: View, delegate: ItemDelegate? = null) : Presenter.ViewHolder(view), Observer {

        private var titleButton: BottomLineRadioButton? = view.findViewById(R.id.title_text)

        private var boundData: Any? = null
        /**
         * This stays -1 until bind. It is compared with the broadcast position in update.
         */
        private var boundPosition: Int = -1

        init {
            view.setOnFocusChangeListener(this::handleFocusChange)
            // The click uses the delegate passed to the constructor, not the presenter's current
            // field.
            view.setOnClickListener { handleClick(delegate, it) }
        }

        private fun handleFocusChange(view: View, hasFocus: Boolean) {
            titleButton?.setHasFocus(hasFocus)
        }

        private fun handleClick(delegate: ItemDelegate?, view: View) {
            delegate?.onItemClick(boundData)
        }

        fun bind(item: Any?, position: Int, selected: Boolean) {
            boundData = item
            boundPosition = position

            if (item is Group) {
                titleButton?.text = (item).name
            }
            applySelected(selected)
        }

        fun unbind() {
        }

        fun applySelected(selected: Boolean) {
            titleButton?.isSelected = selected
            view.isSelected = selected
            titleButton?.isChecked = selected
            view.invalidate()
        }

        override fun update(observable: Observable?, data: Any?) {
            if (data is SelectedObservable.Selected) {
                // A holder bound at 3 becomes selected on a broadcast of 3 and deselected on 5.
                // One broadcast therefore clears the item that was selected before.
                val isSelected = data.position == boundPosition
                applySelected(isSelected)
            }
        }
    }
}
