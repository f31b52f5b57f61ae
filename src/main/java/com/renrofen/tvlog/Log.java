package com.renrofen.tvlog;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily log: once opened, lines go to a file per day under vrom/dailylog (on external storage
 * when writable), which the feedback upload sends; with the console switch they also go to logcat.
 */
public final class Log {
    private static File dir;
    private static boolean console = true;
    private static long maxSize;

    private Log() {
    }

    /**
     * @param mode     reserved, 0
     * @param console  also print to logcat
     * @param maxSize  bytes a day's file may reach; later lines of that day are dropped
     * @param interval seconds between flushes (lines are written at once)
     */
    public static synchronized void open(Context context, int mode, boolean console, long maxSize, long interval) {
        File root = context.getFilesDir();
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().canWrite()) {
                root = Environment.getExternalStorageDirectory();
            }
        } catch (Exception ignored) {
        }
        dir = new File(root, "vrom/dailylog/UniSDK_comnewtvcboxtv/dailylog");
        dir.mkdirs();
        Log.console = console;
        Log.maxSize = maxSize;
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        if (console) android.util.Log.println(priority, tag == null ? "tvlog" : tag, String.valueOf(msg));
        if (dir == null) return;
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        if (maxSize > 0 && file.length() >= maxSize) return;
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception ignored) {
        }
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, "I", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, "E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(android.util.Log.ERROR, "E", tag, msg + "\n" + android.util.Log.getStackTraceString(t));
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
