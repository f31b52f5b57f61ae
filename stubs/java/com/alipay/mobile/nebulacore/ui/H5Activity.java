// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): the activity that hosts H5 pages.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;

public class H5Activity extends Activity {
    private H5FragmentManager fragmentManager;

    public H5FragmentManager getH5FragmentManager() {
        return fragmentManager;
    }
}
