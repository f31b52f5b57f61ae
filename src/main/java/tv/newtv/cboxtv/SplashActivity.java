/*
 * Runs the launch splash: onCreate picks a layout and starts the flow, which records chip and
 * license data, stops on an error view when there is no network, parses any sharp external jump,
 * then checks accreditation. Once accreditation is granted and no storage permission request is
 * pending, a sharp jump into an existing task, or a set sharp flag, clears panel tracking values
 * and finishes; otherwise LauncherActivity is started and the splash finishes. The isSharp field
 * carries the jump result from startSplashFlow to onAccreditGranted.
 */
package tv.newtv.cboxtv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.Initializer;
import com.renrofen.cms.BootGuide;
import com.renrofen.host.LauncherActivity;
import com.renrofen.host.libary.PermissionCheckHelper;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.ErrorTipView;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.player.logging.PlayerSensorReporter;
import com.renrofen.plugin.usercenter.v2.AccreditActivity;
import com.renrofen.core.log.Logger;
import com.renrofen.external.ExternalJumper;
import com.renrofen.util.VersionUtil;
import com.renrofen.sport.R;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

@NBSInstrumented
public class SplashActivity extends AccreditActivity implements Initializer.Callback {
    private static final String TAG = "SplashActivity";
    private static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final int REQUEST_CODE_STORAGE = 10001;
    private boolean isSharp;

    /**
     * A given intent is retargeted to LauncherActivity and null gets a new one; for the zhiboxing
     * flavors the zbx_chipid extra of the intent that started this splash is copied over.
     */
    private void launchLauncher(Intent intent) {
        Logger.debug(TAG,"enter launcherActivity");
        if(intent != null) {
            intent.setClass(this, LauncherActivity.class);
        }else{
            intent = new Intent(this, LauncherActivity.class);
        }

        if ((TextUtils.equals(Libs.get().getFlavor(), "zhiboxing_newtv") || TextUtils.equals(Libs.get().getFlavor(), "zhiboxing")) && getIntent() != null){
                intent.putExtra("zbx_chipid",getIntent().getStringExtra("zbx_chipid"));
            }

        startActivity(intent);
}

   @Override
   public void onInitialized() {
        // Initializer completion reruns the whole splash flow, which onCreate also starts.
        startSplashFlow();
    }

    private boolean requestStoragePermission() {
        // Returns false when no request is needed, else requestPermission's result; true makes
        // onAccreditGranted stop until onRequestPermissionsResult.
        if (PermissionCheckHelper.get().needRequestPermission()) {
             return PermissionCheckHelper.get().requestPermission(
                    this, PERMISSION_WRITE_STORAGE, REQUEST_CODE_STORAGE);
        }
         return false;
    }

    private void startSplashFlow(){
        Logger.debug(TAG,"run: flavor ="+Libs.get().getFlavor());
        // For these flavors the chip id from the launch intent becomes the sensor chip id before
        // the super properties are refreshed.
        if(Libs.get().getFlavor().equals("zhiboxing")||Libs.get().getFlavor().equals("zhiboxing_newtv")){
            SensorData.chipId=getIntent().getStringExtra("zbx_chipid");
            SensorData.updateDynamicSuperProperties();
            Logger.debug("NewtvChipId","run: chipid ="+getIntent().getStringExtra("zbx_chipid"));
        }
        SensorData.updateLicenseID();
        // Without network an error view is built and the flow stops: accreditation is not checked
        // and nothing is launched.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            new ErrorTipView.Builder()
                    .activity(this)
                    .firstLineText("网络异常")
                    .secondLineText("网络不可用，请检查网络连接")
                    .build();
            return;
        }

        ExternalJumper.parse(getIntent(),"sharp");
        isSharp = ExternalJumper.isActive();
        // Grouped as (!isInnerJumpPanel && isSharp), so the start flag is set only for a sharp
        // jump that did not come from an inner panel jump.
        SensorData.is_start = !Constant.isInnerJumpPanel && isSharp ? "是" : "否";
        if (!isSharp) {
            ExternalJumper.reset();
        }
        PlayerSensorReporter.needReport = isSharp;
        uploadSettings();
        // 显示启动Logo时延迟1秒再检查授权
        if ("1".equals(BootGuide.getBaseUrl("SHOW_START_LOGO")) && findViewById(android.R.id.content)!=null){
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAccredit((ViewGroup) findViewById(android.R.id.content));
                }
            },1000);
        }else{
            checkAccredit((ViewGroup) findViewById(android.R.id.content));
        }
    }

    @Override
    public void finish() {
        // Finishes at once, then calls the base finish again 1 second later through the decor
        // view.
        super.finish();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.super.finish();
            }
        }, 1000);
    }


    @Override
    public void onAccreditGranted() {
        // A pending storage permission request stops here; onRequestPermissionsResult later calls
        // checkAccredit again.
        if (requestStoragePermission()) {
            return;
        }
        boolean sharpSet = VersionUtil.isFlagSet("sharp");
        // A sharp jump that is not the task root, or a set sharp flag, clears the eight panel
        // tracking values, consumes the jump and finishes without starting LauncherActivity.
        if((isSharp && !isTaskRoot())|| sharpSet){
            SensorDataSdk.setPubValue(
                    new SensorDataSdk.PubData("refirstLevelPanelID",""),
                    new SensorDataSdk.PubData("refirstLevelPanelName",""),
                    new SensorDataSdk.PubData("firstLevelPanelID",""),
                    new SensorDataSdk.PubData("firstLevelPanelName",""),
                    new SensorDataSdk.PubData("resecondLevelPanelID",""),
                    new SensorDataSdk.PubData("resecondLevelPanelName",""),
                    new SensorDataSdk.PubData("secondLevelPanelID",""),
                    new SensorDataSdk.PubData("secondLevelPanelName","")

            );
            ExternalJumper.consume();
            finish();
        }else{
            launchLauncher(null);
            // Passing 0 and 0 plays no transition animation when switching to the launcher.
            overridePendingTransition(0, 0);
            // The funshion and tcl flavors finish 1 second after starting the launcher; other
            // flavors finish at once.
            if (TextUtils.equals("funshion",Libs.get().getFlavor()) || TextUtils.equals("tcl",Libs.get().getFlavor())) {
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.finish();
                    }
                }, 1000);
            } else {
                finish();
            }
        }
    }

    public NBSTraceUnit traceUnit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end hook runs after the flow has
        // started, bracketing the whole creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // SHOW_START_LOGO equal to 1 selects splash_loading; any other value, including none,
        // selects loading.
        if (!"1".equals(BootGuide.getBaseUrl("SHOW_START_LOGO"))) {
            setContentView(R.layout.loading);
        }else{
            setContentView(R.layout.splash_loading);
        }

        Logger.info(TAG,"onCreate: "+getIntent());
        startSplashFlow();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG,"onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper records the result, then accreditation is checked again whatever the outcome,
        // so the flow goes on after the permission dialog.
        PermissionCheckHelper.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkAccredit((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * These lifecycle overrides wrap the base calls in the monitoring agent's begin and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
