/*
 * Shows a rank detail area with a small embedded player that plays the list's rows one after
 * another. playRankItem asks the view model for content of "TX-PS" rows, and the observer
 * registered in onCreate receives that content and starts the player. Rows of any other type get a
 * toast and, one second later, a player error. When a row finishes or fails, playNext moves the
 * grid's selection forward, wrapping from the last row to the first, and moves the ripple or focus
 * to match. The player is built in onResume and released in onStop, and needsResume decides
 * whether onResume restarts playback from the selected row.
 */
package com.renrofen.plugin.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.VideoPlayer
import com.renrofen.VideoPlayerView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.playerproxy.PlayerViewFactory
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.viewmodel.RankViewModel
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.core.log.Logger
import com.renrofen.util.ToastUtils
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * Description:排行榜详情fragment
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
class RankDetailFragment(var rankList: RankListVerticalGridView?, var rankViewModel: RankViewModel?) : Fragment(), PlayerCallback, LifeCallback {
    /**
     * Inflated once and reused: onCreateView returns this same view on later calls instead of
     * inflating again.
     */
    private var rootView: View? = null
    /**
     * Container for the player, looked up in onViewCreated; initPlayer does nothing while it is
     * null.
     */
    private var smallPlayLayout: FrameLayout? = null
    /**
     * Created lazily by initPlayer and cleared by releasePlayer, so it is null between onStop and
     * the next onResume; every use of it is null-safe.
     */
    private var videoPlayerView: VideoPlayerView? = null

    companion object {
        const val TAG = "RankDetailFragment"
    }

    private var playMode = 0

    /**
     * Applied to every player this fragment creates through PlayerViewFactory; it sets
     * autoDownDefinition and isWindowNotFullScreen, and does nothing for a null config.
     */
    internal class PlayerConfigBuilder : ConfigBuilder {
        override fun onCreateConfig(config: DefaultPlayerConfig?) {
            config?.autoDownDefinition = true
            config?.isWindowNotFullScreen = true
        }
    }

    /**
     * Advances from the grid's selected row and keeps the marker in step. Example: with 5 rows and
     * row 2 selected, row 3 plays; with row 4 selected, row 0 plays and row 4's ripple is cleared.
     * Nothing happens when the grid reference is null.
     */
    private fun playNext() {
        if(rankContents.size < 0){
            return
        }
        val posi = activeRankList?.selectedPosition
        if(null != posi){
            // posi < size - 1 means a following row exists; otherwise playback wraps to the first
            // row.
            if(posi < rankContents.size - 1){
                //当前播放项的下一项,滚动到指定位置
                playRankItem(posi + 1, tabPlayId, tabPlayName)
                activeRankList?.selectedPosition = posi + 1
                Logger.debug(TAG, " mRankList?.selectedPosition is: ${activeRankList?.selectedPosition}")
                // Without focus, a ripple marks the playing row: it starts on the new row and
                // stops and hides on the old one. findViewByPosition gives null for rows not laid
                // out, so off-screen rows are skipped.
                if(activeRankList?.hasFocus() == false) {
                    activeRankList?.layoutManager?.findViewByPosition(activeRankList?.selectedPosition?:0)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    activeRankList?.layoutManager?.findViewByPosition(activeRankList?.selectedPosition?:0)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.start(FocusResource.getRippleColor(0))//从当前播放项开始播放了
                    activeRankList?.layoutManager?.findViewByPosition(posi)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
                    activeRankList?.layoutManager?.findViewByPosition(posi)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }
                // With focus, moving focus to the new row marks it instead of the ripple.
                if(activeRankList?.hasFocus() == true) {
                    activeRankList?.layoutManager?.findViewByPosition(activeRankList?.selectedPosition?:0)?.requestFocus()
                }
                listener?.onRefresh()
            }else{
                //最后一项播放下一项，滚动到第一项
                playRankItem(0, tabPlayId, tabPlayName)
                activeRankList?.selectedPosition = 0
                if(activeRankList?.hasFocus() == false) {
                    activeRankList?.layoutManager?.findViewByPosition(0)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.VISIBLE
                    activeRankList?.layoutManager?.findViewByPosition(0)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.start(FocusResource.getRippleColor(0))//从当前播放项开始播放了
                    // The previous row is the last index, size - 1, because the wrap only happens
                    // from there.
                    activeRankList?.layoutManager?.findViewByPosition(rankContents.size - 1)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.stop()
                    activeRankList?.layoutManager?.findViewByPosition(rankContents.size - 1)?.findViewById<RippleView>(R.id.rank_item_is_playing)?.visibility = View.GONE
                }
                if(activeRankList?.hasFocus() == true) {
                    activeRankList?.layoutManager?.findViewByPosition(0)?.requestFocus()
                }
                listener?.onRefresh()
            }
        }
    }

    /**
     * Works only after the view exists and the fragment has a context; otherwise it silently does
     * nothing. A player that reports isReleased is dropped first, so a new one is built in its
     * place.
     */
    private fun initPlayer() {
        if (rootView != null && smallPlayLayout != null &&
                context != null) {
            if(videoPlayerView?.isReleased == true) {
                releasePlayer()
            }
            if (videoPlayerView == null) {
                videoPlayerView = PlayerViewFactory.createPlayerView(PlayerConfigBuilder(), smallPlayLayout, this.context!!, false)
                // The player is made non-focusable so it does not take focus from the surrounding
                // views.
                videoPlayerView?.outerControl()
                (videoPlayerView as FrameLayout).isFocusable = false
                // Added to fill the container unless the factory already attached it to a parent.
                if ((videoPlayerView as FrameLayout).parent == null) {
                    val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    videoPlayerView?.layoutParams = layoutParams
                    smallPlayLayout?.addView(videoPlayerView)
                }
            } else {
                if (playMode == 1) {
                    tencentContent?.let {
                        videoPlayerView?.playTencentVideo(it, 0, 0, false, this)
                    }
                }
            }
            // Callbacks are registered on every call, for a new player and a reused one alike, so
            // completion and errors reach this fragment.
            videoPlayerView?.setPlayerCallback(this)
            videoPlayerView?.setLifeCallback(this)
        }
    }

    /**
     * Stops and destroys a live player, detaches it and drops the reference, so the next
     * initPlayer builds a fresh one. Setting needsResume to false makes the next onResume replay
     * the selected row.
     */
    private fun releasePlayer() {
        if (videoPlayerView != null && !videoPlayerView!!.isReleased) {
            videoPlayerView!!.release()
            videoPlayerView!!.destroy()
        }
        if (videoPlayerView != null ) {
            val parent = videoPlayerView!!.parent as ViewGroup
            parent.removeView(videoPlayerView)
            videoPlayerView = null
        }
        needsResume = false
    }

    override fun allPlayComplete(b: Boolean, s: String?, videoPlayer: VideoPlayer?) {
        Logger.debug(TAG, "allPlayComplete")
        playNext()
    }
    private var currentContent: Content? = null
    private var tencentContent: TencentContent? = null
    private var maiduiduiContent: MaiduiduiContent? = null
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending delayed post.
     */
    private val unsupportedErrorRunnable = Runnable { showUnsupportedError() }

    /**
     * Starts playback of the row at position. A position of -1 stops playback: the player is
     * released and needsResume is set, so onResume does not restart it. Any pending
     * unsupported-type error is cancelled first so it cannot fire for the newly chosen row.
     */
    fun playRankItem(position: Int, tabId: String?, tabName: String?) {
        videoPlayerView?.removeCallbacks(unsupportedErrorRunnable)
        if (position == -1) {
            tencentContent = null
            releasePlayer()
            needsResume = true
        } else {
            if (rankContents.size <= 0) {
                return
            }
            // Remembered so playNext, onResume and the content observer use the same tab for later
            // rows.
            tabPlayId = tabId
            tabPlayName = tabName
            Logger.debug(TAG, "tabPlayId: $tabPlayId, tabPlayName: $tabPlayName")
            // getOrNull makes an out-of-range position a silent no-op.
            val rankContentBean = rankContents.getOrNull(position)
            if (rankContentBean != null) {
                // Only "TX-PS" items are fetched and played; the result arrives asynchronously
                // through the observer set up in onCreate.
                if (TextUtils.equals(rankContentBean.contentType, "TX-PS")) {
                    currentViewModel?.loadTencentPlayContent(
                            rankContentBean.contentType,
                            rankContentBean.contentId, rankContentBean)
                } else {
                    tencentContent = null
                    Logger.error(TAG, "Now it does not support the contentType: ${rankContentBean.contentType}")
                    ToastUtils.showShortToast(Libs.get().context, "暂不支持的内容类型")
                    currentViewModel?.cancelTencentPlayJob()
                    // After 1000 ms the player shows the error, and onLifeError does not advance
                    // on that message, so the list stays on this row. Without a player, nothing is
                    // posted.
                    videoPlayerView?.postDelayed(unsupportedErrorRunnable, 1000)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment",container)
        // When the view is recreated, the inflated view is reused, so the player container stays
        // the same.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_detail, container, false)
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment")
        return rootView
    }

    override fun onEpisodeChange(index: Int, position: Int) {
        Logger.debug(TAG, "onEpisodeChange")
    }

    /**
     * Any playback error moves to the next row, except the unsupported-type message raised by
     * showUnsupportedError, which stays on screen.
     */
    override fun onLifeError(code: String?, message: String?) {
        Logger.error(TAG, "onLifeError, code: $code, message: $message")
        if("暂不支持的内容类型".equals(message)){
            return
        }
        playNext()
    }

    override fun onPlayerClick(videoPlayer: VideoPlayer?) {
        Logger.debug(TAG, "onPlayerClick")
    }

    /**
     * A release reported while this fragment still holds a live player clears needsResume, so the
     * next onResume replays the selected row.
     */
    override fun onPlayerRelease(defaultPlayerConfig: DefaultPlayerConfig) {
        if (videoPlayerView != null && !videoPlayerView!!.isReleased) {
            needsResume = false
        }
    }

    /**
     * initPlayer runs first so a player exists before playRankItem. When needsResume is false, the
     * selected row is replayed (row 0 if the selection is -1), and the owner is told that loading
     * succeeded.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment")
        super.onResume()
        initPlayer()
        if (!needsResume) {
            var selectedPosition = activeRankList?.selectedPosition
            if(selectedPosition == -1) {
                selectedPosition = 0
            }
            if(selectedPosition != null) {
                playRankItem(selectedPosition, tabPlayId, tabPlayName)
            }
            listener?.onLoadSuccess()
        }
        NBSFragmentSession.fragmentSessionResumeEnd(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment")
    }

    /**
     * The pending error post is removed before the player goes away. The full release also clears
     * needsResume, so the next resume restarts playback.
     */
    override fun onStop() {
        super.onStop()
        videoPlayerView?.removeCallbacks(unsupportedErrorRunnable)
        releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        smallPlayLayout = rootView?.findViewById(R.id.small_play)
    }

    /**
     * Starts true, so the first onResume does not start playback on its own. It becomes true after
     * content starts playing or on a -1 stop, and false whenever the player is released.
     */
    private var needsResume = true

    private var tabPlayId: String? = null
    private var tabPlayName: String? = null

    override fun programChange() {
        Logger.debug(TAG, "programChange")
    }

    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(RankDetailFragment::class.java.name)
        super.onCreate(savedInstanceState)

        // LiveData delivers results only while this fragment is started. Each result replaces
        // tencentContent and stamps every sub item with the tab id and name stored by playRankItem
        // before playing. A null result is only logged and leaves the player as it was.
        currentViewModel?.tencentContent?.observe(this, Observer<TencentContent?> { tencentContent ->
            this@RankDetailFragment.tencentContent = tencentContent
            tencentContent?.let {
                it.subData?.forEach { subContent ->
                    subContent.tabId = tabPlayId
                    subContent.tabName = tabPlayName
                }
            }
            if (tencentContent != null) {
                videoPlayerView?.playTencentVideo(tencentContent, 0, 0, false, this@RankDetailFragment)
                // Marks playback as running so the next onResume does not restart it.
                needsResume = true
            } else {
                Logger.error(TAG, "TencentContent request error!")
            }
        })
        NBSFragmentSession.fragmentOnCreateEnd(RankDetailFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(RankDetailFragment::class.java.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(RankDetailFragment::class.java.name, "com.renrofen.plugin.rank.RankDetailFragment")
    }

    private var listener: RankLoadCallback? = null

    fun setListener(listener: RankLoadCallback) {
        this.listener = listener
    }

    /**
     * Only stores the rows despite its name; it must be called before playRankItem, which ignores
     * an empty list.
     */
    fun initPlayer(data: List<RankContentBean>) {
        this.rankContents = data
    }

    /**
     * Rows behind the grid; the positions used by playRankItem and playNext index into this list.
     */
    private var rankContents: List<RankContentBean> = ArrayList()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, RankDetailFragment::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }


    /**
     * After release and destroy, initPlayer drops the player if it reports isReleased and builds a
     * new one, so the error with code 1024 and the unsupported-type message is shown on a live
     * view.
     */
    private fun showUnsupportedError() {
        videoPlayerView?.release()
        videoPlayerView?.destroy()
        initPlayer();
        videoPlayerView?.onError(context, "1024", "暂不支持的内容类型")
    }

    /**
     * Taken from the constructor argument; this is the grid whose selection and row views playNext
     * and onResume read and update.
     */
    private var activeRankList : RankListVerticalGridView? = rankList
    /**
     * Supplies TX-PS content; its tencentContent is observed in onCreate.
     */
    private var currentViewModel: RankViewModel? = rankViewModel
}
