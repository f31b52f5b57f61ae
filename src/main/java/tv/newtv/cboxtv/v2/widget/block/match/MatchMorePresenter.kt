/*
 * Presents the CategoryWrapper entry that leads to a race schedule. The holder stores the bound
 * wrapper, and a click reports it to the listener, then opens RaceScheduleActivity with the
 * wrapper's categoryId as an extra. When the network is down, the click ends after the listener
 * call with a short error toast. A null categoryId produces a long toast instead. Unlike the match
 * presenters, it registers no focus listener.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.util.EnvironmentInitializer
import com.renrofen.util.ToastUtils
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class MatchMorePresenter(private val pageConfig: PageConfig?,
                         private val listener: MatchPresenterSelector.Listener?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return MoreViewHolder(
                LayoutInflater.from(parent?.context).inflate(R.layout.match_block_item_standard_poster, parent, false),
                pageConfig
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is MoreViewHolder) {
            viewHolder.bindData(item)
        }
    }

    fun release() {
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    inner class MoreViewHolder(itemView: View, menuStyle: PageConfig?) : Presenter.ViewHolder(itemView), View.OnClickListener {
        private var data: CategoryWrapper? = null
        private val lightView = itemView.findViewWithTag<LightningView>("light")

        init {
            if (itemView is StandardPosterView) {
                itemView.setMenuStyle(menuStyle)
                itemView.setBlockOnCLickListener(this)
            }
        }

        /**
         * Values that are not a CategoryWrapper are ignored, so the holder keeps the wrapper it
         * had.
         */
        fun bindData(value: Any?) {
            if (value is CategoryWrapper) {
                this.data = value
            }
        }

        override fun onClick(v: View?) {
            // Nothing happens on click until a wrapper has been bound.
            data?.also {
                listener?.onItemClick(it)
                val categoryId = it.categoryId
                if (categoryId != null) {
                    // The network is checked only on the categoryId branch; the listener has
                    // already been notified in every case.
                    if (!EnvironmentInitializer.getInstance().isNetworkConnected) {
                        ToastUtils.makeToastFromResource(view.context, R.string.net_error, Toast.LENGTH_SHORT).show()
                        return
                    }
                    view.context.startActivity(Intent(view.context, RaceScheduleActivity::class.java).apply {
                        putExtra("categoryId", categoryId)
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's
                        // context is not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                } else {
                    ToastUtils.makeToast(view.context, "栏目ID为空", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
