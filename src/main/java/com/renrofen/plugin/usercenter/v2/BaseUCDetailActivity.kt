package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrofen.plugin.usercenter.BaseActivity
import tv.newtv.plugin.mainpage.R

/**
 * A user-center page with a title, a row of tabs and a content area: focusing a tab shows its page
 * (showTabFragment), and each page class is created once and then shown or hidden.
 */
abstract class BaseUCDetailActivity<T> : BaseActivity(), View.OnFocusChangeListener {

    @JvmField
    protected var tabGroup: LinearLayout? = null

    protected abstract fun getLayoutResId(): Int

    protected open fun getContentType(): Int = 0

    protected open fun getEmptyMessage(): String = ""

    protected open fun getTitleText(): String = ""

    protected open fun getPageId(): String = ""

    protected open fun getTabNames(): Array<String>? = null

    /** Shows the page of the focused tab. */
    protected open fun showTabFragment(tabName: String, v: View?) {}

    protected open fun initViews() {}

    protected open fun onPrepareData() {}

    /** Called once the views and tabs are in place. */
    protected open fun setupContent() {}

    /** Puts focus on the first tab; false when there is none. */
    protected open fun restoreFocus(): Boolean = tabGroup?.getChildAt(0)?.requestFocus() == true

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(getLayoutResId())
        tabGroup = findViewById(R.id.tab_group)
        // The tabs come first: the page's initViews focuses its entry, which may clear them.
        setTabNamesFocus(getTabNames() ?: emptyArray())
        initViews()
        onPrepareData()
        setupContent()
    }

    /** Replaces the tabs with one focusable tab per name. */
    protected fun setTabNamesFocus(names: Array<String>) {
        val group = tabGroup ?: return
        group.removeAllViews()
        names.forEach { name ->
            group.addView(TextView(this).apply {
                text = name
                tag = name
                isFocusable = true
                setPadding(30, 10, 30, 10)
                setBackgroundResource(R.drawable.accredit_button_bg)
                onFocusChangeListener = this@BaseUCDetailActivity
            })
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val name = v.tag as? String ?: return
        if (hasFocus && v.parent == tabGroup) {
            showTabFragment(name, v)
        }
    }

    /** The pages added, also while their adding is still pending (two focus changes in one frame). */
    private val pages = HashMap<String, Fragment>()

    /** Shows the page of the given class in the container, hiding the others. */
    protected fun showFragment(clazz: Class<out Fragment>, containerId: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        manager.fragments.forEach { if (it.javaClass != clazz) transaction.hide(it) }
        val fragment = manager.findFragmentByTag(clazz.name) ?: pages[clazz.name]
        if (fragment == null) {
            transaction.add(containerId, clazz.newInstance().also { pages[clazz.name] = it }, clazz.name)
        } else {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()
    }
}
