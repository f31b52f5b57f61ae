/*
 * Stands in for a real video player inside a focusable FrameLayout: each VideoPlayer call either
 * goes straight to the wrapped player or, while none exists, is recorded as a reflective method
 * plus its arguments in a command cache. Play requests also post this view as a Runnable on the
 * parent view. When that runs, or when the view is clicked or asked to enter full screen, the
 * player is created through PlayerAction, the cache is replayed on it by method name and parameter
 * types, and the registered PlayerAction shows it full screen. Releasing copies the cache aside,
 * so the next player starts from the last recorded state, while a static map keyed by the parent
 * view's identity hash records whether each container's player is active. Players are only created
 * for instances built with the secondary constructor, because the primary one leaves the parent
 * view null.
 */
package com.renrofen

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentProgram
import com.google.gson.reflect.TypeToken
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib_single.R
import com.renrofen.libs.callback.AlternateCallback
import com.renrofen.libs.callback.ChangeAlternateListener
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.OnPlayerStateChange
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.player.proxy.PlayerAction
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.util.JsonUtils
import java.lang.reflect.Method

/**
 * 代理播放器视图：实际播放器未创建时缓存外界命令，播放器创建后依次执行这些命令
 */

class VideoPlayerView constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), VideoPlayer,
    Runnable {

    /**
     * State here is static, so the registered action and the per-container map are shared by every
     * VideoPlayerView in the process.
     */
    companion object {

        private const val TAG = "VideoPlayerView-Default"
        /**
         * Receives the full-screen and release calls from all instances. While it is null,
         * startFullScreenPlayer still creates the player and replays the cache, but nothing is
         * shown full screen, and innerRelease skips onRelease.
         */
        private var mAction: PlayerAction? = null
        /**
         * 该容器没有发生变化，处于 Attach 状态
         */
        private val mPlayerStateMap = HashMap<String, Boolean>()

        /**
         * 注册回调
         */
        @JvmStatic
        fun registerAction(action: PlayerAction) {
            // Each call replaces the previous action, so only the last registered one is used.
            mAction = action
        }

        /**
         * 初始化
         */
        const val PLAYER_TYPE_INIT = 1
        /**
         * 全屏播放
         */
        const val PLAYER_TYPE_FULL_SCREEN = 2
        /**
         * 浮动播放器
         */
        const val PLAYER_TYPE_FLOATING = 3


        /**
         * 专供腾讯竞速使用的浮窗
         */
        const val PLAYER_TYPE_FLOATING_FOR_TENCENT_RACE = 4

        /**
         * Written by the parent attach listener (true), by innerRelease (false when a player
         * existed, true when none existed outside H5) and by run() in block layout (false).
         */
        fun putPlayerState(key: String, value: Boolean) {
            mPlayerStateMap[key] = value
        }

        /**
         * Called when the parent container detaches, so that key falls back to the default of
         * isPlayerActive.
         */
        fun removePlayerState(key: String) {
            mPlayerStateMap.remove(key)
        }

        /**
         * Unknown keys count as active: a container never seen, or one whose entry was removed on
         * detach, returns true; only an explicit false entry returns false.
         */
        fun isPlayerActive(key: String): Boolean {
            return if (mPlayerStateMap.containsKey(key)) {
                // The map only ever receives non-null Booleans, so after containsKey the lookup
                // yields a value.
                val state = mPlayerStateMap[key]!!
                state
            } else {
                true
            }
        }
    }

    /**
     * One recorded call: the method is looked up on this proxy class, and params is a copy of the
     * arguments taken when the call was cached.
     */
    class MethodCommand(val method: Method, val params: Array<out Any?>)

    /**
     * 实际播放器
     */
    private var mVideoPlayer: VideoPlayer? = null
    /**
     * 需要在正确的时间点调用的方法
     */
    private val commandCache = ArrayList<MethodCommand>()
    /**
     * 上一次操作播放器的命令缓存，主要用于退出播放器时的状态恢复
     */
    private val copyCommandCache = ArrayList<MethodCommand>()
    /**
     * 宿主容器的 identityHashCode
     * 该值用于 [mPlayerStateMap] 中的 Key
     */
    private var mKey: String = "default"
    /**
     * Set by setInH5. While true, a release triggered by the player view detaching leaves the live
     * cache as it is instead of moving it into copyCommandCache, and a release with no player does
     * not mark the container active.
     */
    private var mInH5 = false
    /**
     * When its onIntercept returns true, a click no longer opens the full-screen player.
     */
    private var mOverrideClickListener: OnClickInterceptor? = null

    /**
     * Outside listeners told when the wrapped player's view attaches or detaches; guarded by
     * synchronizing on the list itself, and emptied by innerDestroy.
     */
    private val mOnAttachStateChangeListenerList = ArrayList<OnAttachStateChangeListener>()

    /**
     * Focus and click are enabled so the click listener below can fire and the view can hold focus
     * in touch mode as well.
     */
    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        // 点击未被拦截时进入全屏播放
        setOnClickListener { view ->
            if (mOverrideClickListener?.onIntercept(view) != true) {
                // Passing null lets startFullScreenPlayer fall back to the view's context or to
                // the current activity.
                startFullScreenPlayer(null)
            }
        }
    }

    /**
     * 播放器状态监听
     */
    private val mOnAttachStateChangeListener = object : OnAttachStateChangeListener {
        // This listener is registered on the wrapped player's view, not on this proxy, so v is the
        // player view.
        override fun onViewAttachedToWindow(v: View) {
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.forEach {
                    it.onViewAttachedToWindow(v)
                }
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Releases first, with isRemoved = true, so the player reference is cleared at once
            // unless the player is held full screen; outside listeners then see the proxy already
            // without a player.
            this@VideoPlayerView.innerRelease(true)
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.forEach {
                    it.onViewDetachedFromWindow(v)
                }
            }
        }
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    fun attachOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        if (listener != null) {
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.add(listener)
            }
        }
    }

    /**
     * Removes one occurrence; null and unknown listeners are ignored.
     */
    fun detachOnAttachStateChangeListener(listener: OnAttachStateChangeListener?) {
        if (listener != null) {
            synchronized(mOnAttachStateChangeListenerList) {
                mOnAttachStateChangeListenerList.remove(listener)
            }
        }
    }

    private fun checkNeedAutoPlay() {
        // Posting defers run() until the parent's message queue reaches it, so calls made in the
        // same pass are all cached before the player is created. With no parent view nothing is
        // posted and the cache just waits.
        mParentView?.post(this)
    }

    /**
     * 创建实际的播放器
     */
    private fun createPlayer(): VideoPlayer? {
        // A ConfigBuilder, when given, takes priority. Without a parent view no player can be
        // created and null is returned, which callers treat as nothing to replay.
        return when {
            mConfigBuilder != null && mParentView != null -> PlayerAction.createConfigPlayer(
                mConfigBuilder!!,
                mParentView!!,
                context
            )
            mParentView != null -> PlayerAction.createDefaultPlayer(mParentView!!, context)
            else -> null
        }
    }

    /**
     * 检查并创建播放器
     */
    private fun checkOrCreatePlayer(): VideoPlayer? {
        // A released player is replaced as well as a missing one; an existing live player is kept
        // as is.
        mVideoPlayer?.apply {
            if (isReleased) {
                mVideoPlayer = createPlayer()
            }
        } ?: let {
            mVideoPlayer = createPlayer()
        }
        // Removing before adding keeps the proxy's listener on the view exactly once, even when
        // the same player passes through here repeatedly. The tag lets code holding the player
        // view reach this proxy.
        if (mVideoPlayer is View) {
            (mVideoPlayer as View).removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
            (mVideoPlayer as View).addOnAttachStateChangeListener(mOnAttachStateChangeListener)
            (mVideoPlayer as View).tag = this
        }
        return mVideoPlayer
    }

    /**
     * 全屏播放器内部实现
     */
    private fun startFullScreenPlayer(activity: Activity?) {
        // Snapshot of the live player before creation, used to tell a newly created player from
        // one that was already running.
        val playing = mVideoPlayer?.takeIf { !it.isReleased }
        checkOrCreatePlayer()
        // A player already playing goes on as it is; only a new one replays the cache.
        mVideoPlayer?.takeIf { it !== playing }?.apply {
            // After a release the live cache is empty, so the commands saved by saveToCopy are
            // restored first. E.g. copy [setVideoSilent(true), playLive(...)] with an empty cache
            // replays both on the new player.
            if (commandCache.isEmpty()) {
                commandCache.addAll(copyCommandCache)
            }
            // Commands replay in the order they were cached. A replaced play command moves to the
            // end, after the setters cached before it.
            commandCache.forEach {
                // Accessibility is switched on the recorded proxy method and restored afterwards;
                // invokeMethod then calls the player's own public method with the same signature.
                val access = it.method.isAccessible
                it.method.isAccessible = true
                invokeMethod(it.method, this, it.params)
                it.method.isAccessible = access
            }
        }
        // Activity choice: the argument, else this view's context when it is an Activity, else the
        // activity that ActivityStacks reports as current.
        var startActivity = activity
        if (startActivity == null && context is Activity) {
            startActivity = context as Activity
        }
        mAction?.apply {
            // The player is passed as a View only when it is one; otherwise null is passed.
            startFullScreen(startActivity ?: ActivityStacks.get().currentActivity, mVideoPlayer as? View)
        }
    }

    /**
     * Both are set only by the secondary constructor. With mParentView null, createPlayer returns
     * null and checkNeedAutoPlay posts nothing.
     */
    private var mConfigBuilder: ConfigBuilder? = null
    private var mParentView: View? = null

    /**
     * Found in the inflated layout by initializeProperties; stays null for views built with the
     * primary constructor.
     */
    private var mPosterImage: ImageView? = null

    /**
     * 是否使用区块布局
     */
    private var mFromBlock = false

    /**
     * The only constructor that sets the parent, the config and the layout. The parent's identity
     * hash becomes this proxy's key in the shared state map, and the parent's detach ends this
     * proxy's caching.
     */
    constructor(
            configBuilder: ConfigBuilder?,
            parentView: View?,
            fromBlock: Boolean = false,
            context: Context,
            attrs: AttributeSet? = null,
            defStyle: Int = 0
    ) : this(context, attrs, defStyle) {
        mConfigBuilder = configBuilder
        mParentView = parentView
        mFromBlock = fromBlock

        // An identity hash rather than hashCode, so two distinct parents map to different keys
        // even if they compare equal. E.g. a parent with identity hash 12345 gets the key "12345".
        mKey = System.identityHashCode(parentView).toString()
        // The parent's attach marks its key active. Its detach drops the key, unregisters this
        // listener and clears the live cache and the attach listeners, while copyCommandCache is
        // kept.
        mParentView?.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                Log.d(TAG, "parent container : onViewAttachedToWindow()")
                putPlayerState(mKey, true)
            }

            override fun onViewDetachedFromWindow(v: View) {
                Log.d(TAG, "parent container : onViewDetachedFromWindow()")
                removePlayerState(mKey)
                // Unregistering from inside the callback means a reattached parent no longer
                // updates the map for this proxy.
                mParentView?.removeOnAttachStateChangeListener(this)
                //清理缓存命令与监听
                innerDestroy()
            }
        })

        // Inflation runs only here, after mFromBlock, which picks the layout, has been set.
        initializeProperties()
    }

    private fun initializeProperties() {
        // Block layout uses its own layout resource and gets no focus background.
        if (!mFromBlock) {
            LayoutInflater.from(context).inflate(
                R.layout.default_player_layout,
                this,
                true
            )
        } else {
            LayoutInflater.from(context).inflate(
                R.layout.default_block_player_layout,
                this,
                true
            )
        }

        if (!mFromBlock) {
            setBackgroundResource(R.drawable.focus_selector)
        }
        mPosterImage = findViewById(R.id.poster_id)
    }

    /**
     * 最终销毁
     */
    private fun innerDestroy() {
        // Only the live cache is cleared; copyCommandCache survives, so a later command or start
        // still restores the last saved state.
        commandCache.clear()
        mOnAttachStateChangeListenerList.clear()
    }

    /** A player that went full screen belongs to the full-screen screen until that releases it. */
    private val heldByFullScreen: Boolean
        get() = mVideoPlayer?.isFullScreen == true && mVideoPlayer?.isReleased == false

    /**
     * 可根据 [isRemoved] 判断该方法是否由 View 的 [onDetachedFromWindow()] 方法调用
     */
    private fun innerRelease(isRemoved: Boolean) {
        // While the player is full screen and unreleased, release requests from this view are
        // ignored. This view cannot release it until the player reports that it is released or no
        // longer full screen.
        if (heldByFullScreen) return
        //保存最后一次的播放状况，播放器退出是需要恢复其状态
        if (mInH5) {
            if (!isRemoved) {
                saveToCopy()
                commandCache.clear()
            }
        } else {
            saveToCopy()
            commandCache.clear()
        }
        mAction?.onRelease()
        // Cancels a run() posted by checkNeedAutoPlay that has not executed yet, so a released
        // proxy does not immediately start a new player.
        mParentView?.removeCallbacks(this)
        Logger.log(TAG, "release()")
        // Marks the container inactive when a player is being released; when there was no player
        // and not in H5, the container is marked active instead.
        mVideoPlayer?.apply {
            if (this is View) {
                this.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
            }
            putPlayerState(mKey, false)
        } ?: run {
            if (!mInH5) {
                putPlayerState(mKey, true)
            }
        }
        // release() is skipped for a player that already reports released, but destroy() is called
        // on any existing player.
        mVideoPlayer?.apply {
            if (!isReleased) {
                this.release()
            }
        }

        mVideoPlayer?.destroy()
        // An explicit release defers detaching the player view and dropping the reference to a
        // later message. On a detach-triggered release the player view has already left the
        // window, so only the reference is cleared.
        if (!isRemoved) {
            post {
                removePlayer()
                mVideoPlayer = null
            }
        } else {
            mVideoPlayer = null
        }
    }

    private fun removePlayer() {
        // Detaches the player view from whatever ViewGroup holds it; non-View players and
        // parentless views are left alone.
        mVideoPlayer?.apply {
            if (this is View) {
                val playerView: View = this
                val parent = playerView.parent
                parent?.apply {
                    if (this is ViewGroup) {
                        this.removeView(playerView)
                    }
                }
            }
        }
    }

    /**
     * 缓存外界命令
     */
    private fun createCacheCommand(method: Method, vararg args: Any?) {
        // Seeding from copyCommandCache on the first command after a release makes new commands
        // extend the last saved state instead of starting from scratch.
        if (commandCache.isEmpty()) {
            commandCache.addAll(copyCommandCache)
        }
        // Only the latest play call is kept: any method whose name starts with play (playLive,
        // playTencentVideo, playSingleOrSeries and so on) replaces earlier ones. E.g. cache
        // [setVideoSilent, playLive] plus playTencentVideo becomes [setVideoSilent,
        // playTencentVideo].
        if (method.name.startsWith("play")) {
            commandCache.removeAll { it.method.name.startsWith("play") }
        }
        // Likewise only one setSeriesInfo is kept, whichever overload recorded it.
        if (method.name.startsWith("setSeriesInfo")) {
            commandCache.removeAll { it.method.name.startsWith("setSeriesInfo") }
        }
        // Other methods are not deduplicated, so repeated setter calls each replay in order. The
        // vararg array is copied so that the record holds its own array.
        commandCache.add(MethodCommand(method, args.copyOf()))
    }

    /**
     * 执行相应方法
     */
    private fun invokeMethod(method: Method, player: Any?, commands: Array<out Any?>) {
        // The command was recorded on this proxy; the player runs its own method of that name.
        val target = player?.javaClass?.getMethod(method.name, *method.parameterTypes) ?: return
        // The target is the public method with the recorded name and parameter types, found on the
        // player's runtime class; a null player skips the call. Class.getMethod throws
        // NoSuchMethodException if the player has no such public method, and a command with no
        // arguments is invoked with none.
        if (commands.isNotEmpty() && commands.size <= 11) {
            target.invoke(player, *commands)
        } else {
            target.invoke(player)
        }
    }

    /**
     * 缓存每一次的命令
     */
    private fun saveToCopy() {
        // An empty live cache leaves the previous copy in place, so releasing twice in a row does
        // not erase the saved state.
        if (commandCache.isEmpty()) {
            return
        }
        copyCommandCache.clear()
        copyCommandCache.addAll(commandCache)
    }

    /**
     * Pattern shared by most calls below: forward to a live player, otherwise record the call for
     * replay. Listener registrations and setters are cached but do not schedule player creation.
     */
    override fun addListener(callback: IPlayProgramsCallBackEvent?) {
        Logger.log(TAG, "addListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.addListener(callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("addListener", IPlayProgramsCallBackEvent::class.java),
                callback
            )
        }
    }

    override fun addOnFocusChangeListener(listener: OnFocusChangeListener?) {
        Logger.log(TAG, "addOnFocusChangeListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.addOnFocusChangeListener(listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("addOnFocusChangeListener", OnFocusChangeListener::class.java),
                listener
            )
        }
    }

    /**
     * Forward-only: without a player the call is dropped, not cached.
     */
    override fun allComplete(isError: Boolean, info: String) {
        Logger.log(TAG, "allComplete()")
        mVideoPlayer?.allComplete(isError, info)
    }

    override fun beginChange() {
        Logger.log(TAG, "beginChange()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.beginChange()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("beginChange"))
        }
    }

    /**
     * Clears both caches, so the next created player starts with no replayed commands.
     */
    fun clearPlayCommandCache() {
        commandCache.clear()
        copyCommandCache.clear()
    }

    /**
     * Only logs; the activity, bringFront and delay are not used.
     */
    override fun delayEnterFullScreen(activity: Activity, bringFront: Boolean, delay: Int) {
        Logger.log(TAG, "delayEnterFullScreen()")
    }

    /**
     * Skipped while the player is held full screen. Unlike innerRelease, it leaves the caches, the
     * state map and the attach listener untouched and drops the player reference at once.
     */
    override fun destroy() {
        Logger.log(TAG, "destroy()")
        if (heldByFullScreen) return
        mVideoPlayer?.release()
        mVideoPlayer?.destroy()
        removePlayer()
        mVideoPlayer = null
    }

    override fun enterFullScreen(activity: Activity?) {
        Logger.log(TAG, "enterFullScreen()")
        startFullScreenPlayer(activity)
    }

    /**
     * bringFront is ignored.
     */
    override fun enterFullScreen(activity: Activity?, bringFront: Boolean) {
        Logger.log(TAG, "enterFullScreen()")
        enterFullScreen(activity)
    }

    /**
     * Only logs; leaving full screen is not driven from this proxy.
     */
    override fun exitFullScreen() {
        Logger.log(TAG, "exitFullScreen()")
    }

    /**
     * Queries on a missing player return neutral defaults: 0, false or null.
     */
    override fun getCurrentPosition(): Int {
        return mVideoPlayer?.currentPosition ?: 0
    }

    override fun getDefaultConfig(): Any? {
        return mVideoPlayer?.defaultConfig
    }

    override fun getIndex(): Int {
        return mVideoPlayer?.index ?: 0
    }

    override fun isADPlaying(): Boolean {
        return mVideoPlayer?.isADPlaying ?: false
    }

    override fun isFullScreen(): Boolean {
        return mVideoPlayer?.isFullScreen ?: false
    }

    override fun isPlaying(): Boolean {
        return mVideoPlayer?.isPlaying ?: false
    }

    override fun isReady(): Boolean {
        return mVideoPlayer?.isReady ?: false
    }

    /**
     * With no player this reports false, so a proxy that never created a player does not count as
     * released.
     */
    override fun isReleased(): Boolean {
        return mVideoPlayer?.isReleased ?: false
    }

    override fun onComplete() {
        Logger.log(TAG, "onComplete()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.onComplete()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("onComplete"))
        }
    }

    override fun onError(context: Context?, code: String?, desc: String?) {
        Logger.log(TAG, "onError()")
        mVideoPlayer?.onError(context, code, desc)
    }

    override fun outerControl() {
        Logger.log(TAG, "outerControl()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.outerControl()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("outerControl"))
        }
    }

    /**
     * The interceptor replaces any earlier one; null restores the click-to-full-screen behaviour.
     */
    override fun overridePlayerClick(listener: OnClickInterceptor?) {
        NoOpHelper.handle(this, listener)
        mOverrideClickListener = listener
    }

    /**
     * pause, seekTo, start, stopPlay, setTipText and the other forward-only calls are dropped when
     * there is no player.
     */
    override fun pause() {
        Logger.log(TAG, "pause()")
        mVideoPlayer?.pause()
    }

    /**
     * Play calls made before a player exists are cached and also schedule run(), which creates the
     * player and replays the cache.
     */
    override fun playALive(info: LiveInfo?, listener: LiveListener?) {
        Logger.log(TAG, "playALive()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playALive(info, listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("playALive", LiveInfo::class.java, LiveListener::class.java),
                info, listener
            )
            checkNeedAutoPlay()
        }
    }

    override fun playAlternate(
        alternateId: String?,
        title: String?,
        channelId: String?,
        vipFlag: String?
    ) {
        Logger.log(TAG, "playAlternate()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playAlternate(alternateId, title, channelId, vipFlag)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playAlternate",
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java
                ), alternateId, title, channelId, vipFlag
            )
            checkNeedAutoPlay()
        }
    }

    override fun playLive(
        liveInfo: String?,
        dataType: String?,
        liveUrl: String?,
        isNeedStartActivity: Boolean,
        listener: LiveListener?
    ) {
        // Delegates with a null Content, so this call is cached as the six-argument overload.
        playLive(liveInfo, dataType, liveUrl, isNeedStartActivity, listener, null)
    }

    override fun playLive(
        liveInfo: String?,
        dataType: String?,
        liveUrl: String?,
        isNeedStartActivity: Boolean,
        listener: LiveListener?,
        content: Content?
    ) {
        Logger.log(TAG, "playLive(1)")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playLive(
                liveInfo,
                dataType,
                liveUrl,
                isNeedStartActivity,
                listener,
                content
            )
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playLive",
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    LiveListener::class.java,
                    Content::class.java
                ), liveInfo, dataType, liveUrl, isNeedStartActivity, listener, content
            )
            checkNeedAutoPlay()
        }
    }

    override fun playLive(info: LiveInfo?, isNeedStartActivity: Boolean, listener: LiveListener?) {
        Logger.log(TAG, "playLive(2)")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playLive(info, isNeedStartActivity, listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playLive",
                    LiveInfo::class.java,
                    Boolean::class.java,
                    LiveListener::class.java
                ), info, isNeedStartActivity, listener
            )
            checkNeedAutoPlay()
        }
    }

    override fun playMaiduiduiVideo(
        content: MaiduiduiContent?,
        index: Int,
        position: Int,
        firstAlternate: Boolean,
        callback: PlayerCallback?
    ) {
        Logger.log(TAG, "playMaiduiduiVideo(index=$index position=$position first=$firstAlternate callback=$callback)")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playMaiduiduiVideo(content, index, position, firstAlternate, callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playMaiduiduiVideo",
                    MaiduiduiContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    PlayerCallback::class.java
                ), content, index, position, firstAlternate, callback
            )
            checkNeedAutoPlay()
        }
    }

    override fun playMultiProgram(
        raceContent: RaceContent?,
        index: Int,
        position: Int,
        playerCallback: PlayerCallback?
    ) {
        // The poster is set before dispatch, so the placeholder image shows whether or not a
        // player exists yet.
        setPlayerPoster(raceContent?.hImage)
        Logger.log(TAG, "playMultiProgram()")
        if (mVideoPlayer != null){
            mVideoPlayer?.playMultiProgram(raceContent, index, position, playerCallback)
        }else{
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playMultiProgram",
                    RaceContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    PlayerCallback::class.java
                ), raceContent, index, position, playerCallback
            )
            checkNeedAutoPlay()
        }
    }

    override fun playPayLive(info: LiveInfo?, listener: LiveListener?) {
        Logger.log(TAG, "playPayLive()")
        setPlayerPoster(info?.hImage)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playPayLive(info, listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("playPayLive", LiveInfo::class.java, LiveListener::class.java),
                info, listener
            )
            checkNeedAutoPlay()
        }
    }

    override fun playShortVideo(
        data: Any?,
        index: Int,
        position: Int,
        callback: PlayerCallback?
    ) {
        Logger.log(TAG, "playShortVideo()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playShortVideo(data, index, position, callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playShortVideo",
                    Any::class.java,
                    Int::class.java,
                    Int::class.java,
                    PlayerCallback::class.java
                ), data, index, position, callback
            )
            checkNeedAutoPlay()
        }
    }

    /**
     * Unlike most play calls, this one is cached even when a player exists, so it stays in the
     * cache that saveToCopy preserves and a later player replays it.
     */
    override fun playSingleOrSeries(mIndex: Int, position: Int) {
        Logger.log(TAG, "playSingleOrSeries()")
        createCacheCommand(javaClass.getDeclaredMethod(
            "playSingleOrSeries",
            Int::class.java,
            Int::class.java
        ), mIndex, position)
        if (mVideoPlayer != null){
            mVideoPlayer!!.playSingleOrSeries(mIndex, position)
        }else{
            checkNeedAutoPlay()
        }
    }

    override fun playTencentHighlight(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        Logger.log(TAG, "playTencentHighlight()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentHighlight(content, index, callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playTencentHighlight",
                    TencentContent::class.java,
                    Int::class.java,
                    PlayerCallback::class.java
                ), content, index, callback
            )
            checkNeedAutoPlay()
        }
    }

    override fun playTencentProgram(tencentProgram: TencentProgram?, position: Int) {
        Logger.log(TAG, "playTencentProgram()")
        setPlayerPoster(tencentProgram?.data?.pic640360)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentProgram(tencentProgram, position)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("playTencentProgram", TencentProgram::class.java, Int::class.java),
                tencentProgram, position
            )
            checkNeedAutoPlay()
        }
    }

    override fun playTencentRank(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        Logger.log(TAG, "playTencentRank()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentRank(content, index, callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playTencentRank",
                    TencentContent::class.java,
                    Int::class.java,
                    PlayerCallback::class.java
                ), content, index, callback
            )
            checkNeedAutoPlay()
        }
    }

    override fun playTencentTidbits(content: TencentContent?, index: Int, callback: PlayerCallback?) {
        Logger.log(TAG, "playTencentTidbits()")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentTidbits(content, index, callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playTencentTidbits",
                    TencentContent::class.java,
                    Int::class.java,
                    PlayerCallback::class.java
                ), content, index, callback
            )
            checkNeedAutoPlay()
        }
    }

    override fun playTencentVideo(vid: String?) {
        Logger.log(TAG, "playTencentVideo(0)")
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentVideo(vid)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("playTencentVideo", String::class.java), vid)
            checkNeedAutoPlay()
        }
    }

    override fun playTencentVideo(content: TencentContent?, index: Int, position: Int, firstAlternate: Boolean, callback: PlayerCallback?) {
        Logger.log(TAG, "playTencentVideo(1)")
        setPlayerPoster(content?.newPicHz)
        // Cached even when a player exists, replacing any earlier play command, so a release keeps
        // it for the next player; the other two playTencentVideo overloads are cached only without
        // a player.
        createCacheCommand(
            javaClass.getDeclaredMethod(
                "playTencentVideo",
                TencentContent::class.java,
                Int::class.java,
                Int::class.java,
                Boolean::class.java,
                PlayerCallback::class.java
            ), content, index, position, firstAlternate, callback
        )

        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentVideo(content, index, position, firstAlternate, callback)
        } else {
            checkNeedAutoPlay()
        }
    }

    override fun playTencentVideo(content: TencentContent?, index: Int, position: Int, firstAlternate: Boolean, callback: PlayerCallback?, isOnclick: Boolean) {
        Logger.log(TAG, "playTencentVideo(2)")
        setPlayerPoster(content?.newPicHz)
        if (mVideoPlayer != null) {
            mVideoPlayer?.playTencentVideo(content, index, position, firstAlternate, callback, isOnclick)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "playTencentVideo",
                    TencentContent::class.java,
                    Int::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    PlayerCallback::class.java,
                    Boolean::class.java
                ), content, index, position, firstAlternate, callback, isOnclick
            )
            checkNeedAutoPlay()
        }
    }

    override fun registerFreeDurationListener(listener: FreeDurationListener?) {
        Logger.log(TAG, "registerFreeDurationListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.registerFreeDurationListener(listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("registerFreeDurationListener", FreeDurationListener::class.java),
                listener
            )
        }
    }

    override fun registerHaiErBroadcast() {
        Logger.log(TAG, "registerHaiErBroadcast()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.registerHaiErBroadcast()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("registerHaiErBroadcast"))
        }
    }

    override fun registerScreenListener(listener: ScreenListener?) {
        Logger.log(TAG, "registerScreenListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.registerScreenListener(listener)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("registerScreenListener", ScreenListener::class.java),
                listener
            )
        }
    }

    /**
     * Explicit release: the player view is removed and the reference dropped on a later message.
     */
    override fun release() {
        innerRelease(false)
    }

    /**
     * Posted by checkNeedAutoPlay. Outside block layout the player starts and replays the cache.
     * Block layout never starts the player here.
     */
    override fun run() {
        // Outside block layout the player is created and shown full screen; in block layout the
        // container is only marked inactive in the shared map.
        if (!mFromBlock) {
            startFullScreenPlayer(null)
        } else {
            putPlayerState(mKey, false)
        }
    }

    override fun seekTo(position: Int) {
        Logger.log(TAG, "seekTo()")
        mVideoPlayer?.seekTo(position)
    }

    override fun setAlternateCallback(callback: AlternateCallback?) {
        Logger.log(TAG, "setAlternateCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setAlternateCallback(callback)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("setAlternateCallback", AlternateCallback::class.java),
                callback
            )
        }
    }

    override fun setChangeAlternateListen(listen: ChangeAlternateListener?) {
        if (mVideoPlayer != null) {
            mVideoPlayer?.setChangeAlternateListen(listen)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("setChangeAlternateListen", ChangeAlternateListener::class.java),
                listen
            )
        }
    }

    override fun setCreateInLivePlayView(createInLivePlayView: Boolean) {
        if (mVideoPlayer != null) {
            mVideoPlayer?.setCreateInLivePlayView(createInLivePlayView)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("setCreateInLivePlayView", Boolean::class.java),
                createInLivePlayView
            )
        }
    }

    override fun setFromFullScreen() {
        Logger.log(TAG, "setFromFullScreen()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setFromFullScreen()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setFromFullScreen"))
        }
    }

    override fun setHintText(text: String?) {
        Logger.log(TAG, "setHintText()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setHintText(text)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setHintText", String::class.java), text)
        }
    }

    override fun setHintTextVisible(visible: Int) {
        Logger.log(TAG, "setHintTextVisible()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setHintTextVisible(visible)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setHintTextVisible", Int::class.java), visible)
        }
    }

    override fun setInH5(inH5: Boolean) {
        Logger.log(TAG, "setInH5()")
        // Recorded even when forwarding, because innerRelease reads it.
        mInH5 = inH5
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setInH5(inH5)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setInH5", Boolean::class.java), inH5)
        }
    }

    override fun setIsEnd(end: Boolean) {
        Logger.log(TAG, "setIsEnd()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setIsEnd(end)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setIsEnd", Boolean::class.java), end)
        }
    }

    override fun setLifeCallback(callback: LifeCallback?) {
        Logger.log(TAG, "setLifeCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setLifeCallback(callback)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setLifeCallback", LifeCallback::class.java), callback)
        }
    }

    override fun setMonitorUUID(monitorUUID: String?) {
        Logger.log(TAG, "setMonitorUUID()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setMonitorUUID(monitorUUID)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setMonitorUUID", String::class.java), monitorUUID)
        }
    }

    override fun setOnPlayerStateChange(stateChange: OnPlayerStateChange?) {
        if (mVideoPlayer != null) {
            mVideoPlayer!!.setOnPlayerStateChange(stateChange)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("setOnPlayerStateChange", OnPlayerStateChange::class.java),
                stateChange
            )
        }
    }

    override fun setOnlyPlayFirst() {
        if (mVideoPlayer != null) {
            mVideoPlayer?.setOnlyPlayFirst()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setOnlyPlayFirst"))
        }
    }

    override fun setPlayerCallback(callback: PlayerCallback?) {
        Logger.log(TAG, "setPlayerCallback()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setPlayerCallback(callback)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setPlayerCallback", PlayerCallback::class.java), callback)
        }
    }

    override fun setPlayerPoster(url: String?) {
        Logger.log(TAG, "setPlayerPoster(url=$url)")
        // A null or empty URL clears the poster instead of loading one.
        if (url.isNullOrEmpty()) {
            mPosterImage?.setImageDrawable(null)
            return
        }
        val builder = IImageLoader.Builder(mPosterImage, context, url)
        ImageLoader.loadImage(builder)
    }

    override fun setSeriesInfo(info: String?) {
        Logger.log(TAG, "setSeriesInfo()")
        // The JSON is parsed only to pick the poster; the raw string is what is forwarded and
        // cached. It is cached even when forwarded, replacing any earlier setSeriesInfo entry.
        val content: Content? =
            JsonUtils.fromJsonType(info, object : TypeToken<Content>() {}.type)
        setPlayerPoster(content?.hImage)
        mVideoPlayer?.setSeriesInfo(info)
        createCacheCommand(
            javaClass.getDeclaredMethod(
                "setSeriesInfo",
                String::class.java
            ), info
        )
    }

    override fun setSeriesInfo(seriesInfo: Content?) {
        setPlayerPoster(seriesInfo?.hImage)
        // Cached only when there is no player, because the ?. call yields null only then.
        mVideoPlayer?.setSeriesInfo(seriesInfo) ?: createCacheCommand(
            javaClass.getDeclaredMethod(
                "setSeriesInfo", Content::class.java
            ), seriesInfo
        )
    }

    override fun setShowBigScreen(showBigScreen: Boolean) {
        Logger.log(TAG, "setShowBigScreen()")
        if (mVideoPlayer != null) {
            // The argument is not used: false is always forwarded or cached.
            mVideoPlayer?.setShowBigScreen(false)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setShowBigScreen", Boolean::class.java), false)
        }
    }

    override fun setSmallWindowProgressBarFlag(startFlag: Int) {
        Logger.log(TAG, "setSmallWindowProgressBarFlag()")
        if (mVideoPlayer != null) {
            // startFlag is not used: 0 is always forwarded or cached.
            mVideoPlayer?.setSmallWindowProgressBarFlag(0)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod(
                    "setSmallWindowProgressBarFlag",
                    Int::class.java
                ), 0
            )
        }
    }

    override fun setSmallWindowTimeFlag(startFlag: Int) {
        Logger.log(TAG, "setSmallWindowTimeFlag()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setSmallWindowTimeFlag(startFlag)
        } else {
            createCacheCommand(
                javaClass.getDeclaredMethod("setSmallWindowTimeFlag", Int::class.java),
                startFlag
            )
        }
    }

    override fun setTipText(text: String?) {
        Logger.log(TAG, "setTipText()")
        mVideoPlayer?.setTipText(text)
    }

    override fun setVideoPlayNext(autoLayout: Boolean) {
        Logger.log(TAG, "setVideoPlayNext()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setVideoPlayNext(autoLayout)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setVideoPlayNext", Boolean::class.java), autoLayout)
        }
    }

    override fun setVideoSilent(silent: Boolean) {
        Logger.log(TAG, "setVideoSilent(silent=$silent)")
        if (mVideoPlayer != null) {
            mVideoPlayer?.setVideoSilent(silent)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("setVideoSilent", Boolean::class.java), silent)
        }
    }

    override fun showProgramError() {
        Logger.log(TAG, "showProgramError()")
        if (mVideoPlayer != null) {
            mVideoPlayer?.showProgramError()
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("showProgramError"))
        }
    }

    override fun start() {
        Logger.log(TAG, "start()")
        mVideoPlayer?.start()
    }

    override fun stop(startLoading: Boolean) {
        // Without a player, stop is cached rather than dropped, unlike stopPlay.
        if (mVideoPlayer != null) {
            mVideoPlayer?.stop(startLoading)
        } else {
            createCacheCommand(javaClass.getDeclaredMethod("stop", Boolean::class.java), startLoading)
        }
    }

    override fun stopPlay() {
        Logger.log(TAG, "stopPlay()")
        mVideoPlayer?.stopPlay()
    }

    override fun unregisterScreenListener(listener: ScreenListener?) {
        Logger.log(TAG, "unregisterScreenListener()")
        if (mVideoPlayer != null) {
            mVideoPlayer!!.unregisterScreenListener(listener)
        } else {
            mVideoPlayer?.unregisterScreenListener(listener)
            // With no player, pending registrations of this exact listener, compared by identity,
            // are removed from both caches so that a later player does not register it.
            commandCache.removeAll { it.method.name == "registerScreenListener" && it.params.firstOrNull() === listener }
            copyCommandCache.removeAll { it.method.name == "registerScreenListener" && it.params.firstOrNull() === listener }
        }
    }

    override fun updateUIPropertys(playerType: Int) {
        // Forward-only; with no player the type, e.g. PLAYER_TYPE_FULL_SCREEN, is not remembered.
        mVideoPlayer?.updateUIPropertys(playerType)
    }

    override fun willGoToBuy(): Boolean {
        // Defaults to false without a player.
        return mVideoPlayer?.willGoToBuy() ?: false
    }
}
