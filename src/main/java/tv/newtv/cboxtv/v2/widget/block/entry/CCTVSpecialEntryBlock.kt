/*
 * A page block view that inflates its own layout and hands focus, key interception, the page, its
 * config and loading state to a presenter, while most other data setters pass through to
 * BlockDataHelper. Its lifecycle comes from setAppLifeCycle, which registers the block as an
 * observer. Either an ON_DESTROY event or destroy() unregisters it, releases the presenter and
 * nulls it, after which every presenter-backed method falls back to its default. Detaching from
 * the window only stops loading, and attaching notifies the presenter again.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.core.log.Logger
import java.util.HashMap
import java.util.LinkedHashMap
import tv.newtv.cboxtv.cms.mainPage.BlockDataHelper
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageBlock
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CctvSpecialBlockPresenter
import tv.newtv.plugin.mainpage.R

class CCTVSpecialEntryBlock : RelativeLayout, PageBlock, BlockView, LifecycleObserver {
    private var presenter: CctvSpecialBlockPresenter? = null

    private var lifecycle: Lifecycle? = null

    /**
     * Child views keyed by view id, filled lazily by findCachedView and emptied only by
     * clearViewCache.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.cctv_special_block, this, true)
        // The presenter is built after inflation, so the inflated children already exist when it
        // receives this block.
        presenter = CctvSpecialBlockPresenter(this)
    }

    /**
     * Does the same teardown as onDestroy. A repeated call finds lifecycle and presenter already
     * null, so it only logs.
     */
    override fun destroy() {
        Logger.d("SpecialEntryBlock", "destroy()")
        lifecycle?.removeObserver(this)
        lifecycle = null
        presenter?.release()
        presenter = null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Falls back to the block itself when there is no presenter or it has no focus view, so
     * callers always get a non-null view.
     */
    override fun getFirstFocusView(): View {
        presenter?.let {
            val view = it.getFocusView()
            if (view != null) {
                return view
            }
        }
        return this@CCTVSpecialEntryBlock
    }

    /**
     * Without a presenter the event is reported as not intercepted.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        presenter?.let {
            return it.interruptKeyEvent(context, event)
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter?.onAttachedToWindow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle?.removeObserver(this)
        lifecycle = null
        presenter?.release()
        presenter = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter is kept rather than released, so a later onAttachedToWindow can notify it
        // again.
        presenter?.stopLoading()
    }

    /**
     * Returns false when there is no presenter or no focus view, instead of focusing the block
     * itself.
     */
    override fun requestDefaultFocus(): Boolean {
        presenter?.let {
            val view = it.getFocusView()
            if (view != null) {
                return view.requestFocus()
            }
        }
        return false
    }

    override fun setAppLifeCycle(provider: AppLifecycleProvider?) {
        // A null provider or owner leaves lifecycle null, so no observer is added and ON_DESTROY
        // will not reach this block.
        lifecycle = provider?.getLifecycleOwner()?.lifecycle
        lifecycle?.addObserver(this)
    }

    override fun getTopMarginSpace(): Int {
        return BlockDataHelper.getTopMarginSpace(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {

    }

    override fun setData(page: Page?, block: AutoBlock?) {
        BlockDataHelper.setData(this, page, block)
    }

    override fun setData(page: Page?, suggest: AutoSuggest?) {
        BlockDataHelper.setData(this, page, suggest)
    }

    override fun setData(page: Page?, suggest: AutoThemeSuggest?) {
        BlockDataHelper.setData(this, page, suggest)
    }

    override fun setData(page: Page?, data: SensorAutoData?) {
        BlockDataHelper.setData(this, page, data)
    }

    override fun setData(page: Page?, list: MutableList<*>?) {
        BlockDataHelper.setData(this, page, list)
    }

    override fun setData(data: SensorAutoData?) {
        BlockDataHelper.setData(this, data)
    }

    /**
     * Unlike the other setData overloads, the page alone goes to the presenter rather than to
     * BlockDataHelper.
     */
    override fun setData(page: Page?) {
        presenter?.setPage(page)
    }

    override fun setExtends(map: HashMap<*, *>?) {
        BlockDataHelper.setExtends(this, map)
    }

    override fun setItemClickListener(listener: BlockView.ItemClickListener?) {
        BlockDataHelper.setItemClickListener(this, listener)
    }

    override fun setMenuStyle(style: PageConfig?) {
        // The menu style is forwarded to the presenter as its page config.
        presenter?.setPageConfig(style)
    }

    override fun setPageData(page: Page?, list: MutableList<*>?) {
        BlockDataHelper.setPageData(this, page, list)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The first call for an id runs findViewById and stores a non-null result, and later calls for
     * that id return the stored view. A miss is not stored, so looking up an absent id searches
     * the hierarchy every time.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
