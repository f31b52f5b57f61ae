/*
 * Shows a page's programs as a horizontal grid row on a TV page, using either a looping adapter or
 * a plain one depending on settings and program count. setData stores the page and calls
 * refreshPrograms, which rebuilds the adapter through setupAdapter when needed, refills it and
 * picks the starting selection. Item focus callbacks drive the looping adapter's selection and
 * sensor exposure reporting. While looping, key presses switch the grid's alignment offset for
 * each D-pad direction. Upload flags on programs and uploadDone are reset on vertical D-pad
 * presses, detach and becoming GONE, and ON_DESTROY releases references.
 */
package tv.newtv.cboxtv.v2.widget.block.looper

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.widget.Alignment
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.core.log.Logger
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageBlock
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.plugin.mainpage.R
import kotlin.math.max
import kotlin.math.min

class LooperBlock : SwapRelativeLayout, PageBlock, BlockView,
    LooperListener<ItemPresenter.LooperViewHolder>, LifecycleObserver {

    /**
     * Set after the first report; while false, uploadItemView reports the focused item and its
     * neighbour in the move direction, afterwards only the focused item.
     */
    private var uploadDone = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Both shorter constructors delegate here, so every construction path inflates the layout
        // and reads attributes.
        initialize(context, attrs)
    }

    private var page: Page? = null
    private var blockBuilder: IBlockBuilder<*>? = null
    private var gridView: LeanHorizontalGridView? = null
    /**
     * When false, the next refreshPrograms builds a new adapter; setData clears it so each new
     * page gets a fresh presenter.
     */
    private var adapterInitialized: Boolean = false
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Index 0 holds the positive left-key offset and index 1 the negative right-key offset; both
     * are filled in initialize.
     */
    private var alignmentOffsets = intArrayOf(0, 0)
    /**
     * Maps a D-pad key code to the grid alignment offset applied when that key arrives while
     * looping.
     */
    var mAlignmentMap: HashMap<Int, Int> = hashMapOf()
    private var pageConfig: PageConfig? = null
    private var itemLayout: Int = R.layout.item_2_layout
    /**
     * A value of zero or less disables the cap; when XML attributes are given and lack maxCount,
     * it becomes -1.
     */
    private var maxCount = 10
    /**
     * The program count must be strictly greater than this to loop; e.g. with 2, three programs
     * loop but two do not.
     */
    private var minUseLooper = 2
    private var useLooper = false
    /**
     * Holds the grid's inflated padding (left, top, right, bottom), which is restored whenever the
     * looping adapter is installed.
     */
    private var gridBasePadding = intArrayOf(0, 0, 0, 0)
    /**
     * Records which adapter kind is installed, so refreshPrograms can tell when the looping
     * decision has flipped.
     */
    private var looping: Boolean = false
    private var lifecycle: Lifecycle? = null

    private fun initialize(
        context: Context,
        attrs: AttributeSet?
    ) {
        // Inflating with attachToRoot true adds the layout as children of this view, so grid_view
        // is found below.
        LayoutInflater.from(context).inflate(R.layout.looper_block_layout, this, true)

        attrs?.also { attr ->
            attr.run {
                val typeArray = context.resources?.obtainAttributes(
                    this,
                    R.styleable.LooperBlock
                )
                typeArray?.run {
                    itemLayout = getResourceId(
                        R.styleable.LooperBlock_looper_item_layout, R.layout.item_2_layout
                    )
                    useLooper = getBoolean(R.styleable.LooperBlock_use_looper, false)
                    minUseLooper = getInteger(R.styleable.LooperBlock_minUseLooper, 2)
                    maxCount = getInteger(R.styleable.LooperBlock_maxCount, -1)
                }
                typeArray?.recycle()
            }
        }

        val minH = resources.getDimensionPixelSize(R.dimen.height_320px)
        minimumHeight = minH
        this.gridView = findViewById(R.id.grid_view)
        gridView?.let { gridBasePadding = intArrayOf(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom) }
        gridView?.minimumHeight = minH
        gridView?.setHorizontalSpacing(context.resources?.getDimensionPixelSize(R.dimen.width_48px)?:0)
        gridView?.descendantFocusability = (ViewGroup.FOCUS_AFTER_DESCENDANTS)

        alignmentOffsets[0] = context.resources?.getDimensionPixelSize(R.dimen.width_120px)?:0
        alignmentOffsets[1] = -(context.resources?.getDimensionPixelSize(R.dimen.width_936px)?:0)

        // RIGHT gets the negative offset and LEFT the positive one; only LEFT is marked default,
        // so the grid starts aligned with the left offset.
        setAlignmentConfig(
            Alignment(KeyEvent.KEYCODE_DPAD_RIGHT, alignmentOffsets[1]),
            Alignment(KeyEvent.KEYCODE_DPAD_LEFT, alignmentOffsets[0], true))

        // page is still null during construction, so this returns at once; data arrives through
        // setData.
        refreshPrograms()
    }

    private fun refreshPrograms() {
        page ?: return
        gridView ?: return

        val list = page?.programs
        // E.g. useLooper true, minUseLooper 2 and 3 programs gives true; with 2 programs it gives
        // false.
        val userLoop = useLooper && (list?.size ?: 0) > minUseLooper
        val recheckAdapter = userLoop != looping
        if (!adapterInitialized || recheckAdapter) {
            setupAdapter(userLoop)
            adapterInitialized = true
        }

        // The adapter is emptied and refilled on every refresh, even when it was just rebuilt.
        adapter?.clear()
        var data = page?.programs
        if (data != null && maxCount > 0 && data.size > maxCount) {
            // E.g. 15 programs with maxCount 10 shows only the first 10.
            data = data.subList(0, maxCount)
        }
        adapter?.addAll(0, data)

        val currentAdapter = adapter
        if (currentAdapter is LooperArrayObjectAdapter) {
            // The looping adapter supplies its own starting index instead of 0.
            gridView?.setSelectedPosition(currentAdapter.startPosition())
        } else {
            gridView?.setSelectedPosition(0)
        }
    }

    private fun setupAdapter(looper: Boolean) {
        val presenter = ItemPresenter(page, pageConfig, itemLayout, this)
        adapter = if (looper) {
            LooperArrayObjectAdapter(page?.blockId, presenter)
        } else {
            ArrayObjectAdapter(presenter)
        }
        if (!looper) {
            // 非循环列表时两侧增加padding
            val padding =
                context?.resources?.getDimensionPixelSize(R.dimen.width_120px) ?: 0
            gridView?.setPadding(padding, 0, padding, 0)
        } else {
            // Looping rows drop the side padding added for plain rows and go back to the inflated
            // padding.
            gridView?.setPadding(gridBasePadding[0], gridBasePadding[1], gridBasePadding[2], gridBasePadding[3])
        }
        // Wraps the object adapter in ItemBridgeAdapter so the grid can bind views through the
        // presenter.
        gridView?.adapter = ItemBridgeAdapter(adapter)
        looping = looper
    }

    private fun uploadItemView(
        holder: ItemPresenter.LooperViewHolder?,
        forward: Boolean
    ) {
        Logger.log("zsyContentView", "uploadContentView: SensorDetailSuggest cvId1 = ${Constant.CVID}")
        // Reporting only runs when Constant.CVID is "1".
        if (Constant.CVID != "1") {
            return
        }

        // E.g. position 4 moving forward gives the range 4..5, and moving backward gives 3..4.
        val position = holder?.position ?: 0
        val nextPosition = if (forward) {
            position + 1
        } else {
            position - 1
        }
        val start = min(position, nextPosition)
        val end = max(position, nextPosition)
        // 已上报过时只上报当前聚焦的item, 否则上报相邻范围内的item
        if (uploadDone) {
            // The bounds check skips the -1 or past-the-end neighbour, and isUpload == 0 skips
            // items already reported.
            if (position >= 0 && position < (page?.programs?.size ?: 0) &&
                page?.programs?.get(position)?.isUpload == 0
            ) {
                reportSensorData(page?.programs?.get(position), position)
            }
        } else {
            (start..end).forEach {
                if (it >= 0 && it < (page?.programs?.size ?: 0) &&
                    page?.programs?.get(it)?.isUpload == 0
                ) {
                    reportSensorData(page?.programs?.get(it), it)
                }
            }
        }
        uploadDone = true
    }

    private fun reportSensorData(program: Program?, position: Int) {
        // The item is marked uploaded before the activity check, so an unmatched activity still
        // suppresses later reports until a reset.
        program?.setUpload(1)
        val tag = SensorDataSdk.getSensorTarget(context)
        val currentActivity = ActivityStacks.get().currentActivity
        if (currentActivity is MainActivity && tag != null) {
            tag.putValue("currentPageType", "推荐位")
        } else if (currentActivity is SpecialActivity && tag != null) {
            tag.putValue("currentPageType", "专题页")
        } else {
            return
        }
        val topicId  = tag.getValue("topicID", "") as String
        val topicName  = tag.getValue("topicName", "") as String
        val topicIdName = "$topicId&$topicName"
        // The brick position is 1-based: list position 0 is sent as "1", and topic id and name are
        // joined with "&".
        val brickInfo = Triple((position+1).toString(), tag.getValue("topicPosition", "0"), topicIdName)
        val dataEntity = SensorDetailSuggest.AutoValueData(brickInfo).convertValueData(program)
        SensorDetailSuggest.putAutoValueSimple(context, dataEntity)
    }

    private fun setAlignmentConfig(vararg alignment: Alignment) {
        // Every entry is stored for later key handling, but only the default entry is applied to
        // the grid immediately.
        alignment.forEach {
            mAlignmentMap[it.keyCode] = it.offset
            if (it.isDefault) {
                gridView?.setAlignmentOffSet(it.offset)
            }
        }
    }

    override fun indexOfProgram(p: Any?): Int {
        // Returns indexOf's -1 for an unknown item, and 0 only when the page or its programs are
        // null.
        return page?.programs?.indexOf(p) ?: 0
    }

    override fun requestDefaultFocus(): Boolean {
        return gridView?.requestFocus()?: false
    }

    override fun getFirstFocusView(): View {
        return gridView ?: this
    }

    override fun setData(page: Page?) {
        this.page = page
        adapterInitialized = false
        refreshPrograms()
    }

    override fun setPageUUID(pageUUID: String?, blockUUID: String?, pageId: String?) {

    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        this.blockBuilder = blockBuilder
    }

    override fun setMenuStyle(config: PageConfig?) {
        this.pageConfig = config
    }

    /**
     * Always returns false, so the key is never consumed; the alignment offset is set before the
     * grid handles the key.
     */
    override fun interruptKeyEvent(it: KeyEvent?): Boolean {
        it?.apply {
            if (looping && mAlignmentMap.containsKey(keyCode)) {
                gridView?.apply {
                    setAlignmentOffSet(
                        mAlignmentMap[keyCode]?:0)
                }
            }

            // A vertical press leaves this row, so all exposure state is cleared and items get
            // reported again when focus returns.
            if (action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                uploadDone = false
                page?.programs?.forEach { it.setUpload(0) }
            }
        }
        return false
    }

    override fun setAppLifeCycle(value: AppLifecycleProvider?) {
        lifecycle = value?.lifecycleOwner?.lifecycle
        // Registers this observer so onDestroy runs on the owner's ON_DESTROY.
        lifecycle?.addObserver(this)
    }

    override fun onItemFocusChanged(holder: ItemPresenter.LooperViewHolder?, hasFocus: Boolean) {
        if (hasFocus) {
            holder?.also {
                val intArray = IntArray(2)
                holder.view.getLocationInWindow(intArray)
                (adapter as? LooperArrayObjectAdapter)?.also { looperAdapter ->
                    looperAdapter.onItemSelected(it.position, intArray[0] < measuredWidth shr 1)
                    uploadItemView(holder, intArray[0] < measuredWidth shr 1)
                }
            }
        }
    }

    override fun onItemClicked(holder: ItemPresenter.LooperViewHolder?) {
        try {
            // A null holder falls back to index 0; an out-of-range get throws and is caught below.
            var index = 0
            holder?.apply {
                index = position
            }
            val program = page?.programs?.get(index)
            blockBuilder?.processOpenCell(page?.blockTitle, program)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        blockBuilder = null
        // With gridView null, any later refreshPrograms returns early instead of touching released
        // views.
        gridView = null
        adapter?.clear()
        adapter = null
        mAlignmentMap.clear()
        page = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching clears exposure state so items are reported again once the block is shown.
        uploadDone = false
        page?.programs?.forEach { it.setUpload(0) }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Checks this view's own visibility, not the changed view's, so hiding an ancestor does
        // not reset state here.
        if(this.visibility == View.GONE) {
            uploadDone = false
            page?.programs?.forEach { it.setUpload(0) }
        }
    }
}
