package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView

/**
 * A list page shown inside a user-center detail screen. rootView is the page's inflated layout; the
 * screen moves focus between its lists.
 */
abstract class BaseDetailSubFragment : Fragment() {

    @JvmField
    protected var rootView: View? = null

    /** The page layout; 0 gives an empty frame. */
    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews(view: View)

    open fun getCollectListView(): CollectRecycleView? = null

    open fun getSecondaryList(): RecyclerView? = null

    /** Called when a load finds no records. */
    protected open fun onListEmpty() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = if (getLayoutId() == 0) FrameLayout(inflater.context) else inflater.inflate(getLayoutId(), container, false)
        rootView = view
        initViews(view)
        return view
    }

    /** Shows the empty hint in place of the list. */
    protected fun bindEmptyTip(textView: TextView?, icon: ImageView?, image: ImageView?, hint: String?) {
        textView?.text = hint
        textView?.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE
        image?.visibility = View.VISIBLE
    }
}
