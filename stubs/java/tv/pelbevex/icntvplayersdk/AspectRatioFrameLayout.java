// Stand-in for the pelbevex player SDK: a frame that keeps the video's aspect ratio (resize mode 0) or fills (mode 3).
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private int resizeMode;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode) {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        if (aspectRatio <= 0 || resizeMode == 3 || w == 0 || h == 0) return;
        if ((float) w / h > aspectRatio) w = (int) (h * aspectRatio);
        else h = (int) (w / aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
