/*
 * Process-wide registry of login-change listeners, reached through getInstance();
 * notifyListeners() calls onComplete() on each registered listener.
 */
package com.renrofen.plugin.usercenter

import java.util.Vector

class LoginState private constructor() {
    private val listeners = Vector<RefreshCallback>()

    fun addListener(l: RefreshCallback?) {
        if (l != null) {
            listeners.add(l)
        }
    }

    /**
     *
     * 登录信息变化，通知各使用登录模块的地方刷新信息
     */
    fun notifyListeners() {
        // Iterating a snapshot lets a listener remove itself inside onComplete() during the loop.
        for (l in listeners.toTypedArray()) {
            l.onComplete()
        }
    }

    /**
     *
     * 取消登录状态监听
     */
    fun removeListener(l: RefreshCallback?) {
        if (l != null) {
            listeners.remove(l)
        }
    }

    companion object {

        private val holder by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginState()
        }

        @JvmStatic
        fun getInstance(): LoginState = holder

    }
}
