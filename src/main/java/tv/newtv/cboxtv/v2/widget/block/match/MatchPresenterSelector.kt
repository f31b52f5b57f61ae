/*
 * Chooses one of four presenters by item type, each built once with the same config and listener.
 * CategoryWrapper goes to MatchMorePresenter, MatchEnd to MatchCompPresenter and MatchSingle to
 * MatchSinglePresenter. Everything else, null included, goes to MatchItemPresenter.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import tv.newtv.cboxtv.cms.mainPage.PageConfig

class MatchPresenterSelector(config: PageConfig?, listener: Listener) : PresenterSelector() {

    private val presenters: MutableMap<Int, Presenter>

    interface Listener {
        fun onItemFocusChange(item: Any?, hasFocus: Boolean)
        fun onItemClick(item: Any?)
    }

    init {
        presenters = mutableMapOf<Int, Presenter>().apply {
            put(0, MatchMorePresenter(config, listener))
            put(2, MatchItemPresenter(config, listener))
            put(1, MatchSinglePresenter(config, listener))
            put(3, MatchCompPresenter(config, listener))
        }
    }

    private var pageConfig: PageConfig? = null


    /**
     * Keys 0 to 3 must match those put in init; a missing key would throw at the non-null
     * assertion.
     */
    override fun getPresenter(item: Any?): Presenter {
        return (if (item is CategoryWrapper) {
            presenters[0]!!
        } else if (item is MatchEnd) {
            presenters[3]!!
        } else if (item is MatchSingle) {
            presenters[1]!!
        } else {
            presenters[2]!!
        })
    }
}
