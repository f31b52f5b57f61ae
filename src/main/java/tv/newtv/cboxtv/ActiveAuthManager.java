/*
 * Drives device activation and authentication through an ActiveAuthContract presenter, acting as
 * its View so the presenter reports back through activeResult, authResult and failed. One lazily
 * created instance holds the isActivating and isAuthed flags, which startActivation checks so a
 * second activation is not started while one is in flight or after success. On success authResult
 * uploads a log, starts sensor tracking, publishes the log SDK init message and drops the
 * presenter; on failure, failed resets the flags and may show an error dialog. requestOpenAd
 * separately builds the ad request at position open, taking its panel fields from the static
 * extraParams.
 */
package tv.newtv.cboxtv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cboxtv.plugin.search.utils.KeyBoardSugDownload;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.contract.ActiveAuthContract;
import com.google.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.plugin.usercenter.bean.CheckToken;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.util.DeviceInfo;
import com.renrofen.util.PropertiesUtil;
import com.renrofen.util.RxBus;
import com.renrofen.util.SpUtil;
import com.renrofen.util.ToastUtils;
import com.renrofen.util.JsonUtils;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 业务平台的设备的激活和认证
 */
public class ActiveAuthManager implements ActiveAuthContract.View {
    /**
     * Ampersand-separated panel values read by requestOpenAd; when null or empty, the ad request
     * gets no panel fields and no app version.
     */
    public static String extraParams;

    /**
     * Created on the first getInstance call and guarded by that method's lock.
     */
    private static ActiveAuthManager instance;

    private ActiveAuthManager() {
        // When the boot guide sets ENABLE_CACHE_UUID to 1 and the stored properties hold a
        // non-empty uuid, that uuid is installed and authResult runs at once, so no presenter is
        // created; otherwise a presenter is built to run activation once startActivation is
        // called.
        if("1".equals(BootGuide.getBaseUrl("ENABLE_CACHE_UUID"))) {
            Properties p = PropertiesUtil.load(Libs.get().getContext());
            if (p != null) {
                String uuid = p.getProperty("uuid");
                if (!TextUtils.isEmpty(uuid)) {
                    Constant.UUID = uuid;
                    CacheManager.getConfig().put(Constant.UUID_KEY, uuid);
                    authResult();
                    return;
                }
            }
        }

        presenter = new ActiveAuthContract.ActiveAuthPresenter(MainPageHelper.getContext(), this);
    }

    /**
     * Null on the cached-uuid path and after authResult destroys it; each use checks for null.
     */
    @Nullable
    private ActiveAuthContract.ActiveAuthPresenter presenter;

    /**
     * isActivating is set by startActivation and cleared by authResult and failed; isAuthed is set
     * by authResult and cleared by failed.
     */
    private boolean isActivating = false;
    private boolean isAuthed = false;

    /**
     * 获取当前的应用版本名
     * return 返回版本名--versionName
     */
    private String getAppVersionName(Context context) {
        // Returns an empty string for a null context; a NameNotFoundException is printed and also
        // leaves the empty string.
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            ApplicationInfo mInfo = packInfo.applicationInfo;
            CharSequence appName = mInfo.loadLabel(context.getPackageManager());
            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return versionName;
    }

    /**
     * 单例获取激活认证接口
     */
    public static synchronized ActiveAuthManager getInstance() {
        // Synchronized so concurrent first calls create one instance; the constructor, and so
        // possibly authResult, runs inside this lock.
        if (instance == null) {
            instance = new ActiveAuthManager();
        }
        return instance;
    }

    @Override
    public void activeResult() {
        Logger.info("ActiveAuth", "激活完成");
    }

    @Override
    public void authResult() {

        // Runs on presenter success and also straight from the constructor when a cached uuid
        // exists; the flags are set here so later startActivation calls return at once.
        uploadSuccessLog();
        isAuthed = true;
        isActivating = false;

        // Falls back to an empty string when no uuid is stored; the same value goes to device info
        // and to the sensor super properties.
        String uuid = CacheManager.getConfig().getString(Constant.UUID_KEY, "");

        KeyBoardSugDownload.download(MainPageHelper.getContext());
        DeviceInfo.putInfo("device", "uuid", uuid);
        // 神策批量数据参数补充
        SensorData.updateDynamicSuperProperties();
        // 启动数据定时上报
        SensorDataSdk.startTrackThread();

        // A JSON failure only skips registering the uuid super property; the rest of authResult
        // still runs.
        try {
            JSONObject json = new JSONObject();
            json.put("uuid", uuid);
            SensorData.registerSuperProperties(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // failed publishes the same init_logsdk message on init_sdk for type 2, so it is sent on
        // success and on type 2 failures.
        RxBus.getInstance().publishTo("init_sdk", "init_logsdk");
        // The presenter is destroyed and cleared after success; later startActivation calls return
        // on isAuthed before reaching it.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        // 已登录且有token但缺少用户ID时，校验token补全用户ID
        try {
            if (UCUtils.INSTANCE.isLogined() && !TextUtils.isEmpty(CacheManager.getUserStore().getToken())
                    && TextUtils.isEmpty(CacheManager.getUserStore().getUserId())) {
                // Runs only for a logged-in user with a token but no user ID; errors are ignored
                // and a null parsed model leaves the user ID empty.
                CmsRequests.checkToken(new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String tag, long timeStamp) {
                        CheckToken model = (CheckToken) JsonUtils.fromJsonType(tag, new TypeToken<CheckToken>() {
                        }.getType());
                        if (model != null) {
                            CacheManager.getUserStore().setUserId(model.getUser_id());
                        }
                    }

                    @Override
                    public void onCmsError(long errCode, @org.jetbrains.annotations.Nullable String tag, @org.jetbrains.annotations.Nullable String msg) {

                    }
                });
            }
        } catch (Exception e) {
            Logger.error("checkToken", e.toString());
        }

        // A pending MAC change is sent as one macChange event with the previous MAC, current MAC
        // and device owner, then the flag is cleared so it is sent once; with no root sensor
        // target the event is dropped but the flag is still cleared.
        if (SpUtil.getBoolean("mac_changed", false)) {
            String pre_mac = SpUtil.getString("pre_mac", "");
            String cur_mac = SpUtil.getString("cur_mac", "");
            String owner = SpUtil.getDeviceOwner();

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("macFront", pre_mac);
                jsonObject.put("macBehind", cur_mac);
                jsonObject.put("deviceOwer", owner);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ISensorTarget sensorTarget = SensorDataSdk.getRootSensorTarget();
            if (sensorTarget != null) {
                sensorTarget.trackEvent("macChange", jsonObject);
            }
            SpUtil.put("mac_changed", Boolean.FALSE);
        }
    }

    /**
     * 设备激活认证成功的日志上报
     */
    private void uploadSuccessLog() {
        // Builds the success payload 0,SOFT,versionName: with versionName 2.5 the text is
        // 0,SOFT,2.5, sent as log type 10 and followed by a true activateAttestation event.
        StringBuilder mainBuilder = new StringBuilder(16);
        mainBuilder.append("0,");
        mainBuilder.append("SOFT,");
        String appName = getAppVersionName(MainPageHelper.getContext());
        mainBuilder.append(appName);
        mainBuilder.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, mainBuilder.toString());
        trackActivateResult(true);
    }

    /**
     * 认证激活失败的日志上报
     */
    private void uploadFailLog(String code) {
        // Builds the failure payload with two empty middle fields: code E01 gives 1,,,E01, sent as
        // log type 10.
        StringBuilder mainBuilder = new StringBuilder(16);
        mainBuilder.append("1,");
        mainBuilder.append(",");
        mainBuilder.append(",");
        mainBuilder.append(code);
        mainBuilder.trimToSize();
        UpLogProxy.getInstance().uploadLog(10, mainBuilder.toString());
    }

    /**
     * 上报激活认证结果埋点
     */
    private void trackActivateResult(boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is skipped when no root sensor target is available.
        ISensorTarget sensorTarget = SensorDataSdk.getRootSensorTarget();
        if (sensorTarget != null) {
            sensorTarget.trackEvent("activateAttestation", json);
        }
    }

    public void startActivation() {

        // Returns at once while an activation is in flight or after success.
        if (isActivating || isAuthed) {
            return;
        }

        Logger.info("ActiveAuth", "开始设备激活认证");

        isActivating = true;

        String appKey = Libs.get().getAppKey();
        String chanelId = Libs.get().getChannelId();

        // Activation needs both an app key and a channel id; if either is empty it logs both and
        // shows a toast, and the presenter is not asked to activate.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(chanelId)) {
            if (presenter != null) {
                presenter.active();
            }
        } else {
            Logger.error("ActiveAuth", "参数丢失 appkey=" + appKey + " channelId=" + chanelId);
            ToastUtils.makeToast(MainPageHelper.getContext(), "参数丢失，无法激活设备", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(@NonNull Context context, @Nullable String code, @Nullable String message) {

    }

    @Override
    public void failed(int type, @NotNull String code, @NotNull String message) {
        Logger.info("ActiveAuth", "激活认证失败 type=" + type + " status=" + code + " message=" + message);
        // Clearing both flags lets startActivation run again after a failure.
        isAuthed = false;
        isActivating = false;
        trackActivateResult(false);
        Activity currentActivity = ActivityStacks.get().getCurrentActivity();

        // Type 1 shows the dialog only in release builds; type 2 publishes the log SDK init
        // message, then in release builds uploads the fail log and shows the dialog; any other
        // type only logs, resets the flags and tracks a false result.
        switch (type) {
            case 1:
                // The dialog needs the top activity to be an XBaseActivity; otherwise nothing is
                // shown.
                if (!Libs.get().isDebug() && currentActivity instanceof XBaseActivity) {
                    ((XBaseActivity) currentActivity).showDialogTip(MainPageHelper.getContext().getResources().getString(R.string.tip_text_auth_error)
                            + "\n\n" + buildErrorMessage(code, message), true, R.style.hint_dialog);
                }
                break;
            case 2:
                RxBus.getInstance().publishTo("init_sdk", "init_logsdk");
                // In debug builds type 2 stops after the publish, skipping the fail log and the
                // dialog.
                if (Libs.get().isDebug()) {
                    return;
                }
                uploadFailLog(code);
                if (currentActivity instanceof XBaseActivity) {
                    ((XBaseActivity) currentActivity).showDialogTip(MainPageHelper.getContext().getResources().getString(R.string.tip_text_auth_error) + "\n\n" + buildErrorMessage(code, message),
                            true, R.style.hint_dialog);
                }
        }
    }

    private String buildErrorMessage(@Nullable String status, @Nullable String msg) {
        // With status 500 and no msg the text ends in the bare code 500; with msg timeout it ends
        // in timeout(500).
        if (TextUtils.isEmpty(msg)) {
            return "您的终端设备异常，错误码：" + status;
        } else {
            return "您的终端设备异常，" + msg + "(" + status + ")";
        }
    }

    public void requestOpenAd(final AdResultListener listener, Bundle extData) {
        try {
            // Each request carries position open, the default API version and the caller's
            // extData.
            AdRequestCreator requestCreator = AdDispatcher.newRequest()
                    .setAt("open")
                    .putDefaultApiVersion()
                    .putExtData(extData);

            if (!TextUtils.isEmpty(extraParams)) {
                // Only the first two parts are used: a&b sets panel a and second panel b, a alone
                // leaves the second panel empty, and a&b&c ignores c.
                String[] params = extraParams.split("&");
                String first = "";
                String second = "";
                if (params.length > 0) {
                    first = params[0];
                }

                if (params.length > 1) {
                    second = params[1];
                }
                requestCreator
                        .setPanel(first)
                        .setSecondPanel(second)
                        .putAppVersion();
            }
            // Both callbacks log and forward to the caller's listener when it is non-null; an
            // exception thrown while building or executing is printed and the listener is not
            // called from here.
            requestCreator.execute(new AdResultListener() {
                @Override
                public void onAdError(String errorCode, String message) {
                    Logger.error("ActiveAuthService", "onAdError code=" + errorCode + " desc=" + message);
                    if (listener != null) {
                        listener.onAdError(errorCode, message);
                    }
                }

                @Override
                public void onAdResult(String result) {
                    Logger.error("ActiveAuthService", "onAdResult result=" + result);
                    if (listener != null) {
                        listener.onAdResult(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
