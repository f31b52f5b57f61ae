/*
 * Builds the video render target inside an AspectRatioFrameLayout and keeps that layout's aspect
 * ratio in step with the decoded video. The constructor clears the layout and adds exactly one
 * full-size SurfaceView or TextureView, chosen by useSurfaceView; as a VideoListener it then
 * receives size changes and pushes the computed ratio to the layout. With a TextureView it also
 * tracks the rotation and registers itself as a layout-change listener while that rotation is
 * non-zero. release removes the view and drops the context, after which the getters return null.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.video.VideoListener;

class NewTVPlayerView implements VideoListener, View.OnLayoutChangeListener {
    private static final String TAG = "NewTVPlayerView";
    Context mContext;

    private TextureView mTextureView;
    private SurfaceView mSurfaceView;
    /**
     * Last rotation seen in onVideoSizeChanged; a non-zero value means this object is registered
     * as a layout listener on mTextureView.
     */
    private int textureViewRotation;

    private AspectRatioFrameLayout aspectRatioContentLayout;
    private boolean useSurfaceView;


    @Override
    public void onRenderedFirstFrame() {
        VideoListener.super.onRenderedFirstFrame();
    }

    NewTVPlayerView(Context context, AspectRatioFrameLayout aspectRatioFrameLayout, boolean useSurfaceView) {
        mContext = context;
        this.aspectRatioContentLayout = aspectRatioFrameLayout;
        this.useSurfaceView = useSurfaceView;
        Log.i(TAG, "NewTVPlayerView");
        // Removes any earlier render view so the layout holds only the one added below.
        this.aspectRatioContentLayout.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (useSurfaceView) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.setLayoutParams(params);
            this.aspectRatioContentLayout.addView(mSurfaceView, params);

        } else {
            mTextureView = new TextureView(context);
            mTextureView.setLayoutParams(params);
            this.aspectRatioContentLayout.addView(mTextureView, params);
        }

    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The cast holds because this listener is only ever added to mTextureView.
        TextureView textureView = (TextureView) view;
        applyTextureViewRotation(textureView, textureViewRotation);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Log.i("onSurfaceSizeChanged", "onSurfaceSizeChanged--------->width:" + width + " height: " + height);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        if (aspectRatioContentLayout == null) {
            return;
        }

        // Width over height, scaled by the pixel ratio; 1920x1080 with a ratio of 1.0 gives about
        // 1.778, and a zero width or height falls back to 1.
        float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
        Log.e("onVideoSizeChanged", "Video size width : height = [" + width + ":" + height + "], pixelWidthHeightRatio = ["
                + pixelWidthHeightRatio + "], videoAspectRatio = [" + videoAspectRatio+"]");
        if (!useSurfaceView) {
            // For a quarter turn the displayed frame is taller than wide, so the ratio is inverted
            // and 1.778 becomes about 0.5625; the SurfaceView path skips this step.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                videoAspectRatio = 1 / videoAspectRatio;
            }
            // Unregistering under the old rotation before storing the new one keeps the listener
            // added at most once and removed when the rotation returns to 0.
            if (textureViewRotation != 0) {
                mTextureView.removeOnLayoutChangeListener(this);
            }
            textureViewRotation = rotationDegrees;
            if (textureViewRotation != 0) {
                mTextureView.addOnLayoutChangeListener(this);
            }
            applyTextureViewRotation(mTextureView, textureViewRotation);
        }

        aspectRatioContentLayout.setAspectRatio(videoAspectRatio);
    }

    void release() {
        if (mSurfaceView != null && aspectRatioContentLayout != null) {
            aspectRatioContentLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }

        if (mTextureView != null) {
            aspectRatioContentLayout.removeView(mTextureView);
            mTextureView = null;
        }

        mContext = null;
    }

    void setScreenOnWhilePlaying(boolean screenOn) {
        // Keeps the screen on through the SurfaceHolder or the TextureView, whichever was created;
        // after release both are null and nothing happens.
        if (useSurfaceView && mSurfaceView != null) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (surfaceHolder != null) {
                Log.i("NewTVPlayerView", "SurfaceHolder setScreenOnWhilePlaying  " + screenOn);
                surfaceHolder.setKeepScreenOn(screenOn);
            }
        } else if (mTextureView != null) {
            Log.i("NewTVPlayerView", "mTextureView setScreenOnWhilePlaying " + screenOn);
            mTextureView.setKeepScreenOn(screenOn);
        }
    }

    void setVideoSize(int aspectMode) {
        if (aspectRatioContentLayout == null) return;

        // Modes 2 and 4 map to resize mode 3; every other value, 0 included, maps to resize mode
        // 0.
        if (aspectMode != 2 && aspectMode != 4) {
            aspectRatioContentLayout.setResizeMode(0);

        } else {
            aspectRatioContentLayout.setResizeMode(3);
        }
    }

    private static void applyTextureViewRotation(TextureView textureView, int textureViewRotation) {
        // Rotation is not applied to the texture view.
    }
}
