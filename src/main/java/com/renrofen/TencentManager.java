/*
 * Wraps the Tencent TV SDK in a lazily created singleton. initTencent queues the caller's
 * LoadCallback2 and, on the first call, starts UniSDKShell.init on a new thread with product info,
 * a channel picked from the build flavour, and debug settings. The SDK reports back through
 * libLoadCallback, which updates the two state flags, registers a login-expiry observer on the VIP
 * charge object and posts every queued callback to the main thread through MainHandler. The flags
 * and callbackList are shared across threads, and initTencent and both dispatch methods touch the
 * list under the instance lock. Separately, getChannelId returns nothing until loadMtaChannelMap
 * has parsed the asset, and mtaReport hands report JSON to the SDK on its own thread.
 */
package com.renrofen;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.libs.Libs;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.tencent.MtaData;
import com.renrofen.tvlog.Log;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.VersionUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Tencent SDK once, in the background. Callers that arrive while it loads are queued
 * and notified together when the libraries finish loading or fail to load.
 */
public class TencentManager {

    private static final String TAG = "TencentManager";

    public static final String TENCENT_APPKEY = "YOUR_TENCENT_APPKEY";

    public static final String TENCENT_APPKEY_OPPO = "YOUR_TENCENT_APPKEY_OPPO";
    /**
     * Channel codes passed to InitConfig; getTencentChannel picks the OPPO or Sony code by flavour
     * and falls back to TENCENT_CHANNEL.
     */
    public static final String TENCENT_CHANNEL_OPPO = "16361";
    public static final String TENCENT_CHANNEL_SONY = "16899";
    public static final String TENCENT_CHANNEL = "16782";

    /**
     * Product type, product and license values passed by position to InitConfig.Builder in
     * initTencentSdk.
     */
    public static final String TENCENT_PT = "ICNSPSDK";
    public static final String TENCENT_PR = "VIDEO";
    public static final String TENCENT_LICENSE = "PELBEVEX";

    /**
     * Single instance, created on the first getInstance call.
     */
    private static TencentManager manager;
    private MtaChannelMap channelMap;
    /**
     * initializedTencent is true once the libraries have loaded, and initializing is true while a
     * load started by initTencent is in flight; with both false, the next initTencent starts a new
     * load.
     */
    private boolean initializedTencent = false;
    private boolean initializing = false;
    /**
     * Cached device key; empty means it is read again from the user store.
     */
    private String deviceKey = "";
    /**
     * Kept in fields so the observer registered after a successful load stays referenced; set only
     * when getVipChargeObj returns non-null.
     */
    private VipChargeInterface.VipChargeObservable mObservable;
    private LoginExpiryObserver mObserver;

    /**
     * Receives the SDK's result for the load started in initTencentSdk; queued callbacks are run
     * through MainHandler posts rather than inline here.
     */
    private UniSDKShell.DynamicLibsLoadCallBack libLoadCallback = new UniSDKShell
            .DynamicLibsLoadCallBack() {
        @Override
        public void libsLoadFailed(int errCode, String msg) {
            Logger.w(TAG, "### libsLoadFailed errCode:" + errCode + ", msg:" + msg);
            // Clearing both flags lets the next initTencent call start a fresh attempt. Callbacks
            // already queued are told of the failure and dropped; a later call queues its own.
            synchronized (TencentManager.this) {
                TencentManager.this.initializedTencent = false;
                TencentManager.this.initializing = false;
                dispatchLoadFailed();
            }
        }

        @Override
        public void libsLoadFinished() {
            // Marks the SDK as loaded before dispatching, so any initTencent call from here on
            // runs its callback directly instead of queuing it.
            TencentManager.this.initializedTencent = true;
            TencentManager.this.initializing = false;

            // The VIP charge object may be null; in that case no login-expiry observer is
            // registered, but callers are still notified.
            VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();

            if (vipChargeInterface != null) {
                mObservable = vipChargeInterface.getVipChargeObservable();
                mObserver = new LoginExpiryObserver();
                mObservable.registerObserver(mObserver);
            }
            dispatchLoadComplete();
            Logger.e(TAG, "### libsLoadFinished: libsLoadFinished");

            PreparePropertiesTask task = new PreparePropertiesTask();
            task.execute();
        }
    };
    private List<LoadCallback2> callbackList = new ArrayList<>();

    private static class LoginExpiryObserver implements VipChargeInterface.VipChargeObserver {

        @Override
        public void update(VipChargeInterface.VipChargeState vipChargeState, Object o, Object o2, Object o3) {
            // On ON_LOGIN_INVALID, logs o as the return code (-1 when null) and o2 as the message,
            // then clears the stored login state and user info and calls
            // UserCenter.setLogin(false); every other state is ignored.
            switch (vipChargeState) {
                case ON_LOGIN_INVALID:
                    //登录态过期
                    Logger.w(TAG, "### OnLoginExpire retCode:"
                            + (o != null ? (int) o : -1) + ", msg:" + (String) o2);
                    CacheManager.getUserStore().setLoggedIn(false);
                    CacheManager.getUserStore().clearUserInfo();
                    UserCenter.setLogin(false);

                    break;
                default:
                    break;
            }
        }
    }

    private TencentManager() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized TencentManager getInstance() {
        if (manager == null) {
            manager = new TencentManager();
        }

        return manager;
    }

    /**
     * Example: flavour "oppo" gives 16361 and "sony" gives 16899; an empty or any other flavour
     * leaves channel empty, so TENCENT_CHANNEL (16782) is returned.
     */
    private String getTencentChannel() {
        String channel = "";
        String flavor = Libs.get().getFlavor();
        if (!TextUtils.isEmpty(flavor)) {
            switch (flavor) {
                case "oppo":
                    channel = TENCENT_CHANNEL_OPPO;
                    break;
                case "sony":
                    channel = TENCENT_CHANNEL_SONY;
                    break;
                default:
                    break;

            }

        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            return TENCENT_CHANNEL;
        }
    }

    /**
     * Starts a new thread on every call; initTencent makes only one call per load attempt by
     * checking initializing. The result reaches libLoadCallback, and a false return from
     * UniSDKShell.init is only logged.
     */
    private void initTencentSdk(final Context context) {
        Log.i(TAG, "initTencentSdk: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //产品信息
                //oppo渠道，走另外的产品信息
                boolean isOppoVersion = Libs.get().getFlavor().equals("oppo");
                String channel = getTencentChannel();
                Logger.e(TAG, "channel:"+channel);
                InitConfig.Builder builder = new InitConfig.Builder(
                        TENCENT_PT, TENCENT_PR,
                        channel, TENCENT_LICENSE,
                        isOppoVersion ? TENCENT_APPKEY_OPPO : TENCENT_APPKEY);
                builder.setQQAppId("YOUR_QQ_APP_ID");
                builder.setWxAppId("YOUR_WX_APP_ID");
                // When debug is switchable, debug mode follows Libs.isDebug() and logging is
                // closed exactly when it is not debug; otherwise debug is forced on and the log
                // setting keeps the builder's default.
                if (VersionUtil.isDebugSwitchable()) {
                    Logger.d(TAG, "set DebugEnable=" + Libs.get().isDebug());
                    builder.setDebugEnable(Libs.get().isDebug());

                    Logger.d(TAG, "set LogClose=" + !Libs.get().isDebug());
                    builder.setLogClose(!Libs.get().isDebug());

                } else {
                    builder.setDebugEnable(true);
                }
                boolean isSuccess = UniSDKShell.init(context, builder.build(), libLoadCallback);
                Logger.d(TAG, "UniSDKShell init Config " +
                        " isCloseLog=" + UniSDKShell.getInitConfig().isCloseLog() +
                        " isDebug=" + UniSDKShell.getInitConfig().isDebug());
                if (!isSuccess) {
                    Logger.e(TAG, "### UniSDKShell.init err");
                }
            }
        }).start();

    }

    /**
     * Example: a first call with A queues A, sets initializing and starts the thread. A call with
     * B before loading finishes only queues B. After libsLoadFinished, both get onLoadComplete
     * posted to the main thread. A later call with C finds initializedTencent true and runs
     * C.onLoadComplete at once on the calling thread.
     */
    public void initTencent(final Context context, LoadCallback2 callback) {

        boolean loaded;
        synchronized (this) {
            loaded = initializedTencent;
            if (!loaded) {
                callbackList.add(callback);
                if (!initializing) {
                    initializing = true;
                    initTencentSdk(context);
                }
            }
        }
        // Called after leaving the synchronized block, so the caller's code never runs while
        // holding the manager's lock.
        if (loaded) {
            callback.onLoadComplete();
        }

    }

    public boolean isInitializedTencent() {
        return initializedTencent;
    }

    /**
     * Returns the value of the first Key whose comma-separated list contains channel; returns null
     * for an empty channel, before a map has been parsed, or when no key matches.
     */
    @Nullable
    public String getChannelId(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        if (channelMap == null) {
            return null;
        }
        for (Key key : channelMap.getKeys()) {
            if (key.containes(channel)) {
                return key.getValue();
            }
        }
        return null;
    }

    /**
     * A non-empty key is cached after the first read; an empty stored key is read again on every
     * call.
     */
    public String getDeviceKey() {
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = CacheManager.getUserStore().getDeviceKey();
        }
        return deviceKey;
    }

    public String getQua() {
        return TvTencentSdk.getInstance().getPluginUpgradeQua();
    }

    /**
     * 加载MTA模块的渠道列表
     */
    void loadMtaChannelMap(Context context) {
        // Reads the asset line by line and joins the lines without separators, then parses the
        // result into MtaChannelMap; an empty file or an IOException leaves channelMap unchanged.
        InputStream is = null;
        BufferedReader reader;
        try {
            is = context.getAssets().open("mta_channel_code.json");
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String s = builder.toString();
            if (!TextUtils.isEmpty(s)) {
                // The anonymous TypeToken subclass captures the MtaChannelMap type for JsonUtils.
                Type type = new TypeToken<MtaChannelMap>() {
                }.getType();
                channelMap = (MtaChannelMap) JsonUtils.fromJsonType(s, type);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the asset stream in finally so it is released even when reading throws.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops data whose isCanUse() is false. Serialization happens on the caller's thread; sending
     * happens on a new thread and is skipped when the SDK instance or its report object is null.
     */
    void mtaReport(final MtaData mtaData) {
        if (!mtaData.isCanUse()) {
            return;
        }
        final String json = JsonUtils.toJson(mtaData);
        Logger.d(TAG, "reportMta = " + json);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (TvTencentSdk.getInstance() != null &&
                        TvTencentSdk.getInstance().getReportObj() != null) {
                    TvTencentSdk.getInstance().getReportObj().mtaReport(json);
                }
            }
        });
        thread.start();
    }


    /**
     * Runs under the same instance lock as initTencent, so a concurrent callback is either in this
     * batch or added afterwards, by which time initializedTencent is already true and the caller
     * is served directly.
     */
    private synchronized void dispatchLoadComplete() {
        if (callbackList != null && callbackList.size() > 0) {
            for (final LoadCallback2 callback : callbackList) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadComplete();
                        }
                    }
                });
            }
            callbackList.clear();
        }
    }

    /**
     * Like dispatchLoadComplete, but each queued callback gets onLoadFailed.
     */
    private synchronized void dispatchLoadFailed() {
        // Reached from libsLoadFailed while it holds the lock, after both flags are cleared, so a
        // retry started by a later initTencent queues into an already emptied list.
        for (final LoadCallback2 callback : callbackList) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
        callbackList.clear();
    }

    /**
     * Queued callbacks are run on the main thread; when the SDK is already loaded, onLoadComplete
     * runs directly on the thread that called initTencent.
     */
    public interface LoadCallback2 {

        void onLoadComplete();

        void onLoadFailed();
    }

    /**
     * Linear search that returns the first index whose element equals s, or -1; s must be
     * non-null.
     */
    private int getIndex(String[] list, String s) {
        int len = list.length;

        for (int i = 0; i < len; i++) {
            if (s.equals(list[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The MTA channel list (asset mta_channel_code.json): which channel code each flavour reports.
     */
    static class MtaChannelMap {
        private List<Key> keys;

        /**
         * Returns a new empty list when the JSON has no keys, so getChannelId can loop without a
         * null check.
         */
        List<Key> getKeys() {
            return keys != null ? keys : new ArrayList<Key>();
        }
    }

    /**
     * One entry of the channel list: the channels it covers (comma-separated) and their code.
     */
    static class Key {
        private String key;
        private String value;

        /**
         * Example: key "a,b" with channel "b" splits into [a, b] and matches, while channel "a,b"
         * does not match because elements are compared whole.
         */
        boolean containes(String channel) {
            return key != null && channel != null && java.util.Arrays.asList(key.split(",")).contains(channel);
        }

        String getValue() {
            return value;
        }
    }
}
