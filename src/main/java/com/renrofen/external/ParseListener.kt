package com.renrofen.external

/**
 * Hears about an external launch: once it is parsed, and when it is carried out.
 */
interface ParseListener {
    /**
     * @param id     content type of the launch (empty for a panel)
     * @param type   action type
     * @param extra  the launch's parameters as "k=v&..."
     * @param fourth action identifier ("action|content")
     * @param fifth  launch protocol version
     */
    fun onParse(id: String?, type: String?, extra: String?, fourth: String?, fifth: String?)

    /** Opens the launch's target; false when it could not be opened. */
    fun onJump(action: String?, params: String?, from: String?, to: String?): Boolean
}
