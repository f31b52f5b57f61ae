/*
 * Wraps one named namespace of a NamespaceProvider as a PreferenceStore, forwarding each call to
 * the store the provider returns for that name. Subclasses add typed accessors for fixed keys and
 * may override onClear to act before their namespace is wiped.
 */
package com.renrofen.cache

/**
 * 命名空间存储
 */
open class NamespacedStore(name: String, private val dataLocal: NamespaceProvider) : PreferenceStore {

    private val storeName = name

    override fun removeListener(listener: KeyChangeListener) {
        // The store is looked up on every call rather than kept. With SharedPreferencesProvider
        // each lookup returns the same cached instance, so a listener added here can also be
        // removed here.
        dataLocal.getStore(storeName).removeListener(listener)
    }

    override fun putBoolean(key: String, value: Boolean) {
        dataLocal.getStore(storeName).putBoolean(key, value)
    }

    override fun addListener(listener: KeyChangeListener) {
        dataLocal.getStore(storeName).addListener(listener)
    }

    override fun clear() {
        // The hook runs first, so an override still sees the namespace's data before it is erased.
        onClear()
        dataLocal.getStore(storeName).clear()
    }

    override fun getAll(): MutableMap<String, *> {
        return dataLocal.getStore(storeName).getAll()
    }

    open fun onClear() {

    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return dataLocal.getStore(storeName).getBoolean(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return dataLocal.getStore(storeName).getFloat(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return dataLocal.getStore(storeName).getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return dataLocal.getStore(storeName).getLong(key, def)
    }

    override fun getString(key: String, def: String?): String {
        return dataLocal.getStore(storeName).getString(key, def)
    }

    override fun put(key: String, value: String?) {
        // A null value is stored as an empty string, so getString then returns "" just as it does
        // for a missing key.
        dataLocal.getStore(storeName).put(key, value ?: "")
    }

    override fun remove(key: String) {
        dataLocal.getStore(storeName).remove(key)
    }

    override fun put(key: String, value: Int) {
        dataLocal.getStore(storeName).put(key, value)
    }

    override fun put(key: String, value: Long) {
        dataLocal.getStore(storeName).put(key, value)
    }

    override fun put(key: String, value: Float) {
        dataLocal.getStore(storeName).put(key, value)
    }
}
