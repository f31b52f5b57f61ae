/*
 * A banner that requestAD fills from an AdPresenter. The presenter is given this view as its
 * listener and asked for the "desk" ad at the episode-position code. showAd loads the item's image
 * into a full-size ImageView and reveals the banner. onViewReset clears the image and hides the
 * banner again.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.plugin.details.DetailAdView;
import com.renrofen.plugin.details.presenter.AdPresenter;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * The ad banner under a detail page's episode panel. It stays hidden unless the ad service
 * delivers an image for the detail-page episode slot.
 */
public class EpisodeAdView extends FrameLayout implements AdPresenter.AdListener, DetailAdView {
    private static final String AD_CODE = "cbox_detailpage_episodepos";
    private final ImageView imageView;

    public EpisodeAdView(Context context) {
        this(context, null);
    }

    public EpisodeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_XY stretches the ad to fill the banner exactly, whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The banner starts hidden, so it takes no space before an ad arrives.
        setVisibility(GONE);
    }

    public void requestAD() {
        new AdPresenter(this).loadAd("desk", AD_CODE);
    }

    @Override
    public void showAd(AdBeanV2.AdspacesItem adItem) {
        // A missing item or one with an empty file path counts as no ad, so the banner hides
        // instead of showing an empty frame.
        if (adItem == null || TextUtils.isEmpty(adItem.filePath)) {
            setVisibility(GONE);
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(imageView, getContext(), adItem.filePath));
        // The banner is shown as soon as the load starts, not when the image finishes loading.
        setVisibility(VISIBLE);
    }

    @Override
    public void onViewReset() {
        imageView.setImageDrawable(null);
        setVisibility(GONE);
    }
}
