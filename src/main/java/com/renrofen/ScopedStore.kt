/*
 * Keeps one key-value map per context in a static registry, keyed by the context's identity hash
 * as a string. getStoreByKey creates and registers an empty store for any non-null key not yet
 * present, so lookups return null only for a null key or context. clear empties the map and
 * unregisters the store. The destroy and remove helpers look the store up and delegate to it,
 * which means that naming an unknown key first creates a store for it.
 */
package com.renrofen

import android.content.Context

/**
 * 一个通用的Store，数据作用域是单个Activity.
 * 可以在此处存一些集成Activity相关的操作/资源。
 */
class ScopedStore private constructor(private val storeCode: String?) {
    private val data = HashMap<String, Any?>()
    fun put(key: String?, any: Any?) {
        // Null or empty keys are silently dropped.
        if (null != key && key.isNotEmpty()) {
            data[key] = any
        }
    }

    fun clear() {
        data.clear()
        // After this, a later lookup under the same key gets a fresh, empty store.
        stores.remove(storeCode)
    }

    fun remove(key: String?) {
        data.remove(key)
    }

    operator fun get(key: String?): Any? {
        return data[key]
    }

    companion object {
        private val stores = HashMap<String, ScopedStore>()

        /**
         * 销毁改activity中存的所有东西。
         * @param context 需要销毁的的数据所在的Activity。
         */
        @JvmStatic
        fun destroy(context: Context?) {
            val store = getStoreByContext(context)
            store?.clear()
        }

        /**
         * 销毁改activity中存的所有东西。
         * @param storeKey 需要销毁的的数据所在的Activity的标识Key。
         * 注：可通过[.getStoreKey]得到。
         */
        @JvmStatic
        fun destroyKey(storeKey: String?) {
            val store = getStoreByKey(storeKey)
            store?.clear()
        }

        /**
         * 移除存储的数据。
         * @param context 需要销毁的的数据所在的Activity。
         * @param key 需要销毁的数据Key。
         */
        @JvmStatic
        fun removeByContext(context: Context, key: String?) {
            val store = getStoreByContext(context)
            store?.remove(key)
        }

        /**
         * 移除存储的数据。
         * @param storeKey 需要销毁的的数据所在的Activity的标识Key。
         * 注：可通过[.getStoreKey]得到。
         * @param key      需要销毁的数据Key。
         */
        @JvmStatic
        fun removeByKey(storeKey: String?, key: String?) {
            val store = getStoreByKey(storeKey)
            store?.remove(key)
        }

        /**
         * 返回Scoped的Key。
         * 用于在销毁存储数据时，标识是哪一个存储器。
         */
        @JvmStatic
        fun getStoreKey(context: Context): String {
            // Uses the identity hash, so an overridden equals or hashCode on the context does not
            // affect the key.
            return System.identityHashCode(context).toString()
        }

        @JvmStatic
        fun getStoreByContext(context: Context?): ScopedStore? {
            return if (context != null) {
                getStoreByKey(getStoreKey(context))
            } else null
        }

        @JvmStatic
        fun getStoreByKey(key: String?): ScopedStore? {
            if (null != key) {
                if (!stores.containsKey(key)) {
                    stores[key] = ScopedStore(key)
                }
                return stores[key]
            }
            return null
        }
    }
}
