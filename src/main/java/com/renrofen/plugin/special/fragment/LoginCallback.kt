/*
 * Single-method callback, login, that receives a nullable URL string.
 */
package com.renrofen.plugin.special.fragment

interface LoginCallback {
    fun login(url: String?)
}
