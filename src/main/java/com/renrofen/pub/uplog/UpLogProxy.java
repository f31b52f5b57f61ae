/*
 * Provides a lazily created shared UpLogService whose upload and field-setting methods do nothing.
 * isInit always reports true, so callers see a ready service that sends no logs.
 */
package com.renrofen.pub.uplog;

public class UpLogProxy implements UpLogService {
    private static UpLogProxy instance;

    private UpLogProxy() {
    }

    public static synchronized UpLogProxy getInstance() {
        if (instance == null) {
            instance = new UpLogProxy();
        }
        return instance;
    }

    @Override
    public void uploadEnterAppLog() {

    }

    @Override
    public void uploadLog(int type, String posContent) {

    }

    @Override
    public void setLogFileds(String key, String content) {

    }

    @Override
    public boolean isInit() {
        return true;
    }
}
