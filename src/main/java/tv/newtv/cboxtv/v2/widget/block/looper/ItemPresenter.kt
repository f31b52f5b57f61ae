/*
 * Adapts loop-banner items into Leanback view holders, each backed by a StandardPosterView found
 * in the inflated layout. The presenter inflates layoutId and hands the shared listener to every
 * holder. Binding stores the item and asks the listener for its index. The holder also routes
 * poster clicks and focus changes back to that listener. On click it first records analytics
 * values through SensorDataSdk, taken from the page and the item's position or cellCode.
 */
package tv.newtv.cboxtv.v2.widget.block.looper

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.plugin.special.SpecialActivity

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class ItemPresenter(val page: Page?,
                    val pageConfig: PageConfig?,
                    val layoutId: Int,
                    val listener: LooperListener<LooperViewHolder>?)
    :Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(layoutId, parent, false)
        return LooperViewHolder(view, listener)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        if (viewHolder is LooperViewHolder) {
            // Holders of any other type are left untouched, so binding only works with views
            // created by onCreateViewHolder.
            viewHolder.bind(data, pageConfig)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is LooperViewHolder) {
            viewHolder.unbind()
        }
    }

    /**
     * Keeps the last bound item and its index so the click and focus callbacks can report which
     * item they belong to.
     */
    inner class LooperViewHolder(view: View, val listener: LooperListener<LooperViewHolder>?) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener {
        private var posterView: StandardPosterView? = view.findViewById<StandardPosterView>(R.id.block_item)
        private var data: Any? = null
        var position = 0
        fun bind(data: Any?, config: PageConfig?) {
            this.data = data
            // Falls back to 0 when there is no listener, which makes the default recommendPosition
            // "1".
            position = listener?.indexOfProgram(data) ?: 0
            posterView?.setBlockOnCLickListener(this)
            posterView?.setBlockOnFocusListener(this)

            // Only a Program fills the poster; other data still wires the click and focus
            // callbacks.
            if (data is Program) {
                posterView?.setPage(page, null)
                posterView?.setMenuStyle(config)

                posterView?.setData(data)
            }
        }

        fun unbind() {
            this.data = null
            posterView?.setOnClickListener(null)
        }

        override fun onClick(v: View?) {
            try {
                // With position 2 this gives "3", unless the Program has a non-empty cellCode,
                // which is used in its place.
                var sortNum = (position + 1).toString()
                if (data is Program) {
                    if (!TextUtils.isEmpty((data as Program).cellCode)) {
                        sortNum = (data as Program).cellCode ?: (position + 1).toString()
                    }
                }
                SensorDataSdk.getSensorTarget(v?.context).run {
                    // Inside SpecialActivity the topic fields are sent as empty strings instead of
                    // page values.
                    if (v?.context is SpecialActivity) {
                        this?.setPubValue(PubData("topicID", ""),
                                PubData("topicName", ""),
                                PubData("recommendPosition", ""),
                                PubData("masterplateid", ""),
                                PubData("topicPosition", ""))
                    } else {
                        this?.setPubValue(PubData("topicID", page?.blockId),
                                PubData("topicName", if (TextUtils.isEmpty(page?.blockImg)) {
                                    page?.blockTitle
                                } else {
                                    page?.blockImg
                                }), PubData("recommendPosition", sortNum),
                                PubData("masterplateid", page?.layoutCode),
                                PubData("topicPosition", findValue("topicPosition", "0")))

                        this?.putValue("recommendPosition", sortNum)
                    }
                }
            } catch (e: Exception) {
                // The exception is only printed, so a failure in analytics never stops the click
                // from reaching the listener below.
                e.printStackTrace()
            }
            listener?.onItemClicked(this)
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            listener?.onItemFocusChanged(this, hasFocus)
        }
    }
}
