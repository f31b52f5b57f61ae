/*
 * Attaches a headless InnerFragment, found by TAG, to an activity's fragment manager, or to a
 * SpecialActivity's content fragment's child manager. It relays that fragment's onResume, onPause
 * and onDestroy to a weakly held LifecycleCallback. attachToContext adds the fragment once and
 * reuses it on later calls. detachFromContext looks up the same tagged fragment, using the same
 * SpecialActivity test, and drops the callback.
 */
package com.renrofen.plugin.player.player.util

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.core.log.Logger
import java.lang.ref.WeakReference

/**
 * 挂载到 Activity 上的空 Fragment
 *
 * 通过监听Fragment的生命周期实现源 Activity 生命周期的监听
 */
class InnerFragment : Fragment() {

    companion object {
        const val TAG = "app:inner-fragment"

        @JvmStatic
        fun attachToContext(context: Context?, listener: LifecycleCallback?): Boolean {
            context ?: return false
            if (context !is FragmentActivity) {
                Logger.error(TAG, "attachToContext context != FragmentActivity")
                return false
            }
            // A SpecialActivity holds the fragment under its content fragment, so the callbacks
            // follow that content fragment's lifecycle.
            if (context !is SpecialActivity) {
                return attachFragment(context.supportFragmentManager, listener)
            } else {
                val fragment = context.contentFragment
                return attachFragment(fragment.childFragmentManager, listener)
            }
        }

        private fun attachFragment(fm: FragmentManager?, listener: LifecycleCallback?): Boolean {
            // An InnerFragment already attached is reused without a transaction. Only its callback
            // is replaced, and a null listener keeps the old one.
            val fragment = fm?.findFragmentByTag(TAG)
            if (null != fragment && fragment is InnerFragment) {
                fragment.detachListener(listener)
                return true
            }
            Logger.debug(TAG, "attachToActivity()")
            fm?.beginTransaction()
                ?.apply {
                    add(InnerFragment().detachListener(listener), TAG)
                }?.commitAllowingStateLoss()
            // The add runs at once so a second call finds the fragment by tag. A null fm gives
            // false.
            return fm?.executePendingTransactions() ?: false
        }

        @JvmStatic
        fun detachFromContext(context: Context?, listener: LifecycleCallback?) {
            context ?: return
            if (context !is FragmentActivity) {
                Logger.error(TAG, "detachToContext context != FragmentActivity")
                return
            }
            val fragment = if (context is SpecialActivity) {
                val contentFragment = context.contentFragment
                contentFragment.childFragmentManager?.findFragmentByTag(TAG)
            } else {
                context.supportFragmentManager
                    ?.findFragmentByTag(TAG)
            }
            // The fragment stays attached. It only forgets the callback if the callback matches.
            if (fragment is InnerFragment) {
                fragment.setListener(listener)
            } else {
                Logger.error(TAG, "detachToContext fragment is not InnerFragment")
            }
        }
    }

    /**
     * Held weakly so the fragment does not keep the callback's owner alive. Once the callback is
     * collected, lifecycle events are skipped.
     */
    private var listener: WeakReference<LifecycleCallback>? = null

    fun setListener(listener: LifecycleCallback?) {
        // Clears only when the held callback is the one passed in, and leaves a different one in
        // place. A null argument matches an absent or collected reference.
        if (this.listener?.get() == listener) {
            this.listener?.clear()
            this.listener = null
        }
    }

    /**
     * Stores the callback only when non-null, and returns this so the fragment can be built and
     * added in one expression.
     */
    fun detachListener(listener: LifecycleCallback?): Fragment {
        if (listener != null) {
            this.listener = WeakReference<LifecycleCallback>(listener)
        }
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "onActivityDestroy()")
        listener?.get()?.onActivityDestroy()
        // Dropped after the destroy event so no later event can reach it.
        listener = null
    }

    override fun onPause() {
        super.onPause()
        Logger.debug(TAG, "onActivityPause()")
        listener?.get()?.onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onActivityResume()")
        listener?.get()?.onActivityResume()
    }

    interface LifecycleCallback {
        fun onActivityDestroy()

        fun onActivityPause()

        fun onActivityResume()
    }
}
