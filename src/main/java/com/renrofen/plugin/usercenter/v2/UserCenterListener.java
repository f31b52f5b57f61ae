/*
 * Groups the callback contracts a caller implements to hear about login, QR-code login, membership
 * state and errors. The outer interface declares no methods and serves only as a common parent, so
 * a UserCenterListener reference has to be checked and cast to one of the four nested interfaces
 * before any callback can be called. The three login-style interfaces each redeclare the same
 * onQRCode, onError, onAccessInfo, onFailure and onNotice signatures rather than inherit them from
 * one another.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;

import java.util.List;

/**
 * Because those signatures match exactly, one class implementing both LoginListener and
 * VipLoginListener supplies a single onStateChanged(boolean) for both, and cannot tell from the
 * call whether the flag means logged in or member; QRCodeLoginListener is LoginListener without
 * onStateChanged and onUserInfo.
 */
public interface UserCenterListener {

    /**
     * 二维码登录
     */
    interface LoginListener extends UserCenterListener {
        /**
         * 登录状态发生改变时会触发该回调
         *
         * @param isLogin 是否已登录
         */
        void onStateChanged(boolean isLogin);

        /**
         * 登录成功后，会触发该回调
         *
         * @param userInfo 登录成功的用户信息
         */
        void onUserInfo(UserInfoK userInfo);

        /**
         * 获取二维码成功会触发该回调
         *
         * @param qrCode 登录二维码信息
         */
        void onQRCode(LoginEntity qrCode);

        /**
         * 单个onAccessInfo的多种错误
         */
        void onError(int errorCode, String errorMsg);

        /**
         * 切换用户成功回调
         */
        void onAccessInfo(TencentAccessInfo accessInfo);

        /**
         * 通讯错误
         */
        void onFailure(int error, String httperror);

        /**
         * 未请求腾讯sdk获取切换用户信息的状态
         */
        void onNotice(String reason);
    }

    /**
     * 二维码登录
     */
    interface QRCodeLoginListener extends UserCenterListener {
        /**
         * 获取二维码成功会触发该回调
         *
         * @param qrCode 登录二维码信息
         */
        void onQRCode(LoginEntity qrCode);

        /**
         * 单个onAccessInfo的多种错误
         */
        void onError(int errorCode, String errorMsg);

        /**
         * 切换用户成功回调
         */
        void onAccessInfo(TencentAccessInfo accessInfo);

        /**
         * 通讯错误
         */
        void onFailure(int error, String httperror);

        /**
         * 未请求腾讯sdk获取切换用户信息的状态
         */
        void onNotice(String reason);
    }

    /**
     * 会员登录状态监听
     */
    interface VipLoginListener extends UserCenterListener {
        /**
         * 会员登录状态发生改变时会触发该回调
         *
         * @param isVip 是否为会员
         */
        void onStateChanged(boolean isVip);

        /**
         * 获取二维码成功会触发该回调
         */
        void onQRCode(LoginEntity qrCode);

        /**
         * 单个onAccessInfo的多种错误
         */
        void onError(int errorCode, String errorMsg);

        /**
         * 切换用户成功回调
         */
        void onAccessInfo(TencentAccessInfo accessInfo);

        /**
         * 通讯错误
         */
        void onFailure(int error, String httperror);

        /**
         * 订单信息
         */
        void onVipDetails(List<TencentVipDetails> details);

        /**
         * 未请求腾讯sdk获取切换用户信息的状态
         */
        void onNotice(String reason);
    }

    /**
     * Unlike the other three, this carries no QR-code or access callbacks: onCodeError takes a
     * code and a message, and onToast takes only a message, so an implementer of this interface
     * alone receives no login results.
     */
    interface ErrorListener extends UserCenterListener {
        /**
         * 出现错误时会调用该方法
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onCodeError(int code, String message);

        /**
         * 显示常规提示信息
         *
         * @param message 提示信息
         */
        void onToast(String message);
    }
}
