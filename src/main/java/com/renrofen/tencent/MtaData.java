package com.renrofen.tencent;

import java.util.HashMap;
import java.util.Map;

/**
 * One MTA event for the Tencent SDK's report: its id, type and values.
 */
public class MtaData {
    public String event_id;
    public int event_type;
    public Map<String, String> kv = new HashMap<>();

    public void put(String key, String value) {
        kv.put(key, value == null ? "" : value);
    }

    /**
     * An event without an id is not reported.
     */
    public boolean isCanUse() {
        return event_id != null && !event_id.isEmpty();
    }
}
