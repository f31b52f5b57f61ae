/*
 * Keeps small persistent values in a SharedPreferences file named "User": a per-table counter for
 * generated ids, one global sync time, and one time per uc type. Callers reach the class only
 * through the shared singleton instance. They must call init with an Application once before any
 * other method, or those methods throw IllegalArgumentException. Until init is called,
 * getSharedPreferences returns null.
 */
package com.renrofen.uc.sqlite.db

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import kotlin.LazyThreadSafetyMode

/**
 * 用来获取持久化的数据，比如，获取自增的id等
 */
class DBInfoTaker private constructor() {
    private var sp: SharedPreferences? = null

    companion object {
        const val TAG = "DbInfoTaker"

        /**
         * Created lazily under a lock on first access, so every caller shares one object and
         * therefore one sp.
         */
        val instance: DBInfoTaker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DBInfoTaker()
        }

        const val SP_DB_NAME: String = "User"
        const val SP_DB_SYNC_TIME_NAME = "sync_time"
    }

    /**
     * Synchronized so the read, increment and write run as one step for this instance. Two callers
     * asking for the same table then never get the same id, because apply updates the in-memory
     * value at once. Example: the first call for "usercenter" reads the default 0 and returns 1,
     * and the next call returns 2.
     */
    @Synchronized
    fun generatePrimaryId(tName: String): Long {
        if (TextUtils.isEmpty(tName)) {
            throw IllegalArgumentException("参数tName不能为空。")
        }

        if (sp != null) {
            val lastId = sp?.getLong(tName, 0)

            if (lastId != null) {
                val newId = lastId + 1
                sp?.edit()?.putLong(tName, newId)?.apply()
                return newId
            }
        } else {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }

        return 0
    }

    fun getSyncTime(): Long {
        if (sp != null) {
            return sp?.getLong(SP_DB_SYNC_TIME_NAME, 0) ?: 0
        } else {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }
    }

    fun updateSyncTime(syncTime: Long) {
        if (sp != null) {
            sp?.edit()?.putLong(SP_DB_SYNC_TIME_NAME, syncTime)?.apply()
        } else {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }
    }

    /**
     * Each ucType gets its own key with a "uc_type_" prefix, so "video" is stored under
     * "uc_type_video". These keys sit in the same file as the table-name counters.
     */
    fun updateTime(ucType: String, ts: Long) {
        if (sp != null) {
            sp?.edit()?.putLong("uc_type_$ucType", ts)?.apply()
        } else {
            throw IllegalArgumentException("请先调用初始化方法 init(context: Context?)")
        }
    }

    fun getSharedPreferences(): SharedPreferences? {
        return sp
    }

    fun init(context: Context?) {
        if (context == null) {
            throw IllegalArgumentException("DbInfoTaker.init#参数context不能为空，用户中心配置初始化失败。")
        }

        if (context !is Application) {
            throw IllegalArgumentException("DbInfoTaker.init#参数context不是Application的实例，" +
                    "其他类型的Context可能会造成内存泄露，请更换初始化参数，用户中心配置初始化失败。")
        }

        // Calling init again only replaces sp with a handle to the same file, so values already
        // stored are kept.
        sp = context.getSharedPreferences(SP_DB_NAME, Context.MODE_PRIVATE)
    }
}
