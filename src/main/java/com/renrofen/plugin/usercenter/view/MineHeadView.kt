/*
 * Shows a user-center header row of member programs and writes the logged-in user's VIP tip onto
 * each program as its grade. setData stores the page, clears every grade, then passes the page to
 * the MemberPresenter and the adapter. If a user state has already arrived, it is applied again.
 * setUserInfo matches programs by prdKey against prdAlias and refreshes the same two consumers.
 * initViews must run first, because it creates the presenter and the MineLoginManager. Lifecycle
 * callbacks only fire after setAppLifeCycle registers this view as an observer.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.view.CircleImageView
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.provider.impl.UserProvider
import com.renrofen.core.log.Logger
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class MineHeadView(context: Context?) : BaseHeadView(context), BlockView, LifecycleObserver {

    /**
     * Holds the last state given to setUserInfo, so setData can reapply the VIP tips when a new
     * page arrives.
     */
    private var userInfo: UserProvider.UserState? = null
    private var userInfoCache: UserProvider.UserState? = null
    private var page: Page? = null

    var mLogin: TextView? = null
    var mNickName: TextView? = null
    var mUserId: TextView? = null
    var mHeadImageView: CircleImageView? = null
    var mMarkImage: ImageView? = null
    var mMarkImageTx: ImageView? = null
    var mPresenter: MemberPresenter?=null
    private var memberObserver: MineLoginManager? = null

    private var lifecycleOwner: LifecycleOwner? = null

    private fun setAdapterItems(page: Page?) {
        val adapter = mArrayObjectAdapter
        adapter?.setItems(page?.programs,
                object : DiffCallback<Program>() {
                    override fun areItemsTheSame(oldItem: Program, newItem: Program): Boolean {
                        // Item identity comes from Program's own equals.
                        return oldItem == newItem
                    }

                    override fun areContentsTheSame(oldItem: Program, newItem: Program): Boolean {
                        // Always returning false makes every matched item rebind. A changed grade
                        // then shows even when the same Program instance is kept.
                        return false
                    }
                })
    }

    override fun getFirstFocusView(): View? {
        Logger.debug(TAG, "user center head view requestFocus......")
        return mLogin
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_head
    }

    override fun getPresenter(): Presenter? {
        return mPresenter
    }

    override fun initViews() {
        // If the layout has not been inflated, nothing is looked up, and the presenter and login
        // manager stay null. Every later call is then a no-op.
        val view = mLayoutView ?: return
        mLogin = mLayoutView?.findViewById(R.id.tv_login)
        mGridView = view.findViewById(R.id.hg_member_origin)
        mHeadImageView = view.findViewById(R.id.iv_head_image)
        mNickName = view.findViewById(R.id.tv_nick_name)
        mUserId = view.findViewById(R.id.tv_user_id)

        // The mark images are found by tag rather than by id.
        mMarkImage = view.findViewWithTag(MARK_IMAGE_TAG)
        mMarkImageTx = view.findViewWithTag(MARK_IMAGE_TX_TAG)
        mPresenter = MemberPresenter()

        // Initial focus goes to the login button only when the view is hosted by
        // UserCenterActivity.
        if (view.context is UserCenterActivity) {
            mLogin?.requestFocus()
        }
        memberObserver = MineLoginManager(view.context)
        memberObserver?.attachHeadView(this)
    }

    override fun onChildSelected(
        parent: RecyclerView?,
        view: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        // The presenter gets the selected row position.
        mPresenter?.setPositionIndex(position)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unregistering stops further callbacks from the destroyed owner.
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        memberObserver?.removeLoginListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        memberObserver?.attachHeadView(this)
    }

    override fun requestDefaultFocus(): Boolean {
        return if (context is UserCenterActivity) {
            mLogin?.requestFocus() ?: false
        } else {
            false
        }
    }

    /**
     * Without this call, onResume and onDestroy never run.
     */
    override fun setAppLifeCycle(lifeCycleProvider: AppLifecycleProvider?) {
        this.lifecycleOwner = lifeCycleProvider?.getLifecycleOwner()
        this.lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun setData(page: Page?) {
        this.page = page

        mPresenter?.setBlockPage(page)

        // Grades are cleared first. Without that, tips from an earlier user state would stay until
        // setUserInfo runs again.
        page?.programs?.apply {
            for (program in this) {
                program.grade = ""
            }
        }
        setAdapterItems(page)
        // With no user state yet, every grade stays empty.
        userInfo?.run{
            setUserInfo(this)
        }
    }

    fun setUserInfo(userState: UserProvider.UserState?){
        this.page?.programs?.apply {
            for (program in this) {
                program.grade = ""
            }
        }


        // Put the matching VIP tip text on each program as its grade
        this.page?.programs?.apply {
            for (program in this){
                // Example: prdKey "A" with a list entry whose prdAlias is "A" and whose tip is "3
                // days" gives grade "3 days". If several entries match, the last one wins. A null
                // tip gives "".
                userState?.vipTimeInfo?.vipInfoList?.forEach {
                    if(program.prdKey == it.prdAlias){
                        program.grade  = it.vipDaysTip ?: ""
                    }
                }
            }
        }

        mPresenter?.setBlockPage(this.page)

        setAdapterItems(this.page)
        // The state is saved after the refresh. A null state is saved too, so later setData calls
        // leave grades empty.
        this.userInfo = userState
    }



    companion object {
        private val MARK_IMAGE_TAG = "tag_poster_member_mark_image"
        private val MARK_IMAGE_TX_TAG = "tag_poster_member_mark_image_tx"

        const val VIP_CODE_SEVEN = "7"
        const val VIP_CODE_ONE = "11"
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A cache miss falls back to findViewById, and only non-null results are stored. An id that is
     * absent is therefore searched again on every call. After the views are replaced,
     * clearViewCache must be called.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private val viewCache = mutableMapOf<Int, View>()
}
