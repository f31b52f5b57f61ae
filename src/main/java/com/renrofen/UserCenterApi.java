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

/**
 * 用户中心API
 */
public interface UserCenterApi {

    /**
     * Every request method below returns void and delivers its result through the given callback.
     * Counts and point sums are passed as strings, not numbers.
     */
    void setDebugMode(boolean enable);

    /**
     * 注册 VIP 通知回调
     *
     * @param func 回调方法
     */
    void registerVipStatusListener(INotifyVipStatusCallback func);

    /**
     * 获取 用户昵称 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestNickname(IStringCallback func);

    /**
     * 获取 用户积分 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestPoints(IIntNumCallback func);

    /**
     * 获取 用户通用票数量 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestIntNum(IIntNumCallback func);

    /**
     * 获取 用户通用票变化通知 回调接口
     *
     * @param func 回调
     */
    void registerTicketSumListener(INotifyTicketSumCallback func);

    /**
     * 获取 用户信息 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestUserInfo(IUserInfoCallback func);

    /**
     * 获取 用户 token 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestToken(IStringCallback func);

    /**
     * 确认使用用户中心积分
     *
     * @param pointsSum    用户使用点数
     * @param transationID 交易ID
     * @param func         回调
     */
    void confirmPointUsage(String pointsSum, String transationID,
                           INotifyPointConfirmCallback func);

    /**
     * 检查当前用户会员状态
     *
     * @param eid  节目 eid
     * @param from 进入节目来源
     * @param func 回调
     */
    void checkMemberStatus(String eid, String from, INotifyMemberStatusCallback func);

    /**
     * 获取 用户 uid 返回接口为异步方式获取
     *
     * @param func 回调
     */
    void requestUid(IStringCallback func);

    /**
     * Sets the token directly. requestToken, by contrast, fetches one and returns it
     * asynchronously through its callback.
     */
    void setAccessToken(String token);

    /**
     * 事件上报
     * @param key 事件的名称
     * @param params 事件的所有参数
     */
    void dispatchEvent(String key, Bundle params);

    /**
     * 获取多张通用票
     *
     * @param ticketsCount 获取数量
     * @param func         回调
     */
    void waitForTickets(String ticketsCount, ITicketsWaitCallBack func);
}
