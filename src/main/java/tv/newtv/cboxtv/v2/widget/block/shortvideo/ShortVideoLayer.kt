/*
 * A frame layout that owns a player helper, created in its constructor with this layer as its
 * callback. The owning block calls preparePlayer, enterFullScreen and releasePlayer, and each call
 * is passed straight to the helper. From the player's callbacks, only episode changes are sent on,
 * to the assigned shortVideoBlock.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrofen.PlayerHelper
import com.renrofen.VideoPlayer
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.core.log.Logger
import tv.newtv.cboxtv.v2.widget.block.ShortVideoBlock

class ShortVideoLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerCallback {

    private var playerHelper: PlayerHelper? = null
    /**
     * Set by the owner; while it is null, onEpisodeChange drops the event.
     */
    var shortVideoBlock: ShortVideoBlock? = null

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        playerHelper = PlayerHelper(context, this)
    }

    fun enterFullScreen() {
        Logger.d("ShortVideoLayer", "enterFullScreen()")
        playerHelper?.enterFullScreen()
    }

    fun preparePlayer(data: Any?, position: Int) {
        Logger.d("ShortVideoLayer", "preparePlayer(data=$data)")
        // The player is created in its non-focusable form before the item is requested, passing
        // this layer as the callback for that playback.
        playerHelper?.createPlayerNotFocusable()
        playerHelper?.playShortVideo(data, position, 0, this)
    }

    fun releasePlayer() {
        Logger.d("ShortVideoLayer", "releasePlayer()")
        playerHelper?.destroyPlayer()
    }

    /**
     * Clicks, program changes and play completion are received but not handled by this layer.
     */
    override fun onPlayerClick(player: VideoPlayer?) {}

    override fun programChange() {}

    override fun allPlayComplete(complete: Boolean, message: String?, player: VideoPlayer?) {}

    /**
     * The index and position are passed on unchanged; this is the only callback that reaches the
     * block.
     */
    override fun onEpisodeChange(index: Int, position: Int) {
        shortVideoBlock?.onEpisodeChange(index, position)
    }
}
