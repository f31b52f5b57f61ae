/*
 * Told the filter index each time setFilterIndex runs, and once when registered.
 */
package com.renrofen.filter.callback

interface FilterIndexListener {
    fun onFilterIndexChanged(index: Int)
}
