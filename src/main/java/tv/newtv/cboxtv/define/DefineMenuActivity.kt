/*
 * Lets the user reorder the home tabs. onCreate asks NavPresenter for the tabs, onNavResult keeps
 * the ones with an id, and show rebuilds one focusable TextView per tab. Key handling works on the
 * index of the focused row, and every change redraws the whole list and refocuses it. BACK sends
 * the ids in their new order on an IO thread, broadcasts ACTION_USER_NAV_SAVED only on success,
 * and finishes either way. onDestroy cancels the presenter and the coroutine scope.
 */
package tv.newtv.cboxtv.define

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import com.renrofen.cms.Request
import com.renrofen.cms.bean.Nav
import com.renrofen.cms.service.IUserCenterRetro
import com.renrofen.uc.UserCenterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.newtv.cboxtv.cms.mainPage.menu.NavPresenter
import tv.newtv.plugin.mainpage.R

/**
 * Orders the home tabs for the signed-in user: OK picks up a tab that is not locked, UP and DOWN
 * move it, OK puts it down; BACK saves the order as the user's preferred navigation and tells the
 * home page (NavPresenter.ACTION_USER_NAV_SAVED), which shows it.
 */
class DefineMenuActivity : FragmentActivity(), NavPresenter.NavCallback {

    private val list by lazy { LinearLayout(this).apply { orientation = LinearLayout.VERTICAL } }
    private val navs = ArrayList<Nav>()
    /**
     * -1 when no tab is picked up; otherwise the index in navs of the tab being moved, which
     * follows it.
     */
    private var moving = -1
    private val presenter = NavPresenter(this)
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list)
        presenter.requestNav(false, null)
    }

    override fun onNavResult(result: List<Nav>?, refresh: Boolean, title: String?) {
        navs.clear()
        // Dropping tabs without an id keeps save's id list the same length as the shown tabs.
        result?.filterTo(navs) { it.id != null }
        show(0)
    }

    override fun onNavFailed(code: String?, desc: String?) {}

    private fun show(focus: Int) {
        list.removeAllViews()
        navs.forEachIndexed { i, nav ->
            list.addView(TextView(this).apply {
                text = if (i == moving) "↕ ${nav.title}" else nav.title
                isFocusable = true
                setBackgroundResource(R.drawable.define_tab_bg)
                textSize = 22f
                setPadding(48, 12, 48, 12)
            })
        }
        // getChildAt gives null past the end, so show(0) on an empty list focuses nothing.
        list.getChildAt(focus)?.requestFocus()
    }

    private fun focused(): Int = (0 until list.childCount).firstOrNull { list.getChildAt(it).hasFocus() } ?: -1

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down acts, so one press moves a tab once.
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)
        val at = focused()
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (at >= 0 && navs[at].isLock != "1") {
                // OK on the moving tab puts it down, and OK on another unlocked tab picks that tab
                // up instead. On a locked tab the key goes to the default handling.
                moving = if (moving == at) -1 else at
                show(at)
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> if (moving >= 0) {
                val to = moving + if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                // The move stays inside the list and never lands on a locked tab, so locked tabs
                // keep their places; e.g. UP on tab 2 with tab 1 locked leaves it at 2.
                if (to in navs.indices && navs[to].isLock != "1") {
                    navs.add(to, navs.removeAt(moving))
                    moving = to
                }
                // The list is redrawn even when a move is refused, and the key is consumed so
                // focus stays on the moving tab.
                show(moving)
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                save()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun save() {
        val token = UserCenterManager.getInstance().configuration?.netAuthorizationWithBear
        // Without a signed-in token nothing is sent; the editor just closes.
        if (token == null) {
            finish()
            return
        }
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    Request.create(IUserCenterRetro::class.java).savePreferenceNav(token, navs.mapNotNull { it.id })
                }
                LocalBroadcastManager.getInstance(this@DefineMenuActivity).sendBroadcast(Intent(NavPresenter.ACTION_USER_NAV_SAVED))
            } catch (e: Exception) {
                e.printStackTrace()
                // BACK still leaves the editor; the user is told the order was not kept.
                Toast.makeText(this@DefineMenuActivity, "导航顺序保存失败", Toast.LENGTH_SHORT).show()
            }
            finish()
        }
    }

    override fun onDestroy() {
        presenter.cancel()
        scope.cancel()
        super.onDestroy()
    }
}
