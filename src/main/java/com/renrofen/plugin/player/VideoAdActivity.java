/*
 * Plays one ad video from the "action_uri" extra and shows a remaining-time countdown driven by
 * the player's progress callbacks. It finishes when the video completes. On finish it parses the
 * "jump_detail" URL and passes its parameters, together with the last reported play time, to
 * AdPlayerControl. The ad view is created on first play and released in onDestroy.
 */
package com.renrofen.plugin.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.pub.ad.AdPlayerControl;
import com.renrofen.pub.ad.AdRemoteImpl;
import com.renrofen.sport.R;
import com.renrofen.util.UrlParamParser;

import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class VideoAdActivity extends BaseActivity implements ADPlayerCallBack {

    private static final String TAG = "VideoAdActivity";

    private StartUpAdPlayerView adPlayerView;

    private TextView countDownView;

    public NBSTraceUnit traceUnit;

    /**
     * Overwritten in onCreate by the extra, which may be null; jumpToDetail tests it with
     * TextUtils.isEmpty, which treats null as empty.
     */
    private String jumpDetailUrl = "";

    /**
     * Last progress value from onTimeAD; it stays 0 if the player never reports, which keeps
     * jumpToDetail from sending anything.
     */
    private int currentTime = 0;

    private void playAd(String action, int totalTime) {
        // The view is built once, kept hidden until set up, and reused by later calls; it fills
        // the video_view frame.
        if (adPlayerView == null) {
            FrameLayout parent = findViewById(R.id.video_view);
            adPlayerView = new StartUpAdPlayerView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adPlayerView.setVisibility(View.GONE);
            adPlayerView.setCallback(this);
            adPlayerView.setLayoutParams(layoutParams);
            parent.addView(adPlayerView, layoutParams);
        }
        adPlayerView.setVisibility(View.VISIBLE);
        adPlayerView.setDataSource(action);
        adPlayerView.setTotalTime(totalTime);
        adPlayerView.play();
    }

    private void jumpToDetail() {
        try {
            AdPlayerControl control = AdRemoteImpl.getInstance();
            // Both conditions are needed: an empty URL, or an ad that never reported progress,
            // skips the report.
            if (!TextUtils.isEmpty(jumpDetailUrl) && currentTime > 0) {
                Logger.e(TAG, "jumpDetail:" + jumpDetailUrl);
                Map<String, String> map = UrlParamParser.parse(jumpDetailUrl);
                // Parameters missing from the URL arrive as null; the elapsed value is currentTime
                // as a string, for example 7 becomes "7".
                control.setAdInfo(
                        map.get("mid"),
                        map.get("aid"),
                        map.get("id"),
                        null,
                        null,
                        String.valueOf(currentTime),
                        map.get("extend")
                );
            } else {
                Logger.e(TAG, "jumpDetail is empty or currentTime:" + currentTime);
            }
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The activity is finished first and the report is sent afterwards from this same call, so
        // any path through finish(), such as videoPlayComplete, reports.
        super.finish();
        jumpToDetail();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        countDownView = findViewById(R.id.count_down);
        String action = getIntent().getStringExtra("action_uri");
        // A missing play_time gives a total of 0; with no action_uri nothing plays and only the
        // layout shows.
        int totalTime = getIntent().getIntExtra("play_time", 0);
        jumpDetailUrl = getIntent().getStringExtra("jump_detail");
        Logger.e(TAG, "uri:" + action + ",totalTime:" + totalTime);
        if (!TextUtils.isEmpty(action)) {
            playAd(action, totalTime);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is released when the activity is destroyed and nulled.
        if (adPlayerView != null) {
            adPlayerView.release();
            adPlayerView = null;
        }
    }

    @Override
    public void onTimeAD(int currentTime, int totalTime) {
        Logger.e(TAG, "current:" + currentTime + ",total:" + totalTime);
        if (countDownView.getVisibility() != View.VISIBLE) {
            countDownView.setVisibility(View.VISIBLE);
        }
        this.currentTime = currentTime;
        // Remaining time is floored at 0: with total 15, current 4 shows 11 and current 17 shows
        // 0.
        countDownView.setText(String.format(Locale.getDefault(), "广告剩余时间 %d 秒", Math.max(totalTime - currentTime, 0)));
    }

    @Override
    public void videoPlayComplete() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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

}
