// Stand-in for the Tencent TV SDK (ktsdk): the MTA report part; reports go to the log, as there is no report server.
package com.tencent.ktsdk.main.sdkinterface;

import android.util.Log;

public class ReportInterface {
    public void mtaReport(String json) {
        Log.i("TvTencentSdk", "mtaReport " + json);
    }
}
