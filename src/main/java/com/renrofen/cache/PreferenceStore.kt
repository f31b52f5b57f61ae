/*
 * Typed key-value contract for one namespace. Reads take a default that is returned when the key
 * is absent, getString yields a non-null String, and addListener and removeListener register
 * KeyChangeListener callbacks.
 */
package com.renrofen.cache

interface PreferenceStore {
    fun removeListener(listener: KeyChangeListener)
    fun putBoolean(key: String, value: Boolean)
    fun addListener(listener: KeyChangeListener)
    fun clear()
    fun getAll(): MutableMap<String, *>
    fun getBoolean(key: String, def: Boolean): Boolean
    fun getFloat(key: String, def: Float): Float
    fun getInt(key: String, def: Int): Int
    fun getLong(key: String, def: Long): Long
    /**
     * The def may be null; the shown implementations substitute an empty string for it.
     */
    fun getString(key: String, def: String?): String

    fun put(key: String, value: String?)
    fun remove(key: String)
    fun put(key: String, value: Int)
    fun put(key: String, value: Long)
    fun put(key: String, value: Float)

    /** Notes that the user was told about their VIP status (the login page's VIP reminder). */
    fun markVipRemind() = putBoolean("vip_remind", true)
}
