// Stand-in for the SensorsData analytics SDK (not served): events are assembled and queued in memory; flush hands them to the log, no server is contacted.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Properties merge super, then dynamic, then the event's own, later keys winning; distinct_id
 * falls back to a random id made anew each process, unlike the SDK, which keeps it across
 * launches; options and profile are never read, and after startTrackThread each track logs at
 * once.
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private SAConfigOptions options;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private final List<JSONObject> queue = new ArrayList<>();
    private final String anonymousId = UUID.randomUUID().toString();
    private String distinctId;
    private boolean trackThread;

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        INSTANCE.options = options;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public synchronized void identify(String id) {
        distinctId = id;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        dynamicSuperProperties = properties;
    }

    public synchronized void profileSet(String key, Object value) {
        try {
            profile.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public synchronized void profileSet(JSONObject properties) {
        merge(profile, properties);
    }

    public synchronized void track(String event, JSONObject properties) {
        try {
            JSONObject props = new JSONObject();
            merge(props, superProperties);
            if (dynamicSuperProperties != null) merge(props, dynamicSuperProperties.getDynamicSuperProperties());
            merge(props, properties);
            JSONObject e = new JSONObject();
            e.put("event", event);
            e.put("distinct_id", distinctId != null ? distinctId : anonymousId);
            e.put("time", System.currentTimeMillis());
            e.put("properties", props);
            queue.add(e);
        } catch (Exception ignored) {
        }
        if (trackThread) flush();
    }

    public void startTrackThread() {
        trackThread = true;
    }

    public synchronized void flush() {
        for (JSONObject e : queue) {
            Log.d("SensorsDataAPI", e.toString());
        }
        queue.clear();
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            try {
                into.put(k, from.opt(k));
            } catch (Exception ignored) {
            }
        }
    }
}
