package com.renrofen.cms

import com.renrofen.cache.CacheManager

/**
 * The privacy-consent state. The consent screen reports it (1 granted, 0 not); until then the
 * stored answer (CacheManager.KEY_SET_UNACCREDIT) counts. Work that needs consent attaches a
 * granted block, which runs once when consent is given.
 */
class AccreditObservable private constructor() {
    private var state = -1
    private val grantedBlocks = ArrayList<() -> Unit>()

    fun isAccess(): Boolean = if (state == -1) CacheManager.getConfig().getInt(CacheManager.KEY_SET_UNACCREDIT, 0) != 0 else state == 1

    fun setAccreditState(state: Int) {
        this.state = state
        if (state == 1) {
            val blocks = ArrayList(grantedBlocks)
            grantedBlocks.clear()
            blocks.forEach { it() }
        }
    }

    fun attach(block: Listener.() -> Unit) {
        Listener().block()
    }

    inner class Listener {
        fun granted(block: () -> Unit) {
            if (isAccess()) block() else grantedBlocks.add(block)
        }
    }

    companion object {
        private val instance = AccreditObservable()

        @JvmStatic
        fun get(): AccreditObservable = instance
    }
}
