/*
 * Declares log upload operations: an app-entry log, typed log entries, keyed log fields and an
 * initialization check.
 */
package com.renrofen.pub.uplog;

public interface UpLogService {
    void uploadEnterAppLog();

    void uploadLog(int type, String posContent);

    void setLogFileds(String key, String content);

    boolean isInit();
}
