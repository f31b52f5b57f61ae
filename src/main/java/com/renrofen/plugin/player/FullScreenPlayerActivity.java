/*
 * Full-screen host for a player view that already exists elsewhere. It looks the view up through
 * PlayerViewFactory using the "player" Intent extra, adds it to its container, and tears it down
 * with the activity. Key events go first to the shared NewTVLauncherPlayerViewManager, and back or
 * escape finishes the activity. A login observer registered on first resume recreates the activity
 * on login or logout. onSaveInstanceState copies the current play position into the Intent so the
 * recreated instance receives it.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.VideoPlayer;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.sport.R;

@NBSInstrumented
public class FullScreenPlayerActivity extends BaseActivity{

    private static final String TAG = "FullScreenPlayerActivity";

    private LoginObserver loginObserver;

    private FrameLayout playerContainer;

    private View playerView;

    public NBSTraceUnit traceUnit;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.e(TAG, "action:" + event.getAction() + ",keyCode=" + event.getKeyCode());
        // The manager gets first refusal; when it consumes the event nothing else runs, including
        // the back handling below.
        if (NewTVLauncherPlayerViewManager.getInstance().dispatchKeyEvent(this, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Back or escape on key-down finishes the activity, yet the event still reaches
            // super.dispatchKeyEvent afterwards.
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
        String tag = getIntent().getStringExtra("player");
        playerContainer = findViewById(R.id.fl);
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.bringToFront();

        // May return null, in which case the container stays empty and the stop and destroy paths
        // skip the player calls.
        this.playerView = PlayerViewFactory.getPlayerView(tag);

        if(playerView != null) {
            //标记是全屏界面过来的
            if(playerView instanceof NewTVLauncherPlayerView) {
                ((NewTVLauncherPlayerView)playerView).setFromFullScreen();
            }
            playerContainer.addView(playerView);
        }


        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy; removing the observer stops login or logout callbacks from
        // recreating this destroyed instance.
        super.onDestroy();
        if (this.loginObserver != null) {
            LoginUtil.removeLoginObserver(this.loginObserver);
            loginObserver = null;
        }

        // release comes before destroy, and removing the views afterwards detaches the player view
        // from this container.
        if(playerView != null && playerView instanceof VideoPlayer) {
            ((VideoPlayer) playerView).release();
            ((VideoPlayer) playerView).destroy();
        }
        playerContainer.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NewTVLauncherPlayerViewManager.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.e(TAG, "onKeyUp: "+keyCode);
        NewTVLauncherPlayerViewManager.getInstance().onKeyUp(keyCode, event);
        // Always reports the key-up as handled after forwarding it, so super.onKeyUp never runs.
        return true;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Registered once per instance, on the first resume; recreate builds a new instance that
        // registers its own observer, while this one is removed in onDestroy.
        if (this.loginObserver == null) {
            this.loginObserver = new LoginObserver(this) {

                @Override
                public void onLoginSuccess() {
                    FullScreenPlayerActivity.this.recreate();
                }

                @Override
                public void onLogout() {
                    FullScreenPlayerActivity.this.recreate();
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DefaultPlayerConfig defaultConfig = NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig();
        if (defaultConfig != null) {
            // Stored in the Intent rather than outState, because recreate() reuses this Intent;
            // PlayerInfo's Intent constructor reads the same "position" extra and defaults to 0.
            int position = defaultConfig.playPosition;
            Logger.debug(TAG, "loginSuccess: " + position);
            Intent intent = getIntent();
            intent.putExtra("position", position);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        Logger.e(TAG, "onStop: ");
        super.onStop();
        // Playback stops whenever the activity is stopped and nothing here restarts it in onStart.
        if(playerView != null && playerView instanceof VideoPlayer) {
            ((VideoPlayer) playerView).stopPlay();
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
