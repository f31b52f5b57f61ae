/*
 * A short-lived splash activity that shows activity_splash and ends its whole process as soon as
 * it leaves the foreground. onCreate registers a receiver for the action
 * com.renrofen.sport.PreLoadDex. That broadcast, onPause, onStop, and a second onStart or onResume
 * all go through killSelf, while onDestroy unregisters and kills directly. Lifecycle methods are
 * bracketed by NBS tracing calls.
 */
package com.renrofen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.sport.R;
import com.renrofen.tvlog.Log;

@NBSInstrumented
public class PreLoadDexActivity extends Activity {
    private static final String TAG = "PreLoadDexActivity";
    public NBSTraceUnit traceUnit;
    /**
     * Set true at the end of the first onResume; a later onStart or onResume sees it and kills the
     * process, so the activity never returns from the background.
     */
    private boolean hasResumed = false;

    /**
     * A broadcast matching the registered action ends the process at any time while the receiver
     * is registered.
     */
    private BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            killSelf();
        }
    };

    /**
     * Unregisters, finishes, then kills; unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, so killSelf must not run twice before the process dies.
     */
    private void killSelf() {
        Log.d(TAG, "killProcess: ");
        unregisterKillReceiver();
        finish();
        Process.killProcess(Process.myPid());
    }

    private void registerKillReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.sport.PreLoadDex");
        // Registered only in onCreate, so it stays live until killSelf or onDestroy removes it.
        registerReceiver(killReceiver, filter);
        Log.d(TAG, "registerReceiver: ");
    }

    private void unregisterKillReceiver() {
        unregisterReceiver(killReceiver);
        Log.d(TAG, "unregisterReceiver: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // requestWindowFeature has to precede setContentView, so the no-title request comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
             registerKillReceiver();
        Log.d(TAG, "onCreate: ");

        // Zero for both animations shows the splash without a transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_splash);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Same teardown as killSelf minus finish, since the activity is already being destroyed.
        unregisterKillReceiver();
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // Losing the foreground ends the splash at once: the process is killed here.
        killSelf();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        Log.d(TAG, "onResume: ");
        // The first resume only sets the flag; a second one means the activity came back after
        // leaving, and the process is killed.
        if (hasResumed) {
            killSelf();
        }

        hasResumed = true;

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        Log.d(TAG, "onStart: ");
        // onStart also runs before the first onResume, while the flag is still false, so only a
        // start after a completed resume kills.
        if (hasResumed) {
            killSelf();
        }

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        Log.d(TAG, "onStop: ");
        killSelf();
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
}
