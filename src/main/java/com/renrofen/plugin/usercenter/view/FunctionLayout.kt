/*
 * Shows a row of user-center function entries whose subtitles carry the signed-in user's points
 * and growth level. Page data arrives through setData and is pushed into the inherited adapter by
 * setPageData. Points are requested through PointsPresenterImpl in getPoint, both at setup and on
 * each ON_RESUME, and come back in onUserPointsSuccess, which rewrites the subtitles and pushes
 * the page again. The last points text and grade are kept so that a later setData can reapply them
 * without a new request. setAppLifeCycle must be called for the resume refresh and the ON_DESTROY
 * release to happen.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.PointsPresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.PointsView2
import com.renrofen.tvlog.Log
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.plugin.mainpage.R

class FunctionLayout :BaseHeadView,BlockView,PointsView2, LifecycleObserver {

    private var presenter: FunctionPresenter? = null
    private var page: Page ?= null
    private var lifecycleOwner: LifecycleOwner? = null
    private var pointPresenter: PointsPresenterImpl? = null
    private var contentView: View? = null
    /**
     * Null until a points result or a logged-out check arrives; only true makes setData reapply
     * the cached subtitles.
     */
    private var hasUserPoints: Boolean? = null
    private var integralUsable: Int? = -1
    private var vipGrade: String? = ""
    private var integralUsableText: String? = ""

    // Shows the user's points and growth level as subtitles of the matching entries
    private fun updateSubTitles(integralUsable: String?, level: String?) {
        // Subtitles are written into the Program objects in place, so the diff in setPageData sees
        // the same instances holding new values.
        page?.programs?.forEach {
            if (it?.l_actionType.equals("OPEN_MY_POINT") &&
                (!integralUsable.isNullOrEmpty() && (integralUsable?.toIntOrNull() ?: -1 >= 0))
            ) {
                it.subTitle = integralUsable + "分"
            } else if (it?.l_actionType.equals("OPEN_MY_POINT")) {
                it.subTitle = ""
            } else if (it?.l_actionType.equals("OPEN_GROW_LEVEL")) {
                // A grade such as "3" yields "LEVEL 3"; an empty grade or the literal 无等级 clears
                // the subtitle.
                if (!level.isNullOrEmpty() && level.length > 0 && level != "无等级") {
                    it.subTitle = "LEVEL " + level
                } else {
                    it.subTitle = ""
                }
            }
        }
    }

    private fun setPageData(page: Page?) {
        presenter?.page = page
        // A null or empty program list leaves the adapter's previous items in place, although the
        // presenter still receives the new page.
        if (page?.programs != null && (page.programs?.size ?: 0) > 0) {
            mArrayObjectAdapter?.setItems(page.programs, object : DiffCallback<Program>() {
                // Items match by contentID; a matched item counts as changed when it is the same
                // mutated instance or its titleImg or subTitle differs.
                override fun areItemsTheSame(oldItem: Program, newItem: Program): Boolean {
                    return oldItem.contentId == newItem.contentId
                }

                override fun areContentsTheSame(oldItem: Program, newItem: Program): Boolean {
                    return oldItem !== newItem && oldItem.titleImg == newItem.titleImg &&
                        oldItem.subTitle == newItem.subTitle
                }
            })
        }
    }

    constructor(context: Context?) : super(context)

    override fun getFirstFocusView(): View? {
        Logger.d(
            TAG,
            "user center head view requestFocus......"
        )
        return mGridView
    }

    override fun getLayoutId(): Int {
        return R.layout.function_layout
    }

    override fun getPresenter(): Presenter? {
        return presenter
    }

    override fun getTopMarginSpace(): Int {
        // The 80px top space is reserved only when the context is MainActivity; any other context
        // gets 0.
        if(context is MainActivity){
            return context.resources.getDimensionPixelSize(R.dimen.height_80px)
        }
        return 0
    }
    override fun initViews() {
        mLayoutView?.let {
            mGridView = it.findViewById<HorizontalGridView>(R.id.hg_function)
            presenter = FunctionPresenter()
            getPoint()
        }
    }
    fun getPoint() {
        pointPresenter = PointsPresenterImpl(this@FunctionLayout)
        val userId = CacheManager.getUserStore().getUserId()
        // With a user id, the subtitles change only once the result reaches onUserPointsSuccess.
        // Without one, the cached state is reset and the page is pushed again with empty
        // subtitles.
        if (userId.isNotEmpty()) {
            pointPresenter?.loadPoints(userId)
        } else {
            hasUserPoints = false
            integralUsable = -1
            updateSubTitles("", "")
            setPageData(page)
        }
    }

    override fun onChildSelected(
        parent: RecyclerView?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int) {
        // Keeps the presenter informed of the focused column index.
        presenter?.updatePosition(position)
    }

    override fun onUserPointsSuccess(t: UserPoints) {
        hasUserPoints = true
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        // A missing grade becomes an empty string, which later clears the level subtitle.
        vipGrade = (sensorTarget?.getValue("vip_grade") ?: "") as String
        // Missing data turns into the text "null", which fails the numeric check and clears the
        // points subtitle.
        integralUsableText = t.data?.integralUsable.toString()
        Log.d(TAG, "getUserPointsSuccess: grade = $vipGrade ,points = $t")
        // The user id is checked again when the result arrives, so a result that comes back after
        // sign-out is dropped and the subtitles are cleared.
        if (!TextUtils.isEmpty(CacheManager.getUserStore().getUserId())) {
            integralUsable = t.data?.integralUsable?.toInt()
            updateSubTitles(integralUsableText, vipGrade)
        } else {
            hasUserPoints = false
            integralUsable = -1
            updateSubTitles("", "")
        }
        setPageData(page)
    }

    override fun setData(page: Page?) {
        this.page = page
        SensorDataSdk.getSensorTarget(context)?.putValue("topicID", this.page?.blockId)
        SensorDataSdk.getSensorTarget(context)?.putValue("topicName", this.page?.blockTitle)
        // Applies the cached points text and grade to the incoming programs before they reach the
        // adapter.
        if (hasUserPoints == true) {
            updateSubTitles(integralUsableText, vipGrade)
        }
        setPageData(page)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        getPoint()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // Unregisters from the owner stored by setAppLifeCycle and drops the points presenter; a
        // later getPoint would create a new one.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        pointPresenter?.release()
        pointPresenter = null
    }
    override fun requestDefaultFocus(): Boolean {
        return mGridView?.requestFocus() ?: false
    }
    override fun setAppLifeCycle(provider: AppLifecycleProvider?) {
        lifecycleOwner = provider?.getLifecycleOwner()
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun onError(code: String, msg: String) {

    }

    override fun userOffline(message: String) {

    }
}
