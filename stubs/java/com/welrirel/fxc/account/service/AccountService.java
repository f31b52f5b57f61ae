// Stand-in for the partner launcher's account service (a sign-in service, not rebuilt): it reports the account signed in on the launcher,
// read from launcher/account.json under the stand-in data (stubs/data, or -Dstub.data=<dir>), in the form the service sends it;
// with no such file, no account is signed in.
package com.welrirel.fxc.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.welrirel.fxc.api.login.api.AccountAidl;
import com.welrirel.fxc.api.login.api.AccountStatusCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AccountService extends Service {
    /** The launcher's account status as its service sends it, when a test signs one in; null reads the file. */
    public static String status = null;

    private static String launcherAccount() {
        if (status != null) return status;
        Path file = Paths.get(System.getProperty("stub.data", "stubs/data"), "launcher", "account.json");
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "{\"LoginStatus\":\"0\"}";
        } catch (IOException e) {
            return "{\"LoginStatus\":\"0\"}";
        }
    }

    private final AccountAidl.Stub binder = new AccountAidl.Stub() {
        @Override
        public void registerStatusCallback(AccountStatusCallBack callback) throws RemoteException {
            if (callback != null) callback.onAccountStatus(launcherAccount());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
