/*
 * Exposes static entry points that forward to one UserCenterApi set through registerInstance, so
 * callers never need a reference to the implementation. Each method passes its arguments unchanged
 * to a single UserCenterApi method. Until an instance is registered, or after null is registered,
 * every call returns without doing anything and any supplied callback is never invoked.
 */
package com.renrofen;

import android.os.Bundle;

import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;

public class UserCenter {

    /**
     * Last registered implementation; a later registerInstance call replaces it.
     */
    private static UserCenterApi mInstance;

    public static void registerInstance(UserCenterApi instance) {
        mInstance = instance;
    }

    /**
     * Called with false by TencentManager's login-expiry observer; isLogin is forwarded to
     * setDebugMode.
     */
    public static void setLogin(boolean isLogin) {
        if (null != mInstance) {
            mInstance.setDebugMode(isLogin);
        }
    }

    public static void jumpUserCenter(String type, Bundle bundle) {
        if (null != mInstance) {
            mInstance.dispatchEvent(type, bundle);
        }
    }

    public static void getTencentVipInfo(IStringCallback stringCallback) {
        if (null != mInstance) {
            mInstance.requestNickname(stringCallback);
        }
    }

    public static void getNewTvVipInfo(IStringCallback stringCallback) {
        if (null != mInstance) {
            mInstance.requestUid(stringCallback);
        }
    }

    public static void setNewTvVipInfo(String uid) {
        if (null != mInstance) {
            mInstance.setAccessToken(uid);
        }
    }

    public static void getUserLoginTips(IStringCallback loginTipsCallback) {
        if (null != mInstance) {
            mInstance.requestToken(loginTipsCallback);
        }
    }

    public static void getCouponNum(IIntNumCallback couponCallback) {
        if (null != mInstance) {
            mInstance.requestPoints(couponCallback);
        }
    }

    /**
     * Overloaded with the INotifyTicketSumCallback version below; the argument's static type
     * decides between requestIntNum here and registerTicketSumListener there.
     */
    public static void getTicketNum(IIntNumCallback ticketsNumCallback) {
        if (null != mInstance) {
            mInstance.requestIntNum(ticketsNumCallback);
        }
    }

    /**
     * channelId and programSid are passed through without checks, so empty or null values reach
     * the implementation as they are.
     */
    public static void getPointConfirm(String channelId, String programSid,
                                       INotifyPointConfirmCallback pointConfirmCallback) {
        if (null != mInstance) {
            mInstance.confirmPointUsage(channelId, programSid, pointConfirmCallback);
        }
    }

    public static void getProgramRights(String channelId, String programSid,
                                        INotifyMemberStatusCallback memberStatusCallback) {
        if (null != mInstance) {
            mInstance.checkMemberStatus(channelId, programSid, memberStatusCallback);
        }
    }

    public static void getTicketNum(INotifyTicketSumCallback sumCallback) {
        if (null != mInstance) {
            mInstance.registerTicketSumListener(sumCallback);
        }
    }

    public static void getUserInfo(IUserInfoCallback userInfoCallback) {
        if (null != mInstance) {
            mInstance.requestUserInfo(userInfoCallback);
        }
    }

    public static void getVipStatus(INotifyVipStatusCallback vipStatusCallback) {
        if (null != mInstance) {
            mInstance.registerVipStatusListener(vipStatusCallback);
        }
    }

    public static void getTicketsWait(String channelId, ITicketsWaitCallBack ticketsWaitCallBack) {
        if (null != mInstance) {
            mInstance.waitForTickets(channelId, ticketsWaitCallBack);
        }
    }
}
