/*
 * A FrameLayout that satisfies AdPlayer with no behavior: every method is empty and isVisible
 * always reports false. The two shorter constructors chain to the three-argument one with null
 * attributes and style 0.
 */
package com.renrofen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrofen.libs.ad.ADPlayerCallBack;

public class AdPlayerView extends FrameLayout implements AdPlayer{
    public AdPlayerView(Context context) {
        this(context,null);
    }

    public AdPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void play() {

    }

    @Override
    public void setDataSource(String uri) {

    }

    @Override
    public void setTotalTime(int total) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setCallback(ADPlayerCallBack callback) {

    }

    @Override
    public void release() {

    }
}
