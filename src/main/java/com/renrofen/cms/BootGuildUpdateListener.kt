package com.renrofen.cms

/**
 * Told each time a refresh of the boot guide has replaced its values.
 */
interface BootGuildUpdateListener {
    fun onBootGuideUpdate()
}
