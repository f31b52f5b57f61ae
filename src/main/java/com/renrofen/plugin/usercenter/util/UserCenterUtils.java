/*
 * Static entry point for user-center work. Most methods forward to the UserCenterRequester
 * singleton, passing MainPageHelper's context where the requester takes one. The rest detect a
 * forced-offline answer, from either a JSON body string or a Retrofit HttpException, by matching
 * the codes below in errorCode or error_code. They also build device and build-property strings
 * and open the login or bind-account screens with a JSON payment bean. init drops a token whose
 * app_key differs from the current app key before asking for the login status.
 */
package com.renrofen.plugin.usercenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.renrofen.ChannelActionsManager;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.usercenter.v2.BindAccountActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.listener.LoginStatusListener;
import com.renrofen.plugin.usercenter.v2.sub.UserCenterRequester;
import com.renrofen.core.log.Logger;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.VersionUtil;

import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageHelper;

public class UserCenterUtils {
    private static final String TAG = UserCenterUtils.class.getSimpleName();
    private static final int USER_OFFLINE = 100026;//用户下线
    private static final int USER_ONLINE_LIMIT = 994003;//用户在线并发受限

    public static String buildDeviceInfo() {
        // Produces ampersand-joined key=value pairs with values appended as they are. license,
        // oldVersion and lastActiveTime are sent empty, the anonymous id falls back to "" when no
        // UUID is stored, and the last pair has no trailing ampersand.
        StringBuffer sb = new StringBuffer();
        sb.append("license=&");  //设备识别码
        sb.append("manufacturer=" + Build.BRAND + "&");  //厂商名称
        sb.append("machineVersion=" + Build.MODEL + "&"); //机器版本号
        sb.append("oldVersion=&"); //更新前版本号
        sb.append("currentVersion=" + VersionUtil.getVersionName(com.renrofen.AppContextHolder.getContext()) + "&"); //更新后版本号
        sb.append("lastActiveTime=&"); //上线时间
        sb.append("macAddress=" + DeviceUtil.getMacAddress(com.renrofen.AppContextHolder.getContext()) + "&");  //mac地址
        sb.append("anonymousId=" + CacheManager.getConfig().getString(Constant.UUID_KEY, "") + "&"); //匿名id
        sb.append("packageName=" + com.renrofen.AppContextHolder.getApplication().getPackageName()); //包名
        return sb.toString();
    }

    /**
     * Returns true only after both steps ran: the token is cleared and the login flag is set to
     * false. An exception in either step is printed, and false is returned.
     */
    public static boolean checkUserOffline(String result) {
        try {
            if (isUserOffline(result)) {
                CacheManager.getUserStore().clearToken();
                setLogin(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 令牌中的 app_key 与当前应用不一致时清除令牌
    private static void checkUserToken() {
        String token = CacheManager.getUserStore().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        try {
            // The token is read as dot-separated parts whose second part is a Base64 JSON payload.
            // A token that fails to split, decode or parse is left in place, because the exception
            // is only printed. For example, a payload of {"app_key":"k1"} while the current key is
            // "k2" clears the token.
            String[] arr = token.split("\\.");
            byte[] payload = Base64.decode(arr[1], Base64.DEFAULT);
            String content = new String(payload, "utf-8");
            JSONObject jsonObject = new JSONObject(content);
            String app_key = jsonObject.optString("app_key");
            if (!Libs.get().getAppKey().equals(app_key)) {
                CacheManager.getUserStore().clearToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getCouponNum(IIntNumCallback notifyCouponSumCallback) {
        UserCenterRequester.getInstance().getCouponNum(notifyCouponSumCallback);
    }

    public static void getLoginStatus(LoginStatusListener loginStatusListener) {
        UserCenterRequester.getInstance().getLoginStatus(MainPageHelper.getContext(), loginStatusListener);
    }

    public static void getMemberStatus(String productId, String dologin, final INotifyMemberStatusCallback iNotifyMemberStatusCallback) {
        UserCenterRequester.getInstance().getMemberStatus(MainPageHelper.getContext(), productId, dologin, iNotifyMemberStatusCallback);
    }

    public static void getNewTvVipInfo(IStringCallback notifyVipMsgCallback) {
        UserCenterRequester.getInstance().getNewTvVipInfo(notifyVipMsgCallback);
    }

    public static void getPointConfirm(String productId, String dolgin, final INotifyPointConfirmCallback iNotifyPointConfirmCallback) {
        UserCenterRequester.getInstance().getPointConfirm(MainPageHelper.getContext(), productId, dolgin, iNotifyPointConfirmCallback);
    }

    public static void getProgramRights(String contentId, String contentType, final INotifyMemberStatusCallback notifyMemberStatusCallback) {
        UserCenterRequester.getInstance().getProgramRights(MainPageHelper.getContext(), contentId, contentType, notifyMemberStatusCallback);
    }

    public static void getTencentVipInfo(IStringCallback notifyVipMsgCallback) {
        UserCenterRequester.getInstance().getTencentVipInfo(notifyVipMsgCallback);
    }

    public static void getTicketNum(INotifyTicketSumCallback notifyTicketSumCallback) {
        UserCenterRequester.getInstance().getTicketNum(notifyTicketSumCallback);
    }

    public static void getTicketsWait(String etsTicketNum, ITicketsWaitCallBack iTicketsWaitCallBack) {
        UserCenterRequester.getInstance().getTicketsWait(etsTicketNum, iTicketsWaitCallBack);
    }

    public static void getUserInfo(IUserInfoCallback callback) {
        UserCenterRequester.getInstance().getUserInfo(callback);
    }

    public static void getUserLoginTips(IStringCallback notify) {
        UserCenterRequester.getInstance().getUserLoginTips(notify);
    }

    /**
     * Returns errorMessage only when the body carries one of the offline codes. Empty input, other
     * codes, and text that does not parse as a JSON object all give null.
     */
    public static String getUserOfflineMessage(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (isUserOfflineCode(json)) {
                return json.optString("errorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getVipStatus(INotifyVipStatusCallback iNotifyVipStatusCallback) {
        UserCenterRequester.getInstance().getVipStatus(MainPageHelper.getContext(), iNotifyVipStatusCallback);
    }

    public static void init() {
        // checkUserToken finishes synchronously before the login-status request is issued.
        checkUserToken();
        initLoginStatus();
    }

    public static void initLoginStatus() {
        // UserStatus changes only inside this callback, whenever the requester invokes it.
        getLoginStatus(new LoginStatusListener() {
            @Override
            public void onLoginStatusChanged(boolean isLogin) {
                UserStatus.getInstance().setIsLogin(isLogin);
            }
        });
    }

    public static void initMemberStatus() {
        // Asks with an empty product id and a null dologin, and stores only the member value; the
        // Bundle is not read.
        getMemberStatus("", null, new INotifyMemberStatusCallback() {
            @Override
            public void notifyLoginStatusCallback(String member, Bundle result) {
                UserStatus.getInstance().setMemberSatus(member);

            }
        });
    }

    /**
     * A body starting with "[" is treated as not offline without being parsed, and any parse error
     * also gives false. Only a JSON object carrying one of the two codes returns true; for
     * example, {"errorCode":100026} does.
     */
    public static boolean isUserOffline(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            if (result.startsWith("[")) {
                return false;
            }
            JSONObject json = new JSONObject(result);
            if (isUserOfflineCode(json)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * optInt yields 0 for a missing or non-numeric field, so either key alone can match. For
     * example, {"error_code":994003} matches through the second key.
     */
    private static boolean isUserOfflineCode(JSONObject jsonObject) {
        int errorCode = jsonObject.optInt("errorCode");
        int error_code = jsonObject.optInt("error_code");
        if (USER_OFFLINE == errorCode || USER_OFFLINE == error_code
                || USER_ONLINE_LIMIT == errorCode || USER_ONLINE_LIMIT == error_code) {
            return true;
        }
        return false;
    }

    public static void loginEveryDay() {
        // The daily request is made only when BootGuide returns exactly "1" for this key; null or
        // any other value skips it.
        if ("1".equals(BootGuide.getBaseUrl("SHOW_INTEGRAL_HEADER"))) {

            UserCenterRequester.getInstance().loginEveryDay();
        }
    }

    public static String qua() {
        String str = "";
        // Fields are appended in a fixed order. If an exception occurs, it is printed and the text
        // built so far is returned.
        try {

            str += "BOARD: " + Build.BOARD;                              // 获取设备基板
            str += ", BOOTLOADER: " + Build.BOOTLOADER;             // 设备引导程序
            str += ", BRAND: " + Build.BRAND;                             // 获取设备品牌
            str += ", CPU_ABI: " + Build.CPU_ABI;                      // 包含原生code-set, 按优选级别排序.
            str += ", CPU_ABI2: " + Build.CPU_ABI2;                    // 第二个 CPU_ABI code-set. 此code-set按各自的优先级与上一个有所不同.
            str += ", DEVICE: " + Build.DEVICE;                            // 包含 industrial name of the underlying board (可读性低)
            str += ", DISPLAY: " + Build.DISPLAY;                        // 获取设备显示的版本包号
            str += ", FINGERPRINT: " + Build.FINGERPRINT;      // 设备指纹： 唯一标识build.
            str += ", HARDWARE: " + Build.HARDWARE;            // 设备硬件名称,一般和基板名称一样(BOARD)
            str += ", HOST: " + Build.HOST;                            // Android编译主机地址
            str += ", ID: " + Build.ID;                                        // 设备版本号.
            str += ", MANUFACTURER: " + Build.MANUFACTURER; // 获取设备制造商
            str += ", MODEL: " + Build.MODEL;                           // 获取最终用户 终端类型
            str += ", PRODUCT: " + Build.PRODUCT;                 // 整个产品的名称
            str += ", RADIO: " + Build.RADIO;                            // 获取无线电固件信息
            str += ", RADITAGSO: " + Build.TAGS;                          // 描述build的标签, 如:unsigned,debug
            str += ", TIME: " + Build.TIME;
            str += ", TYPE: " + Build.TYPE;                                // builder类型
            str += ", USER: " + Build.USER;                              // Android 编译的用户名
            str += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
            str += ", VERSION.CODENAME: " + Build.VERSION.CODENAME;
            str += ", VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL;
            str += ", VERSION.SDK: " + Build.VERSION.SDK;
            str += ", VERSION.SDK_INT: " + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * content must be non-null. source is copied only when non-null, so otherwise the bean keeps
     * whatever default ExterPayBean has.
     */
    private static ExterPayBean setExterPayBean(Content content, String action) {
        ExterPayBean exterPayBean = new ExterPayBean();
        exterPayBean.setContentUUID(content.getContentUUID());
        Logger.debug(TAG, "UUID : " + content.getContentUUID());
        exterPayBean.setContentType(content.getContentType());
        exterPayBean.setContentId(content.getContentID());
        exterPayBean.setVipProductId(content.getVipProductId());
        exterPayBean.setMAMID(content.getMAMID());
        exterPayBean.setVipFlag(content.getVipFlag());
        exterPayBean.setPayStatus(content.getPayStatus());
        exterPayBean.setAction(action);
        exterPayBean.setTitle(content.getTitle());
        if (null != content.getSource()) {
            exterPayBean.setSource(content.getSource());
        }
        return exterPayBean;
    }

    public static void setLogin(boolean isLogin) {
        UserStatus.getInstance().setIsLogin(isLogin);
    }

    public static void setNewTvVipInfo(String vipInfo) {
        UserCenterRequester.getInstance().setNewTvVipInfo(vipInfo);
    }

    public static void startBindAccountActivity(Context context, Content content, String action) {
        ExterPayBean exterPayBean = setExterPayBean(content, action);
        Intent intent = new Intent(context, BindAccountActivity.class);
        // The bean travels as a JSON string under "payBean". FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start the screen.
        intent.putExtra("payBean", JsonUtils.toJson(exterPayBean));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context, String jsonString, String action, boolean iPay) {
        // Parses the JSON into Content and delegates to the Content overload, so both paths build
        // the same intent.
        Content content = JsonUtils.fromJson(jsonString, Content.class);
        startLoginActivity(context, content, action, iPay);
    }


    public static void userOfflineStartLoginActivity(Activity activity, String message) {
        Logger.info(TAG, "userOfflineStartLoginActivity: ");

        // The toast is shown first. Then either the silent-login loading screen opens through
        // channel actions or LoginActivity starts, depending on the configured login mode. The
        // calling activity finishes in both cases.
        ToastUtils.showShortToast(activity, message);

        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            ChannelActionsManager.getChannelActions().openLoginLoadingActivity(Libs.get().getContext(), false);
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        activity.finish();
    }

    public static void getProgramRights(String contentId, String programRightsId, IProgramRightCallback notifyMemberStatusCallback) {
        UserCenterRequester.getInstance().queryProgramRights(contentId, programRightsId, notifyMemberStatusCallback);
    }

    public static void getRecordList(String watchTime) {
    }

    public static void getTicketNum(IIntNumCallback ticketSumCallback) {
        UserCenterRequester.getInstance().getTicketCount(ticketSumCallback);
    }

    public static void startLoginActivity(Context context, Content content, String action, boolean iPay) {
        Logger.debug(TAG, "startLoginActivity: ");

        // In silent mode, content, action and iPay are not used, and the loading screen opens with
        // the library context. Otherwise LoginActivity receives the pay bean and the "ispay" flag.
        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            ChannelActionsManager.getChannelActions().openLoginLoadingActivity(Libs.get().getContext(), false);
        } else {
            ExterPayBean exterPayBean = setExterPayBean(content, action);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("payBean", JsonUtils.toJson(exterPayBean));
            intent.putExtra("ispay", iPay);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // isUserOffline(Throwable) 读取的错误响应体，由 getUserOfflineMessage(Throwable) 使用后清空
    private static String responseString;

    /**
     * Needs isUserOffline(Throwable) to have run first for the same error, because it parses the
     * body that call stored in responseString, not the exception itself. The field is cleared
     * before the code check, so each stored body is used once. error_description is preferred,
     * with message as the fallback. With no stored body, parsing fails and null is returned.
     */
    public static String getUserOfflineMessage(Throwable throwable) {
        try {
            if (throwable instanceof retrofit2.adapter.rxjava2.HttpException) {
                retrofit2.adapter.rxjava2.HttpException exception = (retrofit2.adapter.rxjava2.HttpException) throwable;
                String errorBody = "";
                JSONObject json = new JSONObject(responseString);
                responseString = null;
                if (isUserOfflineCode(json)) {
                    errorBody = json.optString("error_description");
                    if (TextUtils.isEmpty(errorBody)) {
                        errorBody = json.optString("message");
                    }
                    return errorBody;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only HttpException from the RxJava2 Retrofit adapter is examined; any other throwable gives
     * false. An OkHttp response body can be read only once, so its text is kept in responseString
     * for getUserOfflineMessage(Throwable). The text is kept even when the code check fails.
     */
    public static boolean isUserOffline(Throwable throwable) {
        try {
            if (throwable instanceof retrofit2.adapter.rxjava2.HttpException) {
                retrofit2.adapter.rxjava2.HttpException exception = (retrofit2.adapter.rxjava2.HttpException) throwable;
                responseString = exception.response().errorBody().string();
                JSONObject json = new JSONObject(responseString);
                if (UserCenterUtils.isUserOfflineCode(json)) {

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
