/*
 * Callback that receives either an ad request's result string or an error code and message.
 */
package com.renrofen.pub.ad;

public interface AdListener2 {
    void onAdResult(String result);
    void onAdError(String errorCode, String message);
}
