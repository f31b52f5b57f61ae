package com.renrofen.libs.uc;

/** The result of asking for the user's tickets, and whether the user is logged in. */
public interface INotifyTicketSumCallback {
    void notifyTicketSumCallback(boolean isSuccess, boolean isLogin);
}
