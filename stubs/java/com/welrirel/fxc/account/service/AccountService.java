// Stand-in for the partner launcher's account service (a sign-in service, not rebuilt): it reports the account signed in on the launcher (none until one signs in).
package com.welrirel.fxc.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.welrirel.fxc.api.login.api.AccountAidl;
import com.welrirel.fxc.api.login.api.AccountStatusCallBack;

public class AccountService extends Service {
    /** The launcher's account status as its service sends it: no account signed in. */
    public static String status = "{\"LoginStatus\":\"0\"}";

    private final AccountAidl.Stub binder = new AccountAidl.Stub() {
        @Override
        public void registerStatusCallback(AccountStatusCallBack callback) throws RemoteException {
            if (callback != null) callback.onAccountStatus(status);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
