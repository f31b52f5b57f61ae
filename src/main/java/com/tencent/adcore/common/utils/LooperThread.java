/*
 * Keeps one shared background Looper for the process. start creates the thread and blocks until
 * its looper is known, and stop quits that looper, joins the thread and clears both fields.
 * getLooper starts the thread lazily and falls back to the main looper when none was obtained.
 * Every write to thread and looper happens inside the synchronized start and stop.
 */
package com.tencent.adcore.common.utils;

import android.os.Looper;

/**
 * 用于Looper线程的统一管理。
 */

public class LooperThread {
    private static Thread thread;
    private static Looper looper;
    /**
     * stop sets this to true before the looper quits, and start resets it to false before the new
     * thread runs.
     */
    static volatile boolean stopped = false;

    /**
     * Starts at most one thread, named "AdDaemon", and takes its looper from lf.get(). If
     * interrupted, it keeps waiting for the looper and then restores the interrupt status.
     */
    public static synchronized void start() {
        if (thread == null) {
            LooperFuture<Looper> lf = new LooperFuture<>();
            thread = new Thread(new LooperPreparer(lf), "AdDaemon");
            stopped = false;
            thread.start();
            boolean interrupted = false;
            while (true) {
                try {
                    looper = lf.get();
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static synchronized void stop() {
        stopped = true;
        if (thread != null && looper != null) {
            looper.quit();
            try {
                thread.join();
            } catch (Exception e) {
            }

            thread = null;
            looper = null;
        }
    }

    public static Looper getLooper() {
        Looper l = looper;
        if (l == null) {
            start();
            l = looper;
        }
        return l != null ? l : Looper.getMainLooper();
    }
}
