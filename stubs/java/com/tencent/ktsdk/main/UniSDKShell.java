// Stand-in for the Tencent TV SDK (ktsdk): the shell that loads the SDK; loading succeeds at once, with no libraries to load.
package com.tencent.ktsdk.main;

import android.content.Context;

import com.tencent.ktsdk.main.shellmodule.InitConfig;

/**
 * A null context or config fails with -1 yet still stores the config; a later failing init leaves
 * loaded set.
 */
public class UniSDKShell {
    private static InitConfig initConfig;
    private static boolean loaded;
    private static Context appContext;

    public interface DynamicLibsLoadCallBack {
        void libsLoadFinished();

        void libsLoadFailed(int errCode, String msg);
    }

    public static boolean init(Context context, InitConfig config, DynamicLibsLoadCallBack callBack) {
        initConfig = config;
        if (context == null || config == null) {
            if (callBack != null) callBack.libsLoadFailed(-1, "no context or config");
            return false;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loaded = true;
        if (callBack != null) callBack.libsLoadFinished();
        return true;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    static Context getContext() {
        return appContext;
    }

    static boolean isLoaded() {
        return loaded;
    }
}
