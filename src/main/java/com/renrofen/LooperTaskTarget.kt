/*
 * Bundles a runnable with two integer delays as an immutable value with data-class equality.
 */
package com.renrofen

data class LooperTaskTarget(val delay: Int, val nextDelay: Int, val runnable: () -> Unit)
