package com.renrofen.libs.uc;

import android.os.Bundle;

/** The user's member (VIP) status, with the details in the bundle. */
public interface INotifyMemberStatusCallback {
    void notifyLoginStatusCallback(String status, Bundle bundle);
}
