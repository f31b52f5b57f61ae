/*
 * Builds one tab's page screen. setArguments keeps the content id, and onCreateView stacks a
 * recycler list over a hidden empty-message view. onViewCreated then asks PageViewModel for the
 * page, with this fragment as the callback. A result is filtered by ModuleLayoutManager: an empty
 * one shows the empty text through onError, otherwise AdapterFactory builds the rows' adapter with
 * this fragment passed in. The adapter is kept so onDestroyView can destroy it, and
 * requestDefaultFocus finds something to focus only once rows are laid out.
 */
package tv.newtv.cboxtv.cms.mainPage.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.model.PageViewModel
import tv.newtv.cboxtv.cms.mainPage.model.ViewCallback
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterBridge
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal
import tv.newtv.cboxtv.views.ModuleLayoutManager
import tv.newtv.plugin.mainpage.R

/**
 * One navigation tab's page: loads the page (arguments "content_id", "nav_text") from the CMS
 * and shows its blocks as rows.
 */
open class ContentFragment : Fragment(), ViewCallback<ModelResult<MutableList<Page>>>, AdapterBridge {

    @JvmField
    protected var contentId: String? = null
    private var navText: String? = null
    private var recyclerView: AiyaRecyclerView? = null
    private var emptyView: TextView? = null
    private var adapter: RecyclerView.Adapter<*>? = null

    /**
     * The fields are filled here, so contentId is already set when onCreateView calls setPageUUID.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        contentId = args?.getString("content_id")
        navText = args?.getString("nav_text")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        recyclerView = AiyaRecyclerView(inflater.context).apply {
            id = R.id.rv_container_recycle
            setMainPage(true)
            setPageUUID(contentId)
        }
        emptyView = TextView(inflater.context).apply {
            id = R.id.tv_empty_view
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        root.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, and this fragment is the ViewCallback, so
        // results come back through onPageResult or onError.
        ViewModelProvider(this).get(PageViewModel::class.java).getPageContent(contentId, this)
    }

    override fun onPageResult(model: ModelResult<MutableList<Page>>) {
        // Blocks are filtered first, so a page whose every block is filtered out counts as empty
        // and shows the empty_page text.
        val pages = ModuleLayoutManager.getInstance().filterLayoutDatas(model.data)
        if (pages.isEmpty()) {
            onError(null, getString(R.string.empty_page))
            return
        }
        // menuStyle becomes an int through its string form; a null or non-numeric style gives 0,
        // e.g. 2 gives 2 and "abc" gives 0.
        val config = PageConfig(model.menuStyle?.toString()?.toIntOrNull() ?: 0, "1")
        adapter = AdapterFactory.build(context, pages, AppLifecycleProvider(viewLifecycleOwner, viewModelStore), config, this)
        (adapter as? IUniversal)?.apply {
            setUUID(contentId)
            setUserVisibleHint(true)
        }
        recyclerView?.adapter = adapter
    }

    override fun onSmartThemePageResult(pageBeen: ModelResult<MutableList<Page>>) = onPageResult(pageBeen)

    override fun onError(code: String?, desc: String?) {
        // A null description still shows the empty_page text.
        emptyView?.text = desc ?: getString(R.string.empty_page)
        emptyView?.visibility = View.VISIBLE
    }

    override fun startLoading() {
        // Hides the message of an earlier error while a new load runs.
        emptyView?.visibility = View.GONE
    }

    override fun loadingComplete(isError: Boolean) {}

    /** Moves focus into the first row that takes it; false when the page has none yet. */
    fun requestDefaultFocus(): Boolean {
        val list = recyclerView ?: return false
        // Rows are tried in layout order and the first that accepts focus wins; BlockView rows
        // pick their own default view, other rows take plain requestFocus.
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val done = if (child is BlockView) child.requestDefaultFocus() else child.requestFocus()
            if (done) return true
        }
        return false
    }

    fun getRecyclerView(): AiyaRecyclerView? = recyclerView

    override fun getCateId(): String? = contentId

    override fun getPanelLevel(): Int = 1

    override fun onDestroyView() {
        (adapter as? IUniversal)?.destroy()
        adapter = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(contentId: String?, navText: String?): ContentFragment = ContentFragment().apply {
            // Both values travel in the arguments bundle, which setArguments reads back into the
            // fields.
            arguments = Bundle().apply {
                putString("content_id", contentId)
                putString("nav_text", navText)
            }
        }
    }
}
