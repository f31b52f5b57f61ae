/*
 * Creates the value on the first get and reuses it after that. The volatile read skips locking
 * once a value is set, and the recheck under synchronized stops concurrent first calls from each
 * running creator.
 */
package com.renrofen.plugin.usercenter.login

open class SyncLazyHolder<T, A>(private val creator: (A) -> T) {

    @Volatile
    private var value: T? = null

    fun get(o: A): T {
        var checkedValue = value
        if (checkedValue == null) {
            synchronized(this) {
                checkedValue = value
                if (checkedValue == null) {
                    checkedValue = creator(o)
                    value = checkedValue
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return checkedValue as T
    }
}
