// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): the H5 activity's fragment stack.
package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.Fragment;

public class H5FragmentManager {
    private Fragment current;

    public Fragment getCurrentFragment() {
        return current;
    }
}
