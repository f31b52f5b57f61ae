/*
 * Provides a RelativeLayout-based block header that inflates a subclass layout, connects a
 * leanback HorizontalGridView to an ArrayObjectAdapter through an ItemBridgeAdapter, and passes
 * focus selection changes on to the subclass. Construction drives all of this: getLayoutId,
 * initViews and getPresenter are called in that order from the constructor. A subclass must
 * therefore assign mGridView inside initViews for the adapter and listener to be attached.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder

abstract class BaseHeadView: RelativeLayout, BlockView {
    companion object{
        val TAG: String? = BaseHeadView::class.java.simpleName
    }
    /**
     * Assigned by the subclass in initViews; while it is null, the adapter and the selection
     * listener are silently not attached.
     */
    var mGridView: HorizontalGridView? = null
    var mLayoutView: View? = null
    var mArrayObjectAdapter: ArrayObjectAdapter? = null
    var mItemBridgeAdapter: ItemBridgeAdapter? = null
    abstract  fun onChildSelected(
        parent: RecyclerView?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    )
    abstract fun getLayoutId():Int
    abstract  fun getPresenter(): Presenter?
    abstract  fun initViews()

    constructor(context: Context?):this(context,null)
    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0)
    /**
     * Every constructor ends here, so initView runs during superclass construction, before any
     * property initializers declared in a subclass have run.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context?) {
        // Inflating with attachToRoot set to true adds the layout under this view and returns this
        // view itself.
        mLayoutView = LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initViews()
        // Created after initViews so that the adapter is built with the presenter the subclass
        // prepared there.
        mArrayObjectAdapter = ArrayObjectAdapter(getPresenter())
        mItemBridgeAdapter = ItemBridgeAdapter(mArrayObjectAdapter)
        mGridView?.adapter = mItemBridgeAdapter
        mGridView?.setOnChildViewHolderSelectedListener(
            object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView?,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    onChildSelected(parent, child, position, subposition)
                }
            })
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {

    }

    override fun setMenuStyle(style: PageConfig?) {

    }

    abstract override fun requestDefaultFocus(): Boolean

    abstract override fun getFirstFocusView(): View?

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {

    }

    abstract override fun setData(page: Page?)
}
