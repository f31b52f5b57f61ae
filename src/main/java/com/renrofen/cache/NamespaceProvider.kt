/*
 * Hands out one PreferenceStore per namespace name and clears them together.
 */
package com.renrofen.cache

/**
 * 获取数据存储提供
 */
interface NamespaceProvider {

    fun getStore(name: String): PreferenceStore

    fun clear()

}
