/*
 * Keeps the application object in a static field so any code can reach it or its context.
 * setApplication must run before getContext, which dereferences the field and would throw while it
 * is still null.
 */
package com.renrofen;

import android.app.Application;
import android.content.Context;

public final class AppContextHolder {

    private static Application application;
    public static boolean debugMode = false;

    public static Application getApplication() {
        return application;
    }
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

}
