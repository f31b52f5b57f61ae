/*
 * A leanback presenter for the poster cells of the short-video player row. Binding stores the item
 * on the holder and chooses a horizontal poster URL according to the item's type. The image loader
 * fills the poster view with that URL, and a folder placeholder is used while loading, on error,
 * or when no URL is found. Unbinding does nothing, so the stored item and poster remain until the
 * next bind.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class ShortVideoPlayerPresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as? ShortVideoPlayerViewHolder)?.bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ShortVideoPlayerViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.player_list_item_layout, parent, false)
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    open class ShortVideoPlayerViewHolder(view: View) : ViewHolder(view) {
        //播放器视频放置处
        private val videoContainer: ViewGroup = view.findViewById(R.id.video_container)!!
        private val poster: ImageView = view.findViewById(R.id.video_ppster)!!//封面

        /**
         * Public, so code outside the presenter can read which item this cell shows.
         */
        var data: Any? = null

        fun bindData(program: Any?) {
            data = program

            // The field name differs per bean: img for Program, himage for ShortData, and hImage
            // for the other three types. Unknown types and null items give null.
            val imageUrl: String? = program?.let {
                when (it) {
                    is Program -> {
                        it.img
                    }
                    is AutoSuggest.DataBean -> {
                        it.hImage
                    }
                    is Row -> {
                        it.hImage
                    }
                    is SensorAutoData.DataBean -> {
                        it.hImage
                    }
                    is ShortData -> {
                        it.himage
                    }
                    else -> {
                        null
                    }
                }
            }
            // The same folder drawable serves as both the loading placeholder and the error image.
            imageUrl?.let {
                ImageLoader.loadImage(IImageLoader.Builder(poster, view.context, it)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setScaleType(ImageView.ScaleType.FIT_XY))

            } ?: run {
                // Setting the placeholder directly stops a recycled cell from keeping the previous
                // item's poster.
                poster.setImageResource(R.drawable.block_poster_folder)
            }
        }
    }

}
