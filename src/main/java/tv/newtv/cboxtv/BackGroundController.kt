/*
 * Keeps one shared controller that swaps the window background image as the user moves between
 * navigation pages and focused blocks. Nav data registers page-id-to-poster targets. onTagChecked
 * picks a page target and either loads its image or first asks the ad dispatcher for a topic ad,
 * while onItemChanged switches to block mode and loads the block's image. Each load is an
 * ImageRequest held in loadRequest, and only the request whose startTime still matches reaches
 * onImageLoaded and updateDrawable, which fade the old background out and the new one in. init
 * must run before getInstance.
 */
package tv.newtv.cboxtv

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.annotation.Keep
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Nav
import com.renrofen.core.log.Logger
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.topbar.TopBarLayout
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdListener2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.DeviceUtil
import tv.newtv.plugin.mainpage.R
import java.io.InvalidObjectException

/**
 * Built only through init; it serves both as the ImageCallback given to its own ImageRequests and
 * as the NavDataListener returned by getInstance.
 */
class BackGroundController private constructor(host: Host) : ImageCallback,
    NavDataListener {

    companion object {
        const val TAG = "BackGroundController"

        /**
         * 页面背景模式
         */
        const val MODE_PAGE = 0

        /**
         * block 背景模式
         */
        const val MODE_BLOCK = 1

        /**
         * Returns whatever init stored, which on low-memory devices is an EmptyNavDataListener, so
         * callers only see the interface; throws if init has not run yet.
         */
        @JvmStatic
        @Throws(InvalidObjectException::class)
        fun getInstance(): NavDataListener {
            instance?.let {
                return it
            }
            throw InvalidObjectException("have you forget to call BackGroundController.init(background) ???")
        }

        /**
         * A second init on a normal device reuses the controller, swapping the host and calling
         * reset. On a low-memory device an existing controller is left as is and keeps its old
         * host, and the empty listener is created only when nothing exists yet.
         */
        @JvmStatic
        fun init(background: Host) {
            if (!DeviceUtil.isLowMemoryDevice()) {
                val currentInstance = instance
                if (currentInstance is BackGroundController) {
                    currentInstance.let {
                        it.host = background
                        it.reset()
                    }
                } else {
                    instance = BackGroundController(background)
                }
            } else if (instance == null) {
                instance = EmptyNavDataListener()
            }
        }

        private var instance: NavDataListener? = null

        /**
         * 动画时长
         */
        private const val ANIMATION_DURATION: Long = 500
    }

    /**
     * 焦点属于 block 的标志
     */
    private var pendingBlockUpdate = false

    /**
     * 当前的 pageId
     */
    private var currentPageId: String? = null

    /**
     * 当前模式是否为广告
     */
    private var adShowing: Boolean = false

    /**
     * 背景宿主
     */
    private var host: Host = host

    /**
     * 背景图加载请求
     */
    private var loadRequest: ImageRequest? = null

    /**
     * 背景模式
     */
    private var mode: Int = MODE_PAGE

    /**
     * 背景图数据
     */
    private val targets = HashMap<String, BackGroundTarget>()

    /**
     * 可见性标志
     */
    private val flags: HashMap<String, Boolean> = HashMap()

    /**
     * Page-mode entry point. Example: pageId "p2" has no target and parentPageId is "p1", so
     * onTagChecked("p1", false) runs this again with a null parent, so the fallback goes only one
     * level deep and drops the ad flag.
     */
    private fun updateWithPageId(pageId: String?, parentPageId: String?, isAdShowing: Boolean) {

        // onItemChanged also writes currentPageId, so a tag check for the page whose block was
        // just focused stops here without touching the view.
        if (currentPageId == pageId) {
            return
        }

        // 更新状态
        mode = MODE_PAGE
        // Mode must be switched before clearDrawable, which fades the overlay only when not in
        // block mode.
        host.setBlockMode(MODE_PAGE)

        // 先隐藏
        clearDrawable()

        // 需要显示广告且 targets 中没有该 pageId 时，填充占位数据
        if (isAdShowing && pageId != null && !targets.contains(pageId)) {
            // A non-empty placeholder registers the page so the ad branch below runs; if the ad
            // fails or has no file path, updateImage receives this placeholder as the URL.
            putTarget(pageId, "aaa")
        }

        // With no usable target, the parent page's image is used, or everything is cleared;
        // currentPageId is set only by that nested call.
        if (pageId.isNullOrEmpty() || !targets.containsKey(pageId)) {
            if (parentPageId != null) {
                // 使用父 pageId
                onTagChecked(parentPageId, false)
            } else {
                reset()
            }
            return
        }

        if (currentPageId != pageId) {
            // 更新数据时才加载图片
            Logger.debug(TAG, "updateWithPageId(pageId=$pageId parentId=$parentPageId isAd=$isAdShowing)")
            // Page and ad flag are stored so onSelectedTag can reissue the same load after block
            // mode ends.
            currentPageId = pageId
            adShowing = isAdShowing
            targets[pageId]?.let {
                if (isAdShowing) {
                    loadTopicAd(it)
                } else {
                    updateImage(it.pageId, it.image)
                }
            }
        }

    }

    /**
     * Null or empty ids or images are ignored; for a repeated id the later entry replaces the
     * earlier one.
     */
    private fun putTarget(pageId: String?, image: String?) {
        if (!pageId.isNullOrEmpty() && !image.isNullOrEmpty()) {
            if (targets.containsKey(pageId)) {
                targets.remove(pageId)
            }
            targets[pageId] = BackGroundTarget(pageId, image)
        }
    }

    /**
     * Returns how long the caller must wait before fading in: 0 when there is no view or no
     * background to fade, otherwise ANIMATION_DURATION. Example: with a background set it returns
     * 500, so updateDrawable posts the new image 500 ms later.
     */
    private fun clearDrawable(): Long {

        Logger.debug(TAG, "clearDrawable（）")
        val backgroundView = host.getBackgroundView() ?: return 0

        // The tag marks a fade-out in progress; a repeat call does not restart it and still
        // reports the full duration.
        if (backgroundView.getTag(R.id.window_background_animation) == "clearAnimation") {
            return ANIMATION_DURATION
        }

        if (backgroundView.background != null) {

            Logger.debug(TAG, "clearDrawable Animation（）")

            // The end action runs 500 ms later, so mode is read again at that point; the overlay
            // is hidden only if it is still transparent.
            val clearAnimation = createAlphaAnimation(backgroundView.alpha, 0f, {}, {

                backgroundView.background = null

                backgroundView.setTag(R.id.window_background_animation, null)

                if (mode != MODE_BLOCK) {
                    val overlayView = host.getOverlayView(true)

                    if (overlayView != null
                        && overlayView.visibility == View.VISIBLE && overlayView.alpha == 0f
                    ) {
                        overlayView.visibility = View.GONE
                    }
                }
            })

            // The marker is set before starting, so calls made during the fade see it.
            backgroundView.setTag(R.id.window_background_animation, "clearAnimation")
            backgroundView.startAnimation(clearAnimation)

            if (mode != MODE_BLOCK) {
                val overlayView = host.getOverlayView(true)

                if (overlayView != null && overlayView.visibility == View.VISIBLE) {
                    overlayView.startAnimation(
                        createAlphaAnimation(
                            overlayView.alpha,
                            0f,
                            {},
                            { overlayView.visibility = View.GONE }
                        )
                    )
                }
            }

            return ANIMATION_DURATION
        } else {
            // With no background, a visible overlay still fades out in page mode, but the method
            // returns 0.
            if (mode != MODE_BLOCK) {
                val overlayView = host.getOverlayView(true)
                if (overlayView != null && overlayView.visibility == View.VISIBLE) {
                    overlayView.startAnimation(
                        createAlphaAnimation(
                            overlayView.alpha,
                            0f,
                            {},
                            { overlayView.visibility = View.GONE }
                        )
                    )
                }
            }
        }

        return 0
    }

    /**
     * cancel makes the request's complete a no-op and nulling loadRequest makes pending ad
     * callbacks fail their matchesPageId check, so late results are dropped.
     */
    private fun clearLoadTarget() {
        Logger.debug(TAG, "clearLoadTarget()")
        loadRequest?.let {
            it.cancel()
            loadRequest = null
        }
    }

    /**
     * No-op base so createAlphaAnimation overrides only the start and end hooks.
     */
    open inner class SimpleAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(p0: Animation?) {
        }

        override fun onAnimationEnd(p0: Animation?) {
        }

        override fun onAnimationStart(p0: Animation?) {
        }
    }

    /**
     * Every animation lasts ANIMATION_DURATION; startWork runs on start and endWork on end. Only
     * the drawing is animated and the view's alpha property is left unchanged.
     */
    private fun createAlphaAnimation(
        fromAlpha: Float,
        toAlpha: Float,
        startWork: (() -> Unit),
        endWork: (() -> Unit)
    ): Animation = AlphaAnimation(fromAlpha, toAlpha).apply {
        duration = ANIMATION_DURATION
        setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(p0: Animation?) {
                endWork.invoke()
            }

            override fun onAnimationStart(p0: Animation?) {
                startWork.invoke()
            }
        })
    }

    /**
     * Supplied by init. clearDrawable always passes true to getOverlayView, while updateDrawable
     * passes the visibility flag stored for the request's id.
     */
    interface Host {
        fun getTopBar(): TopBarLayout?
        fun getBackgroundView(): View?
        fun setBlockMode(mode: Int)
        fun getOverlayView(showBg: Boolean): View?
    }

    /**
     * startTime, in milliseconds, identifies the request; onImageLoaded and updateDrawable compare
     * it with loadRequest to ignore stale results. block marks loads issued by onItemChanged.
     */
    inner class ImageRequest(
        val pageId: String?,
        var callback: ImageCallback?,
        var block: Boolean = false
    ) {
        private var cancelled: Boolean = false

        val startTime = System.currentTimeMillis()

        fun cancel() {
            cancelled = true
            callback = null
        }

        /**
         * Delivers at most once, since cancel runs after the callback. Failure also passes through
         * here, and a null drawable leads onImageLoaded to only clear the background.
         */
        fun complete(drawable: Drawable?) {
            if (cancelled) {
                return
            }
            callback?.onImageLoaded(startTime, pageId, drawable)
            cancel()
        }

        /**
         * Plain equality, so two null ids match.
         */
        fun matchesPageId(pageId: String?): Boolean = (this.pageId == pageId)

        /**
         * Success and failure both end in complete, so every load reports back exactly once unless
         * it was cancelled.
         */
        fun loadImage(context: Context, imageUrl: String?) {
            val builder = IImageLoader.Builder(null, context, imageUrl)
                .setCallback(object : LoadCallback<Drawable> {
                    override fun onFailed(drawable: Drawable?) {
                        complete(drawable)
                    }

                    override fun onSuccess(drawable: Drawable?) {
                        complete(drawable)
                    }
                })

            ImageLoader.loadImage(builder)
        }
    }

    /**
     * Navs without a poster are skipped and never become targets.
     */
    private fun registerNav(nav: Nav) {
        val img = nav.poster
        if (img.isNullOrEmpty()) {
            return
        }
        putTarget(nav.id, nav.poster)
    }


    /**
     * Depth-first: each parent is registered before its children, so a child reusing a parent id
     * overwrites it.
     */
    private fun registerNavTree(navList: List<Nav>?) {
        if (navList != null) {

            for (item in navList) {
                registerNav(item)
                if (item.child != null) {
                    registerNavTree(item.child)
                }
            }
        }
    }

    /**
     * A request is stored before the async ad call, so the callbacks can tell whether a newer load
     * has replaced this one. On error or an empty ad path the page's own image is loaded, and
     * either path ends in updateImage, which replaces this request.
     */
    private fun loadTopicAd(target: BackGroundTarget) {
        clearLoadTarget()
        loadRequest = ImageRequest(target.pageId, this, false)
        AdDispatcher
            .newRequest()
            .putDefaultApiVersion()
            .setAt("topic")
            .setColumn(target.pageId)
            .execute(object : AdListener2 {
                override fun onAdError(code: String, desc: String) {
                    // A newer page or block request has replaced this one, so this error is
                    // ignored.
                    if (loadRequest?.matchesPageId(target.pageId) != true) {
                        return
                    }
                    updateImage(target.pageId, target.image)
                }

                // Same staleness check as onAdError; a matching ad with a file path is shown and
                // its session started, otherwise the page image is used.
                override fun onAdResult(result: String) {
                    if (loadRequest?.matchesPageId(target.pageId) != true) {
                        return
                    }
                    val ad = AdDispatcher.getInstance().resolve(result, 15) as AdBeanV2.AdspacesItem?
                    if (ad != null && !TextUtils.isEmpty(ad.filePath)) {
                        updateImage(target.pageId, ad.filePath)
                        AdDispatcher.getInstance().createSession(ad).start()
                        return
                    }
                    updateImage(target.pageId, target.image)
                }
            })
    }

    /**
     * With no view or a null URL nothing happens and the previous request is not cancelled;
     * otherwise the old load is cancelled and a new page-mode request starts.
     */
    private fun updateImage(pageId: String?, imageUrl: String?) {
        val backgroundView = host.getBackgroundView() ?: return
        if (imageUrl == null) {
            return
        }

        Logger.debug(TAG, "update(image=$imageUrl pageId=$pageId)")

        clearLoadTarget()

        loadRequest = ImageRequest(pageId, this, false).apply {
            loadImage(backgroundView.context, imageUrl)
        }
    }

    /**
     * The fade-in is posted after the fade-out delay and skipped if a newer request took over
     * meanwhile. The drawable is set when the fade-in starts, so the swap is hidden by the
     * animation.
     */
    private fun updateDrawable(
        drawable: Drawable?,
        pageId: String?,
        delay: Long,
        startTime: Long
    ) {

        Logger.debug(TAG, "updateDrawable delay=$delay")

        val backgroundView = host.getBackgroundView() ?: return

        backgroundView.postDelayed({
            // 只处理仍然有效的加载请求
            if (loadRequest?.startTime != startTime) {
                return@postDelayed
            }
            val showAnimation: Animation = createAlphaAnimation(0f, 1f, {
                backgroundView.setTag(R.id.window_background_animation, null)
                backgroundView.background = drawable
            }, {})

            backgroundView.setTag(R.id.window_background_animation, "showAnimation")
            backgroundView.startAnimation(showAnimation)

            // In block mode the overlay is shown with the same animation, using the visibility
            // flag stored for this request's id, which for block loads is the blockId.
            if (mode == MODE_BLOCK) {
                val visible = flags[pageId] ?: false

                val overlayView = host.getOverlayView(visible)

                if (overlayView != null && (overlayView.visibility != View.VISIBLE || overlayView.alpha <= 0f)) {
                    overlayView.visibility = View.VISIBLE
                    overlayView.startAnimation(showAnimation)
                }
            }
        }, delay)
    }

    /**
     * Acts only once after a block update, to return to the page background; pageId is used only
     * to decide whether the current load gets cancelled.
     */
    override fun onSelectedTag(pageId: String?) {

        if (pendingBlockUpdate) {
            // A block load, or a load issued under this id, is cancelled here. updateImage
            // and loadTopicAd cancel any other request anyway.
            if (loadRequest?.block == true || loadRequest?.matchesPageId(pageId) == true) {
                clearLoadTarget()
            }

            pendingBlockUpdate = false
            host.setBlockMode(MODE_PAGE)
            mode = MODE_PAGE

            // currentPageId here is the page that onItemChanged recorded, so the background goes
            // back to that page's target.
            if (currentPageId != null) {

                val target = targets[currentPageId]

                if (null == target) {

                    // 清图
                    clearDrawable()

                } else {
                    // The ad path is taken again because adShowing still holds the value from the
                    // last page load.
                    if (adShowing) {
                        loadTopicAd(target)
                    } else {
                        updateImage(target.pageId, target.image)
                    }
                }
            } else {
                // 没有主键，重置.
                reset()
            }
        }
    }

    /**
     * No parent fallback is given, so a page without a target is cleared by reset.
     */
    override fun onTagChecked(pageId: String?, isAdShow: Boolean) {
        updateWithPageId(pageId, null, isAdShow)
    }

    /**
     * Only the current request is acted on. A null drawable just fades the old background out, and
     * otherwise the fade-out time becomes the delay before the new image appears.
     */
    override fun onImageLoaded(time: Long, pageId: String?, drawable: Drawable?) {
        Logger.debug(TAG, "loadComplete() cur:${loadRequest?.startTime} t=$time")
        if (loadRequest?.startTime == time) {
            if (drawable != null) {
                val moveDuration = clearDrawable()
                updateDrawable(drawable, pageId, moveDuration, time)
            } else {
                clearDrawable()
            }
        }
    }

    /**
     * currentPageId is written before the early return, so even an empty top image blocks the next
     * onTagChecked for that page.
     */
    override fun onItemChanged(top: String?, pageId: String?, blockId: String?) {
        val backgroundView = host.getBackgroundView()
        currentPageId = pageId
        if (backgroundView == null || top.isNullOrEmpty()) {
            return
        }

        Logger.debug(TAG, "updateByBlock(image=$top blockId=$blockId)")

        clearLoadTarget()

        // Block mode is set before the load so onSelectedTag knows to restore the page background
        // later; the request is keyed by blockId and marked as a block load.
        pendingBlockUpdate = true
        this.mode = MODE_BLOCK
        host.setBlockMode(MODE_BLOCK)
        loadRequest = ImageRequest(blockId, this@BackGroundController, true).apply {
            loadImage(backgroundView.context, top)
        }
    }

    /**
     * One route name hides the top-bar logo and another makes the background view INVISIBLE, which
     * keeps its layout space; every other route shows both again.
     */
    override fun onRouteChanged(route: String?) {
        val topBarLayout = host.getTopBar()
        if (topBarLayout != null) {
            if (TextUtils.equals("央视网", route)) {
                topBarLayout.setLogoViewVisible(false)
            } else {
                topBarLayout.setLogoViewVisible(true)
            }
        }

        val backgroundView = host.getBackgroundView() ?: return
        // "我的"页面隐藏背景
        if (TextUtils.equals("我的", route)) {
            backgroundView.visibility = View.INVISIBLE
        } else {
            backgroundView.visibility = View.VISIBLE
        }

    }

    /**
     * Adds to the existing targets without clearing them, so entries from earlier lists remain.
     */
    override fun onNavListLoaded(list: MutableList<Nav>?) {
        registerNavTree(list)
    }

    /**
     * Null ids are ignored; the stored flags are never cleared.
     */
    override fun onSectionVisible(uiid: String?, visible: Boolean) {
        if (uiid != null) {
            flags[uiid] = visible
        }
    }

    /**
     * Targets, flags, mode and adShowing are kept; only the current page, the pending load and the
     * shown image are dropped.
     */
    override fun reset() {
        Logger.debug(TAG, "reset()")
        currentPageId = null
        clearLoadTarget()
        clearDrawable()
    }

    @Keep
    data class BackGroundTarget(val pageId: String, val image: String)
}
