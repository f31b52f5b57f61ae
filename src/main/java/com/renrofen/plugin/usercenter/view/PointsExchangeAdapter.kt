/*
 * A NewTvAdapter for the points-shop rewards. setItems stores the list that getData returns, and
 * createViewHolder inflates item_points_exchange. onBind writes each reward's name, points and
 * picture into its holder. The focus and selected drawables and the focus view id are handed to
 * the base class.
 */
package com.renrofen.plugin.usercenter.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.libs.widget.NewTvAdapter
import com.renrofen.libs.widget.NewTvViewHolder
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * The rewards of the points shop: picture, name and price in points.
 */
class PointsExchangeAdapter(recyclerView: RecyclerView, listener: AdapterListen<PointExchangeBean>, loop: Boolean) :
    NewTvAdapter<PointExchangeBean, PointsExchangeAdapter.Holder>(recyclerView, listener, loop) {

    class Holder(view: View) : NewTvViewHolder(view) {
        /**
         * Each holder looks up its views once. The !! fails as soon as the layout lacks one of
         * them.
         */
        val name: TextView = view.findViewById<TextView>(R.id.tv_exchange_name)!!
        val points: TextView = view.findViewById<TextView>(R.id.tv_exchange_points)!!
        val image: ImageView = view.findViewById<ImageView>(R.id.iv_exchange_image)!!
    }

    private var items: List<PointExchangeBean> = emptyList()

    fun setItems(list: List<PointExchangeBean>) {
        // This only swaps the list and does not notify the adapter of the change.
        items = list
    }

    override fun getData(): List<PointExchangeBean> = items

    override fun getFocusDrawableID(): Int = R.color.color_e5e5e5

    override fun getItemFocusID(): Int = R.id.tv_exchange_name

    override fun getSelectedDrawableID(): Int = R.color.color_4D000000

    override fun createViewHolder(i: Int, parent: ViewGroup): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_points_exchange, parent, false))

    override fun onBind(model: PointExchangeBean?, holder: Holder, isSelect: Boolean) {
        // A null model leaves a reused holder showing its previous reward.
        model ?: return
        holder.name.text = model.name
        // For example, integral 300 shows 300积分.
        holder.points.text = "${model.integral}积分"
        // Without an image, the holder keeps whatever picture it showed before.
        if (!model.image.isNullOrEmpty()) {
            ImageLoader.loadImage(IImageLoader.Builder(holder.image, holder.image.context, model.image))
        }
    }
}
