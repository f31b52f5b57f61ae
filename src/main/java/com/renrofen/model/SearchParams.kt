package com.renrofen.model

/**
 * The conditions of a search request in the order they were set, and the number of rows a
 * request selects (sent as "size").
 */
class SearchParams {
    private val params = LinkedHashMap<String, String>()
    private var rows = 0

    operator fun get(key: String?): String = params[key].orEmpty()

    /**
     * An empty value drops the condition.
     */
    fun put(key: String?, value: String?) {
        if (key.isNullOrEmpty()) return
        if (value.isNullOrEmpty()) params.remove(key) else params[key] = value
    }

    fun remove(key: String?) {
        params.remove(key)
    }

    /**
     * Drops the index-th condition; false when there is none.
     */
    fun removeAt(index: Int): Boolean {
        val key = params.keys.elementAtOrNull(index) ?: return false
        params.remove(key)
        return true
    }

    fun clear() {
        params.clear()
    }

    fun isEmpty(): Boolean = params.isEmpty()

    fun isNotEmpty(): Boolean = params.isNotEmpty()

    /**
     * Keeps only the named conditions.
     */
    fun clearKeys(vararg keep: String) {
        params.keys.retainAll(keep.toSet())
    }

    fun select(rows: Int) {
        this.rows = rows
    }

    fun asMap(): Map<String, String> {
        val map = LinkedHashMap(params)
        if (rows > 0) map["size"] = rows.toString()
        return map
    }
}
