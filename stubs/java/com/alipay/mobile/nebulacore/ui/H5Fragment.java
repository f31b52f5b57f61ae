// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): the fragment showing one H5 page.
package com.alipay.mobile.nebulacore.ui;

import androidx.fragment.app.Fragment;

public class H5Fragment extends Fragment {
    private H5ViewHolder rootViewHolder;

    public H5ViewHolder getRootViewHolder() {
        return rootViewHolder;
    }
}
