/*
 * Keeps the analytics user fields in SensorData in step with the login state cached by
 * CacheManager. onUserStatusChanged restarts checkLoginRunnable after 100 ms. The runnable
 * refreshes the user info and reposts itself hourly while noLoginCount stays at zero. onLogout
 * resets the fields to anonymous values, identifies by the cached UUID and cancels the pending
 * check.
 */
package com.renrofen.plugin.usercenter.util;

import android.os.Handler;
import android.text.TextUtils;

import com.renrofen.AppContext;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.usercenter.v2.LoginStatusHelper;
import com.renrofen.uc.service.common.UCUtils;

/**
 * 神策
 */

public class SensorUserManager {
    private static SensorUserManager instance;

    public static synchronized SensorUserManager getInstance() {
        if (instance == null) {
            instance = new SensorUserManager();
        }
        return instance;
    }

    private final String TAG = "SensorUserUtil";
    public static final String USER_ID_KEY = "userId";
    /**
     * Counts refreshes that found no token. Any positive value stops the hourly repeat until a
     * login status of 2 resets it to zero.
     */
    private int noLoginCount = 0;

    private SensorUserManager() {
    }

    public void updateUserInfo() {
        Logger.e(TAG, "getUseInfo: lxq-------是否登录 isLogin =" + UserStatus.getInstance().isLogin());
        LoginStatusHelper.getInstance().refreshLoginStatus(AppContext.getContext());
        // With no token the user fields keep their previous values, but the dynamic super
        // properties are still refreshed below.
        if (TextUtils.isEmpty(CacheManager.getUserStore().getToken())) {
            noLoginCount = noLoginCount + 1;
            Logger.e(TAG, "getUseInfo: lxq--------token=null;noLoginCount=" + noLoginCount);
        } else {
            SensorData.isLogin = UCUtils.INSTANCE.isLogined();
            SensorData.userId = CacheManager.getUserStore().getUserId();
            SensorData.identify(CacheManager.getUserStore().getUserId());
            SensorData.isPay = CacheManager.getUserStore().isPaid();
        }
        SensorData.updateDynamicSuperProperties();
    }

    private Handler handler = new Handler();
    private Runnable checkLoginRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.e(TAG, "run: lxq user center  noLoginCount=" + noLoginCount);
            updateUserInfo();
            if (noLoginCount <= 0) {
                // Example: a run that finds a token keeps the count at 0 and reposts itself for
                // one hour later. A run without a token raises the count to 1 and ends the loop.
                handler.postDelayed(this, 60 * 60 * 1000);
            }
        }
    };


    public void onLogout() {
        Logger.e(TAG, "logoutSensor: lxq-----remove user sensorhandler");
        SensorData.isLogin=false;
        SensorData.userId="";
        SensorData.isPay=false;
        SensorData.identify(CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
        handler.removeCallbacks(checkLoginRunnable);
    }

    public void onUserStatusChanged(int loginStatus) {
        Logger.e(TAG, "upLoadUserSensor: lxq-----status=" + loginStatus + ";isLogin=" + UserStatus.getInstance().isLogin() + ";noLoginCount=" + noLoginCount);
        if (loginStatus == 2) {
            noLoginCount = 0;
        }
        // Removing first keeps at most one check pending, so repeated status changes never start
        // parallel loops.
        handler.removeCallbacks(checkLoginRunnable);
        handler.postDelayed(checkLoginRunnable, 100);
    }

}
