/*
 * Told the position passed to FilterController.notifySelectionChanged, in registration order.
 */
package com.renrofen.filter.callback

interface SelectionListener {
    fun onSelectionChanged(position: Int)
}
