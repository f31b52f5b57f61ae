/*
 * Shows Date items as leanback cards with the day as MM/dd and the weekday name, and tracks which
 * card is selected. The selected position lives in a SelectedObservable. Each view holder
 * subscribes while attached to the window and restyles itself when the position changes, so
 * setSelectedPosition updates visible cards without rebinding them. Positions come from the
 * ItemDelegate, which also receives clicks together with the bound Date. release drops the
 * delegate and every subscriber.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class RecentPresenter(delegate: ItemDelegate) : Presenter() {

    /**
     * Starts with position 3 selected, so before any setSelectedPosition call the card whose
     * delegate index is 3 is highlighted.
     */
    private var selectedObservable: SelectedObservable? =
            SelectedObservable(3)

    private var delegate: ItemDelegate? = delegate

    class RecentViewHolder(view: View, delegate: ItemDelegate?) : ViewHolder(view), Observer {

        private val weekNameView: TextView? = view.findViewById<TextView>(R.id.week_name)
        private val weekTimeView: TextView? = view.findViewById<TextView>(R.id.week_time)

        /**
         * -1 means unbound, or bound without a delegate; such a holder matches only a selection of
         * -1.
         */
        private var boundPosition: Int = -1

        var boundDate: Date? = null

        init {
            // The click passes boundDate, which onBindViewHolder sets just before bind.
            view.setOnClickListener {
                handleItemClick(delegate, it)
            }
        }

        private fun handleItemClick(delegate: ItemDelegate?, view: View) {
            // Passes the bound date.
            delegate?.onItemClick(boundDate)
        }

        private fun setSelectedState(selected: Boolean) {
            view?.run {
                if (selected) {
                    isSelected = true
                } else {
                    isSelected = false
                }
            }
            view.invalidate()
        }

        fun bind(time: String?, weekName: String, position: Int, selected: Boolean) {
            boundPosition = position
            weekTimeView?.text = time
            weekNameView?.text = weekName
            setSelectedState(selected)
        }

        /**
         * Called by SelectedObservable on every change and once on subscription. Any other
         * argument type is ignored.
         */
        override fun update(o: Observable?, arg: Any?) {
            if(arg is SelectedObservable.Selected){
                setSelectedState(arg.position == boundPosition)
            }
        }

        fun unbind(){

        }
    }

    fun release() {
        delegate = null
        // After this, setSelectedPosition does nothing and new binds show every card unselected.
        selectedObservable?.deleteObservers()
        selectedObservable = null
    }

    fun setSelectedPosition(position: Int){
        selectedObservable?.setSelectedIndex(position)
    }

    private val dateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())

    private val weekNames = arrayOf(
            "星期日",
            "星期一",
            "星期二",
            "星期三",
            "星期四",
            "星期五",
            "星期六"
    )

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Anything other than a Date in a RecentViewHolder is skipped, and the holder keeps its
        // old content.
        if (viewHolder !is RecentViewHolder || item !is Date) {
            return
        }

        val time = dateFormat.format(item)

        val calendar = Calendar.getInstance()
        calendar.time = item
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index into
        // weekNames; a Wednesday gives 4 - 1 = 3.
        val weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val weekName = weekNames[weekIndex]

        // Without a delegate the position is -1.
        val position = delegate?.getDataIndex(item) ?: -1

        viewHolder.boundDate = item
        viewHolder.bind(time, weekName, position, selectedObservable?.isIndexSelected(position) ?: false)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cctv_block_recent_item_layout, parent, false)
        return RecentViewHolder(view, delegate)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is RecentViewHolder) {
            viewHolder.unbind()
        }
    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder?) {
        super.onViewAttachedToWindow(viewHolder)
        if (viewHolder is RecentViewHolder) {
            // Subscribing triggers an immediate update with the current selection, so a recycled
            // card returns in the right state. Detaching unsubscribes, so cards off the window are
            // not notified.
            selectedObservable?.addObserver(viewHolder)
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ViewHolder?) {
        super.onViewDetachedFromWindow(viewHolder)
        if (viewHolder is RecentViewHolder) {
            selectedObservable?.deleteObserver(viewHolder)
        }
    }
}
