package tv.newtv.cboxtv.cms.mainPage.menu

import android.view.View
import com.renrofen.cms.bean.Nav
import com.renrofen.libs.widget.GridViewHolder
import tv.newtv.cboxtv.v2.widget.menu.GrayMenuContainer
import tv.newtv.cboxtv.v2.widget.menu.GrayMenuItem
import tv.newtv.cboxtv.v2.widget.menu.MenuAdapter
import tv.newtv.plugin.mainpage.R

/**
 * The home page's navigation tabs: the data of the menu bar, the tab now shown and its title.
 * Selecting a tab (focus on it) tells the host, which loads that tab's page.
 */
class MainNavManager private constructor() : MenuAdapter<Nav, GridViewHolder> {

    interface Host {
        fun onNavSelected(nav: Nav, position: Int)

        /** The view DOWN from the menu bar goes to. */
        fun getContentFocusView(): View?
    }

    private var navs: List<Nav> = emptyList()
    private var host: Host? = null
    private var selected = 0

    var pageTitle: String? = null
        private set

    /** The tabs; title names the tab shown, which stays selected where the new list puts it. */
    fun setData(list: List<Nav>?, host: Host?, title: String?) {
        navs = list ?: emptyList()
        this.host = host
        navs.indexOfFirst { it.title == title }.takeIf { it >= 0 }?.let { selected = it }
        if (selected >= navs.size) selected = 0
    }

    fun release() {
        host = null
    }

    fun getCurrentNav(): Nav? = navs.getOrNull(selected)

    override fun getData(): List<Nav> = navs

    override fun getItemCount(): Int = navs.size

    override fun getFocusId(): Int = R.id.nav_item

    override fun getSelectedPosition(): Int = selected

    override fun getFirstVisiblePosition(): Int = 0

    override fun getItemType(index: Int): Int = R.layout.item_main_nav

    override fun createViewHolder(itemView: View): GridViewHolder = GridViewHolder(itemView)

    override fun bindItem(item: Nav?, holder: GridViewHolder, index: Int, isSelected: Boolean) {
        (holder.itemView as? GrayMenuContainer)?.setMenuData(item)
        holder.itemView.findViewById<GrayMenuItem>(R.id.nav_title)?.apply {
            text = item?.title
            this.isSelected = isSelected
        }
    }

    override fun bindViewHolder(viewHolder: GridViewHolder, focused: Boolean) {
        (viewHolder.itemView as? GrayMenuContainer)?.setChildrenHasFocus(focused)
    }

    override fun onItemClick(data: Nav?, position: Int) {
        data ?: return
        selected = position
        pageTitle = data.title
        host?.onNavSelected(data, position)
    }

    override fun getNextFocusView(): View? = host?.getContentFocusView()

    override fun areItemsTheSame(oldItem: Nav, newItem: Nav): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Nav, newItem: Nav): Boolean = oldItem == newItem

    override fun recycleViewHolder(holder: GridViewHolder?) {}

    companion object {
        private val instance = MainNavManager()

        @JvmStatic
        fun getInstance(): MainNavManager = instance
    }
}
