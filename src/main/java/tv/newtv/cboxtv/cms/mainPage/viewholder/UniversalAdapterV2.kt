/*
 * Shows a list of Page blocks in a RecyclerView, handing view-type choice, holder creation and
 * binding to a BlockBuilderV2 that the init block creates and registers this adapter with as data
 * listener. Each bind works on a copy of the page config, sets the title position by layout code,
 * and passes it with the current visibility hint to the builder. Holders are tracked in
 * holderList, and those showing a HistoryBlockView also in historyHolderList, so history views can
 * be re-initialised later. destroy() clears the data and releases the builder, so it must be the
 * last call made on the adapter.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import java.util.ArrayList
import java.util.Locale
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.views.ModuleLayoutManager

class UniversalAdapterV2 constructor(context: Context, mDatas: MutableList<Page>?, viewModelStore: AppLifecycleProvider, mPageConfig: PageConfig?, mAdapterDelegate: AdapterBridge? = null) : RecyclerView.Adapter<UniversalViewHolderV2>(),
    AutoPage.Callback, IUniversal, IBlockDataListener {

    private var mContext: Context? = null
    /**
     * Set once in init and cleared only by destroy; getItemViewType, onCreateViewHolder and
     * showFirstLineTitle expect it to be present.
     */
    private var blockBuilder: IBlockBuilder<UniversalViewHolderV2>? = null
    /**
     * Holds the caller's list reference itself; removeData and destroy change that same list.
     */
    private var mDatas: MutableList<Page>? = null
    private var mAdapterDelegate: AdapterBridge? = null
    private var mPageConfig: PageConfig? = null
    /**
     * Holders that were created or attached, minus those detached since; destroy calls
     * onViewRecycled on each one left.
     */
    private var holderList: MutableList<UniversalViewHolderV2>? = ArrayList()
    /**
     * Holders whose itemView is a HistoryBlockView; unlike holderList it is not trimmed on detach,
     * only cleared by destroy.
     */
    private var historyHolderList: MutableList<UniversalViewHolderV2>? = ArrayList()

    private var mViewModelStore: AppLifecycleProvider? = null

    companion object {
        private const val SEARCH_TAG = "search"
        private val TAG = UniversalAdapterV2::class.java.name
    }

    init {
        this.mDatas = mDatas
        this.mAdapterDelegate = mAdapterDelegate
        mViewModelStore = viewModelStore
        blockBuilder = BlockBuilderV2(context, viewModelStore, mAdapterDelegate)
        blockBuilder!!.setDataListener(this)
        // Item ids equal positions (see getItemId).
        setHasStableIds(true)
        this.mPageConfig = mPageConfig
        mContext = context
    }

    /**
     * Removes pages in place through the iterator, which avoids a ConcurrentModificationException,
     * and creates an AutoPage with this adapter as callback for each removed page; the same list
     * is returned.
     */
    private fun filterPage(data: MutableList<Page>): MutableList<Page> {
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val page = iterator.next()
            if (isAutoType(page)) {
                AutoPage(page, mContext, this)
                iterator.remove()
            }
        }
        return data
    }

    private fun isAutoType(page: Page): Boolean {
        return "8" == page.blockType || "6" == page.blockType
    }

    override fun setLastItemBottomMargin(bottom: Int) {

    }

    /**
     * Takes the index before removing so notifyItemRemoved gets the old position, e.g. removing
     * the third page notifies position 2; a null page or one not in the list changes nothing.
     */
    override fun removeData(page: Page?) {
        if (page != null) {
            try {
                val location = mDatas?.indexOf(page)
                if (location != null && location >= 0) {
                    mDatas?.remove(page)
                    notifyItemRemoved(location)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun destroy() {
        mDatas?.clear()
        mDatas = null
        blockBuilder?.destroy()
        blockBuilder = null
        mAdapterDelegate = null
        // The builder is destroyed before the remaining holders are recycled.
        holderList?.forEach { it.onViewRecycled() }
        holderList?.clear()
        historyHolderList?.clear()
        holderList = null
    }

    override fun getFirstViewId(): String? {
        // Returns null on an empty list; an AI page with layout_004 in first place is skipped for
        // the second page.
        var firstPage = mDatas?.getOrNull(0)
        if (TextUtils.equals(firstPage?.isAI(), "1") && TextUtils.equals(firstPage?.layoutCode, "layout_004")) {
            firstPage = mDatas?.getOrNull(1)
        }
        val layoutCode = firstPage?.layoutCode
        if (TextUtils.isEmpty(layoutCode)) {
            return null
        }
        if (TextUtils.equals(SEARCH_TAG, layoutCode)) {
            return SEARCH_TAG
        }
        // part of the layout code after the first "_"
        val tag = layoutCode?.substring(layoutCode.indexOf("_") + 1)
        // For example "layout_012" gives tag "012" and "cell_012_1"; a code without "_" has
        // indexOf -1, so the whole code is kept.
        return String.format(Locale.getDefault(), "cell_%s_1", tag)
    }

    override fun getItemCount(): Int {
        return if (mDatas == null) 0 else mDatas!!.size
    }

    override fun getItemViewType(position: Int): Int {
        val page = mDatas!![position]
        val itemViewType = blockBuilder!!.getItemViewType(position, page)
        // A builder result of -1 falls back to the base adapter's default type.
        return if (itemViewType == -1) super.getItemViewType(position) else itemViewType
    }

    /**
     * Re-initialises every tracked history view, including ones already detached, because
     * historyHolderList keeps them.
     */
    fun notifyHistoryDataChanged() {
        historyHolderList?.forEach {
            if (it.itemView is HistoryBlockView) {
                (it.itemView as HistoryBlockView).initProvider()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        Logger.debug(TAG, "onAttachedToRecyclerView")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Logger.debug(TAG, "onDetachedFromRecyclerView")
    }

    override fun update(datas: MutableList<Page>) {
        // Only swaps the list reference; no notify call is made here, so the caller has to refresh
        // the view.
        mDatas = datas
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UniversalViewHolderV2 {
        val viewHolder = blockBuilder?.onCreateViewHolder(parent, viewType)

        if (viewHolder != null) {
            // The contains checks keep each holder in a list at most once, since
            // onViewAttachedToWindow adds the same holders too.
            if (holderList?.contains(viewHolder) == false) {
                holderList?.add(viewHolder)
            }
            if (historyHolderList?.contains(viewHolder) == false && viewHolder.itemView is HistoryBlockView) {
                historyHolderList?.add(viewHolder)
            }
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: UniversalViewHolderV2, position: Int) {
        val t1 = System.currentTimeMillis()
        try {
            val itemView = holder.itemView
            if (itemView is BlockView) {
                itemView.setAppLifeCycle(mViewModelStore)
            }
            // Uses the holder's adapter position, not the position argument; if it is -1 the
            // lookup below throws and the catch block logs it.
            val bindPosition = holder.adapterPosition
            println("start bindView time=$t1")
            val page = mDatas!![bindPosition]
            val importSensorTarget = SensorDataSdk.getSensorTarget(mContext)
            // Reports the bound position as "recommendPosition" when a sensor target exists.
            importSensorTarget?.setPubValue(SensorDataSdk.PubData("recommendPosition", bindPosition))
            Logger.debug("zsySensor", "onBindViewHolder: position == $bindPosition")

            // The fields below are set on the object returned by copy(), not on mPageConfig; with
            // no config, null goes to build.
            val pageConfig = mPageConfig?.copy()
            pageConfig?.focusLocation = "1"
            // Layouts that support a title below the block take the page's haveCellTitle value;
            // all others get "0".
            if (ModuleLayoutManager.isSupportBelowBlockTitle(page.layoutCode)) {
                pageConfig?.blockTitlePosition = page.haveCellTitle

            } else {
                pageConfig?.blockTitlePosition = "0"
            }
            blockBuilder?.build(page, holder, bindPosition, pageConfig, mUserVisibleHint)

        } catch (e: Exception) {
            Logger.error(e)
        } finally {
            // Runs even when binding failed, so elapsed time is printed in both cases.
            val t2 = System.currentTimeMillis()
            println("end bindView time=${t2 - t1}")
        }

    }

    override fun onViewRecycled(holder: UniversalViewHolderV2) {
        super.onViewRecycled(holder)
        holder.recycleImage()
    }

    override fun onFailedToRecycleView(holder: UniversalViewHolderV2): Boolean {
        // Returning true tells RecyclerView to recycle the holder even if it has transient state.
        return true
    }

    override fun onViewAttachedToWindow(holder: UniversalViewHolderV2) {
        super.onViewAttachedToWindow(holder)
        Logger.debug(TAG, "onViewAttachedToWindow")
        if (holderList?.contains(holder) == false) {
            holderList?.add(holder)
        }
        if (historyHolderList?.contains(holder) == false && holder.itemView is HistoryBlockView) {
            historyHolderList?.add(holder)
        }
        // Fires the listener's onVisible only when this position matches the one it was created
        // with, e.g. a listener built with 3 fires when the holder at position 3 attaches.
        mVisibleChange?.setOnVisible(holder.adapterPosition)
    }

    override fun onViewDetachedFromWindow(holder: UniversalViewHolderV2) {
        super.onViewDetachedFromWindow(holder)
        Logger.debug(TAG, "onViewDetachedFromWindow")
        holderList?.remove(holder)
    }

    private var mVisibleChange: PositionVisibleChange? = null

    fun setPositionVisible(visible: PositionVisibleChange?) {
        mVisibleChange = visible
    }

    /**
     * Callback tied to one position, default 0; setOnVisible ignores all other positions.
     */
    abstract class PositionVisibleChange(private val mPosition: Int = 0) {
        fun setOnVisible(position: Int) {
            if (mPosition == position) {
                onVisible()
            }
        }

        protected abstract fun onVisible()

    }

    /**
     * Read on each bind and passed to build; changing it does not rebind views already shown.
     */
    private var mUserVisibleHint: Boolean = true

    override fun setUserVisibleHint(userVisibleHint: Boolean) {
        mUserVisibleHint = userVisibleHint
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun showFirstLineTitle(value: Boolean) {
        blockBuilder!!.showFirstLineTitle(value)
    }

    override fun setUUID(uuid: String?) {
        blockBuilder?.setUUID(uuid)
    }

    /**
     * Forwards to the builder's setUUID, as setUUID and setPicassoTag also do.
     */
    override fun setPlayerUUID(uuid: String) {
        blockBuilder?.setUUID(uuid)
    }

    override fun setPicassoTag(tag: String) {
        blockBuilder?.setUUID(tag)
    }

    override fun dataReady(page: Page) {
    }

}
