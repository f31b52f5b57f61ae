/*
 * Holds app-wide configuration in one shared instance, created by the first init call and read
 * through get. The constructor hands the Application to AppContextHolder at once, and prepare
 * later passes the same Application to environment, screen and device-info setup. A static start
 * time, taken when the class loads, backs the elapsed-seconds query. Callers must run init before
 * get returns anything but null, and prepare only after init.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Context;

import com.renrofen.AppContextHolder;
import com.renrofen.util.DeviceInfo;
import com.renrofen.util.EnvironmentInitializer;
import com.renrofen.util.ScreenUtils;

/**
 * LIB包管理
 * 上下文
 * 第三方初始化等
 */
public class Libs {

    /**
     * Whole seconds since class load, truncated by integer division; for example 2,500 ms elapsed
     * gives 2.
     */
    public static int getAppDuration() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000L);
    }

    private static Libs instance;
    /**
     * The static block below replaces this 0L when the class loads, so the subtraction never sees
     * zero.
     */
    private static Long startTime = 0L;

    static {
        startTime = System.currentTimeMillis();
    }


    private final Application mContext;
    /**
     * init does not set this, so it stays false until setIsStateVersion is called.
     */
    private boolean mIsStageVersion;
    /*app显示信息**/
    private final String mAppKey;
    private final String mChannelId;
    private final String mFlavor;
    private final String mClientId;
    private final String mGitCommitId;
    private final String mGitVersion;
    private final String mLoginModel;

    /*是否是debug**/
    private final boolean mDebug;
    /*是否是realDebug**/
    private boolean mRealDebug = true;

    /**
     * Returns null until init has run.
     */
    public static Libs get() {
        return instance;
    }

    /**
     * 初始化配置LIBS
     *
     * @param context   上下文
     * @param appKey    第三方K
     * @param channelId 频道号
     * @param flavor    模式
     * @param debug     是否是DEbug 模式
     * @param realDebug 是否长显一些xxxx
     */
    public synchronized static void init(Application context,
                                         String appKey,
                                         String channelId,
                                         String flavor,
                                         boolean debug,
                                         boolean realDebug,
                                         String clientId,

                                         String GitCommitId, String GitVersion, String LoginMode) {
        // Only the first call builds the instance; later calls are ignored along with all their
        // arguments. Because the method is synchronized on the class, two threads cannot both see
        // null and construct twice.
        if (instance == null) {
            instance = new Libs(context, appKey, channelId, flavor, debug, realDebug, clientId, GitCommitId, GitVersion, LoginMode);
        }

    }


    /**
     * Starts false and can only be switched to true; no method resets it.
     */
    private boolean useLowMemoryMode = false;

    /**
     * 低内存,不建议使用此API
     */
    @Deprecated
    public void useLowMemoryMode() {
        useLowMemoryMode = true;
    }

    @Deprecated
    public boolean isUseLowMemoryMode() {
        return useLowMemoryMode;
    }

    /**
     * 初始化配置LIBS
     *
     * @param context   上下文
     * @param appKey    第三方K
     * @param channelId 频道号
     * @param flavor    模式
     * @param debug     是否是DEbug 模式
     */
    private Libs(Application context,
                 final String appKey,
                 final String channelId,
                 final String flavor,
                 final boolean debug,
                 final boolean realDebug,
                 final String clientId,
                 String gitCommitId, String GitVersion, String loginMode) {
        mAppKey = appKey;
        mContext = context;
        mChannelId = channelId;
        mFlavor = flavor;
        mDebug = debug;
        // Replaces the field's default of true, so the flag always matches the init argument.
        mRealDebug = realDebug;
        mClientId = clientId;
        mGitCommitId = gitCommitId;
        mGitVersion = GitVersion;
        mLoginModel = loginMode;

        // Publishes the Application as soon as the instance exists, before prepare runs.
        AppContextHolder.setApplication(context);

    }

    /**
     * init does not call this, so callers invoke it themselves after init; the three setups run in
     * this order, each with the stored Application.
     */
    public void prepare() {
        EnvironmentInitializer.init(mContext);

        ScreenUtils.init(mContext);
        DeviceInfo.collectDeviceInfo(mContext);
    }


    public String getAppKey() {
        return mAppKey;
    }

    public Context getContext() {
        return mContext;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getFlavor() {
        return mFlavor;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Delegates to initTencent.
     */
    public void enterMainCompleted() {
        initTencent();
    }

    public void initTencent() {
    }

    public String getClientId() {
        return mClientId;
    }

    public boolean isStageVersion() {
        return mIsStageVersion;
    }

    public void setIsStateVersion(boolean isStateVersion) {
        mIsStageVersion = isStateVersion;
    }

    public String getGitCommitId() {
        return mGitCommitId;
    }

    public String getGitVersion() {
        return mGitVersion;
    }

    public String getLoginMode() {
        return mLoginModel;
    }

    public boolean isRealDebug() {
        return mRealDebug;
    }
}
