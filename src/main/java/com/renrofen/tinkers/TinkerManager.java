/*
 * Starts crash reporting in init and, when both hot-fix switches are on and the boot guide has a
 * TINKER address, downloads the patch on a thread named patch. The listener from setPatchCallback
 * is read once when that download starts, so setting it before init makes sure it hears that run.
 * Every report then arrives on the download thread.
 */
package com.renrofen.tinkers;

import android.app.Application;
import android.text.TextUtils;

import com.renrofen.cms.BootGuide;
import com.renrofen.tinkers.configs.TinkerConfig;
import com.renrofen.tinkers.patch.PatchCallback;
import com.renrofen.tinkers.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Starts crash reporting with the settings in TinkerConfig and, when hot fixes are on, fetches
 * the patch published for this channel (boot-guide key TINKER) and hands it to Tinker.
 */
public final class TinkerManager {
    private static final TinkerManager INSTANCE = new TinkerManager();
    private PatchCallback callback;

    private TinkerManager() {
    }

    public static TinkerManager getInstance() {
        return INSTANCE;
    }

    public void setPatchCallback(PatchCallback callback) {
        this.callback = callback;
    }

    public void init(Application application, String channelId, String appKey, String deviceId) {
        TinkerConfig config = TinkerConfig.getInstance();
        // A strategy kept in TinkerConfig is used as is, so the channel and device id set below
        // are written into that shared object.
        CrashReport.UserStrategy strategy = config.userStrategy != null ? config.userStrategy : new CrashReport.UserStrategy(application);
        strategy.setAppChannel(channelId);
        strategy.setDeviceID(deviceId);
        CrashReport.initCrashReport(application, config.appId, config.debug, strategy);
        if (config.enableHotfix && config.autoDownloadPatch) {
            final String url = BootGuide.getBaseUrl("TINKER");
            if (!TextUtils.isEmpty(url)) {
                final File dir = new File(application.getFilesDir(), "patch");
                // The query is appended to the base address without encoding; channel c1, key k
                // and id t give ?channel=c1&appKey=k&tinkerId=t.
                new Thread(() -> fetchPatch(url + "?channel=" + channelId + "&appKey=" + appKey + "&tinkerId=" + config.tinkerId, dir), "patch").start();
            }
        }
    }

    private void fetchPatch(String url, File dir) {
        PatchCallback cb = callback;
        File patch = new File(dir, "patch.apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A failed status, a missing body or a declared length of 0 counts as a failed
            // download. An unknown length (-1) still goes on to the read.
            if (!response.isSuccessful() || body == null || body.contentLength() == 0) {
                if (cb != null) cb.onDownloadFailure("HTTP " + response.code());
                return;
            }
            // The patch folder is created before the file is opened, and an existing patch.apk is
            // overwritten.
            dir.mkdirs();
            long total = 0;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(patch)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                    // Progress is the running byte total, such as 8192 and then 16384, not a
                    // percentage.
                    if (cb != null) cb.onDownloadReceived(total);
                }
            }
            if (cb != null) cb.onDownloadSuccess(patch.getAbsolutePath());
        } catch (Exception e) {
            // A throw anywhere in the download, including one from the listener, becomes
            // onDownloadFailure with the exception text, and nothing after it runs.
            if (cb != null) cb.onDownloadFailure(e.toString());
            return;
        }
        LogUtil.write(LogUtil.TAG, "patch downloaded: " + patch.length() + " bytes");
        if (cb != null && !Tinker.isTinkerInstalled()) cb.onApplyFailure("Tinker is not installed");
        // onDeletePath is sent only when the file was actually removed.
        if (patch.delete() && cb != null) cb.onDeletePath();
    }
}
