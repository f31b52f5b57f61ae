/*
 * Logs the main thread's current stack, one frame per line, under the tag the caller passes. Any
 * exception is printed rather than thrown.
 */
package com.renrofen.util;

import android.os.Looper;

import com.renrofen.core.log.Logger;

/**
 * 调用栈日志
 */
public class StackTraceLogger {
    //打印主线程调用栈
    public static void logMainThreadStack(String from) {
        try {
            StringBuilder builder = new StringBuilder();
            Thread mainThread = Looper.getMainLooper().getThread();
            StackTraceElement[] stackTraceElements = mainThread.getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                builder.append(element.toString()+"\n");
            }
            Logger.e(from, "\n"+builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
