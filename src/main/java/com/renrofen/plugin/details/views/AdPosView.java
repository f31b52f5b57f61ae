/*
 * Shows the image for one ad slot of a programme. setData stores the content, then loadAd records
 * the slot, top or middle, and hands the programme and that content to the inherited setProgram.
 * The subclass supplies the slot code through getADPOS and turns an image address into a drawable
 * in getAdUrl. The view is revealed only when that drawable arrives. setData must run before
 * loadAd, or setProgram receives null content.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

/**
 * The image of an AdPosLayout slot: the ad delivered for the programme's ad code, or the
 * programme's own image; with neither, the layout shows the programme's title instead.
 */
public class AdPosView extends ADPOSWindowView {
    private ProgramInfoView callback;
    private Content content;
    private boolean middle;

    public AdPosView(Context context) {
        this(context, null);
    }

    public AdPosView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setAdPosCallback(ProgramInfoView callback) {
        this.callback = callback;
        // A null callback also clears the text-view callback; otherwise the callback's own
        // setTextView method is passed on.
        setTextViewCallback(callback == null ? null : callback::setTextView);
    }

    public void setData(Content content) {
        this.content = content;
    }

    public void loadAd(Program program, boolean middle) {
        // middle is stored before setProgram because getADPOS reads it: true gives "mid_ad", false
        // gives "top_ad".
        this.middle = middle;
        setProgram(program, content);
    }

    @Override
    protected void getAdUrl(String img) {
        ImageLoader.loadImage(new IImageLoader.Builder(null, getContext(), img)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Visibility and focusability are switched on only here, once a drawable
                        // exists, and the callback's logo is hidden so it does not sit beside the
                        // ad.
                        setImageDrawable(drawable);
                        setFocusable(true);
                        setVisibility(VISIBLE);
                        if (callback != null) {
                            callback.dismissLogoView();
                        }
                    }

                    // A failed load changes nothing: the view is not made visible or focusable,
                    // and the logo stays.
                    @Override
                    public void onFailed(Drawable errorDrawable) {
                    }
                }));
    }

    @Override
    protected String getADPOS() {
        return middle ? "mid_ad" : "top_ad";
    }
}
