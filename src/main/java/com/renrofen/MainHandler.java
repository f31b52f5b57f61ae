/*
 * Routes Runnables onto the Android main thread through one lazily created, process-wide Handler
 * bound to the main Looper. Plain posts travel as message callbacks. postDelayedWithWhat instead
 * wraps the Runnable in a Message whose obj the custom handleMessage runs, keyed by a what code so
 * tasks can be replaced or cancelled per code.
 */
package com.renrofen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {
    private static MainHandler instance;
    private static final int WHAT_RUN_TASK = 1;
    private Handler mainHandler;

    private MainHandler() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object curObj = msg.obj;
                // Only messages from postDelayedWithWhat arrive here, because a Handler runs a
                // message's own callback Runnable before consulting handleMessage.
                if (curObj instanceof Runnable) {
                    ((Runnable) curObj).run();
                }
            }
        };
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    public void cancelAll() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void postDelayedWithWhat(int what, Runnable runnable, long delayMillis){
        Message msg=Message.obtain();
        msg.obj=runnable;
        msg.what=what;
        // Removing first keeps at most one pending task per code: calling twice with what 5 leaves
        // only the second Runnable queued.
        mainHandler.removeMessages(what);
        mainHandler.sendMessageDelayed(msg,delayMillis);
    }

    /** Runs the task on the main thread (posted, also when called there). */
    public void executor(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * removeCallbacks matches only Runnables given to post or postDelayed; a task from
     * postDelayedWithWhat sits in obj, so it needs cancelWhat.
     */
    public void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void cancelWhat(int what){
        mainHandler.removeMessages(what);
    }
}
