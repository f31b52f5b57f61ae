/*
 * Launch screen that decides where the app goes at start-up. onCreate, and onInitialized, run
 * initLaunchState, which records the launch context and then hands the content view to
 * checkAccredit; onAccreditGranted then calls routeLaunch. routeLaunch either replays an external
 * action in an already running task, or waits for the boot guide to be ready, listening for a
 * local broadcast when needed. checkJump is the one gate to EntryActivity: it defers while a
 * storage permission request is pending, and jumpComplete lets it pass once. finish is overridden
 * so the activity closes 500 ms after the call.
 */
package com.renrofen.host;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.AppContextHolder;
import com.renrofen.ChannelActionsManager;
import com.renrofen.Initializer;
import com.renrofen.MainHandler;
import com.renrofen.R;
import com.renrofen.UserInfoCallback;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.external.ExternalJumper;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.PermissionCheckHelper;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.ErrorTipView;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.player.logging.PlayerSensorReporter;
import com.renrofen.plugin.usercenter.TokenManager;
import com.renrofen.plugin.usercenter.v2.AccreditActivity;
import com.renrofen.action.ActionRouter;
import com.renrofen.action.JumpLogger;
import com.renrofen.util.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.EntryActivity;
import tv.newtv.cboxtv.SplashActivity;

/**
 * 启动页：检查存储权限和开机引导状态后跳转到入口页。
 */
@NBSInstrumented
public class LauncherActivity extends AccreditActivity implements ISensorData, Initializer.Callback {
    /**
     * Request code sent with the storage permission request. The result arrives in
     * onRequestPermissionsResult, which restarts the flow without comparing the code.
     */
    private final static int REQUEST_CODE_STORAGE = 10001;
    private final static String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final static String TAG = "cboxtv_host." + SplashActivity.class.getSimpleName();
    private String loadingText = "欢迎使用";
    private BroadcastReceiver bootGuideReceiver;
    public NBSTraceUnit traceUnit;
    /**
     * Set from ExternalJumper.isActive() in initLaunchState. It decides whether routeLaunch may
     * replay an external action, and whether the entry intent takes ExternalJumper's bundle
     * instead of the passed intent's extras.
     */
    private boolean hasExternalLaunch;
    private ISensorTarget sensorTarget;
    private boolean pluginReady = false;
    /**
     * Set just before the first jump to EntryActivity. Later checkJump calls, from the boot-guide
     * receiver or a repeated route pass, return early instead of starting EntryActivity again.
     */
    private boolean jumpComplete = false;

    @Override
    @NotNull
    public String getSensorKey() {
        return sensorKey;
    }



    /**
     * Called from routeLaunch and from the boot-guide receiver. The permission check comes first,
     * so a pending request blocks the jump and the flow resumes from onRequestPermissionsResult.
     * The jump itself happens only when MainApplicationLike.bootGuideReady is true; otherwise this
     * call does nothing and the receiver calls back later.
     */
    private void checkJump() {
        if (requestStoragePermission()) {
            return;
        }
        Logger.e(TAG, "bootGuideReady = " + MainApplicationLike.bootGuideReady + ",pluginReady:" + pluginReady);
        JumpLogger.track("LauncherActivity,checkJump," + "bootGuideReady = " + MainApplicationLike.bootGuideReady + ",pluginReady:" + pluginReady);

        /**
         * 如果不加判断会多次调用，导致重复进入
         */
        if (jumpComplete) {
            return;
        }
        Logger.e(TAG, "isJumpComplete=" + jumpComplete +
                " bootGuideReady = " + MainApplicationLike.bootGuideReady + " pluginReady=" + pluginReady);
        if (MainApplicationLike.bootGuideReady) {
            // The flag is set before jumpToEntry, so any reentrant call made while EntryActivity
            // is starting already sees it.
            jumpComplete = true;
            runOnUiThread(() -> {
            });
            jumpToEntry();
        }

    }

    /**
     * Starts EntryActivity with no transition, starts a silent login when that login mode is set,
     * then finishes this activity; through the finish override, the close completes 500 ms later.
     */
    private void jumpToEntry() {
        Intent entryIntent = createEntryIntent(null);
        startActivity(entryIntent);
        overridePendingTransition(0, 0);
        //静默登录时，拿到 open_id 后进行登录
        if(Constant.LOGIN_MODEL_SILENT.equals(Libs.get().getLoginMode())){
            ChannelActionsManager.getChannelActions().getOpenIdAsync(new UserInfoCallback() {
                @Override
                public void onOpenIDReady(@Nullable String s) {
                    Logger.i(TAG, "onOpenIDReady, openID=" + s);
                    TokenManager.INSTANCE.login(s);
                }
            });
        }
        finish();
    }

    /**
     * Runs on create, on the initializer callback and after every permission result. Each run
     * passes the root content view to checkAccredit, and a grant leads to routeLaunch.
     */
    private void initContentView() {
        Logger.d("SplashActivity", "isTaskRoot=" + isTaskRoot() + " ->" + this);
        ViewGroup vg = (ViewGroup) this.findViewById(android.R.id.content);
        checkAccredit(vg);
    }

    @Override
    public void onAccreditGranted() {
        routeLaunch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass work is measured;
        // activityCreateEndIns closes the measurement after launch setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        JumpLogger.track("LauncherActivity,onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(com.renrofen.sport.R.layout.activity_splash);
        initLaunchState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onInitialized() {
        initLaunchState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SensorDataSdk.endSensorTrack(this);
        // runOnUiThread runs at once here, because onDestroy is already on the main thread.
        runOnUiThread(() -> {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        });
        // Same steps as unregisterBootReceiver, so a receiver still waiting for the boot-guide
        // broadcast does not outlive the activity.
        if (bootGuideReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .unregisterReceiver(bootGuideReceiver);
            bootGuideReceiver = null;
        }
    }

    /**
     * A launcher MAIN intent arriving in a task not rooted at this activity means the app is
     * already running. In that case every tracked activity is finished, and an external launch
     * that has both an action identifier and a parameter is routed directly before this activity
     * closes. Otherwise the screen is forced to landscape, and the boot-guide state chooses
     * between jumping and showing the network check.
     */
    public void routeLaunch() {
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            ActivityStacks.get().finishAllActivity();
            Logger.d("SplashActivity", "not TaskRoot,invoke activity");
            if (hasExternalLaunch) {
                String actionIdentifier = ExternalJumper.getActionIdentifier();
                String actionParam = ExternalJumper.getParamString();
                // If either value is empty, the external action is dropped and the normal route
                // below runs.
                if (!TextUtils.isEmpty(actionIdentifier) && !TextUtils.isEmpty(actionParam)) {
                    ActionRouter.canHandle(this, actionIdentifier, actionParam);
                    overridePendingTransition(0, 0);
                    // finishDelayed waits 500 ms and the finish override waits 500 ms more, so
                    // super.finish runs about 1000 ms after routing.
                    getWindow().getDecorView().postDelayed(this::finishDelayed, 500);
                    return;
                }
            }
        }

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Registration is decided by AppContext.bootGuideReady, while the jump below reads
        // MainApplicationLike.bootGuideReady. The receiver sets MainApplicationLike.bootGuideReady
        // and Constant.BOOTGUIDEREADY.
        if (!AppContext.bootGuideReady) {
            bootGuideReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.d(TAG, "onReceive action=" + (intent != null ? intent.getAction() : "nothing"));
                    // A broadcast arriving after finish was requested is ignored, and the receiver
                    // stays registered until onDestroy.
                    if (isFinishing()) {
                        Logger.e(TAG, "onReceive: isFinishing return");
                        return;
                    }
                    if (intent != null && "com.renrofen.bootguide.ready".equals(intent.getAction())) {
                        MainApplicationLike.bootGuideReady = true;
                        Constant.BOOTGUIDEREADY = true;
                        // remove observer
                        unregisterBootReceiver();
                        checkJump();
                    }
                }
            };
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .registerReceiver(bootGuideReceiver, createBootGuideFilter());
        }

        if (MainApplicationLike.bootGuideReady) {
            checkJump();
        } else {
            // Without boot-guide readiness this only checks connectivity; the jump waits for the
            // broadcast.
            checkNetwork();
        }
    }

    /**
     * Every close, including the one in jumpToEntry, cancels a running loading animator and defers
     * the real finish by 500 ms on the decor view's message queue.
     */
    @Override
    public void finish() {
        runOnUiThread(() -> {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
        });
        getWindow().getDecorView().postDelayed(this::finishSuper, 500);
    }

    private void finishSuper() {
        super.finish();
    }

    /**
     * Target for postDelayed in routeLaunch. It goes through the overriding finish, which adds its
     * own 500 ms delay.
     */
    private void finishDelayed() {
        this.finish();
    }

    private ValueAnimator loadingAnimator;

    private void startLoadingAnimation() {
        loadingAnimator = ValueAnimator.ofInt(0, 4);
        loadingAnimator.setDuration(1500);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.addUpdateListener(this::updateLoadingDots);
        loadingAnimator.start();
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                checkJump();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void updateLoadingDots(ValueAnimator animation) {
        StringBuilder sb = new StringBuilder(loadingText);
        int dots = (Integer) animation.getAnimatedValue();
        while (dots-- > 0) {
            sb.append(" .");
        }
    }

    /**
     * Reads the starting intent before the accredit check. Sensor tracking begins and its target
     * is kept for the delayed origin report. Two flavors copy the zbx_chipid extra into SensorData
     * and refresh its dynamic properties.
     */
    private void initLaunchState() {
        SensorDataSdk.beginSensorTrack(this);
        sensorTarget = SensorDataSdk.getSensorTarget(this);
        Intent intent = getIntent();
        Logger.d(TAG, "startRun: falvor = " + Libs.get().getFlavor());
        if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")) {
            SensorData.chipId = getIntent().getStringExtra("zbx_chipid");
            SensorData.updateDynamicSuperProperties();
            Logger.d("NewtvChipId", "startRun: chipid =" + getIntent().getStringExtra("zbx_chipid"));
        }
        // Only "1" turns memory mode on and only "2" clears it. A missing extra or any other value
        // leaves DeviceUtil untouched.
        if (intent != null && intent.hasExtra("cbox-memory")) {
            String memory = intent.getStringExtra("cbox-memory");
            if (TextUtils.equals("1", memory)) {
                DeviceUtil.setMemoryMode(true);
            } else if (TextUtils.equals("2", memory)) {
                DeviceUtil.clearMemoryMode();
            }
        }
        // External launch state is read once here and reused by routeLaunch and createEntryIntent.
        // Player reporting is enabled only for external launches.
        hasExternalLaunch = ExternalJumper.isActive();
        PlayerSensorReporter.needReport = hasExternalLaunch;
        if (!hasExternalLaunch)
        {
            // Only launches that did not come through ExternalJumper report an origin, with the
            // value "否".
            reportAppOrigin("否");
        }
        initContentView();
    }

    /**
     * Sends the sensor event 800 ms later on the main handler and stores the value under is_start
     * in the config cache right away, so the cache write is done before the event fires. Any
     * exception is logged and swallowed.
     */
    private void reportAppOrigin(String is_start) {
        try {
            Logger.d("EVENT_APP_SYSTEM_SET", "AppOrigin: " + is_start);
            MainHandler.getInstance().postDelayed(this::trackAppOrigin, 800);
            CacheManager.getConfig().put("is_start", is_start);
        } catch (Exception ex) {
            Logger.e(TAG, "AppOrigin: " + ex.getMessage());
        }
    }

    /**
     * Skips the event when no sensor target was obtained; otherwise uploads settings before
     * tracking appOrigin.
     */
    private void trackAppOrigin() {
        if (sensorTarget != null) {
            Logger.e("EVENT_APP_SYSTEM_SET", "AppOrigin: apporigin is upload");
            uploadSettings();
            sensorTarget.trackEvent("appOrigin");
        }
    }

    /**
     * Matches only the boot-guide ready action, the same string the receiver checks.
     */
    private IntentFilter createBootGuideFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.bootguide.ready");
        return filter;
    }

    private void unregisterBootReceiver() {
        if (bootGuideReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .unregisterReceiver(bootGuideReceiver);
            bootGuideReceiver = null;
        }
    }

    /**
     * Returns true only when the helper says a request is needed and requestPermission returns
     * true. A false result lets checkJump continue.
     */
    private boolean requestStoragePermission() {
        if (PermissionCheckHelper.get().needRequestPermission()) {
            return PermissionCheckHelper.get()
                    .requestPermission(this, WRITE_STORAGE_PERMISSION, REQUEST_CODE_STORAGE);
        }
        return false;
    }

    /**
     * For an external launch, ExternalJumper's bundle is copied (nothing if it is null) and the
     * passed intent is ignored. Otherwise the passed intent's extras are copied. jumpToEntry
     * passes null, so a non-external launch starts EntryActivity with no extras.
     */
    private Intent createEntryIntent(Intent intent) {
        Logger.d(TAG, "ready to start entry");
        Intent entryIntent = new Intent(this, EntryActivity.class);
        if (hasExternalLaunch) {
            Bundle bundle = ExternalJumper.getBundle();
            if (bundle != null) {
                entryIntent.putExtras(bundle);
                Logger.e("TAG", "transformIntent bundle =" + bundle);
            }
        } else if (intent != null && intent.getExtras() != null) {
            entryIntent.putExtras(intent.getExtras());
        }

        // NEW_TASK and NO_ANIMATION go with the zero transition set after startActivity in
        // jumpToEntry.
        entryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        entryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return entryIntent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCheckHelper.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the outcome, the launch flow restarts from the accredit check; if the helper
        // still needs a request, checkJump asks again.
        initContentView();
    }

    /**
     * Called only while waiting for the boot guide. Outside debug builds the progress bar is
     * hidden. With no network an error tip is shown, and nothing here retries.
     */
    private void checkNetwork(){
        JumpLogger.track("LauncherActivity,run start");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.message);
        if (!Libs.get().isDebug()) {
            progressBar.setVisibility(View.GONE);
        }
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            new ErrorTipView.Builder()
                    .activity(this)
                    .firstLineText("网络异常")
                    .secondLineText("网络不可用，请检查网络连接")
                    .build();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end markers wrap super so instrumentation times the base restart. onResume and
        // onStart follow the same pattern, and onStop reports before super.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
