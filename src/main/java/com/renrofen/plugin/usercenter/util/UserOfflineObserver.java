/*
 * Base RxJava observer that turns a forced-offline failure into a logout. On onError, or when a
 * subclass checks a response string or throwable, it runs the logout steps: clear the token, mark
 * the user logged out, pass the offline message to dealwithUserOffline, then clear
 * UserCenterService data. Other errors go to onRequestError, which does nothing unless overridden.
 */
package com.renrofen.plugin.usercenter.util;

import com.renrofen.cache.CacheManager;
import com.renrofen.usercenter.UserCenterService;

import io.reactivex.Observer;

public abstract class UserOfflineObserver<R> implements Observer<R> {

    /**
     * 检查 userOffline , isUserOffline返回结果为 true 时调用
     *
     * @param message 用户下线提示信息
     */
    public abstract void dealwithUserOffline(String message);

    @Override
    public void onError(Throwable e) {
        try {
            // isUserOffline must run before getUserOfflineMessage, because it stores the error
            // body that the message is read from. When dealwithUserOffline runs, the token and
            // login flag are already cleared but UserCenterService data is not yet. An exception
            // anywhere in this branch falls through to onRequestError.
            if (UserCenterUtils.isUserOffline(e)) {
                CacheManager.getUserStore().clearToken();
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
                UserCenterService.INSTANCE.clearData();
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onRequestError(e);
    }

    /**
     * Applies the same steps to a successful response body. Returns true when the offline path ran
     * and false otherwise, including when any step throws.
     */
    public boolean checkUserOffline(String result) {
        try {
            if (UserCenterUtils.isUserOffline(result)) {
                CacheManager.getUserStore().clearToken();
                UserCenterUtils.setLogin(false);
                String message = UserCenterUtils.getUserOfflineMessage(result);
                dealwithUserOffline(message);
                UserCenterService.INSTANCE.clearData();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * The throwable counterpart of the string check. It also depends on isUserOffline storing the
     * error body before the message is read.
     */
    public boolean checkUserOffline(Throwable throwable) {
        try {
            if (UserCenterUtils.isUserOffline(throwable)) {
                CacheManager.getUserStore().clearToken();
                UserCenterUtils.setLogin(false);
                String message = UserCenterUtils.getUserOfflineMessage(throwable);
                dealwithUserOffline(message);
                UserCenterService.INSTANCE.clearData();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    protected void onRequestError(Throwable e) {

    }


}
