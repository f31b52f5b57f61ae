// Stand-in for the Tencent TV SDK (ktsdk): the start settings the app hands the SDK shell.
package com.tencent.ktsdk.main.shellmodule;

public class InitConfig {
    public final String pt, pr, channel, license, appKey;
    private String qqAppId, wxAppId;
    private boolean debug, closeLog;

    private InitConfig(Builder b) {
        pt = b.pt;
        pr = b.pr;
        channel = b.channel;
        license = b.license;
        appKey = b.appKey;
        qqAppId = b.qqAppId;
        wxAppId = b.wxAppId;
        debug = b.debug;
        closeLog = b.closeLog;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isCloseLog() {
        return closeLog;
    }

    public static class Builder {
        private final String pt, pr, channel, license, appKey;
        private String qqAppId, wxAppId;
        private boolean debug, closeLog;

        public Builder(String pt, String pr, String channel, String license, String appKey) {
            this.pt = pt;
            this.pr = pr;
            this.channel = channel;
            this.license = license;
            this.appKey = appKey;
        }

        public Builder setQQAppId(String id) {
            qqAppId = id;
            return this;
        }

        public Builder setWxAppId(String id) {
            wxAppId = id;
            return this;
        }

        public Builder setDebugEnable(boolean enable) {
            debug = enable;
            return this;
        }

        public Builder setLogClose(boolean close) {
            closeLog = close;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
