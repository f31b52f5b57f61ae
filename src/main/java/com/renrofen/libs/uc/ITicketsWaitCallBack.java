package com.renrofen.libs.uc;

import androidx.annotation.Nullable;

/** Whether a ticket waits to be used for a title, with the server's answer. */
public interface ITicketsWaitCallBack {
    void notifyTicketsWaitCallback(boolean hasTicket, @Nullable TicketWaitResponse response);
}
