package com.renrofen.plugin.details.view.locktop

/**
 * A detail header that can shrink its player while the page is scrolled down and a lock-top bar
 * is shown in its place.
 */
interface LockTopCallback {
    fun isCanLockTop(): Boolean

    fun lockTop()

    fun recover()

    fun setLockTopView(detailBaseLockTopView: DetailBaseLockTopView)
}
