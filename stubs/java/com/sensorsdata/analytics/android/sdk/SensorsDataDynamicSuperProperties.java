// Stand-in for the SensorsData analytics SDK (not served): supplier of properties read at each event.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
