/*
 * Implements PreferenceStore over one SharedPreferences file, opened in MODE_PRIVATE with the
 * namespace as its file name. Writes go through edit() and apply(), so reads see them at once
 * while they reach disk asynchronously. One platform change listener, registered at construction,
 * passes each changed key on to the KeyChangeListeners kept in a locked list.
 */
package com.renrofen.cache.impl

import android.content.Context
import android.content.SharedPreferences
import com.renrofen.cache.KeyChangeListener
import com.renrofen.cache.PreferenceStore

class SharedPreferencesStore(context: Context, name: String) : PreferenceStore {
    private val sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val listeners = ArrayList<KeyChangeListener>()

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a lambda
     * passed in directly could be garbage-collected and stop receiving changes.
     */
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        // A clear() reports a null key, which names no key to dispatch.
        val key = changed ?: return@OnSharedPreferenceChangeListener
        // Dispatch change to listeners
        synchronized(listeners) { listeners.toList() }.forEach {
            it.onKeyChanged(key)
        }
    }

    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener)
    }

    override fun removeListener(listener: KeyChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    override fun addListener(listener: KeyChangeListener) {
        synchronized(listeners) { this.listeners.add(listener) }
    }

    override fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    override fun getAll(): MutableMap<String, *> {
        return sharedPreferences.all
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return sharedPreferences.getFloat(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        // As with SharedPreferences, reading a key stored with another type, such as an Int read
        // as a Long, throws ClassCastException.
        return sharedPreferences.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return sharedPreferences.getLong(key, def)
    }

    override fun getString(key: String, def: String?): String {
        // A null default and a missing value both come back as an empty string.
        return sharedPreferences.getString(key, def ?: "") ?: ""
    }

    override fun put(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value ?: "").apply()
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    override fun put(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    override fun put(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    override fun put(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()
    }

}
