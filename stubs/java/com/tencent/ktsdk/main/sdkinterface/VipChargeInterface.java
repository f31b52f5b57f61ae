// Stand-in for the Tencent TV SDK (ktsdk): the account and VIP-charge part; it keeps the account the app sets and never reports a paid VIP.
package com.tencent.ktsdk.main.sdkinterface;

import java.util.ArrayList;
import java.util.List;

public class VipChargeInterface {
    private AccountInfo accountInfo = new AccountInfo();
    private final VipChargeObservable observable = new VipChargeObservable();

    public enum VipChargeState {
        ON_LOGIN_INVALID, ON_LOGOUT, ON_ACCOUNT_CHANGED
    }

    public interface VipChargeObserver {
        void update(VipChargeState state, Object o1, Object o2, Object o3);
    }

    public static class VipChargeObservable {
        private final List<VipChargeObserver> observers = new ArrayList<>();

        public void registerObserver(VipChargeObserver observer) {
            if (observer != null && !observers.contains(observer)) observers.add(observer);
        }

        public void unregisterObserver(VipChargeObserver observer) {
            observers.remove(observer);
        }

        void notify(VipChargeState state) {
            for (VipChargeObserver o : new ArrayList<>(observers)) o.update(state, 0, "", null);
        }
    }

    public static class AccountInfo {
        public String ktLogin;
        public String vuserid;
        public String vusession;
        public String openId;
        public String accessToken;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo info) {
        accountInfo = info != null ? info : new AccountInfo();
        observable.notify(VipChargeState.ON_ACCOUNT_CHANGED);
    }

    public void logout() {
        accountInfo = new AccountInfo();
        observable.notify(VipChargeState.ON_LOGOUT);
    }

    public VipChargeObservable getVipChargeObservable() {
        return observable;
    }
}
