// Stand-in for the partner launcher's account service (a sign-in service, not rebuilt): it reports a device with no account signed in.
package com.welrirel.fxc.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.welrirel.fxc.api.login.api.AccountAidl;
import com.welrirel.fxc.api.login.api.AccountStatusCallBack;

public class AccountService extends Service {
    private final AccountAidl.Stub binder = new AccountAidl.Stub() {
        @Override
        public void registerStatusCallback(AccountStatusCallBack callback) throws RemoteException {
            if (callback != null) callback.onAccountStatus("{\"LoginStatus\":\"0\"}");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
