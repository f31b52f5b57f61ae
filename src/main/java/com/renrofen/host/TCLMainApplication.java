/*
 * Application class that sets up the shared libraries and multidex loading, and forwards
 * memory-trim and cache-clear events. attachBaseContext first runs the library initialisation in
 * every process. Only in the process named after the package does it then install multidex: below
 * Lollipop it also launches PreLoadDexActivity and sends a broadcast when loading ends, and from
 * Lollipop on it picks MultiDex or BoostMultiDex through needUseMultiDex. onCreate suppresses the
 * hidden-API warning, wraps start-up in network instrumentation calls, and ends that
 * instrumentation only in the main process. Because it is passed as the listener to
 * CacheManager.init, it also receives onClearData.
 */
package com.renrofen.host;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.renrofen.AppContext;
import com.renrofen.PreLoadDexActivity;
import com.renrofen.action.JumpLogger;
import com.renrofen.cboxtv.AppConfig;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.viewmodel.DetailsCallback;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.tinkers.utils.LogUtil;
import com.renrofen.tvlog.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TCLMainApplication extends Application implements CacheManager.OnClearDataListener {

    private static final String TAG = "TCLMainApplication";
    public static boolean bootGuideReady = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before the process check, so every process of the app initialises Libs and
        // CacheManager.
        mainApplicationLikeConstructor();

            // The process name read from /proc is compared with the package name. A null name from
            // a failed read never matches, so multidex installation is then skipped.
            String currentProcess = getProcessName(Process.myPid());
            if (TextUtils.equals(currentProcess, getPackageName())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //加载 多Dex 逻辑
                    preLoadDex(base);

                    // Times the synchronous BoostMultiDex install and logs the cost in
                    // milliseconds before announcing completion by broadcast.
                    long start = System.currentTimeMillis();
                    BoostMultiDex.install(this);
                    long cur = System.currentTimeMillis() - start;
                    LogUtil.i(TAG, "MainProcessCostTime:" + cur);
                    sendBroadcast(new Intent("com.renrofen.sport.PreLoadDex"));
                } else {
                    // needUseMultiDex returns false here, so BoostMultiDex is used unless a
                    // subclass overrides it.
                    if (needUseMultiDex()) {
                        MultiDex.install(base);
                    } else {
                        BoostMultiDex.install(base);
                    }
                }
            }
    }

    @Override
    public void onClearData() {
        // Each provider key gets the current time, recording when the user data was cleared.
        CacheManager.getUserStore().put("HistoryProvider", System.currentTimeMillis());
        CacheManager.getUserStore().put("AttentionProvider", System.currentTimeMillis());
        CacheManager.getUserStore().put("CollectProvider", System.currentTimeMillis());
        CacheManager.getUserStore().put("SubscribeProvider", System.currentTimeMillis());
    }

    /**
     * The second block sets mHiddenApiWarningShown on the current ActivityThread so the framework
     * treats the hidden-API warning as already shown. The first block only looks up a
     * PackageParser$Package constructor and makes it accessible. Each block catches its own
     * exceptions, so a missing class or field on one platform level does not stop the other block.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments and no newline, so readLine returns all of it.
            // trim then strips the trailing NUL characters, because they sort below the space
            // character.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading fails; callers then receive null.
        return null;
    }

    private void mainApplicationLikeConstructor() {
        JumpLogger.startTrack();

        final String key = "YOUR_APP_KEY";
        // Libs is initialised here, before the Libs.get() calls that follow.
        Libs.init(this, key, "50000203", "sharp", AppConfig.ENABLE_FLAG, false, "YOUR_APP_SECRET", "YOUR_APP_ID", "4307", "1");
        CacheManager.init(this, this);
        Libs.get().prepare();
        Libs.get().setIsStateVersion(false);

        // Hands the application instance to the details plugin through a static field.
        DetailsCallback.application = this;
        Logger.debug(TAG, "constructor()");
    }

    @Override
    public void onCreate() {
        closeAndroidPDialog();
        NBSAppInstrumentation.attachBaseContextBeginIns(getApplicationContext());
        NBSAppInstrumentation.attachBaseContextEndIns();
        NBSAppInstrumentation.applicationCreateBeginIns();
        JumpLogger.track("MainApplication start onCreate");
        super.onCreate();
        String currentProcess = getProcessName(Process.myPid());
        Logger.debug(TAG, "currentProcess " + currentProcess);
        if (this.getPackageName().equals(currentProcess)) {//判断当前进程是否是"包名"，如果不是"包名"，说明这是服务进程或其他进程
            // Instrumentation end is recorded only in the main process; other processes fall
            // through to the error log.
            NBSAppInstrumentation.applicationCreateEndIns();
            return;
        }
        Logger.error(TAG, "not app processName, exit");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppContext.preload();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole image memory cache is cleared. The level is then passed
        // on to the loader's own trimming in every case.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory(this);
        }
        Logger.error(TAG, "onTrimMemory: beforelevel "+level);
        ImageLoader.trimMemory(this, level);
    }

    public void preLoadDex(Context context) {
        Log.d(TAG, "preLoadDex: ");
        Intent intent = new Intent(this, PreLoadDexActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Hook for subclasses: returning true switches Lollipop-and-later installs to androidx
     * MultiDex.
     */
    protected boolean needUseMultiDex() {
        return false;
    }
}
