package com.renrofen.action

import com.renrofen.provider.TicketManager

/**
 * Where the modules find the app's ticket manager.
 */
object TicketStore {
    private var ticketManager: TicketManager? = null

    @JvmStatic
    fun setTicketManager(manager: TicketManager?) {
        ticketManager = manager
    }

    @JvmStatic
    fun getTicketManager(): TicketManager? = ticketManager
}
