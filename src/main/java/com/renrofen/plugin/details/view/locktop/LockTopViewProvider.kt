/*
 * Lets a holder hand out its lock-top header view.
 */
package com.renrofen.plugin.details.view.locktop

/**
 * @Description 获取DetailBaseLockTopView的接口
 */
interface LockTopViewProvider {
     fun getLockTopView(): DetailBaseLockTopView
}
