/*
 * Runs a QR-code login screen for a TV device. Once `TvTencentSdk` reports a GUID, it asks the
 * presenter for a login QR code and draws it. A handler holding the activity weakly then schedules
 * a QR refresh at expiry and repeated polls for the login result. When the presenter delivers
 * access info, all scheduled messages stop and a success countdown appears. The screen then syncs
 * user data, requests program rights and VIP details (whose callbacks add reminder text to the
 * countdown) and uploads authorization flags. When the countdown is confirmed or runs out,
 * dispatchJumpPage picks the next screen from the launching carrier, the intent's pay bean and the
 * rights flag set by onStateChanged.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.util.VersionUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cache.CacheManager;
import com.renrofen.cboxtv.plugin.search.view.QRDialog;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.MainHandler;
import com.renrofen.ChannelActionsManager;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.AppContextHolder;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.special.navigation.SpecialNavigator;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.SensorUserManager;
import com.renrofen.plugin.usercenter.v2.listener.SignListener;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.presenter.CombineVipView;
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter;
import com.renrofen.plugin.usercenter.v2.sub.SuggestContentBean;
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.core.log.Logger;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusManager;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import com.renrofen.view.LoadingView;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class LoginActivity extends BaseActivity
        implements UserCenterListener.VipLoginListener, CombineVipView {

    /**
     * Handler message codes: refresh the QR code when it expires, poll the login result, and
     * recheck whether the SDK GUID has become available.
     */
    private static final int MSG_QRCODE_EXPIRE = 1000;
    private static final int MSG_POLL_LOGIN = 1001;
    private static final int MSG_CHECK_GUID = 1002;
    /**
     * Set first to the intent extras in onCreateComplete, then replaced by the carrier's own
     * bundle in initData when an invoker is present; the handler and dispatchJumpPage read routing
     * flags from it.
     */
    public Bundle carrierBundle;
    Animation loadAnimation;
    public NBSTraceUnit _nbs_trace;
    private final String tag = "LoginActivity";
    private ImageView qrCodeImageView;
    private QRDialog qrDialog;
    private ImageView notifyImageView;
    private Button agreementButton;
    /**
     * Keeps the scan-success toast to a single showing, because polling reports the same
     * scanned-but-not-confirmed state repeatedly.
     */
    private boolean scanSuccessShown;
    /**
     * Created in initData, and set back to null on an unknown login error and in onDestroy, which
     * is why every use checks for null.
     */
    private Handler handler;
    LoginCarrier carrier;
    /**
     * Latest QR response; its expiry, poll interval and device code drive the handler messages, so
     * it must be set before MSG_POLL_LOGIN is first sent.
     */
    private LoginEntity qrCodeBean;
    /**
     * Overwritten from the hasFoward intent extra in onCreateComplete before initData copies it
     * into the handler.
     */
    private boolean hasFoward = true;
    private ActionFinishCountDownView countDownView;
    /**
     * Set when onVipDetails adds a reminder, which suppresses the sports-super and live-movie
     * fallback reminders.
     */
    private boolean hasVipRemind;
    private Runnable dailyCheckinRunnable;

    /**
     * Static, so the value outlives this instance; initData reassigns payBean on every creation,
     * but vipFlag only when a pay bean is present.
     */
    private static ExterPayBean payBean;
    private static String vipFlag;

    /**
     * Stays true without a pay bean; a NewTV-VIP or only bean sets it false, which suppresses the
     * VIP reminder in onVipDetails.
     */
    private boolean needVipCheck = true;
    /**
     * True whenever a VIP check is needed or no content UUID was given.
     */
    private boolean needRedirect = false;
    /**
     * Written by onStateChanged after onAccessInfo requests rights, and read by dispatchJumpPage,
     * so its value there depends on whether that answer arrived before the countdown ended.
     */
    private boolean programRightsGranted;

    private String contentUuid;
    private String from;
    private String action;
    private String params;
    private String startTimeMillis;
    private FrameLayout.LayoutParams qrLayoutParams;
    private FrameLayout loginRootView;
    private LoadingView loadingView;
    private UserRelativeLayout focusContainer;
    private FrameLayout qrContainer;
    private ISensorTarget sensorTarget;
    private ExterPayBean.AppointPage appointPage;
    /**
     * Defaults to the user-center source and is replaced by the pay bean's source when a bean is
     * present.
     */
    private ExterPayBean.From payFrom = ExterPayBean.From.USERCENTER_MAIN;
    /**
     * These flags and names are filled while parsing the combined VIP response, and read later by
     * onVipDetails to choose a fallback reminder.
     */
    private boolean hasSportsVip;
    private boolean hasSportsSuperVip;
    private String sportsSuperName;
    private boolean hasLiveMovieVip;
    private String liveMovieName;
    private ActionFinishCountDownView.CountDownListener countDownListener;
    private QrCodeUtil qrCodeLoader;
    private UserCenterPresenter loginPresenter;
    /**
     * Appended to by submitAuthorization on each successful login, so entries accumulate within
     * one instance.
     */
    private List<Authorization.Authorize> authorizations = new ArrayList<>();
    private TextView textView;

    /**
     * Waits for the SDK GUID. With a GUID it requests the QR code and swaps the loading view for
     * the login layout. Without one it queues MSG_CHECK_GUID, which calls back here after 500 ms;
     * a GUID that appears after about 2 s therefore costs roughly four retries.
     */
    private void setLoginRootViewVisible() {
        Handler handler = this.handler;
        if (handler != null) {
            // Clears any queued recheck first, so calls from the SDK callbacks and from the
            // handler leave at most one recheck pending.
            handler.removeMessages(MSG_CHECK_GUID);
        }
        String guid = TvTencentSdk.getInstance().getGuid();
        Logger.verbose(tag, "setLoginRootViewVisible guid=" + guid);

        if (!TextUtils.isEmpty(guid)) {
            if (loginPresenter != null) {
                // The presenter answers through onQRCode on success or onError on failure.
                loginPresenter.requestLoginQRCode(carrierBundle, hasFoward);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }

            if (loginRootView != null) {
                loginRootView.setVisibility(View.VISIBLE);
            }
        } else if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_GUID, 500);
        }
    }

    /**
     * Moves the QR image view out of the root layout into a lazily created dialog and saves its
     * layout params so dismissQrDialog can put it back; if a dialog already exists, it is kept as
     * is.
     */
    private void showQrDialog() {
        if (qrDialog == null) {
            FrameLayout root_view = findViewById(R.id.root_view);
            qrLayoutParams = (FrameLayout.LayoutParams) qrCodeImageView.getLayoutParams();
            root_view.removeView(qrCodeImageView);
            qrDialog = new QRDialog(this);
            qrDialog.addQrImageView(qrCodeImageView);
            // Back is consumed only on key-up, so the dialog is always torn down through
            // dismissQrDialog and the image view returns to the page.
            qrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            dismissQrDialog();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Binds the views and wires focus highlighting, the agreement link and the QR enlarge click.
     * It must run after setContentView and before initData, which loads images into these views.
     */
    private void initView() {
        notifyImageView = findViewById(R.id.notify_imageview);
        qrCodeImageView = findViewById(R.id.login_qrcode_imageview);
        qrContainer = findViewById(R.id.qr_container);
        agreementButton = findViewById(R.id.agreement);
        loginRootView = findViewById(R.id.login_root_view);
        loadingView = findViewById(R.id.loading_view);

        // Anti-aliasing on the button's paint smooths the rendered agreement text.
        agreementButton.getPaint().setAntiAlias(true); //抗锯齿
        // Gives the QR image initial focus for remote-control navigation.
        qrCodeImageView.requestFocus();

        // Focus changes on the QR container go to FocusManager to show or clear its focused look.
        qrContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FocusManager.getInstance().focusIn(v, false);
                } else {
                    FocusManager.getInstance().focusOut(v, false);
                }

            }
        });

        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // Two protocol URLs are looked up: the first only decides whether to refuse on
                // devices without URI support, and the second is the page actually opened.
                String path = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX");
                String path_h5 = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP");
                // The toast appears only when the device lacks URI support and the first URL is
                // configured; otherwise the H5 page opens even when its URL is empty.
                if (!DeviceUtil.isSupportUri() && !TextUtils.isEmpty(path)) {
                    ToastUtils.makeToastFromResource(getApplication(),
                            R.string.not_support_offline_type, Toast.LENGTH_LONG).show();
                } else {
                    intent.putExtra("IS_H5", true);
                    // The page URL carries the app version name, a source label and the build
                    // flavor as query parameters.
                    intent.putExtra("action_uri", path_h5 +
                            "?page=userProtocol&version=" + VersionUtil.getVersionName(AppContextHolder.getContext()) +
                            "&source=登录页&LoginFlag=" + Libs.get().getFlavor());
                    intent.setClass(LoginActivity.this, SpecialActivity.class);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The focus container is stored and not otherwise used in this class.
        focusContainer = (UserRelativeLayout) findViewById(R.id.focus_container);
        qrContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Detaches the image from its container before showQrDialog reparents it into the
                // dialog.
                qrContainer.removeView(qrCodeImageView);
                showQrDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Closes any enlarged QR dialog, resets the exit-login dialog status and builds the countdown
     * whose listener runs dispatchJumpPage. The VIP callbacks later append reminder text to this
     * view, so it has to exist before those responses arrive.
     */
    private void showLoginSuccess() {
        dismissQrDialog();
        LoginSpUtil.resetExitLoginDialogStatus();

        countDownView = new ActionFinishCountDownView.Builder()
                .setActivity(this)
                .setListener(countDownListener)
                .setText(getResources().getString(R.string.login_success))
                .build();
        // A null source returns early, because switching on a null enum would throw a
        // NullPointerException.
        if (payFrom == null) {
            return;
        }
        switch (payFrom) {
            case USERCENTER_MAIN:
            case MEMBER_CENTER:
            case PAY_CHANNEL_LOGIN:
            case DETAIL_PAGE:
            case PLAYER:
                break;
        }
    }

    /**
     * Runs only while the dialog is showing. It reverses showQrDialog by putting the image view
     * back into the container with the saved layout params, then drops the dialog so the next
     * enlarge builds a new one.
     */
    private void dismissQrDialog() {
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
            qrContainer.addView(qrCodeImageView, qrLayoutParams);
            qrCodeImageView = qrDialog.getQrImageView();
            qrDialog = null;
        }
    }

    /**
     * 跳转到哪个页面
     */
    private void dispatchJumpPage() {
        Logger.info(tag, "dispatchJumpPage: ");
        if (carrier != null) {
            // isJumpInvoke bypasses every other check and hands control straight to the carrier.
            if (carrierBundle != null && carrierBundle.getBoolean("isJumpInvoke", false)) {
                carrier.invoke();
                LoginActivity.this.finish();
                return;
            }
            // 跳转到周边权益
            if (carrierBundle != null && !TextUtils.isEmpty(carrierBundle.getString("point_actionType"))) {
                // Copies the point_* extras into the keys SpecialNavigator expects; the point
                // content id fills both the content and the page UUID.
                Bundle bundle = new Bundle();
                bundle.putString("action_type",
                        carrierBundle.getString("point_actionType"));
                bundle.putString("content_type",
                        carrierBundle.getString("point_contentType"));
                bundle.putString("content_uuid",
                        carrierBundle.getString("point_contentId"));
                bundle.putString("page_uuid",
                        carrierBundle.getString("point_contentId"));
                bundle.putString("action_uri",
                        carrierBundle.getString("point_actionUri"));
                bundle.putString("content_child_uuid",
                        carrierBundle.getString("point_focusId"));
                bundle.putString("apkParam",
                        carrierBundle.getString("point_apkParam"));
                bundle.putString("productId",
                        carrierBundle.getString("point_productId"));
                bundle.putBoolean("action_from", false);
                bundle.putBoolean("action_ad_entry", false);
                SpecialNavigator.open(bundle);
                LoginActivity.this.finish();
                return;
            }
            if (carrierBundle != null && !TextUtils.isEmpty(carrierBundle.getString("contentUUID")) && !TextUtils.isEmpty(carrierBundle.getString("source"))) {
                // The carrier runs only when the rights check returns false, and finish waits for
                // this asynchronous callback instead of running right away.
                UserCenterUtils.getProgramRights(carrierBundle.getString("contentUUID"), carrierBundle.getString("source"), new IProgramRightCallback() {
                    @Override
                    public void programRightCallback(boolean b) {
                        if (!b) {
                            carrier.invoke();
                        }
                        LoginActivity.this.finish();
                    }
                });
            } else {
                carrier.invoke();
                this.finish();
            }
            // Returning here keeps the carrier path from falling into the pay-bean routing below.
            return;
        }

        // These two flags trigger their action but do not end routing; the method continues to the
        // pay-bean checks.
        if (carrierBundle != null && carrierBundle.getBoolean("openOrderList", false)) {
            ChannelActionsManager.getChannelActions().openOrderList(this, null);
        }
        if (carrierBundle != null && carrierBundle.getBoolean("interceptRenewalManage", false)) {
            ChannelActionsManager.getChannelActions().closeRenewManagerPage();
        }
        // Without a pay bean there is nothing to route, so the screen just closes.
        if (payBean == null) {
            this.finish();
            return;
        }
        Intent intent = new Intent();
        // A content UUID means a purchase tied to specific content, and programRightsGranted
        // decides between sending the user to buy and returning a result.
        if (!TextUtils.isEmpty(contentUuid)) {
            // Rights not granted: ticket beans check the ticket count; only beans go to point
            // ordering; VIP-and-only beans go to point ordering when launched from the member
            // center, otherwise to the member center; VIP beans go to the member center; anything
            // else returns RESULT_OK with programRights.
            if (!programRightsGranted) {
                if (payBean.isVipTicket()) {
                    // The callback chooses the ticket-sum page on success and the member center on
                    // failure, and only logs when the user is not logged in; the method's trailing
                    // finish still runs without waiting for it.
                    UserCenter.getTicketNum(new INotifyTicketSumCallback() {
                        @Override
                        public void notifyTicketSumCallback(boolean isSuccess, boolean isLogin) {
                            if (isLogin) {
                                if (isSuccess) {
                                    intent.setClass(LoginActivity.this, TicketSumActivity.class);
                                    intent.putExtra("payBean", JsonUtils.toJson(payBean));
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                } else {
                                    intent.setClass(LoginActivity.this, MemberCenterActivity.class);
                                    intent.putExtra("payBean", JsonUtils.toJson(payBean));
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }
                            } else {
                                Logger.info("loginactivity", "未登录");
                            }
                        }
                    });
                } else if (payBean.isOnly()) {
                    intent.setClass(this, PointOrderActivity.class);
                    intent.putExtra("payBean", JsonUtils.toJson(payBean));
                    startActivity(intent);
                    finish();
                } else if (payBean.isVipAndOnly()) {
                    if (!TextUtils.isEmpty(from) && from.equals("MemberCenterAcitivty")) {
                        intent.setClass(this, PointOrderActivity.class);
                        intent.putExtra("payBean", JsonUtils.toJson(payBean));
                        startActivity(intent);
                        finish();
                    } else {
                        intent.setClass(this, MemberCenterActivity.class);
                        intent.putExtra("payBean", JsonUtils.toJson(payBean));
                        startActivity(intent);
                        finish();
                    }
                } else if (payBean.isVip()) {
                    intent.setClass(this, MemberCenterActivity.class);
                    intent.putExtra("payBean", JsonUtils.toJson(payBean));
                    startActivity(intent);
                    finish();

                } else {
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                }
            } else {
                // Rights granted: VIP and VIP-and-only beans still open the member center, and
                // anything else returns RESULT_OK with programRights.
                if (payBean.isVipAndOnly() || payBean.isVip()) {
                    intent.setClass(this, MemberCenterActivity.class);
                    intent.putExtra("payBean", JsonUtils.toJson(payBean));
                    startActivity(intent);
                    finish();
                } else {
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        } else {
            // With no content UUID, an action plus params is forwarded to the main screen, which
            // clears tracked activities first.
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(params)) {
                jumpToMain();
                finish();
                return;
            }
            // An appoint page selects the order, coupon, ticket or redeem-code screen, and the
            // serialized pay bean is passed along.
            if (appointPage != null) {
                if (ExterPayBean.AppointPage.ORDER_PAGE == appointPage) {
                    intent.setClass(this, MyOrderActivity.class);
                } else if (ExterPayBean.AppointPage.COUPON_PAGE == appointPage) {
                    intent.setClass(this, CouponActivity.class);
                } else if (ExterPayBean.AppointPage.TICKET_PAGE == appointPage) {
                    intent.setClass(this, TicketActivity.class);
                } else if (ExterPayBean.AppointPage.REDEEMCODE == appointPage) {
                    intent.setClass(this, RedeemCodeActivity.class);
                }
                intent.putExtra("payBean", JsonUtils.toJson(payBean));
                startActivity(intent);
            } else if (!TextUtils.isEmpty(vipFlag)) {
                Logger.debug(tag, "else if(!TextUtils.isEmpty(mVipFlag))");
            } else if (!TextUtils.isEmpty(payBean.getPayStatus())) {
                Logger.debug(tag, "else if(!TextUtils.isEmpty(mExterPayBean.getPayStatus()))");
            }
            // This branch always sets RESULT_OK with whichever intent was built above.
            setResult(Activity.RESULT_OK, intent);
        }
        this.finish();
    }

    private void syncUserInfo() {
        LoginStatusHelper.getInstance().syncUserInfo(AppContextHolder.getContext());
    }

    /**
     * 加载广告栏
     */
    private void loadBackgroundAd() {
        AdDispatcher.newRequest()
                .setAt("desk")
                .setPos("cbox_loginpage_background")
                .execute(new AdListener2() {
                    @Override
                    public void onAdResult(String response) {
                        AdBeanV2.AdspacesItem adspace = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().resolve(response, 14);
                        if (adspace == null || TextUtils.isEmpty(adspace.filePath))
                            return;
                        AdDispatcher.getInstance().createSession(adspace).start();
                        ImageLoader.loadBitmap(new IImageLoader.Builder(null, LoginActivity.this, adspace.filePath)
                                .setCallback(new LoadCallback<Bitmap>() { //to background
                                    @Override
                                    public void onSuccess(Bitmap result) {
                                        findViewById(R.id.root_view).setBackground(new BitmapDrawable(getResources(), result));
                                    }

                                    @Override
                                    public void onFailed(Bitmap errorDrawable) {
                                    }
                                }));

                    }

                    @Override
                    public void onAdError(String errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * Builds the handler, QR loader and presenter and reads the launch extras. It derives the
     * VIP-check flags from the pay bean, then starts the GUID wait either immediately or after the
     * SDK init callback. The tip image and the background ad load independently.
     */
    private void initData() {
        sensorTarget = SensorDataSdk.getSensorTarget(this);
        // Holds the activity weakly so delayed messages do not keep a closed screen alive;
        // hasFoward is copied at this point, so later changes to the field do not reach the
        // handler.
        handler = new LoginActivityHandler(new WeakReference<Activity>(this), hasFoward);
        qrCodeLoader = new QrCodeUtil();
        loginPresenter = new UserCenterPresenter(this);

        action = getIntent().getStringExtra("action");
        params = getIntent().getStringExtra("params");
        carrier = getIntent().getParcelableExtra("invoker");

        Logger.debug(tag, "oncreate invoker: " +carrier);

        if (carrier != null) {
            // Replaces the intent extras set in onCreateComplete with the carrier's own bundle.
            carrierBundle = carrier.getMBundle();
        }

        // Reassigned on every creation, replacing whatever static value an earlier screen left.
        payBean = JsonUtils.fromJson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        from = getIntent().getStringExtra("from");
        if (payBean != null) {
            Logger.info(tag, "mExterPayBean: = " + payBean.toString());
            vipFlag = payBean.getVipFlag();
            contentUuid = payBean.getContentUUID();
            // 判断是否要检测是否是NewTV Vip,只有不是newVip和noly的才去判断vip
            needVipCheck = !(payBean.isNewTvVip() || payBean.isOnly());
            needRedirect = needVipCheck || TextUtils.isEmpty(contentUuid);
            appointPage = payBean.getAppointPage();
            payFrom = payBean.getFrom();
        }

        // Confirming and timing out both lead to the same routing in dispatchJumpPage.
        countDownListener = new ActionFinishCountDownView.CountDownListener() {

            @Override
            public void onClickOk() {
                Logger.info(tag, "onClickOK: ");
                dispatchJumpPage();
            }

            @Override
            public void onFinish() {
                Logger.info(tag, "onFinish: ");
                dispatchJumpPage();
            }
        };

        String guid = TvTencentSdk.getInstance().getGuid();
        // Both SDK callbacks, success and failure alike, go on to setLoginRootViewVisible, whose
        // 500 ms retry keeps waiting for the GUID.
        if (!TextUtils.isEmpty(guid)) {
            setLoginRootViewVisible();
        } else {
            TencentManager.getInstance().initTencent(MainPageHelper.getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    Logger.info(tag, "onLoadComplete: ");
                    setLoginRootViewVisible();
                }

                @Override
                public void onLoadFailed() {
                    Logger.info(tag, "onLoadFailed: ");
                    setLoginRootViewVisible();
                }
            });
        }

        // Looks up the configured tip image and loads it into the notice view.
        String page_login_tip = BootGuide.getBaseUrl("PAGE_LOGIN_TIP", "image1");

        Logger.debug("page_login_tip2", page_login_tip);
        ImageLoader.loadImage(new IImageLoader.Builder(notifyImageView, this, page_login_tip));

        //获取广告Bg
        loadBackgroundAd();
    }

    /**
     * 跳入主页
     */
    private void jumpToMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("params", params);
        intent.putExtra("action_from", false);
        ActivityStacks.get().finishAllActivity();
        startActivity(intent);
    }

    /**
     * Stores the program-rights answer requested in onAccessInfo, for dispatchJumpPage to read.
     */
    @Override
    public void onStateChanged(boolean b) {
        Logger.info(tag, "returnProgramRights: " + b);
        programRightsGranted = b;
    }

    @Override
    public void onCombineVipSuccess(@NotNull String response) {
        if (response.length() < 5) {
            if (null != loginPresenter) {
                loginPresenter.requestTxVipDetails();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int errorCode = jsonObject.optInt("errorCode");
                if (errorCode != 0) {
                    if (null != loginPresenter) {
                        loginPresenter.requestTxVipDetails();
                    }
                    return;
                }
                String response1 = jsonObject.optString("response");
                if (!TextUtils.isEmpty(response1)) {
                    JSONArray jsonArray = new JSONArray(response1);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = jsonArray.getJSONObject(i);
                            String productName = tempJson.optString("productName");
                            boolean expiredFlag = tempJson.optBoolean("expireFlag");
                            // Only entries whose expireFlag is true are counted and lead to an
                            // already-VIP reminder.
                            if (expiredFlag) {
                                if ("SPORTS_PKG".equals(tempJson.optString("prdAlias"))) {
                                    hasSportsVip = true;
                                    countDownView.addRemindText(String.format(getResources().getString(R.string.already_newtv_vip), productName), 2);
                                } else if ("SPORTS_SUPER_PKG".equals(tempJson.optString("prdAlias"))) {
                                    hasSportsSuperVip = true;
                                    sportsSuperName = productName;
                                } else if ("LIVE_MOVIE_VIP".equals(tempJson.optString("prdAlias"))) {
                                    hasLiveMovieVip = true;
                                    liveMovieName = productName;
                                }
                                // The reminder mark is saved for every flagged entry, including
                                // aliases that match none of the three packages.
                                CacheManager.getConfig().markVipRemind();
                            }
                        }
                        // Once a sports package is found, the Tencent details request is skipped.
                        if (!hasSportsVip && null != loginPresenter) {
                            loginPresenter.requestTxVipDetails();
                        }
                    } else if (null != loginPresenter) {
                        loginPresenter.requestTxVipDetails();
                    }
                } else {
                    if (null != loginPresenter) {
                        loginPresenter.requestTxVipDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCombineVipFail(@NotNull String errorCode, @NotNull String errorMessage) {

    }

    @Override
    public void onQRCode(LoginEntity response) {
        if (response == null) {
            Logger.info(tag, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
        Logger.info(tag, "onLoginQRCodeSuccess: " + response.toString());
        qrCodeBean = response;
        qrCodeLoader.loadQrCodeAsync(response.getVerification_uri(),
                getResources().getDimensionPixelOffset(R.dimen.width_376px),
                getResources().getDimensionPixelOffset(R.dimen.height_376px),
                null,
                qrCodeImageView);


        if (handler != null) {
            // Removing before sending leaves exactly one pending expiry and one pending poll after
            // each refresh.
            handler.removeMessages(MSG_QRCODE_EXPIRE);
            handler.sendEmptyMessageDelayed(MSG_QRCODE_EXPIRE, qrCodeBean.getExpire_in() * 1000L);

            handler.removeMessages(MSG_POLL_LOGIN);
            handler.sendEmptyMessageDelayed(MSG_POLL_LOGIN, 100);
        }
        trackQrCodeView();
    }

    /**
     * Carries out the three timed actions on the activity and drops any message whose activity has
     * been collected; MSG_POLL_LOGIN reschedules itself before each poll, so polling continues
     * until its messages are removed.
     */
    static class LoginActivityHandler extends Handler {

        WeakReference<Activity> activityRef;
        boolean hasForward;

        public LoginActivityHandler(WeakReference<Activity> activityRef, boolean hasforward) {
            this.activityRef = activityRef;
            this.hasForward = hasforward;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            LoginActivity activity = (LoginActivity) activityRef.get();
            switch (msg.what) {
                case MSG_QRCODE_EXPIRE:
                    if (activity.loginPresenter != null) {
                        // A refreshed code comes back through onQRCode, which restarts both the
                        // expiry and the poll timers.
                        activity.loginPresenter.requestLoginQRCode(activity.carrierBundle, hasForward);
                    }
                    break;
                case MSG_POLL_LOGIN:
                    removeMessages(MSG_POLL_LOGIN);
                    // The next poll is scheduled at interval seconds plus 100 ms; an interval of 5
                    // gives 5100 ms.
                    sendEmptyMessageDelayed(MSG_POLL_LOGIN, activity.qrCodeBean.getInterval() * 1000L + 100L);
                    if (activity.loginPresenter != null) {
                        activity.loginPresenter.requestTencentLoginResult(activity.carrierBundle, activity.qrCodeBean.getDevice_code());
                    }
                    break;
                case MSG_CHECK_GUID:
                    activity.setLoginRootViewVisible();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records a code-view analytics event with its login category, provided a sensor target
     * exists.
     */
    private void trackQrCodeView() {
        if (null != sensorTarget) {
            sensorTarget.putValue("codeategory", "登录");
            sensorTarget.trackEvent("codeView");
        }
    }

    /**
     * A failed QR-code request is final: a toast, then the screen closes.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger.info(tag, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        ToastUtils.makeToast(getApplication(),
                getResources().getString(R.string.get_login_qrcode_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onAccessInfo(TencentAccessInfo response) {
        Logger.info(tag, "onTencentLoginSuccess: ");
        if (response == null) {
            Logger.info(tag, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Logger.info(tag, "onTencentLoginSuccess: access info received");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        showLoginSuccess();
        UpLogProxy.getInstance().setLogFileds("USER_ID", CacheManager.getUserStore().getUserId());
        UpLogProxy.getInstance().uploadLog(8, "8,0,1");

        syncUserInfo();
        // contentUuid is filled in initData only from a non-null pay bean, so payBean is set
        // whenever this check passes.
        if (!TextUtils.isEmpty(contentUuid) && payBean.getSource() != null) {
            if (loginPresenter != null) {
                loginPresenter.requestProgramRights(contentUuid, "3.1", payBean.getSource().getValue());
            }
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserManager.getInstance().onUserStatusChanged(2);
            }
        }, 600);
        UserCenterUtils.getRecordList("2");
        UserCenterUtils.getRecordList("1");
        UserCenterUtils.loginEveryDay();

        // The check-in is posted on the QR image view with a 2 s delay, so onDestroy can cancel it
        // through removeCallbacks.
        if ("OPEN_POINT_DAILYCHECKIN".equals(getIntent().getStringExtra("point_action_type"))) {
            dailyCheckinRunnable = new Runnable() {
                @Override
                public void run() {
                    SuggestContentBean.getInstance().signIn(new SignListener() {
                        @Override
                        public void signListener(boolean status) {

                        }
                    });
                }
            };
            qrCodeImageView.postDelayed(dailyCheckinRunnable, 2000);
        }

        //authorize info
        submitAuthorization();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Logger.info(tag, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (944009 == errorCode) {
            if ("authorization_pending".equals(errorMessage)) {
                //FIXME 用户未扫码
            } else if ("authorization_ing".equals(errorMessage)) {
                //FIXME 用户扫描但未登录
                if (!scanSuccessShown) {
                    ToastUtils.makeToast(getApplication(), getResources().getString(R.string.scan_success), Toast.LENGTH_LONG).show();
                }
                // Set after the first scanned state so later polls with the same message stay
                // silent.
                scanSuccessShown = true;
            } else if ("device_code_expire".equals(errorMessage)) {
                //FIXME 二维码过期请刷新
            } else if ("slow_down".equals(errorMessage)) {
                //FIXME 一分钟查询间隔太频繁
            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {
                //登录账号类型与绑定账号类型不一致
                ToastUtils.makeToast(getApplication(), getResources().getString(R.string.login_account_type_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_not_match_bind".equals(errorMessage)) {
                //登录账号信息与绑定账号信息不一致，例如登录账号为139手机号，而绑定和填报的是170手机号
                ToastUtils.makeToast(getApplication(), getResources().getString(R.string.login_account_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_exist_bind".equals(errorMessage)) {
                //登录账号在绑定账号池中，不允许登录。
                ToastUtils.makeToast(getApplication(), getResources().getString(R.string.login_account_exist_bind), Toast.LENGTH_LONG).show();
            }
        } else { // 未知错误
            ToastUtils.makeToast(getApplication(),
                    getResources().getString(R.string.login_failed_error_code) + errorCode, Toast.LENGTH_LONG).show();
            // Nulling the handler also makes later onQRCode and setLoginRootViewVisible calls skip
            // their scheduling.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            finish();
        }
    }

    @Override
    public void onVipDetails(List<TencentVipDetails> response) {
        Logger.info(tag, "onGetTxVipDetailsSuccess: ");
        if (response == null || response.size() < 1) {
            Logger.info(tag, "onGetTxVipDetailsSuccess: txVip == null");
            return;
        }
        long expiresMillis;
        long currentMillis;
        for (int i = 0; i < response.size(); i++) {
            TencentVipDetails details = response.get(i);
            if (details == null) {
                continue;
            }
            if (!details.isVip()) {
                continue;
            }

            expiresMillis = DateUtil.getInstance().toMillis(details.getEndDatetime());
            currentMillis = DateUtil.getInstance().now();
            if (needVipCheck && expiresMillis >= currentMillis && null != countDownView) {
                countDownView.addRemindText(String.format(getResources().getString(R.string.already_newtv_vip), details.getProductName()), 2);
                hasVipRemind = true;
                //保存已提示过VIP标志
                CacheManager.getConfig().markVipRemind();
            }
            // Stops at the first VIP entry even when its end time has passed, so later entries are
            // not examined.
            break;
        }
        if (!hasVipRemind) {
            if (hasSportsSuperVip && null != countDownView) {
                countDownView.addRemindText(String.format(getResources().getString(R.string.already_newtv_vip), sportsSuperName), 2);
            } else if (hasLiveMovieVip && null != countDownView) {
                countDownView.addRemindText(String.format(getResources().getString(R.string.already_newtv_vip), liveMovieName), 2);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        startTimeMillis = String.valueOf(System.currentTimeMillis());
        UserCenterUtils.initLoginStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onCreateComplete(Bundle bundle) {
        super.onCreateComplete(bundle);
        setContentView(R.layout.activity_login);
        hasFoward = getIntent().getBooleanExtra("hasFoward", true);
        carrierBundle = getIntent().getExtras();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        Logger.info(tag, "onDestroy: ");
        super.onDestroy();

        if (null != loginPresenter) {
            loginPresenter.release();
            loginPresenter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (qrCodeImageView != null) {
            qrCodeImageView.removeCallbacks(dailyCheckinRunnable);
        }
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
        qrDialog = null;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (sensorTarget != null) {
            sensorTarget.trackEvent("registerPgView");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onNotice(String notice) {
        Logger.info(tag, "dealwithUserOffline: ");
        ToastUtils.showShortToast(getApplication(), notice);
        this.finish();
    }

    @Override
    public void userOffline(@NotNull String code) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * 隐私协议
     */
    private void submitAuthorization() {
        authorizations.add(new Authorization.Authorize("A_NET", "1"));
        authorizations.add(new Authorization.Authorize("A_DEVICE", "1"));
        authorizations.add(new Authorization.Authorize("A_ACCOUNT", "1"));
        authorizations.add(new Authorization.Authorize("A_TRANSACTION", "1"));
        authorizations.add(new Authorization.Authorize("B_ADVERTISE", "1"));
        authorizations.add(new Authorization.Authorize("B_MESSAGE", "1"));
        authorizations.add(new Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"));
        authorizations.add(new Authorization.Authorize("B_PROJECTION", "1"));
        new PlaySettingNetAndLog(LoginActivity.this)
                .uploadAuthorize(authorizations, false, null);
    }

}
