// Stand-in for Tencent MMKV (com.tencent:mmkv not served): each MMKV id is kept in a SharedPreferences file of that name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor pending;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * Mode is ignored here, unlike MMKV, which honours MULTI_PROCESS_MODE.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public synchronized String getString(String key, String defaultValue) {
        if (pending != null) async();
        return prefs.getString(key, defaultValue);
    }

    /**
     * Writes wait unseen by other instances of the id until async(), unlike MMKV, which shows them
     * at once.
     */
    public synchronized boolean putString(String key, String value) {
        editor().putString(key, value);
        return true;
    }

    public synchronized void remove(String key) {
        editor().remove(key);
    }

    /** Writes the pending changes to disk in the background. */
    public synchronized void async() {
        if (pending != null) {
            pending.apply();
            pending = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (pending == null) pending = prefs.edit();
        return pending;
    }
}
