/*
 * Pairs a focus area tag with a mutable item position.
 */
package com.renrofen.plugin.details.presenter

data class FocusKeeper(val tag: String, var position: Int)
