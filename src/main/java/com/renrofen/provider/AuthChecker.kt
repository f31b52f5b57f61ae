package com.renrofen.provider

/**
 * The store keys whose changes a provider acts on.
 */
class AuthChecker(vararg keys: String) {
    private val keys = LinkedHashSet<String>(keys.asList())

    fun addKey(key: String) {
        keys.add(key)
    }

    fun checkAction(action: String): Boolean = keys.contains(action)
}
