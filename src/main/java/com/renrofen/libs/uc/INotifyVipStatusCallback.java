package com.renrofen.libs.uc;

/** Whether the user is a VIP. */
public interface INotifyVipStatusCallback {
    void notifyVipStatusCallback(boolean isVip);
}
