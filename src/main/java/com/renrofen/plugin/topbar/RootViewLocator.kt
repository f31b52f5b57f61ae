/*
 * Runnable that, once run, stores the activity window's R.id.id_root view into the given
 * TopBarLayout's mRootView.
 */
package com.renrofen.plugin.topbar

import android.content.Context
import androidx.fragment.app.FragmentActivity
import tv.newtv.plugin.mainpage.R

class RootViewLocator constructor(private val context: Context, private val layout: TopBarLayout) : Runnable {

    override fun run() {
        if (context is FragmentActivity) {
            layout.mRootView = context.window?.decorView?.findViewById(R.id.id_root)
        }
    }

}
