/*
 * Wraps matches in typed items and feeds them to a RecyclerView through an ItemBridgeAdapter,
 * which sits over an ArrayObjectAdapter that uses this class as its presenter selector.
 * MatchViewBinder's view type picks each wrapper's class, and getPresenter maps that class to a
 * presenter. Host page, style and index are captured at wrap time.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig

class MatchItemSelector(
    private val delegate: MatchItemHost,
    compact: Boolean = true
) :
    PresenterSelector() {
    private val presenters = HashMap<Int, Presenter>()

    /**
     * One binder is shared by every item; it chooses the wrapper class and is also handed to the
     * view holder.
     */
    private val binder = MatchViewBinder()

    private val diffCallback = object : DiffCallback<BaseItem>() {

        // Any two wrappers of the same class count as the same item, so the match itself is
        // compared only for contents.
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return oldItem::class == newItem::class
        }

        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            // A null old match always reports changed contents, forcing a rebind.
            return oldItem.match?.equals(newItem.match) ?: false
        }
    }

    init {
        presenters[0] = SingleTeamPresenter(delegate, compact)
        presenters[1] = SingleTeamPresenter(delegate, compact)
        presenters[2] = DoubleTeamPresenter(delegate, compact)
        presenters[3] = CompleteTeamPresenter(delegate, compact)
    }

    private val adapter: ArrayObjectAdapter = ArrayObjectAdapter(this)

    private val bridgeAdapter = ItemBridgeAdapter(adapter)

    private fun toItems(list: List<MatchBean.Match>?): List<BaseItem>? {
        if (list == null) {
            return null
        }
        val t = ArrayList<BaseItem>()
        list.forEach {
            t.add(createItem(it))
        }
        return t
    }

    private fun createItem(data: MatchBean.Match): BaseItem {
        // Type 1 gives SingleTeamItem and 2 DoubleTeamItem; 0 or anything else, for example 7,
        // gives CompleteTeamItem.
        return when (binder.getItemViewType(data)) {
            0 -> CompleteTeamItem(
                data,
                delegate.getPageData(),
                binder,
                delegate.getMenuStyle(),
                delegate.getDataIndex(data)
            )
            1 -> SingleTeamItem(
                data,
                delegate.getPageData(),
                binder,
                delegate.getMenuStyle(),
                delegate.getDataIndex(data)
            )
            2 -> DoubleTeamItem(
                data,
                delegate.getPageData(),
                binder,
                delegate.getMenuStyle(),
                delegate.getDataIndex(data)
            )
            else -> CompleteTeamItem(
                data,
                delegate.getPageData(),
                binder,
                delegate.getMenuStyle(),
                delegate.getDataIndex(data)
            )
        }
    }

    /**
     * Appends one wrapper per match at the end; a null list adds nothing.
     */
    fun addItems(data: List<MatchBean.Match>?) {
        if (data != null) {
            data.forEach {
                adapter.add(createItem(it))
            }
        }
    }

    // Replaces every item from start onwards with the given matches
    fun updateItems(start: Int, data: List<MatchBean.Match>) {
        // Removes size minus start items, so start 4 of 10 drops positions 4 to 9; start must lie
        // within 0 to size.
        adapter.removeItems(start, adapter.size() - start)
        // After removal the size equals start, so the new wrappers land where the old tail began.
        adapter.addAll(adapter.size(), toItems(data))
        // The list is wrapped again here only to count it; 3 matches from start 4 mark positions 4
        // to 6 changed.
        adapter.notifyArrayItemRangeChanged(start, toItems(data)?.size ?: 0)
    }

    fun clear() {
        adapter.clear()
    }

    fun release() {

    }

    fun getAdapter(): RecyclerView.Adapter<*> {
        return bridgeAdapter
    }

    fun getItem(position: Int): MatchBean.Match? {
        return (adapter.get(position) as BaseItem).match
    }


    fun getItemCount(): Int {
        return adapter.size()
    }

    /**
     * Anything that is neither single nor double, CompleteTeamItem included, gets the
     * complete-team presenter.
     */
    override fun getPresenter(item: Any?): Presenter {
        return when (item) {
            is SingleTeamItem -> presenters[1]!!
            is DoubleTeamItem -> presenters[2]!!
            else -> presenters[3]!!
        }
    }

    /**
     * Holds the values read from the host when the wrapper was made; subclasses add nothing, and
     * their class alone picks the presenter.
     */
    open class BaseItem(
        val match: MatchBean.Match?,
        val page: Page?,
        val binder: MatchViewBinder,
        val config: PageConfig?,
        val dataIndex: Int
    )


    class SingleTeamItem(
        match: MatchBean.Match?,
        page: Page?,
        binder: MatchViewBinder,
        config: PageConfig?,
        index: Int
    ) : BaseItem(
        match,
        page,
        binder,
        config,
        index
    )

    class DoubleTeamItem(
        match: MatchBean.Match?,
        page: Page?,
        binder: MatchViewBinder,
        config: PageConfig?,
        index: Int
    ) : BaseItem(
        match,
        page,
        binder,
        config,
        index
    )

    class CompleteTeamItem(
        match: MatchBean.Match?,
        page: Page?,
        binder: MatchViewBinder,
        config: PageConfig?,
        index: Int
    ) :
        BaseItem(
            match,
            page,
            binder,
            config,
            index
        )

    fun indexOf(item: Any?): Int {
        /**
         * BaseItem keeps default identity equality, so only the same wrapper instance is found,
         * and a bare match gives -1.
         */
        return adapter.indexOf(item)
    }

    fun hasItems(): Boolean {
        return adapter.size() > 0
    }

    fun setItems(list: List<MatchBean.Match>?) {
        // Applies the new wrappers through diffCallback, so same-class wrappers are reported as
        // changed rather than removed and reinserted.
        adapter.setItems(toItems(list), diffCallback)
    }


}
