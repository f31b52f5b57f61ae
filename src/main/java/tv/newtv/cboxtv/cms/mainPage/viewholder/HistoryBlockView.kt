/*
 * Shows one horizontal row of up to five user-center items: watch history, collection,
 * subscription or attention, chosen by historyType. On each attach the view registers itself as a
 * callback with the matching host provider. On detach it unregisters and resets the adapter's
 * upload state. Results arrive in onProviderResult, which moves to the main thread, skips a
 * repeated timestamp, hides the block when the result is empty and otherwise fills the adapter.
 * keepFocus and resetFocus keep focus inside the block across refreshes and window focus changes:
 * the first saves the selected position on the container, the second hands focus back to that
 * child.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.Page
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectionProvider
import com.renrofen.provider.impl.HistoryDataProviderImpl
import com.renrofen.provider.impl.SubscribeProvider
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil
import com.renrofen.view.TypeFaceTextView

import tv.newtv.plugin.mainpage.R

/**
 * The constructor takes historyType and blockBuilder before Context, so it lacks the (Context,
 * AttributeSet) form used by XML inflation; this lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class HistoryBlockView @JvmOverloads constructor(private val historyType: String, context: Context, blockBuilder: BlockBuilderV2
                                                 , attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),ProviderCallback<UserCenterPageBean.Bean> {
    /**
     * Copied from historyType in initProvider; used in logs and passed to the adapter through
     * setType.
     */
    private var mHistoryType: String? = null

    /**
     * Reflects the latest processed result. When true, the view hides once it loses focus, and
     * regaining window focus sends the reset broadcast instead of restoring focus.
     */
    private var isEmptyResult = false

    private lateinit var mRootView: View

    var mRecyclerView: RecyclerView? = null

    var page: Page? = null
        set(value) {
            // A null assignment is ignored, so the previous page stays. The adapter exists from
            // init onward, so these forwards reach it whenever page is set after construction.
            value?.let {
                field = it
                mAdapter?.setBlockId(page?.blockId)
                mAdapter?.setBlockTitle(page?.blockTitle)
                mAdapter?.setLayoutCode(page?.layoutCode)
            }
        }

    var mAdapter: HistoryBlockAdapter? = null

    private var mContainer: ViewGroup? = null

    /**
     * Outer edge margin: left of the first item and right of the last.
     */
    private var space: Int? = 0

    /**
     * Gap placed to the right of every item except the last.
     */
    private var mLastSpace: Int? = 0

    /**
     * Written by keepFocus from the adapter's selection; getCacheSelectedPos reads -1 as 0.
     */
    private var cacheSelectedPos = 0

    /**
     * Starts at -1, so the first result is processed even when its stamp is null. After that, a
     * result with the same stamp as the last one, including repeated nulls, is dropped.
     */
    private var cacheDataTimeStamp: Long? = -1L

    private var mBlockTitle = ""

    private var mBlockTitleView: TextView? =null

    init {
        isFocusable = false
        clipChildren = false
        clipToPadding = false
        initView()
    }

    // Clamps the position to the last item; without an adapter it falls back to 0.
    private fun checkPos(pos: Int): Int {
        // With zero items this returns -1, and getChildAt(-1) gives null, so resetFocus focuses
        // nothing. With 5 items, pos 7 becomes 4.
        val itemCount = mAdapter?.itemCount ?: return 0
        return if (itemCount <= pos) {
            itemCount - 1
        } else {
            pos
        }
    }

    private fun getCacheSelectedPos(): Int {
        // Stores the 0 back, so later reads skip this branch.
        if (cacheSelectedPos == -1) {
            cacheSelectedPos = 0
        }
        return cacheSelectedPos
    }

    private fun initView() {
        // Inflated with attachToRoot true, so the layout becomes this view's child.
        val view = LayoutInflater.from(context).inflate(R.layout.history_block_view, this, true)
        mRootView = view
        mContainer = mRootView.findViewById<RelativeLayout>(R.id.history_container)
        mBlockTitleView = mRootView.findViewById<TypeFaceTextView>(R.id.tv_block)
        Logger.debug(TAG,"initView: blockTitle = $mBlockTitle")
        mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.rv_history)?.apply {
            layoutManager = LinearLayoutManager(this@HistoryBlockView.context, LinearLayoutManager.HORIZONTAL, false)
        }
        mRecyclerView?.clipChildren = false
        mRecyclerView?.clipToPadding = false
        // Carries the same type value that initProvider sets as this view's tag.
        mRecyclerView?.tag = historyType
        space = context.resources.getDimensionPixelSize(R.dimen.width_120px)
        mLastSpace = context.resources.getDimensionPixelSize(R.dimen.width_48px)
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // For 3 items the row spans 120 | A | 48 | B | 48 | C | 120 in the dimen sizes. With
            // one item, pos 0 is also lastPos, but the first branch wins, giving 120 left and 48
            // right.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val mLayoutManager = parent.layoutManager as LinearLayoutManager
                val pos = parent.getChildAdapterPosition(view)
                val lastPos = mLayoutManager.itemCount - 1
                if (pos == 0) {
                    outRect.left = space as Int
                    outRect.right = mLastSpace as Int
                } else if (pos == lastPos) {
                    outRect.right = 0
                    outRect.right = space as Int
                } else {
                    outRect.right = mLastSpace as Int
                }
            }
        })
        mAdapter = HistoryBlockAdapter(context)
        mRecyclerView?.adapter = mAdapter
    }

    /**
     * Acts only when focus is inside the block. The container becomes focusable and takes focus
     * itself, so focus has a holder while the children are rebound.
     */
    private fun keepFocus() {
        if (hasFocus()) {
            cacheSelectedPos = (mAdapter?.getSelectPosition() ?: 0)
            isFocusable = true
            requestFocus()
        }
    }

    /**
     * getChildAt uses the index among laid-out children, not the adapter position. The container
     * is then made non-focusable again, so it does not keep focus itself.
     */
    private fun resetFocus() {
        if (hasFocus()) {
            var pos = getCacheSelectedPos()
            pos = checkPos(pos)
            val child = mRecyclerView?.getChildAt(pos)
            Logger.debug(TAG,"child = $child")
            child?.requestFocus()
            isFocusable = false
        }
    }

    private fun sendMsgResetFocusIndex() {
        // Local broadcast only, seen by receivers registered with LocalBroadcastManager in this
        // process. It carries no extras.
        val intent = Intent("com.renrofen.sport.history.update")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun initProvider() {
        tag = historyType
        Logger.error(TAG,"historyType = $historyType")
        mHistoryType = historyType
        // Any unknown type falls back to the history provider and title. A missing provider means
        // no callback is registered and no data arrives.
        when(historyType){
            HISTORY ->{
                mBlockTitle = "观看历史"
                val historyDataProvider = HostProviders.getProvider(HistoryDataProviderImpl::class.java)
                historyDataProvider?.addCallback(this)
            }
            COLLECTION ->{
                mBlockTitle = COLLECTION_TITLE
                val collectionProvider = HostProviders.getProvider(CollectionProvider::class.java)
                collectionProvider?.addCallback(this)
            }
            SUBSCRIBE ->{
                mBlockTitle = "我的订阅"
                val subscribeProvider = HostProviders.getProvider(SubscribeProvider::class.java)
                subscribeProvider?.addCallback(this)
            }
            ATTENTION ->{
                mBlockTitle = "我的关注"
                val attentionProvider = HostProviders.getProvider(AttentionProvider::class.java)
                attentionProvider?.addCallback(this)
            }
            else ->{
                mBlockTitle = "观看历史"
                val historyDataProvider = HostProviders.getProvider(HistoryDataProviderImpl::class.java)
                historyDataProvider?.addCallback(this)
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach. The callback is removed in onDetachedFromWindow, so repeated
        // attach and detach cycles stay balanced.
        initProvider()
    }

    /**
     * Drops the callback added on attach, so a detached view stops
     * getting results.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        when(historyType){
            HISTORY ->{
                val historyDataProvider = HostProviders.getProvider(HistoryDataProviderImpl::class.java)
                historyDataProvider?.removeCallback(this)
            }
            COLLECTION ->{
                val collectionProvider = HostProviders.getProvider(CollectionProvider::class.java)
                collectionProvider?.removeCallback(this)
            }
            SUBSCRIBE ->{
                val subscribeProvider = HostProviders.getProvider(SubscribeProvider::class.java)
                subscribeProvider?.removeCallback(this)
            }
            ATTENTION ->{
                val attentionProvider = HostProviders.getProvider(AttentionProvider::class.java)
                attentionProvider?.removeCallback(this)
            }
            else ->{
                val historyDataProvider = HostProviders.getProvider(HistoryDataProviderImpl::class.java)
                historyDataProvider?.removeCallback(this)
            }
        }
        // Runs after the callback is removed, whatever the type.
        mAdapter?.resetDataUpload()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Undoes the focusability that keepFocus may have set. An empty block stays hidden once
        // focus has left it.
        if(!gainFocus){
            isFocusable = false
            if (isEmptyResult){
                visibility = View.GONE
            }
        }
    }


    /**
     * Always false for this view.
     */
    override fun syncRecords(): Boolean {
       return false
    }

    companion object {
        const val TAG  = "HistoryBlockView"

        const val HISTORY  = "OPEN_HISTORY"
        const val HISTORY_TITLE  ="观看记录"

        const val COLLECTION  = "OPEN_COLLECTION"
        const val SUBSCRIBE  = "OPEN_SUBSCRIBE"
        const val ATTENTION  = "OPEN_FOCUS"

        const val COLLECTION_TITLE  = "我的收藏"

    }

    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {
        if (!DeviceUtil.isMainThread()) {
            // Re-enters with the same arguments on the UI thread, since the rest touches views.
            post {
                onProviderResult(time_stamp, loginState, result)
            }
            return
        }
        if (cacheDataTimeStamp == time_stamp) {
            return
        }
        cacheDataTimeStamp = time_stamp
        // Taken before the adapter data changes, so the current selection is saved and focus is
        // parked on the container.
        keepFocus()
        Logger.debug(TAG,"type = $mHistoryType ,result = $result")
        if(result.isNullOrEmpty()){
            Logger.error(TAG,"onProviderResult: result is null or empty......")
            isEmptyResult = true
            this.visibility = View.GONE
            mContainer?.visibility = View.GONE
        }else{
            isEmptyResult = false
            this.visibility = View.VISIBLE
            mBlockTitleView?.text = mBlockTitle
            mContainer?.visibility = View.VISIBLE
            this.visibility = View.VISIBLE
            // Caps the row at five. For 8 results, items 0–4 are copied into a new list, not a
            // view over the provider's list.
            val mDataBean = if (result.size > 5){
                result.subList(0, 5).toMutableList()
                        .also {
                            Logger.debug(TAG,"mDataBean = " + it.size + "," + result)
                        }
            }else{
                result.toMutableList()
            }

            // Data is set first, then the type; notifyDataSetChanged follows both.
            mAdapter?.setData(mDataBean)
            mAdapter?.setType(mHistoryType)
            mAdapter?.notifyDataSetChanged()
            // Restores focus only when the window has focus, after a 200 ms delay for the new
            // children to lay out. Without window focus, onWindowFocusChanged restores it later.
            if (hasWindowFocus()) {
                postDelayed({
                    resetFocus()
                }, 200)
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // On regaining the window: an empty block asks others, through the broadcast, to reset the
        // focus index; a filled block refocuses its cached child.
        if (hasWindowFocus) {
            Logger.debug(TAG,"onWindowFocusChanged: ==================${isEmptyResult}")
            if (hasFocus()) {
                if (isEmptyResult) {
                    sendMsgResetFocusIndex()
                } else {
                    resetFocus()
                }
            }
        } else {
            Logger.debug(TAG,"onWindowFocusChanged: .............")
            // On losing the window, the selection is saved so it can be restored when focus
            // returns.
            keepFocus()
        }
    }


}
