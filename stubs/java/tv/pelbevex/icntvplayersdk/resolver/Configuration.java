// Stand-in for the pelbevex player SDK: the addresses and keys its URL resolver uses.
package tv.pelbevex.icntvplayersdk.resolver;

public class Configuration {
    private static final Configuration INSTANCE = new Configuration();
    private String appKey, channelId, cdnDispatchUrl, dynamicKeyUrl;

    public static Configuration getInstance() { return INSTANCE; }

    public void setAppKey(String v) { appKey = v; }

    public void setChannelId(String v) { channelId = v; }

    public void setCdnDispatchUrl(String v) { cdnDispatchUrl = v; }

    public void setDynamicKeyUrl(String v) { dynamicKeyUrl = v; }

    public String getAppKey() { return appKey; }

    public String getChannelId() { return channelId; }

    public String getCdnDispatchUrl() { return cdnDispatchUrl; }

    public String getDynamicKeyUrl() { return dynamicKeyUrl; }
}
