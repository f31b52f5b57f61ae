package tv.newtv.cboxtv.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * A block cell showing a programme's poster, its corner badges and, when asked to, the
 * programme's video over the poster (in the layout's VideoPlayerLayer). Text views outside the
 * cell (tags "title", "sub_title") can be handed in to show its titles.
 */
class BlockPosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScaleRelativeLayout(context, attrs, defStyleAttr) {

    private val poster = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val tagViews = HashMap<String, View>()
    private var pageUUID: String? = null
    private var position = 0
    private var hasModuleTitle = false
    private var playing = false

    init {
        addView(poster, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setUsable(usable: Boolean) {
        isFocusable = usable
        isClickable = usable
    }

    fun getOuterTextTags(): Array<String> = OUTER_TAGS

    fun setTagView(view: View, tag: String) {
        tagViews[tag] = view
    }

    fun getPosterWidth(): Int = if (width > 0) width else layoutParams?.width ?: 0

    fun setAppLifeCycle(provider: AppLifecycleProvider?) {}

    fun setPageUUID(uuid: String?) {
        pageUUID = uuid
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setFocusLocation(location: String?) {}

    fun setHasModuleTitle(has: Boolean) {
        hasModuleTitle = has
    }

    fun setMenuStyle(config: PageConfig?) = setMenuStyle(config?.menuStyle ?: 0, config?.focusLocation)

    /** Shows program (a Program) and, with autoPlay, starts its video in the cell. */
    fun setData(blockId: String?, program: Any?, autoPlay: Boolean) {
        val item = program as? Program ?: return
        setImageView(item.img)
        (tagViews["title"] as? TextView)?.text = item.title
        (tagViews["sub_title"] as? TextView)?.text = item.subTitle
        if (autoPlay) play(blockId, item) else if (playing) releasePlayer()
    }

    /** The video plays in the layout's VideoPlayerLayer, the shared backdrop player the block's reset stops. */
    private fun play(blockId: String?, program: Program) {
        VideoPlayerLayer.getController().preparePlayer(blockId, pageUUID, program)
        playing = true
    }

    fun onFocusChange(focus: Boolean, fromBlock: Boolean) = onFocusChange(focus)

    fun setImageView(url: String?) {
        ImageLoader.loadImage(IImageLoader.Builder(poster, context, url)
            .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder))
    }

    fun loadImageResource(resId: Int) {
        poster.setImageResource(resId)
    }

    /** Corner badges go on top of the poster. */
    fun showCorner(view: View, params: FrameLayout.LayoutParams?) {
        addView(view, LayoutParams(params?.width ?: LayoutParams.WRAP_CONTENT, params?.height ?: LayoutParams.WRAP_CONTENT))
    }

    fun reset() {
        releasePlayer()
        poster.setImageResource(R.drawable.block_poster_folder)
    }

    private fun releasePlayer() {
        VideoPlayerLayer.getController().releasePlayer()
        playing = false
    }

    fun destroy() {
        releasePlayer()
        ImageLoader.clear(context, poster)
    }

    companion object {
        private val OUTER_TAGS = arrayOf("title", "sub_title")
    }
}
