package com.renrofen.plugin.details.viewmodel

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.VideoPlayer
import com.renrofen.VideoPlayerView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.playerproxy.PlayerViewFactory
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

/** The player went back to its poster. */
object ResetEvent

/** Playback of the item ended (finished) or failed (with a message). */
class ProgressEvent(val finished: Boolean, val message: String?)

/** The player has been built with this configuration. */
class PlayConfigEvent(val config: DefaultPlayerConfig?)

/** Playback started (true) or stopped (false). */
class PlaybackEvent(val playing: Boolean)

/**
 * The small player of the smart-theme page. It shows the chosen item's image until its video
 * plays, plays what the view model resolved for it (a CMS content, a Tencent series or a live
 * stream) and reports how playback goes as events.
 */
class PlayerPresenter(private val container: ViewGroup?, private val posterView: ImageView?) :
    PlayerCallback, LifeCallback, ThemeCallbacks {

    private val playerEvent = MutableLiveData<Any>()
    private var playerView: VideoPlayerView? = null
    private var playData: Any? = null

    fun getPlayerEvent(): LiveData<Any> = playerEvent

    /** Shows the item's image (the view model's poster URL) while its video loads. */
    fun setPlayTitle(image: String?) {
        posterView?.let {
            it.visibility = android.view.View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder(it, it.context, image))
        }
    }

    fun setPlayData(data: Any?) {
        playData = data
        play()
    }

    private fun play() {
        val data = playData ?: return
        val player = preparePlayer() ?: return
        when (data) {
            is Content -> {
                player.setSeriesInfo(data)
                player.playSingleOrSeries(0, 0)
            }
            is TencentContent -> player.playTencentVideo(data, 0, 0, false, this)
            is LiveInfo -> player.playLive(data, false, null)
            else -> {
                playerEvent.value = ProgressEvent(false, "暂不支持的内容类型")
                return
            }
        }
        posterView?.visibility = android.view.View.GONE
        playerEvent.value = PlaybackEvent(true)
    }

    private fun preparePlayer(): VideoPlayerView? {
        if (container == null) return null
        playerView?.let { if (!it.isReleased) return it }
        playerView?.let {
            it.destroy()
            container.removeView(it)
        }
        val view = PlayerViewFactory.create(container, container.context)
        if (view.parent == null) {
            container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        view.setPlayerCallback(this)
        view.setLifeCallback(this)
        playerView = view
        return view
    }

    fun stopPlay() {
        playerView?.let { if (!it.isReleased) it.release() }
        posterView?.visibility = android.view.View.VISIBLE
        playerEvent.value = ResetEvent
    }

    override fun allPlayComplete(isLast: Boolean, movieId: String?, videoPlayer: VideoPlayer?) {
        playerEvent.value = ProgressEvent(true, null)
    }

    override fun programChange() {
    }

    override fun onEpisodeChange(currentIndex: Int, playPosition: Int) {
    }

    override fun onPlayerClick(player: VideoPlayer?) {
        player?.enterFullScreen(container?.context as? android.app.Activity, false)
    }

    override fun onLifeError(code: String?, message: String?) {
        playerEvent.value = ProgressEvent(false, message)
    }

    override fun onPlayerRelease(config: DefaultPlayerConfig?) {
        playerEvent.value = PlayConfigEvent(config)
    }

    override fun onCreate() {
    }

    override fun onStart() {
    }

    override fun onResume() {
        if (playerView?.isReleased != false) play()
    }

    override fun onPause() {
    }

    override fun onStop() {
        playerView?.let { if (!it.isReleased) it.release() }
    }

    override fun onDestroy() {
        playerView?.destroy()
        playerView = null
    }
}
