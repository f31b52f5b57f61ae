/*
 * A pop-up feedback panel for the player that uploads device logs on request and then shows a
 * feedback ID and a QR code. show() attaches it to a parent, captures the previously focused view
 * and puts focus on the upload button; the confirm key or a click then starts reportToServer().
 * The upload runs in two collectLog passes, whose callbacks end in one reused Message sent to
 * messageHandler, and that handler updates the UI on its looper. The uploading, hidden and
 * uploadSucceeded flags are shared between these callbacks, the key handling and dismiss().
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.util.VersionUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.MainHandler;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.widget.KeyListener;
import com.renrofen.core.log.Logger;
import com.renrofen.logger.ULogger;
import com.renrofen.logger.TvLogUtil;
import com.renrofen.logger.upload.UploadCallback;
import com.renrofen.plugin.details.views.AboutUsConfig;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.util.LogUploadUtil;
import com.renrofen.plugin.usercenter.view.QRCodeLayout;
import com.renrofen.sport.R;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusKeeper;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

public class FeedbackLayout extends FrameLayout implements KeyListener {

    private static final String LOG_TAG = "FeedBackPopWindow";
    private final Context context;
    private RelativeLayout qrContainer;
    private ImageView ivUpload;
    private TextView tvLogUp;
    private TextView kefuText;
    private QRCodeLayout qrCodeLayout;
    private TextView feedbackText;
    private View popView;
    /**
     * True from the moment reportToServer() starts until a result reaches the handler, the first
     * pass fails, or dismiss() drops a pending result; while true, further report requests only
     * show a toast.
     */
    private boolean uploading = false;
    /**
     * Set after the first show(), so lastFocusView is captured only once and later shows keep
     * returning focus to that same view.
     */
    private boolean shownOnce;
    private static final int MSG_UPLOAD_RESULT = 1;
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_UPLOAD_RESULT == msg.what) { //收到上传结果
                uploading = false;
                switch (msg.arg1) {
                    case 17:
                        uploadSucceeded = false;
                        ToastUtils.showShortToast(context, "日志上报失败");
                        break;
                    case 18:
                        ToastUtils.showShortToast(context, "日志上报成功");
                        break;
                    // Any other arg1 is taken as a feedback ID.
                    default:
                        uploadSucceeded = true;
                        if (feedbackText != null) {
                            feedbackText.requestFocus();
                            // An ID of 42 is shown as the fixed prefix followed by "42"; focus
                            // moves to this text, and the upload controls are swapped for the QR
                            // container.
                            feedbackText.setText("反馈ID: 0000000000" + msg.arg1);
                        }
                        if (ivUpload != null) {
                            ivUpload.setVisibility(GONE);
                        }
                        if (tvLogUp != null) {
                            tvLogUp.setVisibility(GONE);
                        }
                        if (qrContainer != null) {
                            qrContainer.setVisibility(VISIBLE);
                        }
                        break;
                }
            }
        }
    };


    /**
     * Sends the same path through two uploaders, one synchronous-style and one async. Both
     * callbacks only log, so neither result affects the Message flow or the uploading flag.
     */
    private void uploadLogFile(String filePath) {
        ULogger.uploadLogs(filePath, new UploadCallback() {
            @Override
            public void onResult(boolean success, String message) {
                Logger.debug(LOG_TAG, "upload (var1=" + success + " var2=" + message + ")");
            }
        });

        LogUploadUtil.uploadLogsAsync(getContext(), filePath, new UploadCallback() {
            @Override
            public void onResult(boolean success, String message) {
                Logger.debug(LOG_TAG, "asyncUpload (var1=" + success + " var2=" + message + ")");
            }
        });
    }

    /**
     * Appends entry page, channel, device UUID, app version and login state as query parameters.
     * An empty or null URL is left unchanged and still passed to the QR view.
     */
    private void generateQrCode(String qrUrl) {
        if (!TextUtils.isEmpty(qrUrl)) {
            StringBuilder builder = new StringBuilder();
            builder.append(qrUrl);
            builder.append("&pageEntry=播放器");
            builder.append("&channelCode=");
            builder.append(Libs.get().getChannelId());
            builder.append("&uuid=");
            builder.append(CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
            builder.append("&appVersion=");
            builder.append(VersionUtil.getVersionName(context));
            builder.append("&isLogin=");
            builder.append(UCUtils.INSTANCE.isLogined());
            qrUrl = builder.toString();
        }
        String log = "generateQrCode: = " + qrUrl;
        if (qrCodeLayout != null) {
            qrCodeLayout.setQRUrl(qrUrl);
        }
    }

    private static final long CLICK_INTERVAL_MS = 3000;
    /**
     * Static, so the interval is shared by every FeedbackLayout instance in the process.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true when more than 3000 ms have passed since lastClickTime. The time is recorded
     * only on the false path: with lastClickTime at 0, the first call returns true and leaves it
     * at 0.
     */
    public static boolean isClickIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > CLICK_INTERVAL_MS) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * Posted with a delay by dismiss(). The hidden check means a show() within that delay, which
     * clears hidden, stops the pending hide from running.
     */
    private void hideView() {
        if (hidden) {
            setVisibility(GONE);
        }
    }

    private boolean hidden;

    /**
     * Runs in the second collectLog callback. It parses the reply as an AuthorizeResult and stores
     * the outcome code in msg.arg1 before sending it. Its success flag is ignored; only the parsed
     * error_code decides the result.
     */
    private void handleUploadResponse(boolean isShowQrCode, Message msg, boolean success, String msgLog) {
        try {
            Authorization.AuthorizeResult authorizeResult =
                    JsonUtils.fromJson(msgLog, Authorization.AuthorizeResult.class);
            Logger.e(LOG_TAG, "success result = " + authorizeResult);
            // error_code 0 with data fires the tracking event. If a QR code was asked for, the
            // data ID becomes arg1 and the QR is built; otherwise, or with no data, arg1 is 18.
            // Any other code, or a null parse, gives 17.
            if (authorizeResult != null && authorizeResult.getError_code() == 0) {
                if (authorizeResult.getData() != null) {
                    trackFeedbackEvent(authorizeResult.getData().getId());
                    if (isShowQrCode) {
                        msg.arg1 = authorizeResult.getData().getId();
                        generateQrCode(authorizeResult.getData().getQrCodeUrl());
                    } else {
                        msg.arg1 = 18;
                    }
                } else {
                    msg.arg1 = 18;
                }
            } else {
                msg.arg1 = 17;
                Logger.e(LOG_TAG, "error  = " + authorizeResult);
            }
            sendResult(msg);
        } catch (Exception exception) {
            Logger.e(LOG_TAG, "exception e = " + exception.getMessage());
            exception.printStackTrace();
            msg.arg1 = 17;
            sendResult(msg);
        }
    }

    /**
     * First-phase callback. On failure it clears uploading and posts 17 at once. On success it
     * runs the extra uploads and then the second collectLog pass, whose reply decides the final
     * result.
     */
    private void onUploadResult(String filePath, TvLogUtil logUtil, boolean isShowQrCode, Message msg, boolean success, String msgLog) {
        if (!success) {
            uploading = false;
            Logger.e(LOG_TAG, "onFailed desc = " + msgLog);
            String tag = "uploadLog: failed1 = " + msgLog;
            msg.arg1 = 17;
            sendResult(msg);
            return;
        }
        uploadLogFile(filePath);
        logUtil.collectLog(false, (replySuccess, reply) -> handleUploadResponse(isShowQrCode, msg, replySuccess, reply));
    }

    /**
     * Tags the Message so the handler's MSG_UPLOAD_RESULT check accepts it, then queues it for the
     * handler's thread.
     */
    private void sendResult(Message msg) {
        msg.what = MSG_UPLOAD_RESULT;
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Entry point for a log report. It guards against concurrent runs, resolves both server URLs,
     * builds a TvLogUtil, posts a separate log upload to the main handler, and starts the first
     * collectLog pass.
     */
    private void reportToServer(boolean isShowQrCode) {

        if (uploading) {
            ToastUtils.showShortToast(context, "正在上报日志");
            return;
        }
        ToastUtils.showShortToast(context, "正在上报日志");
        uploading = true;
        String baseUrlLogRequest = BootGuide.getBaseUrl("USER_BEHAVIOR");
        baseUrlLogRequest = baseUrlLogRequest + "uaction/feedback";
        String baseUrlLogMain = BootGuide.getBaseUrl("BUG_REPORT_SERVER");

        // Falls back to a built-in default when the bug-report server URL is not configured.
        if (TextUtils.isEmpty(baseUrlLogMain)) {
            baseUrlLogMain = "http://bugreport.example:8090";
        }//默认兜底

        // One Message is obtained per report and carried through both callback phases, so each
        // phase only sets arg1 on it before it is sent.
        Message msg = Message.obtain();
        final TvLogUtil logUtil = new TvLogUtil.Builder(context,
                baseUrlLogRequest,
                CacheManager.getUserStore().getUserId(),
                Libs.get().getFlavor(),
                Libs.get().getAppKey(),
                Libs.get().getChannelId())
                .setDeviceId(CacheManager.getConfig().getString(Constant.UUID_KEY, ""))
                .setBaseUrl(baseUrlLogMain)
                .build();

        String finalBaseUrlLogMain = baseUrlLogMain;
        // Runs on the main handler and only builds a log string, so its outcome does not affect
        // the feedback result.
        MainHandler.getInstance().post(() ->
                Logger.uploadLogs(Libs.get().getContext(), finalBaseUrlLogMain, (success, msgLog) -> {
                    String log = "reportToServer (success=" + success + " msgLog=" + msgLog + ")";
                    return null;
                }));
        String filePath = finalBaseUrlLogMain;

        // The first pass is called with true and the follow-up in onUploadResult with false; only
        // the second pass's reply is parsed.
        logUtil.collectLog(true, (success, msgLog) -> onUploadResult(filePath, logUtil, isShowQrCode, msg, success, msgLog));
    }

    /**
     * Records a feedback tracking event carrying the server-issued ID. It does nothing when no
     * sensor target is available.
     */
    private void trackFeedbackEvent(int Id) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null) {
            target.putValue("pagename", "问题反馈");
            target.putValue("pageEntry", "播放器");
            target.putValue("subjectId", Id);
            target.putValue("buttonName", "上报日志");
            target.trackEvent("feedback");
        }
    }

    /**
     * Once a feedback ID has been shown, the confirm key closes the panel instead of uploading
     * again. It is reset only by a failure result.
     */
    private boolean uploadSucceeded = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        String msg = "dispatchKeyEvent: dialogEvent = " + keyEvent;

        // While hidden, events are passed on; while visible, every key event is consumed,
        // including unlisted keys and key-up events.
        if (!isShowing()) {
            return false;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    dismiss();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dismiss();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // The first confirm starts an upload with a QR code requested; after a
                    // successful ID result, confirm dismisses.
                    if (uploadSucceeded) {
                        dismiss();
                    } else {
                        reportToServer(true);
                    }
                    return true;
            }
        }
        return true;
    }

    /**
     * 显示反馈布局
     *
     * @param parent the parent view will show on
     */
    public void show(final ViewGroup parent) {
        // Clearing hidden here cancels any hideView() still pending from a recent dismiss().
        hidden = false;
        if (context instanceof Activity && !shownOnce) {
            lastFocusView = ((Activity) context).getWindow().getDecorView().findFocus();
        }

        // Inflated once into this layout. Child views are looked up again on each show.
        if (popView == null) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = inflate.inflate(R.layout.layout_feedback_view_pop, this, true);
        }

        tvLogUp = popView.findViewById(R.id.tv_log_up);
        String aboutUsConfig = BootGuide.getBaseUrl("ABOUT_US_CONFIG");
        String phone = "4000000000";
        String qq = "800000000";
        // Phone and QQ fall back to defaults unless the ABOUT_US_CONFIG JSON gives non-empty
        // values; each field overrides separately.
        if (!TextUtils.isEmpty(aboutUsConfig)) {
            AboutUsConfig config = JsonUtils.fromJson(aboutUsConfig, AboutUsConfig.class);
            if (config != null) {
                if (!TextUtils.isEmpty(config.getPhone())) {
                    phone = config.getPhone();
                }
                if (!TextUtils.isEmpty(config.getQq())) {
                    qq = config.getQq();
                }
            }
        }
        kefuText = popView.findViewById(R.id.kefu);
        kefuText.setText("欢迎联系客服电话:" + phone + "  QQ:" + qq);
        ivUpload = popView.findViewById(R.id.iv_upload);
        qrContainer = popView.findViewById(R.id.rl_feedback_qr_container);
        feedbackText = popView.findViewById(R.id.tv_feedback_text);
        qrCodeLayout = popView.findViewById(R.id.qr_code_img);
        setVisibility(VISIBLE);

        boolean shouldAddToParent = false;

        ViewGroup myParent = ((ViewGroup) getParent());

        // When attached to a different parent, focus is first moved back to the saved view, or
        // handed to FocusKeeper, before detaching. This avoids leaving focus inside a removed
        // view.
        if (myParent != null && myParent != parent) {
            if (lastFocusView != null) {
                lastFocusView.requestFocus();
            } else {
                FocusKeeper.keepFocus(context);
            }
            myParent.removeView(this);
            shouldAddToParent = true;
        } else if (myParent != parent) {
            shouldAddToParent = true;
        }

        if (shouldAddToParent) {
            parent.addView(this);
        }

        requestFocus();
        shownOnce = true;

        // Puts initial focus on the upload button. Each show sets a fresh click listener that
        // starts a QR-code report.
        if (ivUpload != null) {
            tvLogUp.requestFocus();
            tvLogUp.setOnClickListener((_v) -> {
                reportToServer(true);
            });
        }
    }

    private View lastFocusView;

    /**
     * Returns at once if already hidden, so repeated calls are harmless. Focus goes back to the
     * saved view right away, while the view itself is hidden 300 ms later.
     */
    public void dismiss() {
        if (hidden) {
            return;
        }
        hidden = true;
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
        }
        MainHandler.getInstance().postDelayed(this::hideView, 300);

        if (messageHandler != null) {
            // A pending result message means an upload had finished but was not yet handled, so
            // uploading is cleared here before every queued message is removed.
            if (messageHandler.hasMessages(MSG_UPLOAD_RESULT)) {
                uploading = false;
            }
            messageHandler.removeCallbacksAndMessages(null);
        }
        // Tells the player view manager that no overlay is showing, using the value 0.
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    /**
     * Visible means showing, so during the 300 ms after dismiss() this still returns true.
     */
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    public FeedbackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored for toasts, inflation and the Activity check in show(); show() only captures
        // focus when this is an Activity.
        this.context = context;
    }
}
