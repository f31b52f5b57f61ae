/*
 * Hosts an H5 activity or special-topic page in a WebView and gives the page a JavaScript bridge
 * for driving a native video player, login, log upload, toasts and analytics. Player and ad events
 * arrive as local broadcasts and become message codes on jsHandler. handleJsMessage turns each
 * code into a javascript: call, such as videoPlay(n), adPlay(n) or a callback name supplied by the
 * page. initContentViews must run first: it builds the WebView, registers the receiver and adds
 * the bridges, and only then creates jsHandler, so notify helpers drop events while jsHandler is
 * null. setDisplayRect creates the tagged container that startFloatPlayer fills with the player
 * view. onDestroy releases the player, the WebView, the uploaders, the receiver and both handlers.
 */
package com.renrofen.plugin.special.fragment;

import com.renrofen.util.VersionUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.ChannelActionsManager;
import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.logger.TvLogUtil;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.special.Bean.VideoDurationBean;
import com.renrofen.plugin.special.subplayer.PlayerFactory;
import com.renrofen.plugin.special.floatplayer.PlayerHolder;
import com.renrofen.plugin.special.model.AdSdkFunction;
import com.renrofen.plugin.special.model.ICallBack;
import com.renrofen.plugin.special.model.NewTvConsoleInterface;
import com.renrofen.plugin.special.model.NewTvWebInterface;
import com.renrofen.plugin.special.player.view.FocusFrameLayout;
import com.renrofen.plugin.usercenter.LoginState;
import com.renrofen.plugin.usercenter.bean.LoginEntity;
import com.renrofen.plugin.usercenter.util.LogUploadUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.tvlog.Log;
import com.renrofen.util.DeviceInfo;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.UrlParamParser;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.plugin.mainpage.R;

/**
 * 基于WebView的H5活动页/专题页
 */
@NBSInstrumented
public class WebViewFragment extends BaseSpecialContentFragment implements ICallBack,
        UserLoginListener {

    private static final String TAG = "WebViewFragment";

    /**
     * Name under which NewTvWebInterface is injected into the page's window object, so page
     * scripts reach the native side through this global.
     */
    private static final String JS_BRIDGE_NAME = "NewTVAndroid";

    /**
     * Bundle keys: senders put the payload under these, and handleJsMessage reads them back; the
     * page callback name always travels under the literal key jscallback.
     */
    private static final String VIDEO_DURATION_KEY = "Video_Duration";

    private static final String FEEDBACK_REP_KEY = "FeedBack_REP";

    private static final String LOGIN_BACK_URL_KEY = "LoginBack_Url";

    /**
     * Message codes for jsHandler, each one more than the previous: AD_START 1, VIDEO_START 2,
     * STOP 3, PAUSE 4, CONTINUE 5, COMPLETE 6, VIDEO_BUFFER_START 7, VIDEO_BUFFER_END 8,
     * AD_BUFFER_START 9, AD_BUFFER_END 10, AD_COMPLETE 11, SEEK 12, DURATION 13, FEED_BACK 14,
     * LOGIN_BACK 15. Inserting a code in the chain shifts every later value. Code 0 stays free for
     * the adstring messages that handleJsMessage also serves.
     */
    public static final int AD_START_CODE = 1;

    public static final int VIDEO_START_CODE = AD_START_CODE + 1;

    public static final int VIDEO_STOP_CODE = VIDEO_START_CODE + 1;

    public static final int VIDEO_PAUSE_CODE = VIDEO_STOP_CODE + 1;

    public static final int VIDEO_CONTINUE_CODE = VIDEO_PAUSE_CODE + 1;

    public static final int VIDEO_COMPLETE_CODE = VIDEO_CONTINUE_CODE + 1;

    public static final int VIDEO_BUFFER_START_CODE = VIDEO_COMPLETE_CODE + 1;

    public static final int VIDEO_BUFFER_END_CODE = VIDEO_BUFFER_START_CODE + 1;

    public static final int AD_BUFFER_START_CODE = VIDEO_BUFFER_END_CODE + 1;

    public static final int AD_BUFFER_END_CODE = AD_BUFFER_START_CODE + 1;

    public static final int AD_COMPLETE_CODE = AD_BUFFER_END_CODE + 1;

    public static final int VIDEO_SEEK_CODE = AD_COMPLETE_CODE + 1;

    public static final int VIDEO_DURATION_CODE = VIDEO_SEEK_CODE + 1;

    public static final int FEED_BACK_CODE = VIDEO_DURATION_CODE + 1;

    public static final int LOGIN_BACK_CODE = FEED_BACK_CODE + 1;

    /**
     * Local broadcast actions. createIntentFilter subscribes to each one, and the receiver in
     * initContentViews maps each to a notify method, except APPEND_LOG and VIDEO_DURATION, which
     * it handles inline.
     */
    public static final String AD_START_ACTION = "com.renrofen.cboxtv.ad_start";

    public static final String VIDEO_START_ACTION = "com.renrofen.cboxtv.video_start";

    public static final String VIDEO_STOP_ACTION = "com.renrofen.cboxtv.video_stop";

    public static final String VIDEO_PAUSE_ACTION = "com.renrofen.cboxtv.video_pause";

    public static final String VIDEO_CONTINUE_ACTION = "com.renrofen.cboxtv.video_continue";

    public static final String VIDEO_COMPLETE_ACTION = "com.renrofen.cboxtv.video_complete";

    public static final String VIDEO_BUFFER_START_ACTION = "com.renrofen.cboxtv.video_buffer_start";

    public static final String VIDEO_BUFFER_END_ACTION = "com.renrofen.cboxtv.video_buffer_end";

    public static final String AD_BUFFER_START_ACTION = "com.renrofen.cboxtv.ad_buffer_start";

    public static final String AD_BUFFER_END_ACTION = "com.renrofen.cboxtv.ad_buffer_end";

    public static final String AD_COMPLETE_ACTION = "com.renrofen.cboxtv.ad_complete";

    public static final String VIDEO_SEEK_ACTION = "com.renrofen.cboxtv.seekto";

    public static final String APPEND_LOG_ACTION = "com.renrofen.cboxtv.APPEND_LOG";

    public static final String VIDEO_DURATION_ACTION = "com.renrofen.cboxtv.VIDEO_DURATION";

    /**
     * Root container from the layout. It holds the WebView and, at index 0 beneath it, the tagged
     * player container made by setDisplayRect.
     */
    private FrameLayout webContainer;

    /**
     * Created lazily on the first getLoginUrl call and reused afterwards; onDestroy drops it.
     */
    private LoginCallback loginPresenter;

    private WebView webView;

    private WebSettings webSettings;

    private boolean isDestroyed;

    /**
     * View of the current player controller. Most bridge calls act on it only when it is a
     * VideoPlayerView and do nothing when it is null or of another type.
     */
    private View playerView2;

    /**
     * Set to the tagged player container when startFloatPlayer runs, and returned by
     * getPlayerContainer, so it is null before the first start.
     */
    private FrameLayout floatContainer;

    /**
     * Gets jsHandler in initJsHandler so it can post messages to the same handler as the broadcast
     * events.
     */
    private AdSdkFunction adFunction;

    private BroadcastReceiver actionReceiver;

    /**
     * On-screen log view that stays hidden until console() makes it visible; APPEND_LOG broadcasts
     * fill it.
     */
    private EditText consoleText;

    /**
     * Main-looper handler used by logToConsole and console; onDestroy clears and nulls it, so
     * later console logging is silently skipped.
     */
    @Nullable
    private Handler mainHandler;

    /**
     * Created in initJsHandler without an explicit looper, so it runs on the thread that called
     * initContentViews, and every loadUrl in handleJsMessage happens there, whatever thread sent
     * the message.
     */
    private Handler jsHandler;

    /**
     * Last contentId from a duration broadcast, reused by the delayed resend with duration -1.
     */
    private String contentId2;

    /**
     * Read from the sensor data store in initContentViews; it stays null when no Boolean is
     * stored, which is treated like false.
     */
    private Boolean isH5;

    /**
     * Latest poster URL requested by the page; loadPoster compares against it to drop results that
     * are no longer current.
     */
    private String posterUrl;

    /**
     * Page callback name taken from the ext of jump or startFloatPlayer; sendVideoDuration sends
     * nothing while it is null.
     */
    private String jsCallback;

    /**
     * Set only by isActivityPage; while false, dispatchKeyEvent keeps default key handling.
     */
    private Boolean activityPageFlag = false;

    /**
     * Filled from page console messages that carry properties; enterVip reports them to analytics.
     */
    private String activityIdValue;
    private String activityNameValue;


    private PlayerHolder playerController;

    private String errorPageUrl = "file:///android_asset/web_error.htm";

    private boolean reportEnabled = true;

    /**
     * Follows onResume and onPause; the duration receiver schedules its delayed -1 resend only
     * while this is true.
     */
    private boolean isResumed = false;

    private Rect playerRect;

    /**
     * 页面是否已加载完成，加载完成后不再提示加载失败
     */
    private boolean pageLoaded = false;

    /**
     * Set at the start of initContentViews; the WebView client logs elapsed milliseconds against
     * it.
     */
    private long startTime = 0;

    /**
     * 专题页上报PageSensor
     *
     * @param activityId
     * @param activityName
     * @param speSubType
     */
    private void trackPageSensor(String activityId, String activityName, String speSubType) {
        Logger.debug(TAG, "activityId: " + activityId + ",activityName: " + activityName);
        // When no sensor target exists for this context, nothing is recorded.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
        if (sensorTarget != null) {
            sensorTarget.putValue("activityId", activityId);
            sensorTarget.putValue("activityName", activityName);
            //设置专题页面名称
            sensorTarget.putValue("rePageName", activityName);
            // The rePage and codePage public values get the same id and name, with speSubType as
            // the page type in both sets.
            sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", activityName));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", activityId));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", speSubType));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", activityName));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", activityId));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", speSubType));

            try {
                JSONObject jsonObject = new JSONObject();

                // Only the exact text 专题页 selects the special-subject keys. Any other type,
                // including the empty string that enterVip passes, is reported as an activity with
                // playSource 活动.
                if (TextUtils.equals(speSubType, "专题页")) {
                    jsonObject.put("specialSubjectID", activityId);
                    jsonObject.put("specialSubjectName", activityName);
                    jsonObject.put("playSource", "专题页");
                } else {
                    jsonObject.put("activityId", activityId);
                    jsonObject.put("activityName", activityName);
                    jsonObject.put("playSource", "活动");
                }
                SensorDataSdk.setNextSensorData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like every notify method, this only queues an empty message with its code; handleJsMessage
     * makes the JS call later on jsHandler's thread. Before initJsHandler has run, the event is
     * dropped.
     */
    private void notifyAdBufferEnd() {
        Logger.info(TAG, "adBufferEndCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(AD_BUFFER_END_CODE);
        }
    }

    private void notifyAdBufferStart() {
        Logger.info(TAG, "adBufferStartCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(AD_BUFFER_START_CODE);
        }
    }

    private void notifyAdComplete() {
        Logger.info(TAG, "adCompleteCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(AD_COMPLETE_CODE);
        }
    }

    private void notifyAdStart() {
        Logger.info(TAG, "adStartCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(AD_START_CODE);
        }
    }

    /**
     * 在指定机型上关闭当前页面
     */
    private void finishOnBlockedModel() {
        // Exact, case-sensitive comparison of Build.MODEL against three model strings. On any
        // other model, or when the context is not an Activity, the page stays open.
        if (TextUtils.equals(Build.MODEL, "Konka Android TV 348")
                || TextUtils.equals(Build.MODEL, "Konka Android TV 638")
                || TextUtils.equals(Build.MODEL, "Konka Android MGTV 638")) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    private void showLoadFailed() {
        // Once onPageFinished has set pageLoaded, later load errors neither show the toast nor
        // close the page.
        if (pageLoaded) return;
        ToastUtils.makeToast(getContext(), "加载页面失败", 1).show();
        // The host activity is finished 2000 ms after the toast. The runnable is posted through
        // webView, so it runs on the UI thread and checks getActivity again at that time.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 2000);
    }

    /**
     * Builds javascript:name(arg) with arg inserted verbatim, so arg must already be a valid JS
     * expression. For example, ("videoPlay", "3") loads javascript:videoPlay(3), and a JSON object
     * string becomes an object literal argument.
     */
    private void callJsFunction(String functionName, String arg) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(functionName);
        builder.append("(");
        builder.append(arg);
        builder.append(")");
        webView.loadUrl(builder.toString());
    }

    private void sendVideoDuration(String bean) {
        Logger.info(TAG, "bean=" + bean + "|" + webView + "|" + jsCallback);
        // Nothing is sent until jump or startFloatPlayer has stored a jsCallback. The name is
        // copied into the bundle, so a later change of jsCallback does not redirect a message that
        // is already queued.
        if (jsHandler != null && jsCallback != null) {
            Message msg = new Message();
            msg.what = VIDEO_DURATION_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_DURATION_KEY, bean);
            bundle.putString("jscallback", jsCallback);
            msg.setData(bundle);
            jsHandler.sendMessage(msg);
        }
    }

    @Override
    public void close() {
        // Only the player view is released; playerController itself stays until setDisplayRect,
        // startFloatPlayer or onDestroy releases it.
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).release();
        }
    }

    @Override
    public void console() {
        Logger.debug(TAG, "console()");
        // The note reaches the page console first; the native console view is then shown on the
        // main looper.
        logToConsole("打开控制台");
        if (mainHandler != null) {
            mainHandler.post(() -> showConsole());
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pages that never called isActivityPage keep the fragment's default key handling.
        if (!activityPageFlag) {
            return super.dispatchKeyEvent(event);
        }
        // In full screen the player alone receives the key, and its result is returned; this check
        // also writes a line to the page console on every key event.
        if (isFullScreen()) {
            if (playerView2 != null) {
                return playerView2
                        .dispatchKeyEvent(event);
            }
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Logger.debug(TAG, "dispatchKeyEvent: " + keyCode + " ,action: " + action);
        // Every key down and key up is mirrored to the page as dispatchKeyEvent(keyCode, action).
        // For example, pressing back sends dispatchKeyEvent(4, 0), and releasing it sends
        // dispatchKeyEvent(4, 1).
        if (webView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:dispatchKeyEvent(");
            sb.append(keyCode + "");
            sb.append(", ");
            sb.append(action + "");
            sb.append(")");
            webView.loadUrl(sb.toString());
        }
        // Back is reported as consumed, so the page rather than the host decides what back does;
        // other keys also go through default dispatch.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || super.dispatchKeyEvent(event);
    }

    @Override
    public void onLoginResult(@NotNull LoginEntity result, String jsCallbackName) {
        Logger.debug(TAG, "getLoginUrl1: " + JsonUtils.toJson(result));
        Logger.debug(TAG, "getLoginUrl2: " + BootGuide.getBaseUrl("USER"));

        // The login entity is serialised to JSON and queued for the callback named by the page.
        // jsHandler is used here without a null check, so initJsHandler must already have run.
        Message msg = new Message();
        msg.what = LOGIN_BACK_CODE;
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN_BACK_URL_KEY, JsonUtils.toJson(result));
        bundle.putString("jscallback", jsCallbackName);
        msg.setData(bundle);
        jsHandler.sendMessage(msg);

    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            // When the player reports that it will go to purchase, only a log line is written and
            // the player does not enter full screen.
            boolean showingBuy = ((VideoPlayerView) playerView2).willGoToBuy();
            if (showingBuy) {
                logToConsole("进入购买界面");
            } else {
                logToConsole("进入全屏");
                ((VideoPlayerView) playerView2).enterFullScreen(ActivityStacks.get().getCurrentActivity());
            }

        }
    }

    @Override
    public void enterVip() {

        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
        intent.putExtra("entryPoint", "activity");
        // The page type is empty, which trackPageSensor classes as an activity. The id and name
        // are whatever the last page console message with properties supplied, and may still be
        // null.
        trackPageSensor(activityIdValue, activityNameValue, "");
        getActivity().startActivity(intent);
    }

    @Override
    public void exitFullScreen() {
        logToConsole("退出全屏");
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).exitFullScreen();
        }
    }

    @Override
    public void feedBack(String jsCallbackName) {
        Logger.debug(TAG, "feedBack: url = " + jsCallbackName);
        // The feedback endpoint is the USER_BEHAVIOR base URL plus uaction/feedback. When
        // BootGuide has no BUG_REPORT_SERVER, the built-in default server is used for every upload
        // below.
        String seUrl = BootGuide.getBaseUrl("USER_BEHAVIOR");
        String url = seUrl + "uaction/feedback";
        String server = BootGuide.getBaseUrl("BUG_REPORT_SERVER");

        if (TextUtils.isEmpty(server)) {
            server = "http://bugreport.example:8090";
        }

        TvLogUtil.Builder builder = new TvLogUtil.Builder(getContext(),
                url, CacheManager.getUserStore().getToken(),
                Libs.get().getFlavor(), Libs.get().getAppKey(),
                Libs.get().getChannelId());

        // Kept in a field so onDestroy can release its context.
        feedbackUploader = builder.setDeviceId(CacheManager.getConfig()
                .getString(Constant.UUID_KEY, "").toString()).setBaseUrl(server).build();

        final String finalServer = server;
        // The server report is posted to the shared main handler and runs independently of the
        // collectLog callback below.
        MainHandler.getInstance().post(() ->
                Logger.reportToServer(Libs.get().getContext(), finalServer, (success, desc) -> {
                    // 上传完成
                    String result = "reportToServer (success=" + success + " msg=" + desc + ")";
                    return null;
                })
        );

        // The page callback receives "0" in every case, so it learns that collection finished but
        // not whether the upload succeeded.
        feedbackUploader.collectLog(true, (success, desc) -> {
            Logger.error(TAG, "upload result= " + success + " desc= " + desc);
            Message msg = new Message();
            msg.what = FEED_BACK_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(FEEDBACK_REP_KEY, "0");
            bundle.putString("jscallback", jsCallbackName);
            msg.setData(bundle);
            if (jsHandler != null) {
                jsHandler.sendMessage(msg);
            }
        });


        // 上传log
        ULogger.uploadLogs(server, (success, desc) -> {
        });

        LogUploadUtil.uploadLogsAsync(getContext(),
                server,
                (success, s) -> {
                }
        );
    }

    /**
     * 设备信息
     *
     * @return 设备信息字符串
     */
    @Override
    public String getDevice() {
        // The device JSON is also echoed to the page console before it is returned to the caller.
        String s = DeviceInfo.toJsonString();
        logToConsole(s);
        return s;
    }

    @Override
    public String getImageUrl() {
        String base = BootGuide.getBaseUrl("USER");
        // Returns the empty string when the USER base URL is empty or when encoding fails.
        if (!base.isEmpty()) {
            try {
                // The forward path with tvVersion and LoginFlag is URL-encoded as a single value,
                // so its own ? and & characters cannot split the outer query.
                String forword = URLEncoder.encode("/YSlogout?prdShow=4&tvVersion=" +
                        VersionUtil.getVersionName(Libs.get().getContext()) +
                        "&LoginFlag=" + Libs.get().getFlavor(), "utf-8");

                String urlBuilder = base +
                        "oauth2-ucenter/tencent/login_guide/loginForNotDevice?&client_id="
                        + Libs.get().getClientId()
                        + "&channel_code=" + Libs.get().getChannelId()
                        + "&forward="
                        + forword;
                Logger.debug(TAG, urlBuilder);
                return urlBuilder;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Stored in fields so onDestroy can release their contexts.
     */
    private TvLogUtil feedbackUploader, loginFeedbackUploader;

    @Override
    public void getLogId(String jsCallbackName) {
        //上传log
        String seUrl = BootGuide.getBaseUrl("USER_BEHAVIOR");
        String url = seUrl + "uaction/feedback";
        // This uploader gets an empty base URL, unlike the one in feedBack, which uses the bug
        // report server.
        String baseUrl = "";

        loginFeedbackUploader = new TvLogUtil.Builder(getContext(), url,
                CacheManager.getUserStore().getToken(), Libs.get().getFlavor(),
                Libs.get().getAppKey(), Libs.get().getChannelId())
                .setDeviceId(CacheManager.getConfig().getString(Constant.UUID_KEY, "")
                        .toString())
                .setBaseUrl(baseUrl).build();

        loginFeedbackUploader.collectLog(false, (success, desc) -> {
            // desc is parsed as an authorization result whose data id becomes the log id; for
            // example, data id 123 yields "123". When the result or its data is missing, the id is
            // "".
            Authorization.AuthorizeResult result =
                    JsonUtils.fromJson(desc, Authorization.AuthorizeResult.class);
            final String msdId;
            if (result != null && result.getData() != null) {
                msdId = String.valueOf(result.getData().getId());
            } else {
                msdId = "";
            }
            Logger.error(TAG, "upload result=" + success + " desc=" + desc);
            Message msg = new Message();
            msg.what = FEED_BACK_CODE;
            Bundle bundle = new Bundle();
            Log.d(TAG, "callBack: data = " + msdId);
            // A failed upload sends "" to the page even when an id was parsed.
            if (success) {
                bundle.putString(FEEDBACK_REP_KEY, msdId);
            } else {
                bundle.putString(FEEDBACK_REP_KEY, "");
            }
            bundle.putString("jscallback", jsCallbackName);
            msg.setData(bundle);
            if (jsHandler != null) {
                jsHandler.sendMessage(msg);
            }
        });

    }

    @Override
    public void getLoginUrl(String callback) {
        Logger.debug(TAG, "getLoginUrl: " + callback);
        // The presenter is built on the first call with this fragment passed in, and is then
        // reused for later calls.
        if (loginPresenter == null) {
            loginPresenter = new WebLoginPersenterK(this);
        }
        loginPresenter.login(callback);
    }

    @Override
    public void isActivityPage() {
        // There is no reset in this class, so key forwarding to the page stays on for the rest of
        // the fragment's life.
        activityPageFlag = true;
    }

    /**
     * 判断广告是否仍在播放
     */
    @Override
    public boolean isAdPlaying() {
        // Defaults to false when no VideoPlayerView is attached; each query is also echoed to the
        // page console.
        boolean ret = false;
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ret = ((VideoPlayerView) playerView2).isADPlaying();
        }
        Logger.debug(TAG, "isAdPlaying = " + ret);
        logToConsole("广告是否播放：" + ret);

        return ret;
    }

    /**
     * 判断点播播放器的窗口大小是否是全屏尺寸
     */
    @Override
    public boolean isFullScreen() {
        // Also false without a VideoPlayerView; dispatchKeyEvent calls this on every key when in
        // activity-page mode.
        boolean ret = false;
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ret = ((VideoPlayerView) playerView2).isFullScreen();
        }
        Logger.debug(TAG, "isFullScreen = " + ret);
        logToConsole("是否全屏状态:" + ret);

        return ret;
    }

    /**
     * 判断正片是否在播放
     */
    @Override
    public boolean isPlaying() {
        // False without a VideoPlayerView; it reports only the main content, which isAdPlaying
        // covers separately for ads.
        boolean ret = false;
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ret = ((VideoPlayerView) playerView2).isPlaying();
        }
        Logger.debug(TAG, "isPlaying = " + ret);
        logToConsole("正片是否播放：" + ret);

        return ret;
    }

    @Override
    public void jump(String extend) {
        Logger.debug(TAG, "extend:" + extend);
        // ext is parsed as URL-style parameters. jsCallback is overwritten on every call, and
        // becomes null when ext has no jsCallback.
        Map<String, String> jp = UrlParamParser.parse(extend);

        jsCallback = jp.get("jsCallback");
        String activityId = jp.get("activityId");
        String activityName = jp.get("activityName");
        String activityType = jp.get("activityType");

        trackPageSensor(activityId, activityName, activityType);
        ActivityJumper.jump(jp);
        // The jump is started first; on the listed models the current page is then closed.
        finishOnBlockedModel();
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        if (getActivity() == null) return;
        // Silent login mode opens the channel's loading activity; any other mode opens the regular
        // login screen.
        if (Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())) {
            ChannelActionsManager.getChannelActions().openLoginLoadingActivity(getContext(),
                    false);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the player is released first, the sensor ids are cleared, the WebView is
        // blanked and destroyed, the uploaders are released, the receiver is removed, and finally
        // both handlers drop their queued work.
        if (playerController != null) {
            playerController.onDestroy();
        }
        if (playerView2 != null && playerView2 instanceof VideoPlayer) {
            ((VideoPlayer) playerView2).release();
            ((VideoPlayer) playerView2).destroy();
        }

        if (loginPresenter != null) loginPresenter = null;
        isDestroyed = true;
        Logger.debug(TAG, "onDestroy: mWebViewContainer: " + webContainer);
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getActivity());
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("activityId", ""));
            sensorTarget.setPubValue(new SensorDataSdk.PubData("activityName", ""));
        }
        if (webContainer != null) {
            // The WebView is blanked and its history cleared before it is removed from the
            // container and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            webContainer.removeView(webView);
            webView.destroy();
        }
        if (feedbackUploader != null) {
            feedbackUploader.releaseContext();
            feedbackUploader = null;
        }
        if (loginFeedbackUploader != null) {
            loginFeedbackUploader.releaseContext();
            loginFeedbackUploader = null;
        }
        unregisterActionReceiver();
        // Pending console posts are discarded, and nulling the handler makes later logToConsole
        // calls do nothing.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Queued JS calls are discarded so none runs against the destroyed WebView, and later
        // notify calls find no handler.
        if (jsHandler != null) {
            jsHandler.removeCallbacksAndMessages(null);
            jsHandler = null;
        }
        jsCallback = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // The WebView and the player pause together, and isResumed turns false, which stops
            // the delayed -1 duration from being scheduled.
            webView.onPause();
        }
        if (playerController != null) {
            playerController.onPause();
        }
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.onResume();
        }
        if (webView != null) {
            // The page's __init__() is called on every resume, including the first one, before the
            // WebView itself is resumed.
            webView.loadUrl("javascript:__init__()");
            webView.onResume();
        }
        isResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerController != null) {
            playerController.onStart();
        }
    }

    @Override
    public void pause() {
        logToConsole("暂停播放");
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).pause();
        }
    }

    @Override
    public void play() {
        logToConsole("开始播放");
        // Does nothing when the current player view is not a VideoPlayerView.
        if (playerView2 != null && playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).start();
        }
    }

    /**
     * 询问视频播放器是否有焦点
     *
     * @return
     */
    @Override
    public boolean playerHasFocus() {
        // View.hasFocus is true when the player view or any of its descendants holds focus.
        boolean hasFocused = playerView2 != null ? playerView2.hasFocus() : false;
        Logger.debug(TAG, "playerHasFocus=" + hasFocused);
        logToConsole("播放器是否持有焦点:" + hasFocused);

        return hasFocused;
    }

    /**
     * 页面内容布局
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void initContentViews(View rootView) {
        // The reference point for the cost times that the WebView client logs, so this first log
        // shows roughly zero.
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "context=" + rootView.getContext() + ",fragment started, cost time:" + (System.currentTimeMillis() - startTime));
        webContainer = rootView.findViewById(R.id.webview_container);
        consoleText = rootView.findViewById(R.id.console_text);
        consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mainHandler = new Handler(Looper.getMainLooper());
        try {
            // The page type is 活动页 only when the sensor store holds isH5 as Boolean true; a
            // missing or non-Boolean value gives 专题页.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getActivity());
            if (sensorTarget != null) {
                if (sensorTarget.getDataStore().get("isH5") instanceof Boolean) {
                    isH5 = (Boolean) sensorTarget.getDataStore().get("isH5");
                    Logger.debug(TAG, "setUpUI isH5 = " + isH5 + paused);
                }

                if (Boolean.TRUE.equals(isH5)) {
                    //设置专题页面名称
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", ""),
                            new SensorDataSdk.PubData("pageType", "活动页")
                    );
                } else {
                    //设置专题页面名称
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", ""),
                            new SensorDataSdk.PubData("pageType", "专题页")
                    );
                }
            }
        } catch (Exception e) {
            // Any failure in the sensor setup is printed and setup continues.
            e.printStackTrace();
        }
        paused = true;
        initWebView();
        // The WebView is added first, so a player container that setDisplayRect later inserts at
        // index 0 lies beneath it.
        webContainer.addView(webView);
        if (Libs.get().isDebug()) {
            Logger.debug(TAG, "setUpUI: url: " + actionUri);
        }
        // When actionUri is empty nothing is loaded, and the page stays blank.
        if (!TextUtils.isEmpty(actionUri)) {
            webView.loadUrl(actionUri);
        } else {
            Logger.error(TAG, "mActionUri is null");
        }
        // Local broadcasts are delivered on the main thread, so the receiver can touch consoleText
        // directly.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Logger.debug(TAG, "onReceive: " + intent.getAction());
                    if (VIDEO_DURATION_ACTION.equals(intent.getAction())) {
                        //向H5发送时长数据，页面可见时3秒后再发送一次-1
                        contentId2 = intent.getStringExtra("contentId");
                        long duration = intent.getLongExtra("duration",0);
                        VideoDurationBean bean = new VideoDurationBean(contentId2,duration);
                        sendVideoDuration(bean.toJson());
                        if(isResumed){
                            jsHandler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    VideoDurationBean bean = new VideoDurationBean(contentId2,-1);
                                    sendVideoDuration(bean.toJson());
                                }
                            },3000L);
                        }
                    } else if (APPEND_LOG_ACTION.equals(intent.getAction())) {
                        // The message is appended with a newline, and the cursor moves to the end
                        // so the scrolling view follows the newest line.
                        String message = intent.getStringExtra("message");
                        consoleText.append(message);
                        consoleText.append("\n");
                        consoleText.setSelection(consoleText.getText().length(), consoleText
                                .getText().length());
                    } else if (AD_START_ACTION.equals(intent.getAction())) {
                        notifyAdStart();
                    } else if (AD_BUFFER_START_ACTION.equals(intent.getAction())) {
                        notifyAdBufferStart();
                    } else if (AD_BUFFER_END_ACTION.equals(intent.getAction())) {
                        notifyAdBufferEnd();
                    } else if (AD_COMPLETE_ACTION.equals(intent.getAction())) {
                        notifyAdComplete();
                    } else if (VIDEO_START_ACTION.equals(intent.getAction())) {
                        notifyVideoStart();
                    } else if (VIDEO_STOP_ACTION.equals(intent.getAction())) {
                        notifyVideoStop();
                    } else if (VIDEO_PAUSE_ACTION.equals(intent.getAction())) {
                        notifyVideoPause();
                    } else if (VIDEO_CONTINUE_ACTION.equals(intent.getAction())) {
                        notifyVideoContinue();
                    } else if (VIDEO_COMPLETE_ACTION.equals(intent.getAction())) {
                        notifyVideoComplete();
                    } else if (VIDEO_BUFFER_START_ACTION.equals(intent.getAction())) {
                        notifyVideoBufferStart();
                    } else if (VIDEO_BUFFER_END_ACTION.equals(intent.getAction())) {
                        notifyVideoBufferEnd();
                    } else if (VIDEO_SEEK_ACTION.equals(intent.getAction())) {
                        notifyVideoSeekTo();
                    }
                }
            }
        };
        // Registered with the app context's local broadcast manager; unregisterActionReceiver uses
        // the same instance to remove it.
        LocalBroadcastManager.getInstance(MainPageHelper.getContext())
                .registerReceiver(actionReceiver, createIntentFilter());
        adFunction = new AdSdkFunction();
        // Two bridges are added: NewTVAndroid for control calls and Logger for console output.
        // evalConsoleLog calls window.Logger.s on the page.
        webView.addJavascriptInterface(
                new NewTvWebInterface(this,
                        adFunction,
                        getContext()),
                JS_BRIDGE_NAME);
        webView.addJavascriptInterface(new NewTvConsoleInterface(), "Logger");
        webView.requestFocus();
        // jsHandler comes last, so broadcasts that arrive before this point are dropped by the
        // notify methods.
        initJsHandler();
    }

    @Override
    public void userOffLine() {
        // Only the stored token is cleared; no page callback follows.
        Logger.error(TAG, "userOffLine() clear Token");
        CacheManager.getUserStore().clearToken();
    }

    private void notifyVideoBufferEnd() {
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_BUFFER_END_CODE);
        }
    }

    private void notifyVideoBufferStart() {
        Logger.info(TAG, "videoBufferStartCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_BUFFER_START_CODE);
        }
    }

    private void notifyVideoComplete() {
        Logger.info(TAG, "videoCompleteCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_COMPLETE_CODE);
        }
    }

    private void notifyVideoContinue() {
        Logger.info(TAG, "videoContinueCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_CONTINUE_CODE);
        }
    }

    private void notifyVideoPause() {
        Logger.info(TAG, "videoPauseCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_PAUSE_CODE);
        }
    }

    private void notifyVideoSeekTo() {
        Logger.info(TAG, "videoSeekToCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_SEEK_CODE);
        }
    }

    private void notifyVideoStart() {
        Logger.info(TAG, "videoStartCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_START_CODE);
        }
    }

    private void notifyVideoStop() {
        Logger.info(TAG, "videoStopCallback()");
        if (jsHandler != null) {
            jsHandler.sendEmptyMessage(VIDEO_STOP_CODE);
        }
    }

    private void loadPoster() {
        if (!TextUtils.isEmpty(posterUrl)) {
            // requestedUrl pins the URL this load was started for. If setDisplayPoster has changed
            // posterUrl in the meantime, a successful load clears the image instead of showing a
            // poster that is no longer current.
            final String requestedUrl = posterUrl;
            ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), posterUrl)
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The poster view is looked up again when the load finishes. If
                            // setDisplayRect has since emptied the container, nothing is found and
                            // the image is discarded.
                            ImageView view = (ImageView) webContainer.findViewWithTag("web_player_poster");
                            if (view != null) {
                                if (TextUtils.equals(posterUrl, requestedUrl)) {
                                    view.setImageDrawable(drawable);
                                } else {
                                    view.setImageDrawable(null);
                                }
                            }
                        }
                    }));
        }
    }

    private IntentFilter createIntentFilter() {
        // Every action the receiver handles must be listed here; an action left out is never
        // delivered to it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AD_START_ACTION);
        intentFilter.addAction(VIDEO_START_ACTION);
        intentFilter.addAction(VIDEO_STOP_ACTION);
        intentFilter.addAction(VIDEO_PAUSE_ACTION);
        intentFilter.addAction(VIDEO_CONTINUE_ACTION);
        intentFilter.addAction(VIDEO_COMPLETE_ACTION);
        intentFilter.addAction(APPEND_LOG_ACTION);
        intentFilter.addAction(VIDEO_BUFFER_START_ACTION);
        intentFilter.addAction(VIDEO_BUFFER_END_ACTION);
        intentFilter.addAction(AD_BUFFER_START_ACTION);
        intentFilter.addAction(AD_BUFFER_END_ACTION);
        intentFilter.addAction(AD_COMPLETE_ACTION);
        intentFilter.addAction(VIDEO_SEEK_ACTION);
        intentFilter.addAction(VIDEO_DURATION_ACTION);
        return intentFilter;
    }

    private void unregisterActionReceiver() {
        // The field is nulled after unregistering, so a second call does nothing.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageHelper.getContext())
                    .unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    private void evalConsoleLog(String message) {
        if (webView != null) {
            // 转义后作为JS字符串字面量传入，避免破坏脚本
            String escaped = message == null ? null : message.replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
            // For example, it's followed by a line break becomes it\'s\n inside
            // window.Logger.s('...'). Backslashes are doubled first so the later escapes are not
            // doubled again. A null message is appended as the text null.
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:window.Logger.s('");
            builder.append(escaped);
            builder.append("')");
            webView.loadUrl(builder.toString());
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return floatContainer;
    }

    private void showConsole() {
        consoleText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for null, blank or non-numeric input; for example, "12" gives 12 and "abc" gives
     * 0.
     */
    private int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 将腾讯账号信息同步到视屏播放器中
     *
     * @param userInfo
     */
    private void syncVipAccount(@Nullable final TencentAccessInfo userInfo) {
        // Only types 0 and 1 are synced; they choose between the two ktLogin tags set below. Null
        // info or any other type returns without touching the SDK.
        if (userInfo == null ||
                (userInfo.getType() != 0 && userInfo.getType() != 1)) {
            return;
        }

        VipChargeInterface.AccountInfo info = new VipChargeInterface.AccountInfo();
        info.ktLogin = userInfo.getType() == 0 ? "qq" : "wx";
        info.openId = userInfo.getOpen_id();
        info.accessToken = userInfo.getAccess_token();
        info.vuserid = userInfo.getVu_serid();
        info.vusession = userInfo.getVu_session();

        // When the SDK has no VIP charge object, the built account info is discarded.
        VipChargeInterface vipObj = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipObj != null) {
            vipObj.setAccountInfo(info);
        }
    }

    private void saveOwnerToken(TencentAccessInfo owner) {
        if (owner != null && owner.getOwner_token() != null) {
            TencentAccessInfo.OwnerToken token = owner.getOwner_token();
            // A token with both the access and refresh values empty is ignored. Otherwise it is
            // stored and the user is marked logged in before the listeners are notified, so they
            // read the new state.
            if (TextUtils.isEmpty(token.getAccess_token()) &&
                    TextUtils.isEmpty(token.getRefresh_token())) {
                return;
            }
            CacheManager.getUserStore().setOwnerToken(token);
            CacheManager.getUserStore().setLoggedIn(true);
            LoginState.getInstance().notifyListeners();
        }
    }

    private void appendLog(String message) {
        // The line goes through a local broadcast, so the receiver appends it to consoleText on
        // the main thread; onConsoleMessage is the caller.
        Intent intent = new Intent(APPEND_LOG_ACTION);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(MainPageHelper.getContext()).sendBroadcast(intent);
    }

    private void logToConsole(String message) {
        // Posting to the main looper means bridge calls arriving on another thread still touch the
        // WebView on the main thread.
        if (mainHandler != null) {
            mainHandler.post(() -> evalConsoleLog(message));
        }
    }

    @Override
    public void requestPlayerFocus() {
    }

    @Override
    public void clearPlayerFocus() {
        // Focus returns to the WebView even when the player held none. This also runs when the
        // player view detaches and when the player leaves full screen.
        logToConsole("清除播放器焦点");
        if (playerView2 != null && playerView2.hasFocus()) {
            playerView2.clearFocus();
        }
        if (webView != null) {
            webView.requestFocus();
        }
    }

    @Override
    public void setWindowBackGround(String imageUrl) {
        logToConsole("设置window背景：" + imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), imageUrl)
                    .setCallback(new LoadCallback<Drawable>() {
                        @Override
                        public void onFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            // Checked again because the image arrives asynchronously; a failed
                            // load leaves the background unchanged.
                            if (webContainer != null) {
                                webContainer.setBackground(drawable);
                            }
                        }
                    }));
        }
    }

    /**
     * JS方法回调，通知视频播放器设置PosterImage
     */
    @Override
    public void setDisplayPoster(String url) {
        // The URL is stored even when no container exists yet.
        posterUrl = url;
        logToConsole("设置播放器海报：" + posterUrl);
        // Nothing is drawn until setDisplayRect has created the tagged container and its poster
        // view.
        FrameLayout playerContainer = (FrameLayout) webContainer.findViewWithTag("web_player_container");
        if (playerContainer != null) {
            ImageView imageView = (ImageView) playerContainer.findViewWithTag("web_player_poster");
            if (imageView != null) {
                // An empty URL clears the poster at once, without a load.
                if (!TextUtils.isEmpty(posterUrl)) {
                    loadPoster();
                } else {
                    imageView.setImageDrawable(null);
                }
            }
        }

    }

    /**
     * JS方法回调，通知视频播放器设置自己的矩形区间
     */
    @Override
    public void setDisplayRect(int x, int y, int width, int height) {
        // Any current player is released first, so playback stops until startFloatPlayer runs
        // again.
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
        FrameLayout playerContainer = (FrameLayout) webContainer.findViewWithTag("web_player_container");
        logToConsole("设置播放器尺寸：left:" + x + " top:" + y + " width:" + width + " height:" + height);
        // The rect is built from position and size; for example, (100, 50, 640, 360) gives left
        // 100, top 50, right 740 and bottom 410.
        playerRect = new Rect(x, y, x + width, y + height);
        // The first call builds the container: a focus-aware FrameLayout at the given margins with
        // a full-size poster ImageView, inserted at index 0 so the transparent WebView draws over
        // it.
        if (playerContainer == null) {
            FrameLayout newContainer = new FocusFrameLayout(getContext());
            Logger.debug(TAG, "play rect=" + playerRect.toString());
            Logger.debug(TAG, "play width=" + playerRect.width());
            Logger.debug(TAG, "play height=" + playerRect.height());
            Logger.debug(TAG, "play left=" + playerRect.left + " top=" + playerRect.top);
            FrameLayout.LayoutParams lp = new FrameLayout
                    .LayoutParams(playerRect.width(), playerRect.height());
            lp.leftMargin = playerRect.left;
            lp.topMargin = playerRect.top;
            newContainer.setLayoutParams(lp);
            ImageView imageView = new ImageView(getContext());
            FrameLayout.LayoutParams imageViewParam = new FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageViewParam);
            imageView.setTag("web_player_poster");
            newContainer.addView(imageView, imageViewParam);
            newContainer.setTag("web_player_container");
            webContainer.addView(newContainer, 0, lp);
        } else {
            // Later calls reuse the existing container as laid out on the first call and only
            // remove its children, including the poster view.
            playerContainer.removeAllViews();
        }
    }

    private class ActivityParams {
        private String activityName;
        private String activityId;
        private String activityType;

        public String getActivityName() {
            return activityName;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }
    }

    protected void showWebAndClearFocus() {
        // Runs when the player leaves full screen, so the page shows again and takes focus back.
        if (webView != null) webView.setVisibility(View.VISIBLE);
        clearPlayerFocus();
    }

    protected void hideWebAndFocusPlayer() {
        // INVISIBLE keeps the WebView's layout space while the player is in full screen.
        if (webView != null) webView.setVisibility(View.INVISIBLE);
        requestPlayerFocus();
    }

    @Override
    public void startFloatPlayer(final String program, final String ext) {
        Logger.debug(TAG, "startFloatPlayer: ext:" + ext);

        // ext carries the JS callback and the sensor fields, as in jump; program is a JSON
        // Program.
        Map<String, String> jp = UrlParamParser.parse(ext);
        logToConsole("开启播放器");
        jsCallback = jp.get("jsCallback");
        String activityId = jp.get("activityId");
        String activityName = jp.get("activityName");
        String activityType = jp.get("activityType");

        trackPageSensor(activityId, activityName, activityType);

        // The container made by setDisplayRect. If that method has not run, this is null and the
        // player view is not added below.
        floatContainer = (FrameLayout) webContainer.findViewWithTag("web_player_container");

        if (playerController != null) {
            playerController.release();
            playerController = null;
        }

        Program p = (Program) JsonUtils.fromJsonType(program, new TypeToken<Program>() {
        }.getType());
        // When the program JSON does not parse, the method returns after the old player has been
        // released, leaving no player.
        if (p == null) {
            return;
        }
        playerController = PlayerFactory.create(PlayerFactory.fromProgram(p), webContainer);


        // Full-screen changes switch visibility and focus between the page and the player.
        playerController.setScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
                hideWebAndFocusPlayer();
            }

            @Override
            public void exitFullScreen(boolean focused) {
                showWebAndClearFocus();
            }
        });

        playerView2 = playerController.getPlayerView();

        if (playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).attachOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    clearPlayerFocus();
                }
            });
        }

        // The view is detached from any previous parent first, because addView throws
        // IllegalStateException for a view that still has a parent.
        ViewGroup parent = (ViewGroup) playerView2.getParent();
        if (parent != null) {
            parent.removeView(playerView2);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        playerView2.setLayoutParams(lp);
        if (playerView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) playerView2).setInH5(true);
        }

        if (floatContainer != null) {
            // Added as the last child, so the player view lies over the poster image.
            floatContainer.addView(playerView2, floatContainer.getChildCount(), lp);
        }

        playerController.play();
    }

    @Override
    public boolean canAutoPlay() {
        // Reports false, so playback here starts through the page's startFloatPlayer calls.
        return false;
    }

    @Override
    protected void renderContent(String customId, Content content, int index) {

    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {

    }

    @Override
    public void saveUserInfo(String userInfoJson) {
        Logger.debug(TAG, "saveUserInfo: " + userInfoJson);
        try {

            // Steps run in order: the token is stored and listeners notified, the SDK account is
            // synced, then the daily login and record list requests are sent. Any exception stops
            // the remaining steps and is only printed.
            TencentAccessInfo tencentAccessInfo = JsonUtils.fromJson(userInfoJson, TencentAccessInfo.class);

            saveOwnerToken(tencentAccessInfo);

            syncVipAccount(tencentAccessInfo);

            UserCenterUtils.loginEveryDay();

            UserCenterUtils.getRecordList("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String message, String duration) {
        Logger.debug("WebViewFragment", "showToast(" + message + "," + duration + ")");
        // duration is in seconds and defaults to 3000 ms; for example, "5" shows the toast for
        // 5000 ms. The duration is parsed before the empty-message check, and an empty message
        // shows nothing.
        int cost = 3000;
        if (!TextUtils.isEmpty(duration)) {
            cost = Integer.parseInt(duration);

            cost = cost * 1000;
        }
        if (TextUtils.isEmpty(message)) return;
        ToastUtils.showToast(getContext(), message, cost);
    }

    @Override
    public void sensorTrack(String eventCode, String properties) {
        Logger.debug(TAG, "sensorTrack: s:" + eventCode + ",S1: " + properties);
        try {
            // properties must be a JSON object string; invalid JSON skips the event.
            SensorData.track(eventCode, new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(getContext());
        webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Lets media start without a user gesture, which the audio autoplay script in
        // onPageFinished depends on.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // A transparent background lets the player container beneath the WebView show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Logger.debug(TAG, "initWebView:-- view " + webView);

        webView.getSettings().setDomStorageEnabled(true);
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.debug(TAG, "onPageFinished: load url: " + url + "page finished, cost time:" + (System.currentTimeMillis() - startTime));
                // Set on the first finished page and never cleared, so later errors no longer
                // close the page.
                pageLoaded = true;
                // Starts every audio element on the loaded page.
                webView.loadUrl("javascript:(function() { var " +
                        "videos = document.getElementsByTagName('audio');" +
                        " for(var i=0;i<videos.length;i++){" +
                        "videos[i].play();}" +
                        "})()");
                // A finished load of about:blank is treated as a failed jump: a toast is shown and
                // the page closes.
                if ("about:blank".equals(url)) {
                    ToastUtils.showShortToast(getActivity(),
                            "跳转错误");
                    if (getActivity() != null) getActivity().finish();
                }
                logToConsole("页面加载完成");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(TAG, "onPageStarted: load url: " + url + ", page started, cost time:" + (System.currentTimeMillis() - startTime));

                logToConsole("页面开始加载：" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Logger.error(TAG, "onReceivedError: errorCode = " + errorCode
                        + " description = " + description
                        + " failingUrl " + failingUrl);
                logToConsole("收到错误 错误码：" + errorCode
                        + " 描述：" + description);
                // Shows the failure toast and closes the page, unless a page has already finished
                // loading.
                showLoadFailed();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                logToConsole("收到Http错误 错误描述：" + errorResponse.getReasonPhrase());
                Logger.error(TAG, "onReceivedHttpError: request: " + request.getUrl() + "errorCode = " + errorResponse.getStatusCode());
                // Only main-frame HTTP errors end the page; sub-resource errors are just logged.
                if (request.isForMainFrame()) {
                    showLoadFailed();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.debug(TAG, "onReceivedSslError: " + error);
                logToConsole("收到SSL错误 错误描述："+ error.toString());

                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.debug(TAG, "shouldInterceptRequest: url: " + url + ", cost time:" + (System.currentTimeMillis() - startTime));
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面跳转：只在本页所在的主机内跳转，其他地址不加载
                if (Libs.get().isDebug())
                    Logger.debug(TAG, "shouldOverrideUrlLoading: url: " + url + ", murl: " + actionUri);
                // The link loads only when its host equals the host of actionUri, ignoring case. A
                // link to another host, or one without a host, is dropped. Returning true means
                // the WebView never loads any URL on its own here.
                String host = Uri.parse(url).getHost();
                if (host != null && actionUri != null && host.equalsIgnoreCase(Uri.parse(actionUri).getHost())) {
                    view.loadUrl(url);
                }

                return true;
            }
        };

        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, client);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage == null || TextUtils.isEmpty(consoleMessage.message())) {
                    Logger.debug(TAG,"content is null");
                } else {
                    Logger.debug(TAG, consoleMessage.message());
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                    // Console messages that contain properties are parsed as JSON. An activityId
                    // marks an activity page and a specialSubjectID marks a special page; the id
                    // and name captured here are later reported by enterVip.
                    if (consoleMessage.message().contains("properties")) {
                        try {
                            JSONObject jsonObject = new JSONObject(consoleMessage.message());
                            JSONObject propertityObject = jsonObject.getJSONObject("properties");
                            if (propertityObject.has("activityId")) {
                                activityIdValue = propertityObject.getString("activityId");
                                activityNameValue = propertityObject.getString("activityName");
                                //活动页sensor
                                String activityURL = propertityObject.getString("activityAddress");
                                //活动地址也作为ID 防止activityId为空
                                if (TextUtils.isEmpty(activityIdValue) && !TextUtils.isEmpty(activityURL)) {
                                    activityIdValue = activityURL;
                                }
                                if (sensorTarget != null) {
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "活动页"));
                                }
                            } else if (propertityObject.has("specialSubjectID")) {
                                activityIdValue = propertityObject.getString("specialSubjectID");
                                activityNameValue = propertityObject.getString("specialSubjectName");
                                if (sensorTarget != null) {
                                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Messages that contain object go to the default handler and are not copied to
                    // the native console.
                    if (consoleMessage.message().contains("object")) {
                        return super.onConsoleMessage(consoleMessage);
                    }
                    appendLog("[" + consoleMessage.messageLevel() + "] " + consoleMessage.message());
                }

                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onRequestFocus(WebView view) {
                Logger.debug(TAG, "onRequestFocus: view: " + view);
                super.onRequestFocus(view);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                          Message resultMsg) {
                Logger.debug(TAG, "onCreateWindow: view: " + view);

                // No new window is created; the return value is simply isDialog.
                super.onRequestFocus(view);
                return isDialog;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug(TAG, "onJsAlert: view: " + view);
                // JS alert, confirm and prompt are confirmed at once, before false is returned.
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.debug(TAG, "onJsConfirm: view: " + view);
                result.confirm();
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.debug(TAG, "onJsPrompt: view: " + view);
                result.confirm();
                return false;
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap ret;
                try {
                    // A freshly created 1x1 ARGB_8888 bitmap is fully transparent, so it replaces
                    // the default video poster with nothing visible.
                    ret = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    ret = super.getDefaultVideoPoster();
                }
                return ret;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                NBSWebChromeClient.initJSMonitor(view,newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Called here only to log the device JSON.
        Logger.debug(TAG, "getDevice()=" + getDevice());

    }

    private void initJsHandler() {
        jsHandler = new Handler(msg -> handleJsMessage(msg));
        // The ad function gets the same handler, so its messages go through handleJsMessage too.
        adFunction.setHandler(jsHandler);
    }

    private boolean handleJsMessage(Message msg) {
        // Maps codes to page calls. adPlay takes 0 for start, 1 for buffer start, 2 for buffer end
        // and 3 for complete. videoPlay takes 0 for start, 1 for buffer start, 2 for buffer end, 3
        // for pause, 4 for continue, 5 for stop or complete, and 6 for seek.
        switch (msg.what) {
            case AD_START_CODE:
                Logger.debug(TAG, "AD_START");
                callJsFunction("adPlay", "0");
                break;
            case VIDEO_START_CODE:
                Logger.debug(TAG, "VIDEO_START");
                callJsFunction("videoPlay", "0");
                break;
            case VIDEO_PAUSE_CODE:
                Logger.debug(TAG, "VIDEO_PAUSE");
                callJsFunction("videoPlay", "3");
                break;
            case VIDEO_CONTINUE_CODE:
                Logger.debug(TAG, "VIDEO_CONTINUE");
                callJsFunction("videoPlay", "4");
                break;
            case VIDEO_STOP_CODE:
            case VIDEO_COMPLETE_CODE:
                Logger.debug(TAG, "VIDEO_STOP");
                callJsFunction("videoPlay", "5");
                break;
            case VIDEO_BUFFER_START_CODE:
                Logger.debug(TAG, "VIDEO_BUFFER_START");
                callJsFunction("videoPlay", "1");
                break;
            case VIDEO_BUFFER_END_CODE:
                Logger.debug(TAG, "VIDEO_BUFFER_END");
                callJsFunction("videoPlay", "2");
                break;
            case AD_BUFFER_START_CODE:
                Logger.debug(TAG, "AD_BUFFER_START");
                callJsFunction("adPlay", "1");
                break;
            case AD_BUFFER_END_CODE:
                Logger.debug(TAG, "AD_BUFFER_END");
                callJsFunction("adPlay", "2");
                break;
            case AD_COMPLETE_CODE:
                Logger.debug(TAG, "AD_COMPLETE");
                callJsFunction("adPlay", "3");
                break;
            case VIDEO_SEEK_CODE:
                Logger.debug(TAG, "video seek to");
                callJsFunction("videoPlay", "6");
                break;
            case VIDEO_DURATION_CODE:
                // Payload codes call the callback name stored in the bundle with the stored string
                // as the raw argument.
                String vvdString = msg.getData().getString(VIDEO_DURATION_KEY);
                String jscb = msg.getData().getString("jscallback");
                Logger.debug(TAG, "vvdString = " + vvdString);
                Logger.debug(TAG, "jscb = " + jscb);
                callJsFunction(jscb, vvdString);
                break;
            case FEED_BACK_CODE:
                Logger.debug(TAG, "FEED_BACK");
                final String rep = msg.getData().getString(FEEDBACK_REP_KEY);
                jscb = msg.getData().getString("jscallback");
                callJsFunction(jscb, rep);
                break;
            case LOGIN_BACK_CODE:
                Logger.debug(TAG, "LOGIN_BACK");
                final String loginBack = msg.getData().getString(LOGIN_BACK_URL_KEY);
                jscb = msg.getData().getString("jscallback");
                callJsFunction(jscb, loginBack);
                break;
            // Code 0 carries adstring and is the only case that returns true. The others return
            // false, which lets Handler also run its own handleMessage.
            case 0:
                String params = msg.getData().getString("adstring");
                jscb = msg.getData().getString("jscallback");
                callJsFunction(jscb, params);
                return true;
        }
        return false;
    }

}
