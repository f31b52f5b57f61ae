package com.renrofen.cms

/**
 * Told once, when the boot guide (and the city code) is ready.
 */
interface BootGuildListener {
    fun onBootGuideReady()
}
