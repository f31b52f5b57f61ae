/*
 * Wraps the analytics SDK (SensorsDataAPI) in a process-wide singleton. init builds the instance
 * once, and its constructor runs initSensor. initSensor picks the server URL, configures and
 * starts the SDK, registers device super properties and the dynamic per-event properties, flushes
 * queued events, and requests the license ID. Until init has finished, track stores events in
 * mTrackList; after that it sends them straight to the SDK. The public static flags and strings
 * are shared state that the dynamic-properties callback reads each time the SDK asks for it, so
 * their values at event time are what get reported.
 */
package com.renrofen.host.libary;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.DefaultBaseUrlProvider;
import com.renrofen.UserInfoCallback;
import com.renrofen.ChannelActionsManager;
import com.renrofen.TimeUtil;
import com.renrofen.cache.CacheManager;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libary.dml.DML;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.model.CityCodeManager;
import com.renrofen.core.log.Logger;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.util.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.plugin.encrypt.SAEncryptStorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorData {

    /**
     * Server URL taken from DefaultBaseUrlProvider; when it is non-empty it replaces the
     * debug/release default chosen in initSensor.
     */
    private static String SA_SERVER_URL_NET = "";
    private static final String TAG = "SensorData";

    /**
     * Read, and for isLogin and userId also refreshed, by the dynamic super properties callback,
     * so changes show up on the next tracked event.
     */
    public static boolean isLogin = false;
    public static boolean isPay = false;

    public static String userId = "";
    public static String is_start = "否";
    public static String chipId = "";
    public static String nuid = "";

    private static SensorData instance;
    private Application mApplication;

    private String SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=production";

    private String mAppkey;
    private String mChannelID;

    public static class SensorTrack {
        public String eventName;
        public JSONObject jsonObject;

        SensorTrack(String eventName, JSONObject jsonObject) {
            this.eventName = eventName;
            this.jsonObject = jsonObject;
        }

        @Override
        public String toString() {
            return "SensorTrack{" +
                    "eventName='" + eventName + '\'' +
                    ", jsonObject=" + jsonObject +
                    '}';
        }
    }

    /**
     * Events tracked before initialisation finishes. Access is synchronized on this list, and
     * events leave it in insertion order.
     */
    private static List<SensorTrack> mTrackList = new ArrayList<>();

    private static SensorTrack sensorTrack ;

    // 判断sensor是否初始化完毕
    private static volatile boolean isInitFinsh = false;

    /**
     * Sends the oldest queued event, then recurses until the list is empty. For example, queued A,
     * B, C are sent in that order over three calls, all under the same re-entrant lock.
     */
    private static void checkSensorEvent() {
        synchronized (mTrackList) {
            if (mTrackList != null && mTrackList.size() > 0) {
                Logger.debug(TAG, "checkSensorEvent: size = " + mTrackList.size());
                SensorTrack sensorTrack = mTrackList.remove(0);
                Logger.error(TAG, "checkSensorEvent: sensorTrack = " + sensorTrack.toString());
                track(sensorTrack.eventName, sensorTrack.jsonObject);
            }

            if (mTrackList != null && mTrackList.size() > 0) {
                checkSensorEvent();
            }
        }
    }

    /**
     * Runs the full SDK setup before init assigns the instance, so instance is still null
     * throughout initSensor.
     */
    private SensorData(@NotNull Application application, String appKey, String channelID) {
        mApplication = application;
        mAppkey = appKey;
        mChannelID = channelID;
        initSensor();
    }

    private void initSensor() {
        // 获取context
        Context mContext = mApplication.getApplicationContext();

        // A non-empty configured URL wins over either default set below.
        SA_SERVER_URL_NET = DefaultBaseUrlProvider.getInstance().getBaseUrl("SENSOR_SERVICE_URL");

        if (!Libs.get().isDebug()) {
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=production";
        } else {
            SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=test04";
        }

        if (!TextUtils.isEmpty(SA_SERVER_URL_NET)) {
            Logger.error(TAG, "SensorData: -----------0000----------SA_SERVER_URL_NET = " + SA_SERVER_URL_NET);
            SA_SERVER_URL = SA_SERVER_URL_NET;
        }

        Logger.error(TAG, "SensorData: ----------1111-------SA_SERVER_URL=" + SA_SERVER_URL);
        // 配置神策数据
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);

        // 设置全埋点类型
        saConfigOptions.setAutoTrackEventType(setAutoEvent())
                // 设置全埋点类型
                .setAutoTrackEventType(setAutoEvent())
                // 设置 Debug 模式
                .enableLog(Libs.get().isDebug())
                // 开启App端加密功能
                .enableEncrypt(true)
                // 设置 App 崩溃时自动追踪
                .enableTrackAppCrash()
                .registerStorePlugin(new SAEncryptStorePlugin(getContext()));

        //初始化神策插件
        SensorsDataAPI.startWithConfigOptions(mContext, saConfigOptions);

        //初始化标识：匿名
        SensorsDataAPI.sharedInstance().getAnonymousId();

        // A failure here is only printed; initialisation carries on without the device properties.
        try {
            SensorsDataAPI.sharedInstance().registerSuperProperties(generateProperties(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 标记sensor初始化完成
        isInitFinsh = true;

        //每次启动更新用户状态
        updateDynamicSuperProperties();

        // sensor初始化完毕后再执行一次
        checkSensorEvent();

        Logger.debug(TAG, "initSensor: ======================");

        updateLicenseID();
    }

    /**
     * Builds the super properties attached to every event. resetId is stored on first use: on a
     * first run at time T, T is cached and sent on every later launch, while appStartTime changes
     * each launch.
     */
    private JSONObject generateProperties(Context context) throws JSONException, PackageManager.NameNotFoundException {

        long currentMills = TimeUtil.currentTimeMillis();
        long resetId = CacheManager.getConfig().getLong("resetId", 0);
        if (resetId == 0) {
            resetId = currentMills;
            CacheManager.getConfig().put("resetId", resetId);
        }

        JSONObject json = new JSONObject();
        json.put("appKey", Libs.get().getAppKey());
        json.put("channelCode", mChannelID);
        json.put("model", "");
        json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        json.put("packageName", context.getPackageName());
        // Colons are stripped and letters upper-cased, so "aa:bb:cc" becomes "AABBCC".
        json.put("macAddress", DeviceUtil.getMacAddress(context).replace(":", "").toUpperCase(Locale.getDefault()));
        json.put("macAddress_wireless", DeviceUtil.wirelessMac.replace(":", "").toUpperCase(Locale.getDefault()));
        json.put("macAddress_wired", DeviceUtil.wiredMac.replace(":", "").toUpperCase(Locale.getDefault()));
        //生成数据时间
        json.put("appStartTime", currentMills);
        json.put("resetId", resetId);

        String DV = CacheManager.getConfig().getString("DV", "");
        // Cached DV, MD and BD values override the Build fields; an empty cache entry falls back
        // to the device's own value.
        json.put("DV", TextUtils.isEmpty(DV) ? Build.DEVICE : DV);

        String MD = CacheManager.getConfig().getString("MD", "");
        json.put("MD", TextUtils.isEmpty(MD) ? Build.MODEL : MD);

        String BD = CacheManager.getConfig().getString("BD", "");
        json.put("BD", TextUtils.isEmpty(BD) ? Build.BOARD : BD);
        json.put("MF", Build.MANUFACTURER);
        json.put("RAM", DeviceUtil.getRamSize());
        json.put("QUA", CacheManager.getConfig().getString("QUA", ""));

        // chipID is only added for the two zhiboxing flavors; the same rule is applied to the
        // dynamic properties.
        if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")) {
            json.put("chipID", chipId);
        }

        Logger.error(TAG, "generateProperties: macAddress=" + DeviceUtil.getMacAddress(context));
        return json;
    }

    /**
     * 设置全埋点类型
     */
    private int setAutoEvent() {
        if (!Libs.get().isDebug()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * This method and the other static wrappers that check only instance do nothing but log while
     * initialisation is still running.
     */
    private static void profileSet(String key, Object value) {
        if (instance == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().profileSet(key, value);
    }

    public static void registerSuperProperties(JSONObject superProperties) {
        if (instance == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
    }

    /**
     * 事件追踪；未初始化时先缓存事件
     */
    public static void track(String key, JSONObject jsonObject) {
        // Both conditions must hold to queue. Once initSensor sets isInitFinsh, events pass
        // through to the SDK even though instance is still null; checkSensorEvent relies on this
        // when it flushes.
        if (instance == null && !isInitFinsh) {
            Logger.error(TAG, "have you forget to call init(Context)??? instance == null");
            synchronized (mTrackList) {
                Logger.error(TAG, String.format("trackEvent key=%s value=%s", key, jsonObject));
                mTrackList.add(new SensorTrack(key, jsonObject));
                // Checked again under the lock so that an event added just as initialisation
                // finishes is still flushed.
                if (isInitFinsh) {
                    checkSensorEvent();
                }
            }
            Logger.debug(TAG, "mTrackList: " + mTrackList.toString());
            return;
        }

        SensorsDataAPI.sharedInstance().track(key, jsonObject);
    }

    /**
     * Synchronized so concurrent callers create only one instance. Later calls ignore their
     * arguments.
     */
    public static synchronized void init(Application application, String appKey, String channelID) {
        if (instance == null) {
            instance = new SensorData(application, appKey, channelID);
        }
    }

    /**
     * Stays false while initSensor runs, because the instance is assigned only after the
     * constructor returns.
     */
    public static boolean isInit() {
        return instance != null;
    }

    /**
     * An empty uuid is skipped. A non-empty one is set as the SDK login identity, and then the
     * track thread is started.
     */
    public static void identify(String uuid) {
        if (instance == null && !isInitFinsh) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }
        Logger.debug(TAG, "identify(uuid=" + uuid + ")");
        if (!TextUtils.isEmpty(uuid)) {
            SensorsDataAPI.sharedInstance().identify(uuid);
            SensorDataSdk.startTrackThread();
        }
    }

    public static void startTrackThread() {
        if (instance == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }

        SensorsDataAPI.sharedInstance().startTrackThread();
    }

    /**
     * Returns null when no Application was given.
     */
    @Nullable
    public Context getContext() {
        if (mApplication == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return null;
        }

        return mApplication.getApplicationContext();
    }

    /**
     * Identifies with the cached UUID, then registers a callback that the SDK calls for each
     * event. The callback rebuilds the properties from current state and returns null if any
     * lookup throws. Calling this again replaces the callback.
     */
    public static void updateDynamicSuperProperties() {
        String uuid = CacheManager.getConfig().getString(Constant.UUID_KEY, "");
        identify(uuid);

        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(() -> {
            try {
                isLogin = UCUtils.INSTANCE.isLogined();
                userId = CacheManager.getUserStore().getUserId();
                JSONObject superProperties = new JSONObject();
                superProperties.put("isLogin", isLogin);
                superProperties.put("userid", userId);
                superProperties.put("ispay", isPay);
                superProperties.put("provinceCode", CityCodeManager.getProvinceCode());
                superProperties.put("cityCode", CityCodeManager.getCityCode());
                superProperties.put("modelId", DML.getTerminalId());
                superProperties.put("collection", DML.getCollectionId());
                superProperties.put("nuid", nuid);
                superProperties.put("QUA", CacheManager.getConfig().getString("QUA", ""));
                superProperties.put("commitCount", Libs.get().getGitVersion());
                // When Constant.isInnerJumpPanel is set, is_start1 is forced to "否" whatever
                // is_start holds.
                superProperties.put("is_start1", Constant.isInnerJumpPanel ? "否" : is_start);
                superProperties.put("uuid", CacheManager.getConfig().getString(Constant.UUID_KEY, ""));

                if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")) {
                    Logger.error(TAG, "generateProperties: update SensorData.chipId = " + chipId);
                    superProperties.put("chipID", chipId);
                }

                Logger.debug(TAG, "updateDynamicSuperProperties()");
                return superProperties;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * The license ID arrives asynchronously. When it does, nuid is stored and the dynamic
     * properties are re-registered so that later events carry it.
     */
    public static void updateLicenseID() {
        Logger.debug(TAG, "updateLicenseID");

        UserInfoCallback userInfoCallback = new UserInfoCallback() {
            @Override
            public void onLicenseIDReady(@Nullable String licenseID) {
                SensorData.nuid = licenseID;
                updateDynamicSuperProperties();
            }
        };

        ChannelActionsManager.getChannelActions().getLicenseIDAsync(userInfoCallback, 1001);
    }

    /**
     * 设置属性
     */
    public static void profile(JSONObject jsonObject) {
        if (instance == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().profileSet(jsonObject);
    }

    /**
     * 获取匿名ID
     */
    public static String getAnonymousId() {
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    /**
     * 设置属性
     */
    public static void profileSet(JSONObject jsonObject) {
        if (instance == null) {
            Logger.error(TAG, "have you forget to call init(Context)???");
            return;
        }
        SensorsDataAPI.sharedInstance().profileSet(jsonObject);
    }
}
