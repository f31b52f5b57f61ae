/*
 * Keeps the current tab's page id and title in one shared instance and passes each change on to
 * the attached NavigationChange listeners.
 */
package tv.newtv.cboxtv

import com.renrofen.NavigationListener
import com.renrofen.libs.callback.NavigationChange
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The home page's current navigation tab: its page id and title. Blocks attach to hear when the
 * tab, its title or the page's scroll state changes.
 */
class Navigation private constructor() : NavigationListener {
    private var currentUUID: String = ""
    private var currentTitle: String = ""
    /**
     * Copy-on-write, so a listener may attach or detach while a change is being sent; that loop
     * still sees the old list.
     */
    private val changes = CopyOnWriteArrayList<NavigationChange>()

    /**
     * A null or empty type never matches, even while no tab is set and currentUUID is empty.
     */
    override fun isCurrentPage(type: String?): Boolean = !type.isNullOrEmpty() && type == currentUUID

    override fun getCurrentUUID(): String = currentUUID

    override fun getCurrentNavTitle(): String = currentTitle

    override fun setCurrentUUID(id: String?) {
        currentUUID = id ?: ""
        // Listeners get the id as passed, null included, while the field keeps an empty string
        // instead.
        changes.forEach { it.onChange(id) }
    }

    override fun setCurrentNavTitle(title: String?) {
        currentTitle = title ?: ""
        changes.forEach { it.onTitleChange(title) }
    }

    override fun setScrollState(state: Int) {
        changes.forEach { it.onScrollStateChange(state) }
    }

    override fun attach(listener: NavigationChange?) {
        if (listener != null && !changes.contains(listener)) changes.add(listener)
    }

    override fun detach(listener: NavigationChange?) {
        changes.remove(listener)
    }

    companion object {
        private val instance = Navigation()

        @JvmStatic
        fun get(): Navigation = instance
    }
}
