package com.renrofen.plugin.details.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.plugin.details.presenter.AdPresenter;

/**
 * An image that shows an ad space of a detail page. It owns the ad presenter that fills it.
 */
public abstract class BaseAdView extends AppCompatImageView implements AdPresenter.AdListener {
    protected AdPresenter mADPresenter;

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mADPresenter = new AdPresenter(this);
        getAD(mADPresenter);
    }

    protected abstract void getAD(AdPresenter presenter);

    public void destroy() {
        if (mADPresenter != null) {
            mADPresenter.destroy();
            mADPresenter = null;
        }
    }
}
