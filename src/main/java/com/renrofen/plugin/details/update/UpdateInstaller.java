/*
 * Opens the system installer for a downloaded APK only after its MD5 matches "versionmd5" in the
 * "VersionMd5" store. installApk sets the static uploadId and packageTag, stores the path and
 * hands an existing file to startInstall. startInstall builds the intent by SDK level and checks
 * the hash. On a match it logs, broadcasts locally and starts the installer; otherwise it
 * publishes a failure on RxBus and shows a toast. uploadLog sends a log line now, or queues it
 * while the log service is not ready.
 */
package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import com.renrofen.cache.PreferenceStore;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContextHolder;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.host.libary.UpLoadCache;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.uplog.UpLogService;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.HardwareIdUtils;
import com.renrofen.util.RxBus;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.VersionUtil;

import java.io.File;
import java.io.IOException;

public class UpdateInstaller {
    public static final String TAG = "UpdateInstaller";
    private static String uploadId;
    private static String packageTag;

    public static void installApk(Uri uri, long id, String tag) {
        // Id of this install for the upload log: hash of the device MAC plus the current time
        uploadId = HardwareIdUtils.md5Hex(DeviceUtil.getMacAddress(AppContextHolder.getContext()).replace(":", "")
                .toUpperCase() + System.currentTimeMillis());
        // Both fields are static, so they hold the latest call's values, which startInstall reads
        // for the log line.
        packageTag = tag;
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            Logger.e(TAG, "Installer uri or path is null");
        } else {
            Logger.e(TAG, "----installApk: ----");
            File file = new File(uri.getPath());
            // Stored before the existence check, so the path is recorded even when no install
            // follows.
            CacheManager.getUpdateStore().setApkPath(uri.getPath());
            if (!file.exists()) {
                Logger.e(TAG, "----installApk: ----!file.exists()");
                return;
            }
            startInstall(file, id);
        }
    }

    private static void startInstall(File file, long id) {
        Intent installAppIntent = new Intent();
        // From N, a FileProvider content URI is used, whose authority must match the manifest.
        // Before M the URI comes from DownloadManager by id; from M up to N it comes from the
        // file, after a chmod 644 that is waited on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.log(TAG, " > 24");
            installAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installAppIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(AppContextHolder.getContext(),
                    AppContextHolder.getContext().getPackageName() + ".fileProvider", file);
            installAppIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            Logger.log(TAG, " < 24");
            long downloadApkId = installAppIntent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloader = (DownloadManager) AppContextHolder.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Returning here skips the hash check, so neither the installer nor a failure message
            // appears.
            if (downloader == null) {
                return;
            }
            Uri downloadFileUri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                downloadFileUri = downloader.getUriForDownloadedFile(id);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                downloadFileUri = Uri.fromFile(file);
            }
            try {
                Process chmod = Runtime.getRuntime().exec("chmod " + "644" + " " + file.getCanonicalPath());
                chmod.waitFor();
                chmod.destroy();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            installAppIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");

        }
        PreferenceStore sharedPreferences = CacheManager.getStore("VersionMd5");
        String MD5 = sharedPreferences.getString("versionmd5", "");
        String fileMD5 = FileMd5.md5Of(file);
        // An empty stored hash or a null file hash fails just like a mismatch. The
        // case-insensitive compare lets an uppercase stored hash match FileMd5's lowercase output.
        if (!TextUtils.isEmpty(MD5) && !TextUtils.isEmpty(fileMD5)) {
            if (MD5.equalsIgnoreCase(fileMD5)) {
                // Comma-separated fields in fixed order: "1,3", the running version code,
                // packageTag, an empty field, then uploadId.
                uploadLog("1,3," + String.valueOf(VersionUtil.getVersionCode(AppContextHolder.getContext())) + "," + packageTag + ",," + uploadId);
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("com.renrofen.cboxtv.start_install"));
                installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAppIntent.setAction(Intent.ACTION_VIEW);
                AppContextHolder.getContext().startActivity(installAppIntent);
            } else {
                RxBus.getInstance().publishTo("up_version_is_success", "version_up_faild");
                ToastUtils.makeToast(AppContextHolder.getContext(), "下载文件有误,请返回页面,重新下载", Toast.LENGTH_SHORT).show();
            }
        } else {
            RxBus.getInstance().publishTo("up_version_is_success", "version_up_faild");
            ToastUtils.makeToast(AppContextHolder.getContext(), "下载文件有误,请返回页面,重新下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the service is missing or not initialised, the send is wrapped in a Runnable left in
     * UpLoadCache, which looks up the proxy again when it runs. The catch covers only this
     * immediate path, not that later run.
     */
    public static void uploadLog(String body) {
        UpLogService remote = UpLogProxy.getInstance();
        try {
            if (remote == null || !remote.isInit()) {
                UpLoadCache.getInstance().put(new Runnable() {
                    @Override
                    public void run() {
                        UpLogService remote = UpLogProxy.getInstance();
                        Logger.e("logsdk", "插件更新日志上报 remote=" + remote);
                        remote.uploadLog(80, body);
                    }
                });

            } else {
                remote.uploadLog(80, body);
            }
        } catch (Exception e) {
            Logger.e(TAG, "upload log upload error:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
