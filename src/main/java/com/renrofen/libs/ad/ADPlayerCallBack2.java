package com.renrofen.libs.ad;

/**
 * An ad video's progress together with its preparation and failure.
 */
public interface ADPlayerCallBack2 extends ADPlayerCallBack {
    void onError();

    void onPrepared();
}
