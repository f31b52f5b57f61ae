/*
 * A leanback presenter for the text list of short videos, with the shared ShortVideoObservable
 * acting as an event bus. Each bound holder registers as an observer of it and is removed again on
 * unbind. A click posts an EnterFullScreen event carrying the bound item. A ShortVideoItemChange
 * event makes each registered holder show its icon only if it holds that same item instance. When
 * a row gains focus, the bound item is passed to the ShortVideoFocusListener, and the title
 * scrolls as a marquee while the row is focused.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class ShortVideoListPresenter(
    private val observable: ShortVideoObservable,
    private val focusListener: ShortVideoFocusListener
) : Presenter() {

    interface ShortVideoFocusListener {
        /**
         *  列表项获得焦点时回调
         */
        fun onFocusChange(item: Any?, v: View?)
    }

    /**
     * The holder is registered on every bind; java.util.Observable skips an observer that is
     * already registered, so rebinding does not duplicate notifications.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is ShortVideoListViewHolder) {
            observable.addObserver(viewHolder)
            viewHolder.bindData(item)
            viewHolder.setFocusListener(focusListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ShortVideoListViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.player_short_video_list_item_layout, parent, false)
        )
    }

    /**
     * Clears the click listener and removes the observer, so a recycled holder stops reacting to
     * events until it is bound again.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is ShortVideoListViewHolder) {
            viewHolder.view.setOnClickListener(null)
            observable.deleteObserver(viewHolder)
        }
    }

    @NBSInstrumented
    private inner class ShortVideoListViewHolder(view: View) : ViewHolder(view), Observer,
        View.OnFocusChangeListener, View.OnClickListener {

        private val titleView: TextView? = view.findViewById(R.id.short_video_name)
        private val iconView: View? = view.findViewById(R.id.short_video_icon)
        /**
         * The bound item, sent with click and focus events and compared by identity in update.
         */
        private var data: Any? = null
        private var focusListener: ShortVideoFocusListener? = null

        init {
            view.onFocusChangeListener = this
            view.setOnClickListener(this)
        }

        fun setFocusListener(focusListener: ShortVideoFocusListener) {
            this.focusListener = focusListener
        }

        /**
         * 绑定数据
         */
        fun bindData(data: Any?) {
            // Set again here because onUnbindViewHolder clears it.
            view?.setOnClickListener(this)
            // The icon starts hidden on each bind and is shown only when a later
            // ShortVideoItemChange matches this item; an earlier event is not replayed.
            iconView?.visibility = View.GONE
            this.data = data
            data?.let {
                // For types outside these five, or a null item, the title text is left as it was.
                when (it) {
                    is Program -> {
                        titleView?.text = it.focusTitle
                    }
                    is AutoSuggest.DataBean -> {
                        titleView?.text = it.title
                    }
                    is Row -> {
                        titleView?.text = it.title
                    }
                    is SensorAutoData.DataBean -> {
                        titleView?.text = it.title
                    }
                    is ShortData -> {
                        titleView?.text = it.title
                    }
                }
            }
        }

        /**
         * 点击 进入全屏
         */
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            // Every registered list holder also receives this event, but update ignores it because
            // it reacts only to ShortVideoItemChange.
            observable.postEnterFullScreen(ShortVideoObservable.EnterFullScreen(data))
            NBSActionInstrumentation.onClickEventExit()
        }

        /**
         * A marquee scrolls only while the TextView is selected, so isSelected follows focus; when
         * focus is lost, the title is truncated with an ellipsis.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                focusListener?.onFocusChange(data, v)
                titleView?.ellipsize = TextUtils.TruncateAt.MARQUEE
            } else {
                titleView?.ellipsize = TextUtils.TruncateAt.END
            }
            titleView?.isSelected = hasFocus
        }

        override fun update(o: Observable?, arg: Any?) {
            if (arg is ShortVideoObservable.ShortVideoItemChange) {
                // The match uses reference identity: postItemChange(ShortVideoItemChange(x)) shows
                // the icon only on holders bound to x itself, not on holders bound to an equal
                // copy.
                if (arg.data === data) {
                    iconView?.visibility = View.VISIBLE
                } else {
                    iconView?.visibility = View.GONE
                }
            }
        }
    }
}
