/*
 * A poster block for a vertically stacked TV page: an optional head view, the poster layout and an
 * optional foot view, configured from XML attributes. At construction `initialized` reads the
 * attributes, may load a `PosterDelegate` by class name, then calls `setItemLayout`, which
 * inflates the layout and gathers its tagged child views into a `PosterClass`. That config and the
 * flags are handed to a `TransferClass`, which receives all data binding, focus changes and size.
 * `setData` swaps between the configured layout and a "more" layout, and `onClick` records
 * analytics fields before asking the block builder to open the cell. A lifecycle observer drops
 * all references at `ON_DESTROY`.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.tvlog.Log

import tv.newtv.cboxtv.DetailPageView
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.v2.widget.IFocusRect
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.dataClass.ClassSize
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.TransferClass
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class StandardPosterView : LinearLayout, DetailPageView, View.OnClickListener,
    View.OnFocusChangeListener, IFocusRect, LifecycleObserver {

    /**
     * Built by `setItemLayout` from the views found by tag. It is null until an item layout is
     * inflated and again after `onDestroy`.
     */
    private var mPosterConfig: PosterClass? = null
    /**
     * Receives every data, focus and size call. It is created before any attribute is read,
     * because `setItemLayout` configures it during construction.
     */
    private var mTransfer: ITransferClass? = null
    private var mBLockBuilder: IBlockBuilder<*>? = null
    /**
     * Size from the contentWidth and contentHeight attributes, 0 when absent. It is pushed to the
     * transfer and to the head, foot and container widths, and is used by `onMeasure` and
     * `setLayoutParams`.
     */
    private var mPosterWidth = 0
    private var mPosterHeight = 0
    /**
     * Starts false and becomes true only in `setMenuStyle` when the title position is "1"; nothing
     * in this class clears it again.
     */
    private var mShowBelowTitleText = false
    private var mAllowBelowTitleText = true
    private var mAlwaysShowTitle = false
    private var mUseFocusScale = true
    private var mFocusEnable = true
    private var mUseHighLight = true
    private var mShowCorner = true
    private var mOnClickListener: OnClickListener? = null
    private var mOnFocusListener: OnFocusChangeListener? = null
    private var mHeadLayout = 0
    private var mFootLayout = 0
    private var mAllowImageHolder = true
    private var mLifeCycle: Lifecycle? = null
    private var mMenuStyle: PageConfig? = null
    private var mBlockItemLayout: Int = 0
    /**
     * Placeholder drawable id given to the transfer through `setPosterHolder`. The `poster_holder`
     * attribute can override it.
     */
    private var mPosterHolder: Int = R.drawable.block_poster_folder
    private var mPosterView: View? = null
    /**
     * `STATE_NORMAL` or `STATE_MORE`, readable from outside but changed only by `setData`.
     */
    var blockState = 0
        private set
    /**
     * False whenever the transfer is null, for example after `onDestroy`.
     */
    val isRequestAd: Boolean
        get() = mTransfer?.isRequestAd() == true
    private var mResetSize = true
    /**
     * Declared `in PosterClass` so that a delegate accepting any supertype of `PosterClass` can be
     * stored here.
     */
    private var mDelegate: PosterDelegate<in PosterClass>? = null

    /**
     * Forwarded to the transfer. It does nothing once `onDestroy` has cleared it.
     */
    fun setIsLast(isLast: Boolean) {
        mTransfer?.setIsLast(isLast)
    }

    fun setIsFirst(isFirst: Boolean) {
        mTransfer?.setIsFirst(isFirst)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialized(context, attrs)
    }

    /**
     * The order of steps matters. Head and foot ids and the delegate must be set before
     * `setItemLayout`, because it reads them. `setItemLayout` must run before `setMenuStyle`,
     * because `setMenuStyle` styles the focus view that `setItemLayout` finds.
     */
    @SuppressLint("Recycle")
    private fun initialized(context: Context, attrs: AttributeSet?) {
        // Vertical so that the head, poster and foot views stack top to bottom. With clipping off,
        // children may draw beyond this view's bounds.
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.StandardPosterView)
        mTransfer = TransferClass(context)
        if (typedArray != null) {
            mPosterWidth = typedArray.getDimensionPixelSize(
                R.styleable.StandardPosterView_contentWidth,
                0
            )
            mPosterHeight = typedArray.getDimensionPixelSize(
                R.styleable.StandardPosterView_contentHeight,
                0
            )
            mAllowBelowTitleText = typedArray.getBoolean(
                R.styleable.StandardPosterView_show_below_title,
                true
            )
            mShowCorner = typedArray.getBoolean(R.styleable.StandardPosterView_show_corner, true)
            // Optional delegate class named in the layout attributes, created by reflection
            val delegateStr = typedArray.getString(R.styleable.StandardPosterView_delegate)
            // The named class must have a public no-argument constructor and implement
            // `PosterDelegate`. If loading or construction throws, the stack trace is printed and
            // the view continues without a delegate.
            if (!delegateStr.isNullOrEmpty()) {
                try {
                    val delegateClass = context.classLoader.loadClass(delegateStr)
                    val instance = delegateClass.getConstructor().newInstance()
                    if (instance is PosterDelegate<*>) {
                        @Suppress("UNCHECKED_CAST")
                        mDelegate = instance as PosterDelegate<in PosterClass>
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mDelegate?.initialize(context, attrs)
            mAllowImageHolder = typedArray.getBoolean(
                R.styleable.StandardPosterView_allow_image_holder,
                true
            )
            mResetSize = typedArray.getBoolean(R.styleable.StandardPosterView_reset_size, true)
            mAlwaysShowTitle = typedArray.getBoolean(
                R.styleable.StandardPosterView_always_show_title,
                false
            )
            mUseFocusScale = typedArray.getBoolean(R.styleable.StandardPosterView_focus_scale, true)
            mFocusEnable = typedArray.getBoolean(R.styleable.StandardPosterView_focus_enable, true)
            // A value of -1 means no menu style attribute was given, so `setMenuStyle` is skipped
            // below.
            val menuStyle = typedArray.getInt(R.styleable.StandardPosterView_menu_style, -1)

            mUseHighLight =
                typedArray.getBoolean(R.styleable.StandardPosterView_use_high_light_focus, true)

            val des =
                typedArray.getString(R.styleable.StandardPosterView_layout_descendantFocusability)
            // Only the exact string held in `FOCUS_BLOCK` blocks descendants. Any other value, or
            // none, keeps focus after descendants.
            descendantFocusability =
                if (TextUtils.equals(des, FOCUS_BLOCK)) FOCUS_BLOCK_DESCENDANTS else FOCUS_AFTER_DESCENDANTS

            // At this point `mPosterConfig` is still null, so these two calls only store the
            // layout ids for `setItemLayout` to inflate.
            setItemHeadLayout(
                typedArray.getResourceId(R.styleable.StandardPosterView_item_head_layout, 0)
            )
            setItemFootLayout(
                typedArray.getResourceId(R.styleable.StandardPosterView_item_foot_layout, 0)
            )
            mPosterHolder = typedArray.getResourceId(
                R.styleable.StandardPosterView_poster_holder,
                R.drawable.block_poster_folder
            )
            mBlockItemLayout = typedArray.getResourceId(
                R.styleable.StandardPosterView_item_layout, 0
            )
            // Does nothing if `item_layout` is 0, which leaves the view empty until `setData`
            // installs the "more" layout.
            setItemLayout(mBlockItemLayout, mPosterHolder)
            if (menuStyle >= 0) {
                setMenuStyle(
                    PageConfig(
                        menuStyle
                    )
                )
            }
            typedArray.recycle()
        }
    }

    /**
     * If a config already exists and the id is positive, the foot view is inflated into it. Note
     * that this view is not added to the hierarchy here.
     */
    private fun setItemFootLayout(foot: Int) {
        this.mFootLayout = foot
        if (mPosterConfig != null && foot > 0) {
            mPosterConfig?.footView =
                LayoutInflater.from(context).inflate(foot, this@StandardPosterView, false)
        }
    }

    private fun setItemHeadLayout(head: Int) {
        this.mHeadLayout = head
        if (mPosterConfig != null && head > 0) {
            mPosterConfig?.headView =
                LayoutInflater.from(context).inflate(head, this@StandardPosterView, false)
        }
    }

    /**
     * Returns null both when no view carries the tag and when the view found is not of type T.
     */
    private inline fun <reified T> View.findViewWithTagAsOrNull(tag: String): T? {
        return findViewWithTag<View>(tag) as? T
    }

    /**
     * Rebuilds all children from scratch. It returns early for a non-positive layout id and leaves
     * the current children in place. Head and foot views are inflated only in `STATE_NORMAL`, so
     * the "more" layout is shown alone.
     */
    private fun setItemLayout(layout: Int, resId: Int) {
        if (layout <= 0) return
        removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        mPosterView = layoutInflater.inflate(layout, this, false)
        val headView = if (blockState == STATE_NORMAL && mHeadLayout > 0) {
            LayoutInflater.from(context).inflate(mHeadLayout, this@StandardPosterView, false)
        } else {
            null
        }
        headView?.also { addView(it) }

        addView(mPosterView)

        val footView = if (blockState == STATE_NORMAL && mFootLayout > 0) {
            LayoutInflater.from(context).inflate(mFootLayout, this@StandardPosterView, false)
        } else {
            null
        }
        footView?.also { addView(it) }
        // Tags are looked up only after the head, poster and foot views are added, so a matching
        // tag in the head or foot view can be found too. Any tag that is absent leaves its field
        // null.
        mPosterConfig = PosterClass().also {
            it.itemView = this@StandardPosterView
            it.poster = this@StandardPosterView.findViewWithTagAsOrNull("poster")
            it.container = this@StandardPosterView.findViewWithTagAsOrNull("container")
            it.title = this@StandardPosterView.findViewWithTagAsOrNull("title")
            it.subTitle = this@StandardPosterView.findViewWithTagAsOrNull("sub_title")
            it.corner = this@StandardPosterView.findViewWithTagAsOrNull("corner")
            it.focus = this@StandardPosterView.findViewWithTagAsOrNull("focus")
            it.adCorner = this@StandardPosterView.findViewWithTagAsOrNull("ad_corner")
            it.floatTitle = this@StandardPosterView.findViewWithTagAsOrNull("float_title")
            it.lightView = this@StandardPosterView.findViewWithTagAsOrNull("light")
            it.special = this@StandardPosterView.findViewWithTagAsOrNull("animation")
            it.releaseMsgText = this@StandardPosterView.findViewWithTagAsOrNull("timeLineText")
            it.gradeTitle = this@StandardPosterView.findViewWithTagAsOrNull("grade_text")
            it.headView = headView
            it.footView = footView
        }
        // The delegate may return a replacement config. If it returns null or something that is
        // not a `PosterClass`, the config just built is kept.
        mPosterConfig =
            (mDelegate?.onPosterClassCreate(this, mPosterConfig!!) as? PosterClass) ?: mPosterConfig
        mTransfer?.setPoster(mPosterConfig)
        mTransfer?.setShowCorner(mShowCorner)
        mTransfer?.setDelegate(mDelegate)
        mTransfer?.setAllowImageHolder(mAllowImageHolder)
        mTransfer?.setAllowBelowTitle(mAllowBelowTitleText || mAlwaysShowTitle)
        mTransfer?.setPosterHolder(resId)

        // When focus is disabled, focus scaling is forced off whatever the `focus_scale` attribute
        // says.
        mTransfer?.setUseFocusScale(if (mFocusEnable) mUseFocusScale else false)
        mTransfer?.setFocusEnable(mFocusEnable)
        // The below title is shown if it is always shown or a menu style turned it on. Either
        // setting also enables `setAllowBelowTitle`.
        mTransfer?.setShowBelowTitle(mShowBelowTitleText || mAlwaysShowTitle)
        if (mResetSize) {
            mTransfer?.setSize(ClassSize(mPosterWidth, mPosterHeight))
        }
        mPosterConfig?.headView?.apply {
            layoutParams?.width = mPosterWidth
        }
        mPosterConfig?.footView?.apply {
            layoutParams?.width = mPosterWidth
        }

        mPosterConfig?.container?.apply {
            layoutParams?.width = mPosterWidth
            layoutParams?.height = mPosterHeight
        }
        // Only when the config asks for it is the title width tied to the poster width; the layout
        // params here are assumed non-null.
        if (mPosterConfig?.measureTitleWidth == true) {
            mPosterConfig?.title?.apply {
                layoutParams.width = mPosterWidth
            }
        }
        mPosterConfig?.floatTitle?.apply {
            layoutParams?.width = mPosterWidth
        }

        mPosterConfig?.special?.setPosterView(mPosterConfig?.poster)
        // In the layout editor preview the poster gets the default placeholder background.
        if (isInEditMode) {
            mPosterConfig?.poster?.setBackgroundResource(R.drawable.block_poster_folder)
        }
        mDelegate?.onMeasureLayout(context, mPosterConfig, mPosterWidth, mPosterHeight)
        updateUI()
    }

    /**
     * Click and focus handlers go on the tagged focus view if one exists, otherwise on this view.
     * A click listener set later still takes effect, because `onClick` forwards to it.
     */
    private fun updateUI() {
        val focusView: ViewGroup = mPosterConfig?.focus ?: this
        focusView.setOnClickListener(mOnClickListener ?: this)
        focusView.onFocusChangeListener = this
    }


    fun getData(): Any? {
        return mTransfer?.getData()
    }

    protected override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    /**
     * Resets this view's scale to 1, so a view reattached later does not keep a scale that was
     * applied before it was detached.
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scaleX = 1f
        scaleY = 1f
    }

    /**
     * The transfer is told first, then any external focus listener, which receives the view that
     * actually changed focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mTransfer?.onFocusChange(hasFocus)
        mOnFocusListener?.onFocusChange(v, hasFocus)
    }

    /**
     * The parent's measure runs first so that the children have measured sizes. Width is the
     * widest of container, head and foot, and a missing view counts as the poster width. Height
     * stacks the shown title, the poster height (not the container's measured height), head and
     * foot. For example: poster 300x200, title 40 shown, head 30, no foot gives 300x270.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = Math.max(
            mPosterConfig?.container?.measuredWidth ?: mPosterWidth,
            Math.max(
                mPosterConfig?.headView?.measuredWidth ?: mPosterWidth,
                mPosterConfig?.footView?.measuredWidth ?: mPosterWidth
            )
        )
        // The title height counts only when the below title is shown (or always shown).
        val height = (if (mShowBelowTitleText || mAlwaysShowTitle) mPosterConfig?.title?.measuredHeight
            ?: 0 else 0) + mPosterHeight + (mPosterConfig?.headView?.measuredHeight
            ?: 0) + (mPosterConfig?.footView?.measuredHeight ?: 0)
        this.setMeasuredDimension(width, height)
    }

    /**
     * With `reset_size` on, any width the parent assigns is replaced by the poster width, while
     * the height passes through unchanged.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (mResetSize && params != null) {
            params.width = mPosterWidth
        }
        super.setLayoutParams(params)
    }

    /**
     * Once set, this listener replaces the built-in analytics and open-cell handling in `onClick`.
     */
    fun setBlockOnCLickListener(listener: OnClickListener) {
        this.mOnClickListener = listener
    }

    fun setFocusVisible(visible: Int) {
        mPosterConfig?.focus?.visibility = visible
    }

    fun setBlockOnFocusListener(listener: OnFocusChangeListener) {
        this.mOnFocusListener = listener
    }

    override fun setAppLifeCycle(provider: AppLifecycleProvider?) {
        mLifeCycle = provider?.getLifecycleOwner()?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        this.mBLockBuilder = blockBuilder
    }

    /**
     * These calls look up the "focus" tag each time rather than using the config, so they still
     * work after `onDestroy`. If the focus view does not implement `IFocusRect`, they do nothing
     * or return null.
     */
    override fun setFocusRect(rect: Rect?) {
        Log.d("StandardPosterView", "setFocusRect(rect=$rect)")
        (findViewWithTag<View>("focus") as? IFocusRect)?.setFocusRect(rect)
    }

    override fun getFocusRect(): Rect? {
        return (findViewWithTag<View>("focus") as? IFocusRect)?.getFocusRect()
    }

    /**
     * Without an external listener, a click records analytics inside a try block, then always
     * calls `processOpenCell` with the transfer's block title and data, even if the analytics part
     * threw.
     */
    override fun onClick(v: View?) {
        if (mOnClickListener != null) {
            this.mOnClickListener?.onClick(v)
        } else {
            try {
                val sensorTarget = SensorDataSdk.getSensorTarget(context)
                // The cell code comes from a `Program`'s own non-empty cell code, else from one of
                // the listed view ids, else it stays "0". For example, view `id_module_193_view5`
                // showing data without a cell code gives "5".
                var cellCode: String? = "0"
                val data = mTransfer?.getData()
                if (data is Program && !TextUtils.isEmpty(data.getCellCode())) {
                    cellCode = data.getCellCode()
                } else {
                    when (id) {
                        R.id.id_module_194_view1 -> {
                            cellCode = "1"
                        }
                        R.id.id_module_194_view2 -> {
                            cellCode = "2"
                        }
                        R.id.id_module_194_view3 -> {
                            cellCode = "3"
                        }
                        R.id.id_module_193_view4 -> {
                            cellCode = "4"
                        }
                        R.id.id_module_193_view5 -> {
                            cellCode = "5"
                        }
                        R.id.id_module_193_view6 -> {
                            cellCode = "6"
                        }
                        R.id.id_module_193_view7 -> {
                            cellCode = "7"
                        }
                        R.id.id_module_193_view8 -> {
                            cellCode = "8"
                        }
                    }
                }

                // The fields recorded depend on the host activity. `MainActivity` sets the
                // referring and code page fields and the recommend position. `SpecialActivity`
                // blanks the topic fields. Any other context sets only the two page type fields,
                // to a fixed string.
                if (context is MainActivity) {
                    var panelID: String? =
                        sensorTarget?.findValue("secondLevelPanelID", "")
                    var panelName: String? =
                        sensorTarget?.findValue("secondLevelPanelName", "")
                    val firstPanelID: String? =
                        sensorTarget?.findValue("firstLevelPanelID", "")
                    val firstPanelName: String? =
                        sensorTarget?.findValue("firstLevelPanelName", "")

                    // Prefer the second level panel, fall back to the first level one
                    if (!panelName.isNullOrEmpty()) {
                        panelID = panelID as String
                    } else if (!firstPanelName.isNullOrEmpty()) {
                        panelID = firstPanelID as String
                        panelName = firstPanelName
                    } else {
                        panelID = ""
                        panelName = ""
                    }
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageID", panelID ?: ""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("rePageName", panelName ?: ""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("pageType", "推荐位"))

                    sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageID", panelID ?: ""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageName", panelName ?: ""))
                    sensorTarget?.setPubValue(SensorDataSdk.PubData("codePageType", "推荐位"))
                    // The recommend position is stored both as a plain value and as a public
                    // value.
                    sensorTarget?.putValue("recommendPosition", cellCode)
                    sensorTarget?.setPubValue(
                        SensorDataSdk.PubData(
                            "recommendPosition",
                            cellCode
                        )
                    )
                } else if (context is SpecialActivity) {
                    sensorTarget?.setPubValue(
                        SensorDataSdk.PubData("topicID", ""),
                        SensorDataSdk.PubData("topicName", ""),
                        SensorDataSdk.PubData("recommendPosition", ""),
                        SensorDataSdk.PubData("masterplateid", ""),
                        SensorDataSdk.PubData("topicPosition", "")
                    )
                } else {
                    sensorTarget?.setPubValue(
                        SensorDataSdk.PubData(
                            "pageType",
                            "详情页推荐位"
                        )
                    )
                    sensorTarget?.setPubValue(
                        SensorDataSdk.PubData(
                            "codePageType",
                            "详情页推荐位"
                        )
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            mBLockBuilder?.processOpenCell(mTransfer?.getBlockTitle(), mTransfer?.getData())
        }
    }

    /**
     * Data the transfer reports as a "more" block switches a normal view once to the "more"
     * layout. That layout is bound without a menu style or content, and the stored menu style is
     * reapplied to the new focus view.
     */
    override fun setData(program: Any?, content: Content?) {
        if (mTransfer?.isMoreBlock(program) == true) {
            if (blockState == 0) {
                blockState = STATE_MORE
                setItemLayout(R.layout.block_poster_more_layout, mPosterHolder)
                setMenuStyle(mMenuStyle)
            }
            mTransfer?.setData(program, null)
        } else {
            // Rebuilds with the configured layout whenever blockState is STATE_MORE, and returns
            // blockState to STATE_NORMAL.
            if (blockState == STATE_MORE) {
                blockState = STATE_NORMAL
                setItemLayout(mBlockItemLayout, mPosterHolder)
                setMenuStyle(mMenuStyle)
            }
            mTransfer?.setData(program, mMenuStyle, content)
        }
        // Runs again after any rebuild, so the handlers cover the current focus view and pick up a
        // click listener set since the last rebuild.
        updateUI()
    }

    override fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?) {
        mTransfer?.setPage(page, posterItem)
    }

    /**
     * Clears only the children of the corner container; all other bound state stays.
     */
    fun unBind() {

        mPosterConfig?.corner?.removeAllViews()
    }

    /**
     * Runs only if `setAppLifeCycle` registered this view. It drops every reference, so later
     * calls such as `getData`, `setData` or `setMenuStyle` find null fields and do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mPosterConfig = null
        // Only a `TransferClass` is destroyed and cleared, and that is the type created in
        // `initialized`.
        if (mTransfer is TransferClass) {
            (mTransfer as TransferClass).destroy()
            mTransfer = null
        }
        mBLockBuilder = null
        mOnClickListener = null
        mOnFocusListener = null
        mMenuStyle = null
        mDelegate = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    fun getClickList(): List<String>? {
        return mTransfer?.getClickList()
    }

    /**
     * The style is stored even when no config exists, so `setData` can reapply it after a layout
     * switch. With highlight off, the focus view's background is removed instead of styled.
     */
    override fun setMenuStyle(menuStyle: PageConfig?) {
        mMenuStyle = menuStyle

        // The two focus layout types take the style through different methods.
        // `ScaleRelativeLayout` defaults the focus location to "0", while `FocusRelativeLayout`
        // receives it as it is, possibly null.
        if (mUseHighLight) {
            if (mPosterConfig?.focus is ScaleRelativeLayout)
                (mPosterConfig?.focus as ScaleRelativeLayout).setMenuStyle(
                    menuStyle?.menuStyle ?: 0, menuStyle?.focusLocation ?: "0"
                )
            if (mPosterConfig?.focus is FocusRelativeLayout)
                (mPosterConfig?.focus as FocusRelativeLayout).applyMenuStyle(
                    menuStyle?.menuStyle ?: 0, menuStyle?.focusLocation
                )
        } else {
            mPosterConfig?.focus?.background = null
        }

        // This runs only if the layout has a title view. A title position of "1" turns the below
        // title on, and any other position leaves the current setting.
        mPosterConfig?.title?.apply {
            val position = menuStyle?.blockTitlePosition ?: ""
            if (position == "1")
                mShowBelowTitleText = true

            mTransfer?.setShowBelowTitle(mShowBelowTitleText || mAlwaysShowTitle)
        }

        // The float title is styled only when the `show_below_title` attribute allowed below
        // titles.
        if (mAllowBelowTitleText) {
            mPosterConfig?.floatTitle?.setMenuStyle(menuStyle?.menuStyle ?: 0)
        }
    }

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_MORE = 1


        /**
         * Compared with the `layout_descendantFocusability` attribute in `initialized`. Because it
         * is a var, changing it changes which attribute string blocks descendants.
         */
        var FOCUS_BLOCK: String = "blocksDescendants"
    }
}
