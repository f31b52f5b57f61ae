// Stand-in for Alipay mPaaS nebulacore (not served; only the TingYun agent file uses it): the view holder of an H5 fragment.
package com.alipay.mobile.nebulacore.ui;

import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5ViewHolder {
    private final H5PageImpl page;

    public H5ViewHolder(H5PageImpl page) {
        this.page = page;
    }

    public H5PageImpl getH5Page() {
        return page;
    }
}
