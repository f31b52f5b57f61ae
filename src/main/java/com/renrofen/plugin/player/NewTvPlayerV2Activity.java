/*
 * Main player screen. onCreate hands the window's content view and the launching Intent to a
 * PlayerController, then forwards start, resume, pause, stop and destroy to it while acting as its
 * PlayerEventListener. Controller events show a toast, finish the screen, toggle the fl container
 * or report the episode index as the activity result. The shared NewTVLauncherPlayerViewManager is
 * bound to this activity for its whole life and gets first refusal on key events. Login or logout
 * recreates the screen, with the play position carried through the Intent.
 */
package com.renrofen.plugin.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.sport.R;
import com.renrofen.util.ToastUtils;

import tv.newtv.cboxtv.MainActivity;

@NBSInstrumented
public class NewTvPlayerV2Activity extends BaseActivity implements PlayerEventListener {

    private static final String TAG = "NewTvPlayerV2Activity";

    private PlayerController playerController;

    private FrameLayout playerContainer;

    private LoginObserver loginObserver;

    public NBSTraceUnit traceUnit;

    @Override
    public void showMessageAndExit(String message) {
        // The toast uses the application context, so it stays valid after finish() removes this
        // activity.
        ToastUtils.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onErrorCode(String code, String errorMsg) {
        // Only code "1003" closes the screen; every other code is ignored here.
        if (TextUtils.equals(code, "1003")) {
            finish();
        }
    }

    @Override
    public void onPlayerRelease() {
        Logger.e(TAG, "onPlayerRelease: ");
        // fl is hidden on each resume and shown again once the player is released.
        playerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackComplete() {
        ToastUtils.showToast(getApplicationContext(), "全部播放结束", Toast.LENGTH_SHORT);
        playerContainer.setVisibility(View.VISIBLE);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.e(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(this, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        Logger.e(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Activity lastActivity = ActivityStacks.get().getLastActivity();
        // When MainActivity is not the last activity, BaseActivity began no tracking for this
        // class, so a non-empty "sensorKey" extra from the caller becomes the key. Otherwise the
        // key from BaseActivity.onCreate stays, which is null on low-memory devices.
        if (!(lastActivity instanceof MainActivity)) {
            String key = getIntent().getStringExtra("sensorKey");
            if (!TextUtils.isEmpty(key)) {
                setSensorKey(key);
            }
        }
        // Bound before the controller is built and released with releaseContext(this) in
        // onDestroy.
        NewTVLauncherPlayerViewManager.getInstance().setPlayerContext(this);
        ViewGroup group = getWindow().getDecorView().findViewById(android.R.id.content);
        // The controller draws into the window's content root, not into fl, and reports back
        // through this activity as listener.
        playerController = new PlayerController(this, group, getIntent(), this);
        playerController.onCreate();

        playerContainer = findViewById(R.id.fl);
        // Raised above the controller's views in the content root; onResume then hides it.
        playerContainer.bringToFront();

        NBSAppInstrumentation.activityCreateEndIns();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.playerController != null) {
            playerController.onDestroy();
        }
        // Nulled so the guards in onPause, onStart, onResume and onStop skip a destroyed
        // controller.
        playerController = null;
        if (this.loginObserver != null) {
            LoginUtil.removeLoginObserver(this.loginObserver);
            loginObserver = null;
        }
        NewTVLauncherPlayerViewManager.getInstance().releaseContext(this);
    }

    @Override
    public void onEpisodeChange(int index, int offsetPosition) {
        Logger.e(TAG, "onEpisodeChange,index:" + index + ",position:" + offsetPosition);
        Intent intent = new Intent();
        // Each change overwrites the result, so the caller sees the last index reported before
        // finishing; offsetPosition is only logged.
        intent.putExtra("index", index);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.e(TAG, "onKeyDown: ");
        NewTVLauncherPlayerViewManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.e(TAG, "onKeyUp: "+keyCode);
        NewTVLauncherPlayerViewManager.getInstance().onKeyUp(keyCode, event);
        // Consumes every key-up after forwarding it, so super.onKeyUp is never called.
        return true;
    }

    @Override
    protected void onPause() {
        Logger.e(TAG, "onPause: ");
        // The controller pauses before super.onPause, whereas start, resume and stop are forwarded
        // after the super call.
        if (playerController != null) {
            playerController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (playerController != null) {
            playerController.onResume();
        }
        if (this.loginObserver == null) {
            this.loginObserver = new LoginObserver(this) {

                @Override
                public void onLoginSuccess() {
                    NewTvPlayerV2Activity.this.recreate();
                }

                @Override
                public void onLogout() {
                    NewTvPlayerV2Activity.this.recreate();
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        // Hidden on every resume; onPlayerRelease and onPlaybackComplete make it visible again.
        playerContainer.setVisibility(View.INVISIBLE);

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DefaultPlayerConfig defaultConfig = NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
        if (defaultConfig != null) {
            // Written into the Intent so it survives recreate() from the login observer;
            // PlayerInfo(Intent) reads it back as "position".
            int position = defaultConfig.playPosition;
            Logger.debug(TAG, "loginSuccess: " + position);
            Intent intent = getIntent();
            intent.putExtra("position", position);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        if (this.playerController != null) {
            playerController.onStart();
        }


        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        Logger.e(TAG, "onStop: ");
        super.onStop();
        if (this.playerController != null) {
            playerController.onStop();
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
