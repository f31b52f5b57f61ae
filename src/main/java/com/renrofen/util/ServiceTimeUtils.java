/*
 * Declares a callback interface that reports either a received TimeBean or an error.
 */
package com.renrofen.util;

import com.renrofen.bean.TimeBean;

public class ServiceTimeUtils{
    private static final String TAG = "ServiceTimeUtils";

    public static void setCallback(ServiceTimeListener callback) {

    }

    public interface ServiceTimeListener{
        void onTimeReceived(TimeBean timeBean);
        void onError();
    }


}
