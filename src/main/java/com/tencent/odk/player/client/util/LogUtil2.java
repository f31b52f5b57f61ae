/*
 * Forwards log messages with a fixed tag to one registered LogCallback; until setCallback is given
 * a non-null callback every call does nothing.
 */
package com.tencent.odk.player.client.util;

import com.tencent.odk.player.LogCallback;
import com.tencent.odk.player.StatConfig;

public class LogUtil2 {
    /**
     * A single process-wide sink; setCallback replaces it, and null silences all logging.
     */
    private static LogCallback callback = null;

    public static void logInfo(String message) {
        if (callback != null) {
            callback.onInfo("PLAYER_ODK", message);
        }
    }

    public static void logError(String message) {
        if (callback != null) {
            callback.onError("PLAYER_ODK", message);
        }
    }

    public static void logWarn(String message) {
        StatConfig.isDebugEnable();
        if (callback != null) {
            callback.onWarn("PLAYER_ODK", message);
        }
    }

    public static void logDebug(String message) {
        StatConfig.isDebugEnable();
        if (callback != null) {
            callback.onDebug("PLAYER_ODK", message);
        }
    }

    /**
     * Error and warning variants with a cause pass the throwable on to the callback's overloads.
     */
    public static void logErrorWithCause(String message, Throwable th) {
        if (callback != null) {
            callback.onError("PLAYER_ODK", message, th);
        }
    }

    public static void logWarnWithCause(String message, Throwable th) {
        StatConfig.isDebugEnable();
        if (callback != null) {
            callback.onWarn("PLAYER_ODK", message, th);
        }
    }


    public static void setCallback(LogCallback callback) {
        LogUtil2.callback = callback;
    }
}
