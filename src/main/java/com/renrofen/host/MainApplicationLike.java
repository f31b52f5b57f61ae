/*
 * Application delegate created by the Tinker shell. The constructor sets up shared libraries, the
 * cache and hot-fix support in every process. onCreate suppresses the hidden-API warning, runs the
 * base setup and stops unless the process name read from /proc equals the package name. In that
 * process it calls getHistoryList, starts a patch download manager whose callbacks only log, loads
 * patched native libraries when Tinker is installed and initializes TinkerManager with a
 * channel-dependent code. It also reacts to cache clears and trims the image cache under memory
 * pressure.
 */
package com.renrofen.host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrofen.AppContext;
import com.renrofen.ChannelActionsManager;
import com.renrofen.cboxtv.AppConfig;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.viewmodel.DetailsCallback;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.action.JumpLogger;
import com.renrofen.tinkers.TinkerApplicationLike;
import com.renrofen.tinkers.TinkerManager;
import com.renrofen.tinkers.patch.PatchCallback;
import com.renrofen.tinkers.patch.PatchDownloadManager;
import com.renrofen.tinkers.utils.LogUtil;
import com.renrofen.util.DeviceUtil;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MainApplicationLike extends TinkerApplicationLike implements CacheManager.OnClearDataListener {
    private static final String TAG = "MainApplicationLike";
    private final Application application;
    /**
     * Set by the launcher's boot-guide receiver and read before jumping to EntryActivity. Being
     * static, it holds for the life of the process.
     */
    public static boolean bootGuideReady = false;


    public MainApplicationLike(Application application, int tinkerFlags,
                               boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        // JumpLogger tracking starts before any other setup. CacheManager registers this object as
        // its clear-data listener, which is how onClearData gets called.
        JumpLogger.startTrack();
        Libs.init(application, "YOUR_APP_KEY", "50000203", "sharp",
                AppConfig.ENABLE_FLAG, false, "YOUR_APP_SECRET",
                "YOUR_APP_ID", "4307", "1");
        this.application = application;
        CacheManager.init(application, this);
        Libs.get().prepare();
        Libs.get().setIsStateVersion(false);

        DetailsCallback.application = application;
        Logger.d(TAG, "constructor()");
        HotFixManager.init(application);
    }

    /**
     * hock系统方法，改变Android9.0系统禁限制行为
     */
    private void closeAndroidPDialog(){
        // The two reflection steps are independent. The first makes the String constructor of
        // PackageParser$Package accessible; the second sets mHiddenApiWarningShown on the current
        // ActivityThread, so the hidden-API warning dialog counts as already shown. A failure in
        // either is printed and ignored.
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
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

    /**
     * Reads the first line of /proc/<pid>/cmdline, for pid 1234 the file /proc/1234/cmdline. trim
     * strips the trailing NUL padding, since it removes every leading and trailing char up to
     * U+0020. Any failure returns null, and the reader is closed in all cases.
     */
    private static String getProcessName(int pid) {

        BufferedReader reader = null;

        try {

            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));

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

        return null;

    }

    /**
     * Looks up this pid among the running app processes through ActivityManager. Returns the empty
     * string when no entry matches or the lookup throws, for example on a null process list.
     */
    public static String getprocessName(Context context) {
        String currentProcName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mList = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo process : mList) {
                if (process.pid == android.os.Process.myPid()) {
                    currentProcName = process.processName;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return currentProcName;
    }

    /**
     * True for the process named after the package and for any process whose name ends in
     * ":patch", such as pkg:patch. getprocessName is queried once for each test.
     */
    public boolean isInMainProcess(Context context) {
        if(context.getPackageName().equals(getprocessName(context)) ||
                getprocessName(context).endsWith(":patch")){
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected boolean isMainProcess() {
        return isInMainProcess(getApplication());
    }

    @Override
    protected boolean needUseMultiDex() {
        return false;
    }
    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the warning flag is set before the base setup.
        closeAndroidPDialog();
        JumpLogger.track("MainApplication start onCreate");

        super.onCreate();

        // This check needs an exact package-name match on the /proc name. A ":patch" process and a
        // failed read (null name) both return below, after super.onCreate has already run.
        String currentProcess = getProcessName(android.os.Process.myPid());
        Logger.d(TAG, "currentProcess " + currentProcess);
        //如果不是当前包名进程，直接退出app启动流程。
        if (!getApplication().getPackageName().equals(currentProcess)) {
            Logger.e(TAG, "not app processName, exit");
            return;
        }

        ChannelActionsManager.getChannelActions().getHistoryList();

        new PatchDownloadManager(new PatchCallback() {
            @Override
            public void onDownloadReceived(long progress) {
                Logger.i(LogUtil.TAG, "onDownloadReceived --> 下载进度:" + progress);
            }

            @Override
            public void onDeletePath() {
                Logger.i(LogUtil.TAG, "onDeletePath -->补丁包删除成功");
            }

            @Override
            public void onApplyFailure(String msg) {

                Logger.i(LogUtil.TAG, "onApplyFailure -->补丁包应用失败:" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {

                Logger.i(LogUtil.TAG, "onApplySuccess --> 补丁包应用成功：" + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                Logger.i(LogUtil.TAG, "onDownloadFailure --> 下载失败");
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Logger.i(LogUtil.TAG, "onDownloadSuccess --> 下载成功");
            }
        });
        // Patched native libraries for armeabi-v7a are loaded only when Tinker is installed.
        if (Tinker.isTinkerInstalled()) {
            LogUtil.write(LogUtil.TAG, "加载了application so文件");
            String name = "armeabi-v7a";
            TinkerLoadLibrary.installNavitveLibraryABI(getApplication().getApplicationContext(), name);
        }

        // One channel id selects its OTA channel code and every other channel uses the default
        // code; both branches pass the device id from DeviceUtil.
        if(Constant.CHANGHONG_CHANNELCODE.equals(Libs.get().getChannelId())) {
            TinkerManager.getInstance().init(getApplication(), Constant.CHANGHONG_OTA_CHANNELCODE, "YOUR_APP_KEY",
                    DeviceUtil.getDeviceId(application));
        } else {
            TinkerManager.getInstance().init(getApplication(), "50000203", "YOUR_APP_KEY",
                    DeviceUtil.getDeviceId(application));
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        AppContext.preload();
    }

    @Override
    public void onTrimMemory(int level) {
        // With no application nothing is trimmed. TRIM_MEMORY_UI_HIDDEN clears the image memory
        // cache and still passes the level on to trimMemory; any other level goes only to
        // trimMemory.
        super.onTrimMemory(level);
        Application context = getApplication();
        if (context == null) {
            return;
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearMemory(context);
        }

        Logger.e(TAG, "onTrimMemory: beforelevel " + level);

        ImageLoader.trimMemory(context, level);
    }
    @Override
    public void onClearData() {
        // Stamps the current time under four provider keys in the user store, one
        // currentTimeMillis call each, so the values may differ by a millisecond.
        CacheManager.getUserStore().put("HistoryProvider",System.currentTimeMillis());
        CacheManager.getUserStore().put("AttentionProvider",System.currentTimeMillis());
        CacheManager.getUserStore().put("CollectProvider",System.currentTimeMillis());
        CacheManager.getUserStore().put("SubscribeProvider",System.currentTimeMillis());
    }
}
