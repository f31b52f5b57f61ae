/*
 * Base for the player-plugin activities. It starts and ends sensor tracking around the activity's
 * life, reads entry flags from the launching Intent, mutes the shared launcher player while paused
 * for two build flavors, and applies immersive mode whenever a layout is set. Subclasses can read
 * adEntry, fromAction and screeningKey once super.onCreate has returned. NewTvPlayerV2Activity may
 * replace the sensor key that onCreate sets.
 */
package com.renrofen.plugin.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorData;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.core.log.Logger;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.plugin.player.player.BasePlayer2;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.ImmersiveHelper;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainActivity;

public abstract class BaseActivity extends XBaseActivity implements BasePlayer2, ISensorData {
    private static final String TAG = "BaseActivity";

    /**
     * Reported through getSensorKey. onCreate sets it to the current time in milliseconds as a
     * string only when tracking begins; otherwise it stays null until setSensorKey is called.
     */
    private String sensorKey;

    @Override
    public boolean isFullScreenActivity() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected boolean adEntry = false;

    protected boolean fromAction = false;

    /**
     * Stays 0 when the Intent lacks the extra, and becomes -1 only when the extra is present but
     * not an int.
     */
    protected int screeningKey;

    @NotNull
    @Override
    public String getSensorKey() {
        return sensorKey;
    }

    public void setSensorKey(String key) {
        this.sensorKey = key;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity lastActivity = ActivityStacks.get().getLastActivity();
        // Tracking runs for every subclass except NewTvPlayerV2Activity. That class is tracked
        // only when ActivityStacks reports MainActivity as the last activity and the device is not
        // low-memory.
        if ((!(this instanceof NewTvPlayerV2Activity)) || (lastActivity instanceof MainActivity && !DeviceUtil.isLowMemoryDevice())) {
            //记录播放埋点
            sensorKey = String.valueOf(System.currentTimeMillis());
            SensorDataSdk.beginSensorTrack(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The assignment inside the condition sets fromAction, so it becomes true only when
            // the extra exists and is true; if the extra is absent it stays false.
            if (intent.hasExtra("action_from") && (fromAction = intent.getBooleanExtra("action_from", false))) {
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    StringBuilder appEntry = new StringBuilder(32);
                    appEntry.append("0").append(",").append(info.versionName).trimToSize();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Logger.e(TAG, e.getMessage());
                }
            }
            if (intent.hasExtra("action_ad_entry")) {
                adEntry = getIntent().getBooleanExtra("action_ad_entry", false);//是否是广告入口
            }
            if (intent.hasExtra("screeningKey")) {
                screeningKey = intent.getIntExtra("screeningKey", -1);
            }
        }
    }


    @Override
    protected void onDestroy() {
        Activity lastActivity = ActivityStacks.get().getLastActivity();
        // Re-evaluates the onCreate test against the current stack before ending tracking.
        if ((!(this instanceof NewTvPlayerV2Activity)) || (lastActivity instanceof MainActivity && !DeviceUtil.isLowMemoryDevice())) {
            SensorDataSdk.endSensorTrack(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the "panda" and "xunma" flavors silence the shared player, and only on TV devices;
        // onResume unsilences for those flavors without the TV check.
        if (Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma")) {
            if (DeviceUtil.isTv()) {
                NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(true);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Libs.get().getFlavor().equals("panda") || Libs.get().getFlavor().equals("xunma")) {
            NewTVLauncherPlayerViewManager.getInstance().setVideoSilent(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after the layout is inflated, so every screen that sets its content through this
        // method gets immersive mode.
        ImmersiveHelper.apply(this);
    }

}
