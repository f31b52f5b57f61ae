/*
 * Binds rank entries to rows in a Leanback list: onCreateViewHolder inflates the item layout, and
 * RankItemViewHolder finds its six child views once. onBindViewHolder fills poster, number, title
 * and subtitle from a RankContentBean, then picks a flag (payStatus or vipFlag) and a source
 * string for the vip view. applyCornerMark turns that flag into a fixed drawable, hides the view,
 * or asks loadVipCorner for a matching corner image. The corner lookup goes through
 * SuperScriptManager in loadCornerImage, which shows or hides the view itself. Each bound branch
 * sets the vip view's visibility, so a recycled row does not keep the previous item's state.
 */
package com.renrofen.plugin.rank

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter

import com.google.android.material.imageview.ShapeableImageView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.view.RippleView

import tv.newtv.plugin.mainpage.R

/**
 * 榜单节目的Presenter
 */
class RankListPresenter : Presenter() {
    companion object {
        const val TAG = "RankListPresenter"
    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rank_list, parent, false)
        return RankItemViewHolder(view)
    }

    /**
     * Looks up the child views once when the holder is built; each getter returns the cached
     * reference and is null if the id is missing or the view is null. The setters replace only the
     * cached reference, not the view in the layout.
     */
    inner class RankItemViewHolder(view: View?) : Presenter.ViewHolder(view) {
        private var posterImage: ShapeableImageView? = null
        private var titleView: TextView? = null
        private var subtitleView: TextView? = null
        private var numberView: TextView? = null
        private var playingView: RippleView? = null
        private var vipView: ImageView? = null

        init {
            posterImage = view?.findViewById(R.id.rank_item_left_img)
            titleView = view?.findViewById(R.id.rank_item_title)
            subtitleView = view?.findViewById(R.id.rank_item_subtitle)
            numberView = view?.findViewById(R.id.rank_item_number)
            playingView = view?.findViewById(R.id.rank_item_is_playing)
            vipView = view?.findViewById(R.id.rank_item_vip)
        }

        fun getPlayingView(): RippleView? = playingView
        fun getPosterImage(): ShapeableImageView? = posterImage
        fun getNumberView(): TextView? = numberView
        fun getSubtitleView(): TextView? = subtitleView
        fun getTitleView(): TextView? = titleView
        fun getVipView(): ImageView? = vipView
        fun setPlayingView(view: RippleView?) {
            playingView = view
        }

        fun setPosterImage(view: ShapeableImageView?) {
            posterImage = view
        }

        fun setNumberView(view: TextView?) {
            numberView = view
        }

        fun setSubtitleView(view: TextView?) {
            subtitleView = view
        }

        fun setTitleView(view: TextView?) {
            titleView = view
        }

        fun setVipView(view: ImageView?) {
            vipView = view
        }

    }

    // 设置角标
    private fun loadCornerImage(view: ImageView?, o: Any?) {
        // Only the first match is used; an empty or null result falls through to hiding the view.
        val list = SuperScriptManager.getInstance().findSuitCornerItem(o, 0)
        if (list != null && list.size > 0) {
            val cornerImg = list[0].cornerImg
            // With no corner image, the view is hidden.
            if (!TextUtils.isEmpty(cornerImg)) {
                view?.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder(view, view?.context, cornerImg).setScaleType(ImageView.ScaleType.FIT_CENTER))
                return
            }
        }
        // Reached when there is no match, or when the first match has no image.
        view?.visibility = View.GONE
    }

    /**
     * Wraps vipProductId in a DetailCorner so the corner lookup can match on the product.
     */
    private fun loadVipCorner(view: ImageView?, bean: RankContentBean) {
        loadCornerImage(view, DetailCorner(bean.vipProductId))
    }

    /**
     * Maps a flag value to a mark. For example, "4" with source "tencent" sets the ticket
     * drawable, and "4" with "newtv" goes through the corner lookup. "5" and "6" set vip_d, "1"
     * and "3" use the lookup, "7" sets ff_d, and any other value hides the view. Setting a
     * drawable leaves visibility unchanged, so the caller must already have made the view visible.
     */
    fun applyCornerMark(vi: String, source: String, view: ImageView?, data: RankContentBean) {
        when (vi) {
            // 4：用券
            "4" -> {
                // The two source checks are independent. If the source contains neither word, "4"
                // changes nothing on the view.
                if (source.contains("newtv")) {
                    loadVipCorner(view, data)
                }
                if (source.contains("tencent")) {
                    view?.setImageDrawable(view.context?.let { ContextCompat.getDrawable(it, R.drawable.ticket) })
                }
            }
            // 5：VIP, 6：VIP
            "6", "5" -> {
                view?.setImageDrawable(view.context?.let { ContextCompat.getDrawable(it, R.drawable.vip_d) })
            }
            // 1、3：加载角标图片
            "3", "1" -> {
                loadVipCorner(view, data)
            }
            "7" -> {
                view?.setImageDrawable(view.context?.let { ContextCompat.getDrawable(it, R.drawable.ff_d) })
            }
            else -> {
                view?.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {

        if (item is RankContentBean) {
            // The cast lets later lines call the holder's getters; a holder of any other type
            // throws ClassCastException.
            viewHolder as RankItemViewHolder
            // The poster shows the same folder drawable while loading and on error, stretched with
            // FIT_XY.
            ImageLoader.loadImage(IImageLoader.Builder(viewHolder.getPosterImage(), viewHolder.getPosterImage()?.context, item.newPicHz)
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
            viewHolder.getNumberView()?.text = item.index
            viewHolder.getTitleView()?.text = item.title
            viewHolder.getSubtitleView()?.text = item.episodeUpdated

            // Only the "TX-PS" content type gets a mark. Every other type hides the view and logs
            // the type.
            if (item.contentType == "TX-PS") {
                // When cInjectId is "1", a vipFlag that is set and not "0" takes priority over
                // payStatus. Example: cInjectId "1", vipFlag "0", payStatus "4" leads to
                // applyCornerMark("4", "tencent"), which sets the ticket drawable.
                if ("1" == item.cInjectId) {
                    if (TextUtils.isEmpty(item.vipFlag) || "0" == item.vipFlag) {
                        // An empty payStatus, or one of "8", means no mark.
                        if (TextUtils.isEmpty(item.payStatus) || "8" == item.payStatus) {
                            viewHolder.getVipView()?.visibility = View.GONE
                        } else {
                            viewHolder.getVipView()?.visibility = View.VISIBLE
                            // TextUtils.isEmpty is true for null, so payStatus is non-null here
                            // and the let always runs.
                            item.payStatus?.let { applyCornerMark(it, "tencent", viewHolder.getVipView(), item) }
                        }
                    } else {
                        // The view is made visible here; loadCornerImage or the else branch of
                        // applyCornerMark may hide it again.
                        viewHolder.getVipView()?.visibility = View.VISIBLE
                        // Passing "newtv" means a vipFlag of "4" loads a corner image rather than
                        // the ticket drawable.
                        item.vipFlag?.let { applyCornerMark(it, "newtv", viewHolder.getVipView(), item) }
                    }
                } else {
                    // For any other cInjectId, only payStatus is checked, always with the
                    // "tencent" source.
                    if (TextUtils.isEmpty(item.payStatus) || "8" == item.payStatus) {
                        viewHolder.getVipView()?.visibility = View.GONE
                    } else {
                        viewHolder.getVipView()?.visibility = View.VISIBLE
                        item.payStatus?.let { applyCornerMark(it, "tencent", viewHolder.getVipView(), item) }
                    }
                }
            } else {
                viewHolder.getVipView()?.visibility = View.GONE
                Logger.e("RankDetailFragment", "Now it does not support the contentType: ${item.contentType}")
            }
        } else {
            Logger.e(TAG, "item is not RankContentBean")
        }
    }

    /**
     * Unbinding only logs; the views keep their content until the next bind.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        Logger.debug(TAG, "RankListPresenter onUnbindViewHolder")
    }
}
