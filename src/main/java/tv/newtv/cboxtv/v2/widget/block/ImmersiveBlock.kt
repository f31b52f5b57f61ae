/*
 * Shows a TV page section that pairs an item list (EightBlock) with a large poster and text area
 * for the focused program. List focus and click callbacks come back through BlockItemListener. A
 * focus change fades the poster and text out, swaps in the new program, and fades them back in.
 * After 300 ms the program's full-screen wallpaper is sent to BackGroundController. currentId and
 * currentPaperId track what is playing and which wallpaper was sent, so that losing focus, a
 * Navigation page switch, detaching or ON_DESTROY can release the player and clear the wallpaper.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.MainHandler
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.DeviceUtil

import tv.newtv.cboxtv.BackGroundController
import tv.newtv.cboxtv.Navigation
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageBlock
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.eight.BlockItemListener
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.cboxtv.v2.widget.block.eightSeven.OpenCellListener
import tv.newtv.cboxtv.views.BlockPosterView
import tv.newtv.cboxtv.views.VideoPlayerLayer
import tv.newtv.plugin.mainpage.R

/**
 * 沉浸式
 */
class ImmersiveBlock : SwapRelativeLayout, PageBlock, BlockView,
        OpenCellListener, BlockItemListener, NavigationChange,
        LifecycleObserver {
    /**
     * Receives open-cell requests for clicks; onDestroy sets it to null, so later clicks do
     * nothing.
     */
    private var mBlockBuilder: IBlockBuilder<*>? = null
    private var mEightBlock: EightBlock? = null
    private var mPage: Page? = null
    /**
     * Set by setPageUUID and compared with Navigation's current page before the preview area is
     * refreshed.
     */
    private var mPageUUID: String? = null
    private var mBlockPosterView: BlockPosterView? = null
    /**
     * Faded and scaled together with the poster on every program swap.
     */
    private var textContainer: View? = null

    // Activity 生命周期
    private var mLifeCycle: Lifecycle? = null

    // 当前播放Id
    // 使用 Id 防止重复播放
    private var currentId: String? = null

    // 当前 Positon
    private var currentPosition: Int = -1

    // 当前发号的焦点id
    private var currentPaperId: String? = null

    /**
     * The shorter constructors chain to the three-argument one, so initialize runs once whichever
     * is used.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Low-memory devices get a different layout, so both layouts must define every view id looked
     * up here and in updateBlockInfo.
     */
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        if (DeviceUtil.isLowMemoryDevice()) {
            LayoutInflater.from(context).inflate(R.layout.immersive_block_low_device_layout, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.immersive_block_layout, this, true)
        }
        mBlockPosterView = findViewById(R.id.immersive_block_poster)
        textContainer = findViewById(R.id.immersive_container)
        mEightBlock = findViewById(R.id.immersive_list)
        // The list is forced to one layout, capped at 20 items and shown without a title;
        // registering this block as its item listener is what routes focus and clicks into
        // onFocusChange and onItemClick.
        mEightBlock?.setForceUseLayout("layout_004")
        mEightBlock?.setMaxDataCount(20)
        mEightBlock?.setHasNoTitle()
        mEightBlock?.setItemListener(this)
        mBlockPosterView?.setUsable(false)
    }

    /**
     * Returns "" when str equals filter; otherwise drops one trailing character when str ends with
     * filter, e.g. "电影|" becomes "电影". A match elsewhere, as in "电影|剧情", is left unchanged.
     */
    private fun filterBy(str: String, filter: String): String {
        if (str == filter) {
            return ""
        }
        return if (str.endsWith(filter)) {
            str.substring(0, str.length - 1)
        } else str
    }

    /**
     * Joins the labelled parts with split only when both exist: ("A", "B", " · ") gives "导演:A ·
     * 主演:B", (null, "B") gives "主演:B", and two empty inputs give null.
     */
    private fun buildInfoString(director: String?, actors: String?, split : String = ","): String? {
        var builder: StringBuilder? = null
        if (director != null && director.isNotEmpty()) {
            builder = StringBuilder()
            builder.append("导演:")
            builder.append(director)
        }
        if (actors != null && actors.isNotEmpty()) {
            if (builder == null) {
                builder = StringBuilder()
            }else {
                builder.append(split)
            }

            builder.append("主演:")
            builder.append(actors)
        }
        return if (builder == null) null else builder.toString()
    }

    /**
     * Anything that is not a Program is ignored. The same id with autoplay only refreshes the
     * poster data, without animating again; any other case records the id, rebuilds the preview
     * and schedules the wallpaper.
     */
    private fun updateProgram(programObj: Any?, autoPlayVideo: Boolean) {
        if (programObj is Program) {
            // 如果发生变化则更新
            if (currentId == programObj.l_id && autoPlayVideo) {
                mBlockPosterView?.setData(mPage?.blockId, programObj, true)
                return
            }
            currentId = programObj.l_id
            // 更新Block信息
            updateBlockInfo(programObj, autoPlayVideo)

            // The wallpaper is sent 300 ms later, and only if this program is still the current
            // one when the callback runs.
            val postedId = currentId
            MainHandler.getInstance().postDelayed({
                if (currentId != postedId) return@postDelayed
                val backgroundWallPaper = programObj.fullScreenImg

                // With a wallpaper, its id is recorded and BackGroundController is first told the
                // section is visible (mask flag "1" means true), then given the image. Without
                // one, any earlier wallpaper is withdrawn so a stale background does not stay.
                if (backgroundWallPaper != null) {
                    currentPaperId = currentId

                    BackGroundController.getInstance()
                            .onSectionVisible(currentId,
                            programObj.isMask() == "1")

                    BackGroundController.getInstance().onItemChanged(
                        backgroundWallPaper,
                        mPageUUID,
                        currentId
                    )
                } else {
                    if (currentPaperId != null) {
                        clearBlockPaper()
                    }
                }
            }, 300)
        }
    }

    companion object {
        // 标题显示动画
        const val SHOW_DURATION: Long = 700;

        const val HIDDEN_DURATION: Long = 200;
    }

    /**
     * Runs on the view's message queue after delayTime and animates alpha and both scales together
     * from their current values, so a new call starts from wherever an earlier one left off; a
     * null view does nothing.
     */
    private fun playAlphaAnimation(view: View?, toAlpha: Float, toScale: Float, duration: Long, delayTime: Long) {
        view?.postDelayed({
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", view.alpha, toAlpha),
                    ObjectAnimator.ofFloat(view, "scaleX", view.scaleX, toScale),
                    ObjectAnimator.ofFloat(view, "scaleY", view.scaleY, toScale)
            )
            animatorSet.duration = duration
            animatorSet.start()
        }, delayTime)

    }

    override fun processOpenCell(program: Program?) {
        mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
    }

    /**
     * recommendPosition is the program's cellCode when it has one, otherwise the 1-based position,
     * e.g. position 2 gives "3". topicName prefers blockImg over blockTitle when blockImg is not
     * empty, and topicPosition falls back to "0".
     */
    override fun onItemClick(program: Any?, topicPosition: Int, position: Int) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            var recommendPosition: String?
            if (program is Program) {
                recommendPosition = if (!TextUtils.isEmpty(program.cellCode)) {
                    "${program.cellCode}"
                } else {
                    "${position + 1}"
                }
            } else {
                recommendPosition = "${position + 1}"
            }

            sensorTarget.putValue("recommendPosition", recommendPosition)
        }
        // 上报专题属性
        if (sensorTarget != null) {
            val topicID = mPage?.blockId
            val topicName = if (TextUtils.isEmpty(mPage?.blockImg)) mPage?.blockTitle else mPage?.blockImg
            val recommendPosition = if (program is Program && !TextUtils.isEmpty(program.cellCode)) {
                "${program.cellCode}"
            } else {
                "${position + 1}"
            }
            val moduleId = mPage?.layoutCode
            val tp = sensorTarget.findValue("topicPosition", "0")
            val data = arrayOf(SensorDataSdk.PubData("topicID", topicID),
                    SensorDataSdk.PubData("topicName", topicName),
                    SensorDataSdk.PubData("recommendPosition", recommendPosition),
                    SensorDataSdk.PubData("masterplateid", moduleId),
                    SensorDataSdk.PubData("topicPosition", tp)
            )
            sensorTarget.setPubValue(*data)
        }
        if (program != null) {
            // An ad only goes on to processOpenCell when processOpenCellAd returns false. A true
            // result, or a null builder, ends the click here.
            if (program is AdBeanV2) {
                // 只有广告未被处理时才继续打开
                if (mBlockBuilder?.processOpenCellAd(program) != false) {
                    return
                }
            }
            mBlockBuilder?.processOpenCell(mPage?.blockTitle, program)
        }
    }

    /**
     * Gaining focus on the program already shown only refreshes the poster with autoplay. Any
     * other program updates currentPosition and gets a full update. On focus loss, the reset runs
     * only while something is current, so repeated losses do not release the player again.
     */
    override fun onFocusChange(program: Any?, position: Int, hasFocus: Boolean) {
        if (hasFocus) {
            if (program is Program && currentId == program.l_id) {
                mBlockPosterView?.setData(mPage?.blockId, program, true)
            } else {
                currentPosition = position
                updateProgram(program, true)
            }
            return
        }
        if (currentId != null) {
            currentId = null
            // 重置沉浸式区域
            resetImmersiveBlock()
        }
    }

    /**
     * Releases the shared video player and withdraws this block's wallpaper; used on focus loss
     * and on detach.
     */
    private fun resetImmersiveBlock() {
        // 停止播放
        currentId = null
        VideoPlayerLayer.getController().releasePlayer()
        // 发号
        clearBlockPaper()
    }

    /**
     * Tells BackGroundController to clear the wallpaper by the id it was sent with, then forgets
     * it, so a second call does nothing.
     */
    private fun clearBlockPaper() {
        val paperId: String? = this.currentPaperId
        if (paperId != null) {
            BackGroundController.getInstance().onSelectedTag(paperId)
            this.currentPaperId = null
        }
    }

    override fun setMenuStyle(config: PageConfig) {
        mEightBlock?.setMenuStyle(config)
    }

    /**
     * Fades the poster and text to alpha 0 and scale 0.9 over 200 ms. After 200 ms it resets the
     * poster, loads the program and toggles poster focus off then on. It then fades both back to
     * full size over 700 ms and fills the title, subtitle, type and info views.
     */
    private fun updateBlockInfo(programObj: Program?, autoPlayVideo: Boolean) {
        if (programObj != null) {
            playAlphaAnimation(mBlockPosterView, 0F, 0.9F, HIDDEN_DURATION, 0)
            playAlphaAnimation(textContainer, 0F, 0.9F, HIDDEN_DURATION, 0)

            postDelayed({
                mBlockPosterView?.onFocusChange(false, true)
                mBlockPosterView?.reset()
                mBlockPosterView?.setPageUUID(mPageUUID)
                mBlockPosterView?.setData(mPage?.blockId, programObj, autoPlayVideo)
                mBlockPosterView?.onFocusChange(true, true)

                playAlphaAnimation(mBlockPosterView, 1f, 1f, SHOW_DURATION, 0)
                playAlphaAnimation(textContainer, 1f, 1f, SHOW_DURATION, 0)

                // 设置标题
                val titleImg = programObj.titleImg
                // Lazy lookups, resolved at most once within this callback run.
                val titleView by lazy {
                    findViewById<ImageView>(R.id.immersive_title_image)
                }

                val titleTextView by lazy {
                    findViewById<TextView>(R.id.immersive_title_text)
                }

                // A title image hides the text title. If the image fails to load, the text title
                // is shown in its place and the image view is hidden; with no image URL, the text
                // title is shown directly.
                if (titleImg != null) {
                    titleView?.visibility = View.VISIBLE
                    titleView?.run {
                        ImageLoader.loadImage(
                                IImageLoader.Builder(this, context, titleImg)
                                        .setCallback(object : LoadCallback<Drawable> {
                                            override fun onFailed(error: Drawable?) {
                                                titleTextView?.apply {
                                                    text = programObj.title
                                                    visibility = View.VISIBLE
                                                }
                                                titleView?.visibility = View.GONE
                                            }

                                            override fun onSuccess(result: Drawable?) {

                                            }
                                        }))
                    }
                    titleTextView?.visibility = View.GONE
                } else {
                    titleTextView?.text = programObj.title
                    titleTextView?.visibility = View.VISIBLE
                    titleView?.visibility = View.GONE
                }

                findViewById<TextView>(R.id.immersive_sub_title_text)?.text = programObj.subTitle

                // Gives e.g. "电视剧|古装"; when only the trailing separator follows the first type,
                // filterBy trims it.
                val typeTextBuilder = StringBuilder()
                typeTextBuilder.append(programObj.firstLevelProgramType)
                typeTextBuilder.append("|")
                typeTextBuilder.append(programObj.secondLevelProgramType)

                val typeText = filterBy(typeTextBuilder.toString(), "|")
                val infoText = buildInfoString(programObj.director, programObj.actors, " · ")
                val typeView = findViewById<TextView>(R.id.immersive_type_text)
                typeView?.text = typeText

                val infoView = findViewById<TextView>(R.id.immersive_info_text)
                infoView?.text = infoText
            }, HIDDEN_DURATION)

        }
    }

    /**
     * The list always receives the page. The first program is previewed without autoplay only when
     * this block's page is the current one and no item has been focused yet. This path does not
     * set currentId.
     */
    override fun setData(page: Page?) {
        mPage = page
        mEightBlock?.setData(page)

        if (!Navigation.get().isCurrentPage(mPageUUID) || currentPosition != -1) {
            return
        }

        val programList = mPage?.programs
        if (programList != null && programList.isNotEmpty()) {
            updateBlockInfo(programList[0], false)
        }
    }

    /**
     * Called by Navigation on a page switch. For this block's page it replays the last focused
     * position, or the first if none, without autoplay; a position outside the list does nothing.
     */
    override fun onChange(uuid: String?) {
        // 如果是新的Page,则显示默认推荐
        if (TextUtils.equals(mPageUUID, uuid)) {
            val programList = mPage?.programs
            if (programList != null) {
                val filterPosition = if (currentPosition == -1) 0 else currentPosition
                if (filterPosition < programList.size) {
                    val filterProgram = programList[filterPosition]
                    updateProgram(filterProgram,false)
                }
                return
            }
            return
        }

        // 反之清掉Focus,以便当重新选中时处于激活状态
        currentId = null
    }

    /**
     * Attaching registers with Navigation so onChange is received; detaching unregisters it and
     * also stops playback and clears the wallpaper.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Navigation.get().attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Navigation.get().detach(this)

        resetImmersiveBlock()
    }

    /**
     * Runs on the owner's ON_DESTROY once setAppLifeCycle has registered this observer; it
     * destroys the poster and removes the observer so nothing holds the lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBlockBuilder = null
        mPage = null
        mBlockPosterView?.destroy()
        mBlockPosterView = null
        textContainer = null

        mLifeCycle?.removeObserver(this)
        mLifeCycle = null

    }

    override fun onScrollStateChange(state: Int) {
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
    }

    /**
     * Only the uuid is kept; blockId and layoutCode are ignored here, and the block id used
     * elsewhere comes from mPage.
     */
    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
        mPageUUID = uuid
    }

    override fun onTitleChange(title: String?) {
    }

    override fun destroy() {

    }

    /**
     * Falls back to this block itself when the list has no focus target.
     */
    override fun getFirstFocusView(): View {
        return mEightBlock?.getFirstFocusView() ?: this
    }

    override fun requestDefaultFocus(): Boolean {
        return mBlockPosterView?.requestFocus() ?: false
    }

    /**
     * When this page is current, shows the first program without autoplay; getOrNull makes an
     * empty or missing list a no-op in updateProgram.
     */
    fun invokeToMenuBar() {
        if (!Navigation.get().isCurrentPage(mPageUUID)) {
            return
        }

        mPage?.run {
            val programList = this.programs
            updateProgram(programList?.getOrNull(0),false)
        }
    }

    // 请求向下其他焦点
    fun requestDownFocusView() : Boolean {
        if (!requestDefaultFocus()) {
            return getFirstFocusView().requestFocus()
        }
        return requestDefaultFocus()
    }

    // 请求向上其他焦点
    fun requestUpFocusView() : Boolean {
        if (!getFirstFocusView().requestFocus()) {
            return requestDefaultFocus()
        }
        return getFirstFocusView().requestFocus()
    }

    /**
     * Registering here is what lets onDestroy run; with a null provider no observer is added.
     */
    override fun setAppLifeCycle(app: AppLifecycleProvider?) {
        mLifeCycle = app?.getLifecycleOwner()?.lifecycle
        mLifeCycle?.addObserver(this)
    }

}
