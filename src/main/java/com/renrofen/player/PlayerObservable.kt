/*
 * Broadcasts full-screen enter and exit and playback state changes to java.util.Observable
 * observers through one lazily created shared instance returned by get(). Each dispatch marks the
 * observable changed before notifying, because Observable skips notification otherwise. Observers
 * tell events apart by the class of the payload.
 */
package com.renrofen.player

import com.renrofen.tvlog.Log
import java.util.Observable

/**
 * 播放器事件
 */
class PlayerObservable private constructor() : Observable() {

    fun dispatchEnterFullScreen() {

        Log.e("jdoe","dispatchEnterFullScreen: ")
        setChanged()
        notifyObservers(EnterFullScreenEvent())
    }

    fun dispatchExitFullScreen() {

        Log.e("jdoe","dispatchExitFullScreen: ")
        setChanged()
        notifyObservers(ExitFullScreenEvent())
    }

    fun dispatchStateChange() {
        setChanged()
        notifyObservers(StateChangeEvent())
    }

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first calls to get() share a single instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayerObservable()
        }

        @JvmStatic
        fun get(): PlayerObservable = instance
    }

    // 进入全屏
    class EnterFullScreenEvent

    // 退出全屏
    class ExitFullScreenEvent

    // 播放状态改变
    class StateChangeEvent

}
