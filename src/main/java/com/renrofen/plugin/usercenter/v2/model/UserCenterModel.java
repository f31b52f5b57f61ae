/*
 * Runs the user-center network requests and hands each result to a UserCenterPresenter: login and
 * member QR codes, polling of a device-code login, program play rights, Tencent VIP details, user
 * info and a WeChat public-account QR code. Most requests first refresh the login status and read
 * the cached token inside Observable.create, turn it into a "Bearer " header or an empty string,
 * and call NetClient in flatMap. They parse the body on the io thread and deliver on the main
 * thread through a UserOfflineObserver. Every subscription goes into one CompositeDisposable, and
 * dispose() cancels them all and detaches the presenter.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrofen.AppContextHolder;
import com.renrofen.MainHandler;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.Libs;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.SensorUserManager;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserOfflineObserver;
import com.renrofen.plugin.usercenter.util.VipPayUrlBuilder;
import com.renrofen.plugin.usercenter.v2.LoginStatusHelper;
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class UserCenterModel {

    public static final int LOGIN_BUSINESS_ERROR_CODE = 944009;
    public static final String LOGIN_ERROR_AUTHORIZATION_PENDING = "authorization_pending";
    public static final String LOGIN_ERROR_ACCOUNT_TYPE_DIFF = "login_account_type_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_DIFF = "login_account_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_EXIST_BIND = "login_account_exist_bind";
    public static final String LOGIN_ERROR_DEVICE_CODE_EXPIRE = "device_code_expire";
    public static final String LOGIN_ERROR_CODE_SLOW_DOWN = "slow_down";
    public static final String LOGIN_ERROR_AUTHORIZATION_ING = "authorization_ing";
    private static final String TAG = "UserCenterModel";

    /**
     * Each pipeline adds its Disposable here in onSubscribe, so one dispose() call cancels every
     * request still in flight.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set to null by dispose(); callbacks and posted runnables check it before use so that results
     * arriving after dispose are dropped.
     */
    private UserCenterPresenter mUserCenterPresenter;

    /**
     * Pair each instance with a later dispose() call, because the subscriptions reference this
     * model and its presenter until they are cancelled.
     */
    public UserCenterModel(UserCenterPresenter userCenterPresenter) {
        mUserCenterPresenter = userCenterPresenter;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * After CompositeDisposable.dispose(), RxJava disposes any Disposable added later at once, so
     * a request started after this call is cancelled in its onSubscribe.
     */
    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        // Clearing the presenter turns runnables already posted to MainHandler into no-ops, since
        // each one re-checks the field when it runs.
        mUserCenterPresenter = null;
    }

    /**
     * 获取扫码登录的二维码
     */
    public void getLoginQRCode(final Bundle args, boolean hasFoward) {
        Logger.log(TAG, "getLoginQRCode: ");
        // The Tencent SDK initialisation is wrapped in create so the token is emitted only after
        // loading completes, because getGuid and getPluginUpgradeQua in flatMap read from that
        // SDK.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
                TencentManager.getInstance().initTencent(Libs.get().getContext(), new TencentManager.LoadCallback2() {
                    @Override
                    public void onLoadComplete() {
                        // The login status is refreshed before the cached token is read so the
                        // token reflects the current login state.
                        LoginStatusHelper.getInstance().refreshLoginStatus(AppContextHolder.getContext());
                        String token = CacheManager.getUserStore().getToken();
                        // CHANGE_ACCOUNT forces an anonymous request even while logged in; with
                        // the flag set and a cached token "abc", the code emits "" rather than
                        // "Bearer abc".
                        if (args != null && args.getBoolean("CHANGE_ACCOUNT")) {
                            observableEmitter.onNext("");
                        } else if (!TextUtils.isEmpty(token)) {
                            // Example: a cached token "abc" becomes the header value "Bearer abc";
                            // a missing token is sent as "".
                            token = "Bearer " + token;
                            observableEmitter.onNext(token);
                        } else {
                            observableEmitter.onNext("");
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // This error skips flatMap and map and reaches the observer's onError; it
                        // is not an HttpException, so showError is not called.
                        observableEmitter.onError(new Exception("初始化腾讯播放器失败"));
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String string) throws Exception {
                String guid = TvTencentSdk.getInstance().getGuid();
                String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
                Logger.log(TAG, "getLoginQRCode: guid = " + guid + " qua = " + qua);
                // disId stays empty unless hasFoward is true, in which case it is built from args
                // by VipPayUrlBuilder with an empty second argument.
                String disId = "";
                if(hasFoward){
                    disId = VipPayUrlBuilder.buildPayUrl(args, "");
                }
                Logger.log(TAG, "apply: " + "forward:" + disId);
                String deviceInfo = UserCenterUtils.buildDeviceInfo();

                // string is the authorization value emitted above and is empty for anonymous or
                // account-change requests.
                return NetClient.instance.getUserCenterNewApi().getTencentLoginGuide(string,
                        Libs.get().getClientId(), Libs.get().getAppKey(), Libs.get().getChannelId(), guid, qua, disId, deviceInfo);
            }
        }).map(new Function<ResponseBody, LoginEntity>() {
            @Override
            public LoginEntity apply(ResponseBody responseBody) {
                try {

                    // string() consumes the body, so the response is read once into a local and
                    // reused for the offline check, logging and parsing.
                    String response = responseBody.string();
                    LoginEntity loginQRCodeBean = null;
                    Logger.log(TAG, "getLoginQRCode apply: " + response);
                    // map runs on the io thread, so the offline callback is posted to the main
                    // handler; parsing still continues, so the QR entity is delivered as well.
                    if (UserCenterUtils.checkUserOffline(response)) {
                        if (mUserCenterPresenter != null) {
                            MainHandler.getInstance().post(() -> {
                                // The presenter is checked again because dispose() may run between
                                // posting and execution.
                                if (mUserCenterPresenter != null) {
                                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(response));
                                }
                            });
                        }
                    }
                    loginQRCodeBean = JsonUtils.fromJson(response, LoginEntity.class);
                    return loginQRCodeBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // RxJava 2's map rejects a null return, so a read or parse failure reaches onError
                // as a NullPointerException instead of onNext.
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserOfflineObserver<LoginEntity>() {

            @Override
            public void onComplete() {
                Logger.log(TAG, "getLoginQRCode onComplete: ");
            }

            @Override
            public void onSubscribe(Disposable d) {
                Logger.log(TAG, "getLoginQRCode onSubscribe: ");
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(LoginEntity loginQRCodeBean) {
                // Because map cannot emit null, loginQRCodeBean is non-null here.
                Logger.log(TAG, "getLoginQRCode onNext: " + loginQRCodeBean.toString());
                if (mUserCenterPresenter != null) {
                    mUserCenterPresenter.showLoginQRCode(loginQRCodeBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "getLoginQRCode onError: ");
                // Only HTTP status failures are reported to the presenter with the status code and
                // message; other errors go only to the base observer.
                if (e instanceof HttpException && mUserCenterPresenter != null) {
                    mUserCenterPresenter.showError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                }
                super.onError(e);
            }

            @Override
            public void dealwithUserOffline(String errorMsg) {
                Logger.log(TAG, "dealwithUserOffline: ");
            }
        });
    }

    /**
     * 获取会员二维码（参数 url 未使用）
     */
    public void getMemberQRCode(String url) {
        Logger.log(TAG, "wqs:getMemberQRCode: ");
        // Unlike getLoginQRCode, the token is read on the calling thread without refreshing the
        // login status or initialising the Tencent SDK.
        String token = CacheManager.getUserStore().getToken();
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        }
        // The forward argument is always empty here.
        NetClient.instance.getUserCenterNewApi().getForwardUrl(token, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String errorMsg) {
                        // Here the offline message is forwarded to the presenter, unlike
                        // getLoginQRCode, whose map handles the offline case.
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "wqs:getMemberQRCode onSubscribe: ");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // If reading or parsing throws, response and loginQRCodeBean stay null,
                        // and showLoginQRCode is still called with null.
                        String response = null;
                        LoginEntity loginQRCodeBean = null;
                        try {
                            response = responseBody.string();
                            loginQRCodeBean = JsonUtils.fromJson(response, LoginEntity.class);
                            Logger.log(TAG, "wqs:getMemberQRCode onNext: " + loginQRCodeBean.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.showLoginQRCode(loginQRCodeBean);
                        }
                        // The offline check runs after the presenter has been shown the result, so
                        // the QR display comes first.
                        checkUserOffline(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "wqs:getMemberQRCode onError: ");
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            mUserCenterPresenter.showError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "wqs:getMemberQRCode onComplete: ");
                    }
                });
    }

    /**
     * 获取当前节目的播放权限
     */
    public void getProgramRights(String contentUUID, String version, String source) {
        Logger.log(TAG, "getProgramRights: ");
        // A request is made only when a token exists; with an empty token nothing is emitted and
        // no call to the server follows.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // token stays null if refreshing or reading throws, which is then treated like an
                // empty token.
                String token = null;
                try {
                    LoginStatusHelper.getInstance().refreshLoginStatus(AppContextHolder.getContext());
                    token = CacheManager.getUserStore().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(token)) {
                    Logger.log(TAG, "subscribe: token不能为空");
                } else {
                    emitter.onNext(token);
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) throws Exception {
                // Unlike the other pipelines, the "Bearer " prefix is added here in flatMap rather
                // than in create.
                String authorization = "Bearer " + token;
                return NetClient.instance.getUserCenterNewApi().postProgramRights(authorization,
                        Libs.get().getAppKey(), Libs.get().getChannelId(),
                        contentUUID, version, source
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserOfflineObserver<ResponseBody>() {
            @Override
            public void onComplete() {
                Logger.log(TAG, "getProgramRights: onComplete");
            }

            @Override
            public void onSubscribe(Disposable d) {
                Logger.log(TAG, "getProgramRights: onSubscribe");
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                Logger.log(TAG, "getProgramRights: onNext");
                try {
                    String response = responseBody.string();
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when the key is missing or not boolean;
                    // {"buyFlag":true} gives showLoginState(true) and {} gives false.
                    boolean buyFlag = jsonObject.optBoolean("buyFlag");
                    if (mUserCenterPresenter != null) {
                        mUserCenterPresenter.showLoginState(buyFlag);
                    }
                    // If the JSON parse fails, the catch skips both the presenter update and the
                    // offline check.
                    checkUserOffline(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "getProgramRights: onError");
                super.onError(e);
            }

            @Override
            public void dealwithUserOffline(String errorMsg) {
            }
        });
    }

    /**
     * 获取腾讯扫码登录结果
     */
    public void getTencentLoginResult(final Bundle args, final String deviceCode) {
        // Each call sends one request for deviceCode, so repeated polling needs the caller to call
        // again; the error codes from the server reach showLoginError.
        Logger.log(TAG, "getTencentLoginResult: ");

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // The login status is refreshed before the token is read, so an account that just
                // logged in sends its current token.
                LoginStatusHelper.getInstance().refreshLoginStatus(AppContextHolder.getContext());
                String token = CacheManager.getUserStore().getToken();
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;
                    observableEmitter.onNext(token);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) throws Exception {
                return NetClient.instance.getUserCenterNewApi()
                        .getLoginGuideInterval(token, deviceCode);
            }
        })
                .map(new Function<ResponseBody, TencentAccessInfo>() {
                    @Override
                    public TencentAccessInfo apply(ResponseBody responseBody) {
                        Logger.log(TAG, "getTencentLoginResult apply: ");
                        try {
                            String response = responseBody.string();
                            // An empty body returns null, which RxJava 2's map turns into an error
                            // delivered to onError.
                            if (TextUtils.isEmpty(response)) return null;
                            if (UserCenterUtils.checkUserOffline(response)) {
                                if (mUserCenterPresenter != null) {
                                    MainHandler.getInstance().post(() -> {
                                        if (mUserCenterPresenter != null) {
                                            mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(response));
                                        }
                                    });
                                }
                            }
                            // Only IOException is caught; a runtime exception thrown while parsing
                            // propagates out of map to onError.
                            return JsonUtils.fromJson(response, TencentAccessInfo.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<TencentAccessInfo>() {
                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getTencentLoginResult: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getTencentLoginResult: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TencentAccessInfo tencentAccessInfo) {
                        Logger.log(TAG, "getTencentLoginResult: onNext");
                        if (mUserCenterPresenter != null) {
                            if (tencentAccessInfo != null) {
                                // An error_code of 0 is the success branch; any other value is
                                // shown as a login error with the server's error string.
                                if (tencentAccessInfo.getError_code() == 0) {
                                    // On an account change, the previous session is torn down
                                    // before the presenter receives the new access info: stored
                                    // login cleared, sensor logout, login state false, Tencent VIP
                                    // logout if a charge object exists, then the service data
                                    // cleared.
                                    if (args != null && args.getBoolean("CHANGE_ACCOUNT")) {
                                        CacheManager.getUserStore().clearLoginInfo();
                                        SensorUserManager.getInstance().onLogout();
                                        CacheManager.getUserStore().setLoginState(false);
                                        VipChargeInterface vipObj = TvTencentSdk.getInstance().getVipChargeObj();
                                        if (vipObj != null) {
                                            vipObj.logout();
                                        }
                                        UserCenterService.INSTANCE.clearData();
                                    }
                                    mUserCenterPresenter.onTencentLoginSuccess(tencentAccessInfo);
                                } else {
                                    mUserCenterPresenter.showLoginError(tencentAccessInfo.getError_code(), tencentAccessInfo.getError());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getTencentLoginResult: onError");
                        // For HTTP failures the error body is parsed as TencentAccessInfo, so the
                        // server's own error code and text reach showLoginError instead of the
                        // bare HTTP status.
                        if (mUserCenterPresenter != null && e instanceof HttpException) {
                            try {
                                ResponseBody body = ((HttpException) e).response().errorBody();
                                if (body != null) {
                                    String response = body.string();
                                    Logger.log(TAG, "getTencentLoginResult onError: " + response);
                                    // When the error body marks the user offline, the method
                                    // returns without showing a login error.
                                    if (checkUserOffline(response)) {
                                        Logger.log(TAG, "getTencentLoginResult onError: user offline");
                                        return;
                                    }
                                    TencentAccessInfo tencentAccessInfo = JsonUtils.fromJson(response, TencentAccessInfo.class);
                                    if (tencentAccessInfo != null) {
                                        mUserCenterPresenter.showLoginError(tencentAccessInfo.getError_code(), tencentAccessInfo.getError());
                                    } else {
                                        // If the error body does not parse to an object, the HTTP
                                        // status code and message are used as a fallback.
                                        mUserCenterPresenter.showLoginError(((HttpException) e).code(), ((HttpException) e).message());
                                    }
                                } else {
                                    mUserCenterPresenter.showLoginError(((HttpException) e).code(), ((HttpException) e).message());
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // Reading or parsing the error body failed, so the HTTP status
                                // code and message are shown instead.
                                mUserCenterPresenter.showLoginError(((HttpException) e).code(), ((HttpException) e).message());
                            }
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String errorMsg) {
                    }
                });
    }

    /**
     * 获取腾讯视频VIP信息
     */
    public void getTxVipDetails() {
        Logger.log(TAG, "getTxVipDetails: ");
        // The pipeline follows the getTencentLoginResult pattern: refresh the login status, emit
        // "Bearer token" or "", request, then parse on the io thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                LoginStatusHelper.getInstance().refreshLoginStatus(AppContextHolder.getContext());
                String token = CacheManager.getUserStore().getToken();
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;
                    observableEmitter.onNext(token);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) throws Exception {
                return NetClient.instance.getUserCenterNewApi().getTxVipDetails(token);
            }
        }).map(new Function<ResponseBody, List<TencentVipDetails>>() {
            @Override
            public List<TencentVipDetails> apply(ResponseBody responseBody) {
                Logger.log(TAG, "getTxVipDetails apply: ");
                try {
                    String response = responseBody.string();
                    // An empty body returns null, which map rejects, so the presenter is not
                    // called and onError runs instead.
                    if (TextUtils.isEmpty(response)) return null;
                    if (UserCenterUtils.checkUserOffline(response)) {
                        if (mUserCenterPresenter != null) {
                            MainHandler.getInstance().post(() -> {
                                if (mUserCenterPresenter != null) {
                                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(response));
                                }
                            });
                        }
                    }

                    // The anonymous TypeToken subclass captures the generic type
                    // List<TencentVipDetails>, so the JSON array is parsed into typed elements
                    // rather than raw maps.
                    List<TencentVipDetails> details = JsonUtils.fromJsonType(response,
                            new TypeToken<List<TencentVipDetails>>() {
                            }.getType());
                    return details;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<List<TencentVipDetails>>() {
                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getTxVipDetails: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getTxVipDetails: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<TencentVipDetails> tencentVipDetails) {
                        Logger.log(TAG, "getTxVipDetails: onNext");
                        if (mUserCenterPresenter != null) {
                            // The parsed list is passed as is, so the presenter receives it in
                            // server order.
                            mUserCenterPresenter.showTxVipDetails(tencentVipDetails);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getTxVipDetails: onError");
                        super.onError(e);
                    }

                    @Override
                    public void dealwithUserOffline(String errorMsg) {
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        Logger.log(TAG, "getUserInfo: ");
        // The token handling matches the other pipelines, so an anonymous request carries an empty
        // authorization value.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                LoginStatusHelper.getInstance().refreshLoginStatus(AppContextHolder.getContext());
                String token = CacheManager.getUserStore().getToken();
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;
                    observableEmitter.onNext(token);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) throws Exception {

                // The second argument is always true for this request.
                return NetClient.instance.getUserCenterNewApi().getUserInfo(token, true);
            }
        }).map(new Function<ResponseBody, UserInfoK>() {
            @Override
            public UserInfoK apply(ResponseBody responseBody) {
                Logger.log(TAG, "getUserInfo apply: ");
                try {
                    String response = responseBody.string();
                    if (TextUtils.isEmpty(response)) return null;
                    if (UserCenterUtils.checkUserOffline(response)) {
                        if (mUserCenterPresenter != null) {
                            MainHandler.getInstance().post(() -> {
                                if (mUserCenterPresenter != null) {
                                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(response));
                                }
                            });
                        }
                    }
                    // A parse failure that is not an IOException propagates to onError rather than
                    // returning null.
                    return JsonUtils.fromJson(response, UserInfoK.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<UserInfoK>() {
                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getUserInfo: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getUserInfo: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserInfoK info) {
                        Logger.log(TAG, "getUserInfo: onNext");
                        if (mUserCenterPresenter != null) {
                            // The null check guards against a null returned from JsonUtils, so
                            // showUserInfo only receives a parsed object.
                            if (info != null) {
                                mUserCenterPresenter.showUserInfo(info);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getUserInfo: onError");

                        super.onError(e);
                    }

                    @Override
                    public void dealwithUserOffline(String errorMsg) {
                    }
                });
    }

    /**
     * 获取微信公众号二维码
     */
    public void getWxPubQRCode() {
        // The token is read on the calling thread without refreshing the login status; an empty
        // token is sent as "".
        String token = CacheManager.getUserStore().getToken();
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        }
        NetClient.instance.getUserCenterNewApi().getWxPubAccountQrCode(token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String errorMsg) {
                        if (mUserCenterPresenter != null) {
                            // The offline message from the base observer is forwarded to the
                            // presenter.
                            mUserCenterPresenter.onUserOffline(errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody response) {
                        try {
                            // The raw body text is passed to the presenter as the QR code content,
                            // with no JSON parsing.
                            String qrCode = response.string();
                            mUserCenterPresenter.showMemberQrCode(qrCode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP status failures are logged with their code and message and reported
                        // through showQrCodeError; other errors go only to the base observer.
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            Logger.e(TAG, "onError: " + "code:" + ((HttpException) e).response().code() + "\nmessge:" +
                                    ((HttpException) e).response().message());
                            mUserCenterPresenter.showQrCodeError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
