/*
 * Keeps the clip list and the index now playing in step between the title list, the player layer
 * and the list's marks. setData fills the list and plays clip 0, and focus on another title calls
 * play, which prepares the layer and posts an item change through ShortVideoObservable. The layer
 * reports its own clip changes through onEpisodeChange, and an EnterFullScreen notice sends the
 * layer full screen. Detaching releases the player; reattaching plays again the clip that was
 * playing.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.cms.bean.Page
import com.renrofen.libs.widget.LeanVerticalGridView
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoLayer
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoListPresenter
import tv.newtv.cboxtv.v2.widget.block.shortvideo.ShortVideoObservable
import tv.newtv.plugin.mainpage.R
import java.util.Observable
import java.util.Observer

/**
 * The short-video block: the block's clips as a list of titles beside the player layer that plays
 * them. Focus on a title plays that clip, OK on it goes full screen; the layer tells the block
 * which clip of the list now plays, and the list marks it.
 */
class ShortVideoBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BlockView, Observer,
    ShortVideoListPresenter.ShortVideoFocusListener {
    private var playingIndex = 0
    private var released = false
    /**
     * The same list the adapter holds, so an item from a focus callback maps back to its index
     * with indexOf.
     */
    private var clips: List<Any?> = emptyList()
    private val observable = ShortVideoObservable()
    private val adapter = ArrayObjectAdapter(ShortVideoListPresenter(observable, this))
    private val layer: ShortVideoLayer
    private val list: LeanVerticalGridView

    init {
        LayoutInflater.from(context).inflate(R.layout.short_video_block_layout, this, true)
        layer = findViewById(R.id.short_video_layer)
        layer.shortVideoBlock = this
        list = findViewById(R.id.short_video_list)
        list.adapter = ItemBridgeAdapter(adapter)
        observable.addObserver(this)
    }

    override fun setData(page: Page?) {
        // A null page, or a page without programs, leaves the block as it was.
        val programs = page?.programs ?: return
        clips = programs
        adapter.clear()
        adapter.addAll(0, programs)
        if (programs.isNotEmpty()) {
            play(0)
        }
    }

    private fun play(index: Int) {
        playingIndex = index
        layer.preparePlayer(clips, index)
        observable.postItemChange(ShortVideoObservable.ShortVideoItemChange(clips[index]))
    }

    override fun onFocusChange(item: Any?, v: View?) {
        val index = clips.indexOf(item)
        // Focus on the clip already playing does not restart it.
        if (index >= 0 && index != playingIndex) {
            play(index)
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is ShortVideoObservable.EnterFullScreen) {
            layer.enterFullScreen()
        }
    }

    override fun getFirstFocusView(): View = list

    fun onEpisodeChange(index: Int, position: Int) {
        // Only the index and the mark change here; preparePlayer is not called, and position is
        // not used.
        playingIndex = index
        clips.getOrNull(index)?.let { observable.postItemChange(ShortVideoObservable.ShortVideoItemChange(it)) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a block released by a detach plays again, e.g. a row scrolled off and back resumes
        // at playingIndex rather than at clip 0.
        if (released && clips.isNotEmpty()) {
            released = false
            play(playingIndex)
        }
    }

    override fun onDetachedFromWindow() {
        layer.releasePlayer()
        released = true
        super.onDetachedFromWindow()
    }
}
