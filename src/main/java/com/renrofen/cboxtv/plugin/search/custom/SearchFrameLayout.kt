/*
 * Shows a HotSearchFragment inside this layout and passes the slide menu's focus calls on to it.
 * The fragment's "content_id" argument is the BootGuide address for HOTSEARCH_CONTENTID. The
 * fragment is added to this layout's own id through the FragmentManager given earlier, so
 * setFragmentManager must come before setUp. The keyboard given through setViewKeyBoard is what
 * requestDeleteFocus moves focus to.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.renrofen.cboxtv.plugin.search.extension.addFragmentToActivity
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.BootGuide

/**
 * Holds the hot searches and search history (HotSearchFragment over the page that BootGuide's
 * HOTSEARCH_CONTENTID names), shown while the input is empty.
 */
class SearchFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SlidMenu.ISlide {

    private var manager: FragmentManager? = null
    private var fragment: HotSearchFragment? = null
    private var keyboard: SearchViewKeyboard? = null

    fun setFragmentManager(fragmentManager: FragmentManager) {
        manager = fragmentManager
    }

    fun setViewKeyBoard(viewKeyboard: SearchViewKeyboard?) {
        keyboard = viewKeyboard
    }

    fun setUp() {
        val bundle = Bundle()
        bundle.putString("content_id", BootGuide.getBaseUrl(BootGuide.HOTSEARCH_CONTENTID))
        fragment = HotSearchFragment.newInstance(bundle)
        // With no manager set, the fragment is built but never added to the layout.
        manager?.addFragmentToActivity(fragment, id)
    }

    /** Back from here goes to the keyboard's delete key. */
    fun requestDeleteFocus() {
        keyboard?.requestDeleteFocus()
    }

    fun destroy() {
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state. Clearing the field makes findNextFocus answer false and requestDefaultFocus do
        // nothing afterwards.
        fragment?.let { manager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss() }
        fragment = null
    }

    override fun getSlideTag(): String = "hot_search_recommend"

    override fun onSlideChange(tag: String?) {
    }

    /**
     * Answers false while no fragment is set up.
     */
    override fun findNextFocus(direction: Int): Boolean = fragment?.findNextFocus(direction) ?: false

    override fun requestDefaultFocus() {
        fragment?.getFirstFocusView()?.requestFocus()
    }
}
