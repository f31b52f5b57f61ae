package com.renrofen.lib.sensor;

import org.json.JSONObject;

import java.util.Map;

/**
 * One node of the sensor tree (the root or a page): the values its events report.
 * (Java, so Kotlin callers may read getDataStore/getPlayerObj as properties too.)
 */
public interface ISensorTarget {
    String getSensorKey();

    void putValue(String key, Object value);

    /** This node's own value. */
    Object getValue(String key);

    <T> T getValue(String key, T def);

    /** The value of this node or, when it has none, of the nodes above it. */
    <T> T findValue(String key, T def);

    void setPubValue(SensorDataSdk.PubData... values);

    /** Values kept for the page's own use; never reported. */
    Map<String, Object> getDataStore();

    /** Values handed to the next page that begins tracking. */
    void setNextSensorParam(JSONObject data);

    void trackEvent(String event);

    void trackEvent(String event, JSONObject data);

    /** The node of the page's player, made on first use. */
    ISensorPlayer getPlayerObj();

    /** The page stops tracking: its node and values are dropped. */
    void destroy();
}
