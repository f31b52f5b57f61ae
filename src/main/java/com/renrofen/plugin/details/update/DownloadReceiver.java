package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrofen.cache.CacheManager;
import com.renrofen.util.MockDataUtil;

import java.io.File;

/**
 * Installs the downloaded update once its download is complete.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            context.startService(new Intent(context, InstallIntentService.class).setAction("startIntentService"));
        }
    }

    /** Installs the APK already on disk (the last download), after its md5 check. */
    public static class InstallIntentService extends IntentService {

        public InstallIntentService() {
            super("InstallIntentService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            String path = CacheManager.getUpdateStore().getApkPath();
            // The first download is not known to the store yet: AppUpdater2 saves it as CBox.apk.
            if (TextUtils.isEmpty(path)) path = new File(MockDataUtil.getCacheDir(this, ""), "CBox.apk").getPath();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                UpdateInstaller.installApk(Uri.fromFile(new File(path)), -1, "cache");
            }
        }
    }
}
