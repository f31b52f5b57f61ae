/*
 * Shows an update dialog for a given UpVersion and carries out the user's choice. show() builds an
 * UpdateDialog in one of two modes. The first is a prompt-only mode with one button, which a
 * ten-second CountDownTimer closes on its own. The second has two buttons, and its "update now"
 * path either opens an external activity or installs or downloads an APK with progress shown in
 * the same dialog. A local broadcast receiver registered in show() handles retry and
 * close-before-install requests. The dismiss listener unregisters that receiver and cancels the
 * timer. The context, version, dialogs and session id are instance fields shared by these steps,
 * so one instance serves one dialog at a time.
 */
package com.renrofen.plugin.details.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContextHolder;
import com.renrofen.cache.CacheManager;
import com.renrofen.cms.bean.UpVersion;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.core.log.Logger;
import com.renrofen.util.HardwareIdUtils;
import com.renrofen.util.VersionUtil;
import com.renrofen.util.DeviceUtil;

import tv.newtv.plugin.mainpage.R;

public class AppUpdater {

    private static final String TAG = "AppUpdater";

    private static final String STATE_IDLE = "0";

    public static final String STATE_PROMPT = "1";
    public static final String STATE_OPTIONAL = "2";
    public static final String STATE_FORCED = "3";
    public static final String STATE_DOWNLOADING = "4";
    public static final String STATE_FAILED = "5";

    /**
     * Receiver for the retry and start-install local broadcasts; it is non-null only between
     * registerDownloadReceiver and unregisterDownloadReceiver.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Auto-close timer for prompt-only mode; cancelCountDown nulls it, so restarting or dismissing
     * never leaves two timers running.
     */
    private CountDownTimer countDownTimer;

    /**
     * Version from the latest show call; the receiver's retry path, isOnlyShowUpdatePrompt and the
     * download log read this field, not a parameter, so show assigns it before any of them run.
     */
    private UpVersion upVersion;
    private Context context;

    private OnCloseListener closeListener;
    /**
     * KEY_APK_SIZE holds the download's total bytes, written on each progress tick and compared
     * with the package size to skip re-downloading; KEY_APK_URL records the address once progress
     * hits 100.
     */
    private static final String KEY_APK_URL = "apk_url";
    private static final String KEY_APK_SIZE = "apk_size";

    /**
     * Per-show identifier that goes into the download log line.
     */
    private String sessionId;
    /**
     * dialog is the shown window that every dismiss path targets; promptDialog builds its buttons
     * and progress bar and is cleared on dismiss, so later ticks or progress updates do nothing.
     */
    private AlertDialog dialog;
    private UpdateDialog promptDialog;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void show(
            UpVersion version,
            boolean forceUpdate,
            boolean showUpdateFailTip,
            UpdateCallback callback
    ) {
        // 初始化神策统计参数
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);

        this.upVersion = version;
        // Hashing the MAC (colons stripped, upper-cased) together with the millisecond time gives
        // a different id on each call, even on the same device.
        this.sessionId = HardwareIdUtils.md5Hex(DeviceUtil.getMacAddress(AppContextHolder.getContext()).replace(":", "").toUpperCase() + System.currentTimeMillis());

        // A null version shows nothing and registers no receiver, but upVersion and sessionId are
        // still overwritten.
        if (version != null) {
            //添加广播接收器,用于接收下载状态
            registerDownloadReceiver();
            // With an image the title and info areas take the smaller dimensions (36/48px and
            // 200px) to leave room for it; without one they use 110/61px and 320px.
            boolean hasUpdateImage = !TextUtils.isEmpty(version.getImageUrl());
            promptDialog = new UpdateDialog();
            // Visibility 8 is View.GONE, so the progress bar stays hidden until a download begins.
            promptDialog.setTitleText(
                    version.getTitle(),
                    context.getResources().getDimensionPixelOffset(hasUpdateImage ? R.dimen.height_36px : R.dimen.height_110px),
                    context.getResources().getDimensionPixelOffset(hasUpdateImage ? R.dimen.height_48px : R.dimen.height_61px)
                    )
                    .loadImage(version.getImageUrl())
                    .setInfoText(
                            version.getVersionDescription(),
                            context.getResources().getDimensionPixelOffset(hasUpdateImage ? R.dimen.height_200px : R.dimen.height_320px),
                            context.getResources().getDimensionPixelOffset(hasUpdateImage ? R.dimen.height_200px : R.dimen.height_320px)
                    ).setProgressVisibility(8);
            // Prompt-only mode applies when there is no address, or when a type-2 jump can't be
            // resolved, so the user is never offered an update that can't start.
            final boolean isShowUpdatePrompt = isOnlyShowUpdatePrompt();
            Logger.e(TAG, "show isShowUpdatePrompt=" + isShowUpdatePrompt);
            if (isShowUpdatePrompt) {
                // Single centered button; its "(10s)" label is rewritten on every timer tick.
                promptDialog.setLeftButton("我知道了(10s)", v ->
                        onLaterClick(callback, v)
                ).requestLeftFocus().setRightButtonVisibility(8).centerLeftButton();
                dialog = promptDialog.show();
                // Started after show() so that the first tick already finds promptDialog set.
                startCountDown(10);
                if (target != null) {
                    target.putValue("pagename", "版本更新提示-仅提示");
                    target.trackEvent("selfUpgradeView");
                }
            } else {
                // forceUpdate doesn't change the layout; it changes what "not now" does (exit the
                // app) and the analytics page name.
                promptDialog.setLeftButton("暂不更新", v -> onNotNowClick(callback, forceUpdate, v)).
                        setRightButton("立即更新", v -> onUpdateClick(version, callback, forceUpdate, v)
                        );
                dialog = promptDialog.show();
                // After the window's first layout, which focuses its first button.
                dialog.getWindow().getDecorView().post(promptDialog::requestRightFocus);
                if (target != null) {
                    target.putValue("pagename", forceUpdate ? "版本更新提示-强制更新" : "版本更新提示-可更新");
                    target.trackEvent("selfUpgradeView");
                }
            }
            // Back closes the dialog only for optional updates; for a forced one it does nothing,
            // so the user must press a button.
            promptDialog.setBackListener(() -> dismissIfNotForced(forceUpdate));
            // Every close path (button, timer, back, broadcast) ends here, which makes this the
            // single cleanup point for the receiver and the timer.
            dialog.setOnDismissListener(this::onDialogDismiss);
        }

    }

    private boolean dismissIfNotForced(boolean isForceUpdate) {
        if (!isForceUpdate) {
            dismissDialog();
            return false;
        }
        return false;
    }

    private void onDialogDismiss(DialogInterface dialog) {
        unregisterDownloadReceiver();
        cancelCountDown();
        if (promptDialog != null) {
            promptDialog = null;
        }
    }

    private void unregisterDownloadReceiver() {
        //解绑下载广播变量
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).
                    unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports false to the caller and then closes the dialog; the dismiss itself triggers
     * onDialogDismiss.
     */
    private void onLaterClick(UpdateCallback callback, View view) {
        if (callback != null) {
            callback.onResult(false);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * time is in seconds; startCountDown(10) builds a 10000 ms timer ticking every 1000 ms, and
     * integer division truncates, so 9400 ms left shows as "9s".
     */
    private void startCountDown(int time) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (promptDialog != null) {
                    promptDialog.setLeftButtonText(String.format("我知道了(%ds)", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Closing on timeout reports no result to the callback, unlike pressing the
                // button.
                dismissDialog();
            }
        };
        countDownTimer.start();
    }

    private void onUpdateClick(UpVersion version, UpdateCallback callback, boolean forceUpdate, View view) {
        startUpdate(version, callback, forceUpdate);
    }

    /**
     * The callback gets false first; in forced mode the whole app then exits through
     * ActivityStacks instead of only closing the dialog.
     */
    private void onNotNowClick(UpdateCallback callback, boolean forceUpdate, View view) {
        if (callback != null) {
            callback.onResult(false);
        }
        trackButtonClick("暂不更新", forceUpdate);
        if (forceUpdate) {
            ActivityStacks.get().ExitApp(context);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Analytics and callback(true) run before the address check, so the caller hears true even
     * when the version or its address is empty and nothing else happens.
     */
    private void startUpdate(UpVersion version, UpdateCallback callback, boolean forceUpdate) {
        trackButtonClick("立即更新", forceUpdate);
        trackUpgradeStatus(version == null ? "" : version.getVersionName());
        if (callback != null) {
            callback.onResult(true);
        }
        if (version != null && !TextUtils.isEmpty(version.getPackageAddr())) {
            // Version code and md5 are cached before the delivery path is chosen, so both paths
            // store them.
            if (version.getVersionCode() != null) {
                CacheManager.getUpdateStore().setVersionUpdateVersionCode(version.getVersionCode());
            }
            CacheManager.getStore("VersionMd5").put("versionmd5", version.getMd5());
            // Type 2 hands off to an external activity resolved from the address, matching the
            // test in isOnlyShowUpdatePrompt; every other type downloads in place.
            if (version.getType() != null && version.getType() == 2) {
                jumpToAppStore(version);
            } else {
                if (promptDialog != null) {
                    // Hiding and disabling both buttons turns the dialog into a progress view that
                    // can't start a second update; back still closes it when the update isn't
                    // forced.
                    promptDialog.setLeftButtonVisibility(View.GONE).setRightButtonVisibility(View.GONE).setProgressVisibility(View.VISIBLE).setLeftButtonEnabled(false).setRightButtonEnabled(false);
                }
                installOrDownload(version);
            }
        }
    }

    private void installOrDownload(UpVersion version) {
        if (!TextUtils.isEmpty(version.getPackageAddr())) {
            updateProgress(0);
            // The stored size is the total from the last download, or 0 if there was none. It is
            // compared as text, so a stored 52428800 matches only a package size of exactly
            // "52428800", and a match starts the install service instead of downloading.
            String size = String.valueOf(CacheManager.getConfig().getLong(KEY_APK_SIZE, 0L));

            if (!TextUtils.isEmpty(size)
                    && size.equals(version.getPackageSize())) {
                // The intent carries only the "startIntentService" action; no version data is put
                // into it.
                Intent intent = new Intent(AppContextHolder.getContext(), DownloadReceiver.InstallIntentService.class);
                intent.setAction("startIntentService");
                AppContextHolder.getContext().startService(intent);
            } else {
                downloadApk(version);
            }
        }
    }

    private void registerDownloadReceiver() {
        // Unregistering first means repeated show calls never leave two receivers active.
        unregisterDownloadReceiver();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.renrofen.cboxtv.retry_download".equals(intent.getAction())) {
                    // A retry downloads the upVersion field, which is the version from the most
                    // recent show.
                    downloadApk(upVersion);
                } else if ("com.renrofen.cboxtv.start_install".equals(intent.getAction())) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach it.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).
                registerReceiver(downloadReceiver, createReceiverFilter());
    }

    private IntentFilter createReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.cboxtv.retry_download");
        filter.addAction("com.renrofen.cboxtv.start_install");
        return filter;
    }

    private void downloadApk(UpVersion version) {
        //创建关闭监听器, 安装成功时查找下载dialog并关闭
        closeListener = new OnCloseListener() {
            @Override
            public void onClose() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AppUpdater2 downloader = new AppUpdater2.Builder().
                setDownloadUrl(version.getPackageAddr()).
                setFileName("CBox.apk").
                setCloseListener(closeListener).
                setDescription("updater").
                setNewVersion(version.getVersionName()).
                setContext(context).build();

        // Comma-separated log fields: "1,0", installed version code, target code from the
        // upVersion field, the session id, then an empty trailing field.
        UpdateInstaller.uploadLog("1,0," + String.valueOf(VersionUtil.getVersionCode(AppContextHolder.getContext())) + "," + upVersion.getVersionCode() + "," + this.sessionId + ",");

        downloader.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(long read, long total, float progress) {
                // The float is truncated, so 99.7 counts as 99 and the completion branch runs only
                // once the truncated value equals 100.
                int receiveProgress = (int) progress;
                updateProgress(receiveProgress);
                // Saved on every tick, so a later show can recognise an already complete package
                // by its size.
                CacheManager.getConfig().put(KEY_APK_SIZE, total);
                if (100 == receiveProgress) {
                    dismissDialog();
                    CacheManager.getConfig().put(KEY_APK_URL, version.getPackageAddr());

                    Intent broadcastIntent = new Intent();
                    // Sent app-wide through Context.sendBroadcast with the DownloadManager
                    // completion action and no extras; the local receiver above does not listen
                    // for it.
                    broadcastIntent.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    AppContextHolder.getContext().sendBroadcast(broadcastIntent);
                }
            }
        });
    }

    /**
     * Public so that callers can close the dialog too; exceptions from dismissing a detached
     * window are caught and printed.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 is View.VISIBLE; each call re-shows the bar, so updateProgress(0) displays an empty bar
     * before any bytes arrive.
     */
    private void updateProgress(int progress) {
        if (promptDialog != null) {
            promptDialog.setProgress(progress);
            promptDialog.setProgressVisibility(0);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context isn't an Activity;
     * failures are only logged.
     */
    private void jumpToAppStore(UpVersion version) {
        try {
            Intent upIntent = getJumpIntent(version);
            if (upIntent != null) {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(upIntent);
                Logger.e(TAG, "updateForAppStore Intent Success");
            } else {
                Logger.e(TAG, "updateForAppStore Intent为空");
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateForAppStore Exception", e);
        }
    }

    /**
     * jumpType "scheme" gives ACTION_VIEW on the parsed address, and "intent" parses the address
     * as an intent URI. Any other type, a parse error, or no activity resolving under
     * MATCH_DEFAULT_ONLY returns null.
     */
    private Intent getJumpIntent(UpVersion version) {
        if (version == null || context == null || TextUtils.isEmpty(version.getPackageAddr())) {
            Logger.e(TAG, "getJumpIntent 配置跳转地址为空");
            return null;
        }
        try {
            Intent upIntent = null;
            if (TextUtils.equals(version.getJumpType(), "scheme")) {
                Uri uri = Uri.parse(version.getPackageAddr());
                upIntent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (TextUtils.equals(version.getJumpType(), "intent")) {
                upIntent = Intent.parseUri(version.getPackageAddr(), 0);
            }
            if (upIntent == null) {
                Logger.e(TAG, "getJumpIntent intent为空，jumpType类型错误::jumpType=" + version.getJumpType());
                return null;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) return null;
            ResolveInfo resolveInfo = pm.resolveActivity(upIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                Logger.e(TAG, "getJumpIntent 跳转页面的ResolveInfo为空");
                return null;
            }
            return upIntent;
        } catch (Exception e) {
            Logger.e(TAG, "getJumpIntent Exception", e);
            return null;
        }
    }

    /**
     * True when there is no version, context or address, or when a type-2 version has no
     * resolvable jump; any other version with an address gets the two-button dialog.
     */
    private boolean isOnlyShowUpdatePrompt() {
        if (upVersion == null || context == null
                || TextUtils.isEmpty(upVersion.getPackageAddr())) {
            return true;
        }
        Logger.e(TAG, "isOnlyShowUpdatePrompt getPackageAddr=" + upVersion.getPackageAddr() + "::jumpType=" + upVersion.getJumpType());
        if (upVersion.getType() != null && upVersion.getType() == 2) {
            boolean canJump = getJumpIntent(upVersion) != null;
            if (canJump) return false;
            return true;
        }
        return false;
    }

    /**
     * Records an appUpgrade event with upgradeStatus "0", the installed version name and the
     * target name, which is empty for a null version.
     */
    private void trackUpgradeStatus(String version) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.putValue("upgradeStatus", "0");
            target.putValue("lastVersion", VersionUtil.getVersionName(AppContextHolder.getContext()));
            target.putValue("newVersion", version);
            target.trackEvent("appUpgrade");
        }
    }

    /**
     * Page name uses the same forced/optional wording as show, so view and click events line up.
     */
    private void trackButtonClick(String buttonName, boolean forceUpdate) {
        try {
            // 初始化神策统计参数
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target != null) {
                target.putValue("buttonName", buttonName);
                target.putValue("pagename", forceUpdate ? "版本更新提示-强制更新" : "版本更新提示-可更新");
                target.trackEvent("selfUpgradeClick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新弹窗结果回调
     */
    public interface UpdateCallback {
        /**
         * 结果回调
         *
         * @param result 是否选择立即更新
         */
        void onResult(boolean result);
    }

    /**
     * Invoked by the downloader to close the update dialog.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
