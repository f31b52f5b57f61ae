/*
 * Uploads every file in a fixed daily-log directory through LogUploader. Each upload is tagged
 * with the app's flavor, channel id, app key, cached UUID and the caller's series. The async entry
 * point only schedules the synchronous one on a pool task. The synchronous one uses external
 * storage as the base directory when it is mounted and writable, and the app's internal files
 * directory otherwise.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;

import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.Libs;
import com.renrofen.logger.upload.LogUploader;
import com.renrofen.logger.upload.UploadCallback;

import java.io.File;

public class LogUploadUtil {

    private static final String LOG_TAG = "TencentPlayerLog";

    /**
     * Returns at once, because the directory scan and the uploads run inside the pool task named
     * logsdk_upload.
     */
    public static void uploadLogsAsync(final Context context, final String series, final UploadCallback uploadCallback) {
        ExecutorPool.get().submit("logsdk_upload", new Runnable() {
            @Override
            public void run() {
                uploadDailyLogs(context, series, uploadCallback);
            }
        });
    }

    public static void uploadDailyLogs(Context context, String series, UploadCallback uploadCallback) {
        File saveLogDir = context.getFilesDir();
        try {
            // Any exception while probing external storage is printed and swallowed, so the
            // internal files directory stays in use.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcardRoot = Environment.getExternalStorageDirectory();
                if (sdcardRoot.canWrite()) {
                    saveLogDir = sdcardRoot;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(saveLogDir, "/vrom/dailylog/UniSDK_comnewtvcboxtv/dailylog");//日志路径
        Logger.e(LOG_TAG, "upload: " + file.getAbsolutePath());
        if (file.isDirectory()) {
            File[] logFiles = file.listFiles();
            // Subdirectories are skipped, and files are handed to LogUploader one after another in
            // the order listFiles returns them.
            for (File f : logFiles) {
                if (f.isFile()) {
                    LogUploader.uploadFile(context, f, Libs.get().getFlavor(), Libs.get().getChannelId(), Libs.get().getAppKey(), CacheManager.getConfig().getString(Constant.UUID_KEY, ""), series, uploadCallback);
                }
            }
        }
    }

}
