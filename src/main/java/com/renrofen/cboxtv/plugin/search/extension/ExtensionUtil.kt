/*
 * Adds a non-null fragment into the container with id frameId, committing even after state is
 * saved; a null fragment does nothing.
 */
package com.renrofen.cboxtv.plugin.search.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.addFragmentToActivity(fragment: Fragment?, frameId: Int) {
    if (fragment != null) {
        val transaction = beginTransaction()
        transaction.add(frameId, fragment)
        transaction.commitAllowingStateLoss()
    }
}
