/*
 * Holds one shared set of crash-report and hot-fix settings as public fields. Callers reset it
 * with init and fill it through the chaining setters. TinkerManager.init then reads appId, debug,
 * userStrategy, enableHotfix, autoDownloadPatch and tinkerId from it.
 */
package com.renrofen.tinkers.configs;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * The crash-report and hot-fix settings, filled at start and read by TinkerManager.
 */
public final class TinkerConfig {
    private static final TinkerConfig INSTANCE = new TinkerConfig();

    /**
     * Strings start empty rather than null, and init restores that.
     */
    public String appId = "";
    public boolean autoCheckUpgrade;
    public boolean debug;
    /**
     * When this is null, TinkerManager builds a fresh strategy for the application.
     */
    public CrashReport.UserStrategy userStrategy;
    public String tinkerId = "";
    public String deviceModel = "";
    public boolean enableHotfix;
    public boolean autoDownloadPatch;
    public boolean autoPatch;
    public boolean notifyUserRestart;

    private TinkerConfig() {
    }

    public static TinkerConfig getInstance() {
        return INSTANCE;
    }

    /** Starts a new set of settings. */
    public TinkerConfig init() {
        // Clears every field so nothing from an earlier configuration survives. Call it first,
        // then the setters, each of which returns this for chaining.
        appId = "";
        tinkerId = "";
        deviceModel = "";
        userStrategy = null;
        autoCheckUpgrade = debug = enableHotfix = autoDownloadPatch = autoPatch = notifyUserRestart = false;
        return this;
    }

    public TinkerConfig setAppId(String v) { appId = v; return this; }
    public TinkerConfig setAutoCheckUpgrade(boolean v) { autoCheckUpgrade = v; return this; }
    public TinkerConfig setDebug(boolean v) { debug = v; return this; }
    public TinkerConfig setUserStrategy(CrashReport.UserStrategy v) { userStrategy = v; return this; }
    public TinkerConfig setTinkerId(String v) { tinkerId = v; return this; }
    public TinkerConfig setDeviceModel(String v) { deviceModel = v; return this; }
    public TinkerConfig setEnableHotfix(boolean v) { enableHotfix = v; return this; }
    public TinkerConfig setAutoDownloadPatch(boolean v) { autoDownloadPatch = v; return this; }
    public TinkerConfig setAutoPatch(boolean v) { autoPatch = v; return this; }
    public TinkerConfig setNotifyUserRestart(boolean v) { notifyUserRestart = v; return this; }
}
