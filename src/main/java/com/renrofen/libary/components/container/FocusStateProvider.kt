/*
 * Declares two yes-or-no focus queries, locked and transient, for implementers to answer.
 */
package com.renrofen.libary.components.container

interface FocusStateProvider {
    fun isFocusLocked(): Boolean

    fun isFocusTransient(): Boolean

}
