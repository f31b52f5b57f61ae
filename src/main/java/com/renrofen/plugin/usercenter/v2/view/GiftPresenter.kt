/*
 * Binds grade short-term gift entries into Leanback cards, and sends a card click either to a
 * toast or to the exchange-benefits screen. onCreateViewHolder inflates each card into a
 * GiftViewHolder, whose constructor sets up focus scaling and a default click handler. A bind with
 * no payloads hands the whole item to bindData. A bind with payloads redraws the card from the
 * first payload and swaps in a new click handler. Both paths store the bound entry in the holder's
 * data field, which every click handler reads at click time.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.GradeExchangeBenefitsActivity
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

class GiftPresenter : Presenter() {

    /**
     * Forwarded to bindData on every full bind; nothing in this presenter assigns it, so it keeps
     * whatever value its owner sets.
     */
    var increase: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val inflate =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_grade_short_term, parent, false)
        return GiftViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        // True when payloads is null (null != false) or empty, so both cases take the full bind
        // path; a holder of another type matches no branch and is left as it was.
        if ((payloads?.isEmpty() != false) && viewHolder is GiftViewHolder) {
            viewHolder.bindData(item, increase)
        } else if (payloads != null && payloads.isNotEmpty() && payloads.size > 0 && viewHolder is GiftViewHolder) {
            try {
                // Only the first payload is read; one that is not a GradeShortTerm.Data throws
                // here, and the catch below leaves the card and its data untouched.
                val data = payloads[0] as GradeShortTerm.Data
                viewHolder.data = data
                viewHolder.tv_exchange_name?.text = data.name
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        viewHolder.iv_exchange_status,
                        viewHolder.iv_exchange_status?.context,
                        data.modeConfig?.icon
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                // Unlike bindData, this redraw loads image2 with FIT_CENTER rather than image with
                // FIT_START.
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        viewHolder.iv_exchange_icon,
                        viewHolder.iv_exchange_icon?.context,
                        data.image2
                    )
                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                // This replaces the holder's own click listener. Clicks act on the holder's data
                // field, which holds the latest payload or fully bound item.
                viewHolder.view?.setOnClickListener {
                    try {
                        val data = viewHolder.data ?: return@setOnClickListener
                        if (!data.gradeReach || data.number <= 0) {
                            ToastUtils.makeToast(viewHolder.view?.context, data.toast, 0).show()
                        } else {
                            val bundle = Bundle().apply { putSerializable("data", data) }
                            LoginInterceptor.launchTarget(GradeExchangeBenefitsActivity::class.java.name, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Left empty; binding is done in the payload overload above.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {

    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class GiftViewHolder(view: View) : ViewHolder(view) {

        init {
            // These listeners read tv_exchange_name and data only when an event fires, which is
            // after construction has set the properties declared below this block.
            view.setOnFocusChangeListener { _, hasFocus ->
                tv_exchange_name?.isSelected = hasFocus
                if (hasFocus) {
                    // Focus grows the card to 110% on both axes; losing focus animates it back to
                    // 100%.
                    view.animate()
                        .scaleX(1f.plus(0.1f))
                        .scaleY(1f.plus(0.1f))
                        .start()
                } else {
                    view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .start()
                }
            }
            view.setOnClickListener {
                try {
                    // A missing entry, an unreached grade or a count of zero or less shows the
                    // entry's toast text; for example, gradeReach true with number 0 still shows
                    // the toast. Otherwise the entry is put under the key "data" and the
                    // exchange-benefits screen is opened through LoginInterceptor.
                    if (data == null || !data!!.gradeReach || data!!.number <= 0) {
                        ToastUtils.makeToast(view.context, data?.toast, 0).show()
                    } else {
                        val bundle = Bundle().apply {
                            putSerializable("data", data)
                        }
                        LoginInterceptor.launchTarget(GradeExchangeBenefitsActivity::class.java.name, bundle)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val tv_exchange_name: TextView? = view.findViewById(R.id.tv_exchange_name)
        val iv_exchange_status: ImageView? = view.findViewById(R.id.iv_exchange_status)
        val iv_exchange_icon: ImageView? = view.findViewById(R.id.iv_exchange_icon)

        var data: GradeShortTerm.Data? = null

        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, increase: Int) {
            try {
                // A null item, or one of another type, makes this cast throw; the catch then
                // leaves data and the views holding the previous binding.
                this.data = data as GradeShortTerm.Data
                if (data !is GradeShortTerm.Data) return
                tv_exchange_name?.text = data.name
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        iv_exchange_status,
                        iv_exchange_status?.context,
                        data.modeConfig?.icon
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                ImageLoader.loadImage(
                    IImageLoader.Builder(
                        iv_exchange_icon,
                        iv_exchange_icon?.context,
                        data.image
                    )
                        .setScaleType(ImageView.ScaleType.FIT_START)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
