// Stand-in for the TingYun APM agent (com.networkbench, not served): keeps the agent's settings; start() records that monitoring would run, nothing is sent.
package com.networkbench.agent.impl;

import android.content.Context;

/**
 * Every setting, including the static log level and user identifier, is stored but never read
 * here, so none of them changes what start does.
 */
public class NBSAppAgent {
    private static String userIdentifier;
    private static int logging;
    private final String licenseKey;
    private String redirectHost;
    private boolean defaultCert;
    private int startOption;
    private String channelId;
    private boolean log;
    private boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent(key);
    }

    public NBSAppAgent setRedirectHost(String host) {
        redirectHost = host;
        return this;
    }

    public NBSAppAgent setDefaultCert(boolean cert) {
        defaultCert = cert;
        return this;
    }

    public NBSAppAgent setStartOption(int option) {
        startOption = option;
        return this;
    }

    public NBSAppAgent setChannelID(String id) {
        channelId = id;
        return this;
    }

    public NBSAppAgent enableLogging(boolean enable) {
        log = enable;
        return this;
    }

    public static void setLogging(int level) {
        logging = level;
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public void start(Context context) {
        started = true;
    }
}
