package com.renrofen.libs.ad;

/**
 * Progress of an ad video: the seconds played of the total, and its end.
 */
public interface ADPlayerCallBack {
    void onTimeAD(int time, int duration);

    void videoPlayComplete();
}
