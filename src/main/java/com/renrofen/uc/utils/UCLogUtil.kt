/*
 * Gathers log helpers under a fixed UCLog prefix. d, i, v and w build a tag of the form
 * [UCLog].tag only when debug is on, while e builds it every time. The one-argument overloads
 * forward to the two-argument forms with an empty tag.
 */
package com.renrofen.uc.utils

import com.renrofen.uc.UserCenterManager

object UCLogUtil {

    /**
     * Read again on every call from UserCenterManager, so a configuration change takes effect at
     * once. A null configuration counts as false.
     */
    private val debug: Boolean get() {
        val ucConfiguration = UserCenterManager.getInstance().configuration
        return ucConfiguration?.isEnableDebug ?: false
    }

    private const val TAG = "UCLog"

    fun d(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            // the tagged message is only built, nothing is written out
            val logTag = "[$TAG].$tag"
        }
    }

    /**
     * There is no debug check, so this runs even when debugging is off.
     */
    fun e(tag: String, info: String?, throwable: Throwable? = null) {
        val logTag = "[$TAG].$tag"
    }

    fun i(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            val logTag = "[$TAG].$tag"
        }
    }

    fun v(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            val logTag = "[$TAG].$tag"
        }
    }

    fun w(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            val logTag = "[$TAG].$tag"
        }
    }

    /**
     * For example, e("x") calls e("", "x"), which gives the tag "[UCLog].".
     */
    fun e(info: String?) {
        e("", info)
    }

    fun d(info: String?) {
        d("", info)
    }

    fun i(info: String?) {
        i("", info)
    }

    fun v(info: String?) {
        v("", info)
    }

    fun w(info: String?) {
        w("", info)
    }
}
