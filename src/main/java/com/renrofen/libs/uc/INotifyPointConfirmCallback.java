package com.renrofen.libs.uc;

/** Whether a title bought with points is confirmed, and the server's message. */
public interface INotifyPointConfirmCallback {
    void notifyPointConfirmCallback(boolean confirmed, String message);
}
