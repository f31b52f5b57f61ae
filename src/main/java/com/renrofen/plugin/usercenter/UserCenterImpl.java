/*
 * Implements UserCenterApi by forwarding each call, with its arguments unchanged, to a static
 * UserCenterUtils method. The one exception is dispatchEvent, which goes to LoginInterceptor. It
 * keeps no state of its own, so each call's threading and callback timing are those of the method
 * it forwards to.
 */
package com.renrofen.plugin.usercenter;

import android.os.Bundle;

import com.renrofen.UserCenterApi;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

/**
 * The user center behind the UserCenter facade: each facade call goes to the UserCenterUtils
 * operation the facade names, and an event opens the user-center screen named by its key.
 */
public class UserCenterImpl implements UserCenterApi {

    @Override
    public void setDebugMode(boolean enable) {
        UserCenterUtils.setLogin(enable);
    }

    @Override
    public void registerVipStatusListener(INotifyVipStatusCallback func) {
        // A register call that goes to a getter: the callback is handed over once, in this call.
        UserCenterUtils.getVipStatus(func);
    }

    @Override
    public void requestNickname(IStringCallback func) {
        UserCenterUtils.getTencentVipInfo(func);
    }

    @Override
    public void requestPoints(IIntNumCallback func) {
        // Points are answered by the coupon count.
        UserCenterUtils.getCouponNum(func);
    }

    @Override
    public void requestIntNum(IIntNumCallback func) {
        // Shares getTicketNum with registerTicketSumListener; only the callback type differs.
        UserCenterUtils.getTicketNum(func);
    }

    @Override
    public void registerTicketSumListener(INotifyTicketSumCallback func) {
        UserCenterUtils.getTicketNum(func);
    }

    @Override
    public void requestUserInfo(IUserInfoCallback func) {
        UserCenterUtils.getUserInfo(func);
    }

    @Override
    public void requestToken(IStringCallback func) {
        UserCenterUtils.getUserLoginTips(func);
    }

    @Override
    public void confirmPointUsage(String pointsSum, String transationID, INotifyPointConfirmCallback func) {
        // Both values go on as strings, with no parsing here.
        UserCenterUtils.getPointConfirm(pointsSum, transationID, func);
    }

    @Override
    public void checkMemberStatus(String eid, String from, INotifyMemberStatusCallback func) {
        UserCenterUtils.getProgramRights(eid, from, func);
    }

    @Override
    public void requestUid(IStringCallback func) {
        UserCenterUtils.getNewTvVipInfo(func);
    }

    @Override
    public void setAccessToken(String token) {
        // The token is passed on without any check for null or empty.
        UserCenterUtils.setNewTvVipInfo(token);
    }

    @Override
    public void dispatchEvent(String key, Bundle params) {
        // The only call that does not go to UserCenterUtils.
        LoginInterceptor.Companion.launchTarget(key, params);
    }

    @Override
    public void waitForTickets(String ticketsCount, ITicketsWaitCallBack func) {
        // ticketsCount is passed as a string and is not parsed.
        UserCenterUtils.getTicketsWait(ticketsCount, func);
    }
}
