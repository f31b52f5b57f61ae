/*
 * Broadcasts two kinds of event to its observers: item check changes and full-screen requests.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import androidx.annotation.Keep
import java.util.Observable

class ShortVideoObservable : Observable() {

    /**
     *  变更 短视频Item Check状态
     */
    fun postItemChange(item: ShortVideoItemChange?) {
        // notifyObservers does nothing unless setChanged is called first.
        setChanged()
        notifyObservers(item)
    }

    /**
     * 进入全屏播放
     */
    fun postEnterFullScreen(data: EnterFullScreen) {
        setChanged()
        notifyObservers(data)
    }

    @Keep
    data class ShortVideoItemChange(val data: Any?)

    @Keep
    data class EnterFullScreen(val data: Any? = null)
}
