/*
 * Downloads an APK with FileDownloader, passes progress to registered listeners, then opens the
 * system package installer on the file. A caller sets fields through Builder, whose build() starts
 * the download and returns the instance. Progress goes from the download listener as a Bundle in a
 * Message to progressHandler, which passes it to progressListeners on the handler's thread.
 * Completion and error both call closeListener and report a status to the sensor SDK. The save
 * path is rebuilt from fileName and the build flavor each time it is needed, so both must stay
 * unchanged until install.
 */
package com.renrofen.plugin.details.update;

import com.renrofen.util.VersionUtil;
import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.renrofen.AppContextHolder;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.MockDataUtil;
import com.renrofen.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppUpdater2 {
    private static final String TAG = "Updater";
    private static final String APK_SUFFIX = ".apk";
    /**
     * Called once when the download completes, before install starts, and once on download error.
     */
    public AppUpdater.OnCloseListener closeListener;
    private Context context;
    private String title;
    private String description;
    private String downloadUrl;
    private String newVersion;
    private String fileName;//保存文件的名字
    private String versionName;
    private boolean forceUpdate = false;
    private boolean silentUpdate = false;
    private long downloadId;
    private DownloadManager downloadManager;
    /**
     * Stays null until the first addProgressListener call; progressHandler reads it for each
     * progress message.
     */
    private ArrayList<ProgressListener> progressListeners;

    /**
     * Sends one "appUpgrade" event with the given status, the running app's version name and
     * newVersion. Nothing is sent when the SDK gives no target for context, so set context through
     * the Builder. This class passes "1" on completion, "2" on error and "3" just before launching
     * the installer.
     */
    private void reportUpgradeStatus(String status) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            sensorTarget.putValue("upgradeStatus", status);
            sensorTarget.putValue("lastVersion", VersionUtil.getVersionName(AppContextHolder.getContext()));
            sensorTarget.putValue("newVersion", newVersion);
            sensorTarget.trackEvent("appUpgrade");
        }
    }

    private void startDownload() {
        // Thrown out of Builder.build(), so a missing or empty URL fails the build call itself.
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new NullPointerException("downloadUrl must not be null");
        }
        // "update" becomes "update.apk", and an empty name becomes ".apk", which then passes the
        // emptiness check below. A null name skips both the suffix and the download, with no
        // error.
        if (fileName != null && !fileName.endsWith(APK_SUFFIX)) {
            fileName += APK_SUFFIX;
        }
        if (!TextUtils.isEmpty(fileName)) {
            try {
                /**添加sdk初始化代码.
                 */
                FileDownloader.setup(AppContextHolder.getContext());
                // Exceptions while creating or starting the task are only printed. After start,
                // the listener callbacks are the only report of the outcome.
                FileDownloader.getImpl().create(downloadUrl)
                        .setPath(getApkSavePath())
                        .setForceReDownload(true)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Logger.e("updater-------", "warn");
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // Order matters: the close listener runs and status "1" is
                                // reported before installApk, which rebuilds the path through
                                // getApkSavePath rather than asking the task for it.
                                Logger.e("updater-------", "下载完成");
                                if (closeListener != null) {
                                    closeListener.onClose();
                                }
                                reportUpgradeStatus("1");
                                installApk(getApkSavePath());
                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Logger.e("updater-------", "pending");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                Bundle bundle = new Bundle();
                                // 100L keeps the multiply in long arithmetic and the double
                                // division keeps fractions. For example, 512 of 2048 bytes gives
                                // 25.0, and a zero or unknown total gives 0.
                                float result = totalBytes > 0 ? (float) (100L * soFarBytes / (double) totalBytes) : 0f;
                                Logger.e("updater-------", "progress:发生更新值 = " + result);
                                // The Bundle keys must match those read in progressHandler.
                                // Listeners are reached through the handler, not called here, so
                                // they run on the handler's thread.
                                Message message = progressHandler.obtainMessage();
                                bundle.putLong("curBytes", soFarBytes);
                                bundle.putLong("totalBytes", totalBytes);
                                bundle.putFloat("progress", result);
                                message.setData(bundle);
                                progressHandler.sendMessage(message);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Logger.e("updater-------", "error = " + e.getMessage());
                                Logger.log("updater-------", "error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
                                /**关闭task*/
                                task.cancel();
                                reportUpgradeStatus("2");
                                if (closeListener != null) {
                                    closeListener.onClose();
                                }
                                ToastUtils.makeToast(AppContextHolder.getContext(), "更新失败", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Logger.e("updater-------", "paused");
                            }
                        }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts from the application context, hence FLAG_ACTIVITY_NEW_TASK in both branches. Any
     * exception is printed and logged, and the installer is then not shown.
     */
    private void installApk(String apkSavePath) {
        int cur_version = Build.VERSION.SDK_INT;
        try {
            setApkPermission(apkSavePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(apkSavePath);
            Logger.print("updater-------installApk");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.print("updater-------Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                Uri apkUri = FileProvider.getUriForFile(AppContextHolder.getContext(), AppContextHolder.getContext().getPackageName() + ".fileProvider", file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = AppContextHolder.getContext().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write on the URI to every activity that resolves the intent,
                // besides the read flag on the intent itself.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    AppContextHolder.getContext().grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                Logger.d("updater -- " + cur_version);
            } else {
                Logger.d("updater -- installApk  else");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            Logger.d("updater --  appUpgrade");
            // Sent before startActivity, so status "3" is reported even if the launch then throws.
            reportUpgradeStatus("3");
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("updater --  Exception");
        }
    }

    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static final int REQUEST_CODE = 123;


    private void setApkPermission(String path) {
        // Mode 644 makes the file readable by other apps. The process is started but not waited
        // for, so the log line only records the launch.
        String command = "chmod " + "644" + " " + path;
        try {
            Runtime.getRuntime().exec(command);
            Logger.log("updater-------", "run permission 644 success");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.print("updater-------resetPermission--exception");
        }
    }

    public static void showToast(Context context, String text) {
        ToastUtils.makeToast(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so a Builder must be created on
     * a thread that has one. Each message is unpacked back into byte counts and a percent for
     * every listener.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            long curBytes = data.getLong("curBytes");
            long totalBytes = data.getLong("totalBytes");
            float progress = data.getFloat("progress");
            if (progressListeners != null && !progressListeners.isEmpty()) {
                for (ProgressListener progressListener : progressListeners) {
                    progressListener.onProgress(totalBytes, curBytes, progress);
                }
            }
            return false;
        }
    });

    /**
     * Uses the public Downloads folder for the two flavors matched by the check below, else an app
     * cache directory from MockDataUtil. Any exception yields null, which callers pass on.
     */
    private String getApkSavePath() {
        StringBuilder builder = new StringBuilder(256);
        try {
            if (isXiaomiFlavor()) {
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            } else {
                builder.append(MockDataUtil.getCacheDir(AppContextHolder.getContext(), "").getAbsolutePath());
            }

            builder.append(File.separator);
            builder.append(fileName);
            builder.trimToSize();
            Logger.log("updater-------", "get apk file path=" + builder);
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isXiaomiFlavor() {
        return "xiaomi".equals(Libs.get().getFlavor()) || "xiaomi_stage".equals(Libs.get().getFlavor());
    }

    /**
     * A listener already present (by equals) is not added again, so it gets one callback per
     * update.
     */
    public void addProgressListener(ProgressListener progressListener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<>();
        }
        if (!progressListeners.contains(progressListener)) {
            progressListeners.add(progressListener);
        }
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * Each Builder makes its own AppUpdater2, and setters write straight into it, so call them
     * before build(). Setters called afterwards still change fields; fileName, for one, is read
     * again on completion to find the file.
     */
    public static class Builder {
        private AppUpdater2 updater;

        public Builder() {
            synchronized (AppUpdater2.class) {
                if (updater == null) {
                    synchronized (AppUpdater2.class) {
                        updater = new AppUpdater2();
                    }
                }
            }
        }

        public Builder setSilent() {
            updater.silentUpdate = true;
            return self();
        }

        public Builder setForceUpdate() {
            updater.forceUpdate = true;
            return self();
        }

        public Builder setTitle(String title) {
            updater.title = title;
            return self();
        }

        public Builder setFileName(String fileName) {
            updater.fileName = fileName;
            return self();
        }

        public Builder setVersionName(String versionName) {
            updater.versionName = versionName;
            return self();
        }

        public Builder setCloseListener(AppUpdater.OnCloseListener listener) {
            updater.closeListener = listener;
            return self();
        }

        public Builder setContext(Context context) {
            updater.context = context;
            return self();
        }

        public Builder setDownloadUrl(String downloadUrl) {
            updater.downloadUrl = downloadUrl;
            return self();
        }

        public Builder self() {
            return this;
        }

        public Builder setDescription(String description) {
            updater.description = description;
            return self();
        }

        public Builder setNewVersion(String version) {
            updater.newVersion = version;
            return self();
        }


        /**
         * Starts the download before returning, so this call throws when no URL was set.
         */
        public AppUpdater2 build() {
            updater.startDownload();
            return updater;
        }
    }

    /**
     * Does nothing before the first add; removing a listener that was never added throws
     * NullPointerException.
     */
    public void removeProgressListener(ProgressListener progressListener) {
        if (progressListeners == null) {
            return;
        }
        if (progressListeners.contains(progressListener)) {
            progressListeners.remove(progressListener);
        } else {
            throw new NullPointerException("this progressListener not attch Updater");
        }
    }
}
