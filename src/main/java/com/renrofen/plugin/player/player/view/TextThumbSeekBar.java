/*
 * Draws a seek bar that also shows the current position as a formatted time label on a rounded
 * dark box that moves with progress. Paints, font and side padding are set once at construction.
 * onDraw works out the label position from progress on every frame, and onMeasure fixes the bar's
 * height for one build flavor.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.font.FontLoader;
import com.renrofen.libs.Libs;
import com.renrofen.sport.R;

/**
 * 播放器进度条 自定义实现
 */
public class TextThumbSeekBar extends AppCompatSeekBar {
    private Paint mPaint;
    private Paint bgPaint;
    private Rect mProgressTextRect = new Rect();
    /**
     * Half of this width is used as left and right padding, so the track is inset by half a thumb
     * at each end.
     */
    private int mThumbWidth = getResources().getDimensionPixelOffset(R.dimen.width_100px);
    private RectF bgRect = new RectF();
    /**
     * Fixed measured height, used only by the xunma2 flavor in onMeasure.
     */
    private int mHeight = getResources().getDimensionPixelOffset(R.dimen.width_12px);

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#99e5e5e5"));
        mPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.width_32px));
        // If null comes back, the paint keeps its default typeface.
        FontLoader.Result re = FontLoader.loadFont(getContext(), "BebasNeue-Bold.ttf");
        if (re != null) {
            mPaint.setTypeface(re.getTypeface());
        }
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#991A1A1A"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress is multiplied by 100 before it is formatted into the label text.
        String mProgressText = PlayerTimeUtils.timeFormat(getProgress() * 100);
        mPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mProgressTextRect);
        // The label x follows progress as a fraction of the full view width, shifted left by a
        // fixed offset. For example, width 1000, progress 30 and max 100 give rate 0.3, so baseX
        // is 300 minus the width_40px dimension.
        float rate = (float) getProgress() / (float) getMax();
        float baseX = getWidth() * rate - getResources().getDimensionPixelOffset(R.dimen.width_40px);
        // baseY is the text baseline, placed above the vertical centre by half the text height
        // plus a fixed gap.
        float baseY = getHeight() / 2.0f - mProgressTextRect.height() / 2.0f - getResources().getDimensionPixelOffset(R.dimen.width_16px);
        // The box is the text bounds moved to the baseline point, widened by the 12px dimension on
        // each side and the 15px dimension above and below.
        bgRect.set(
                mProgressTextRect.left + baseX - getResources().getDimensionPixelOffset(R.dimen.width_12px),
                mProgressTextRect.top + baseY - getResources().getDimensionPixelOffset(R.dimen.width_15px),
                mProgressTextRect.right + baseX + getResources().getDimensionPixelOffset(R.dimen.width_12px),
                mProgressTextRect.bottom + baseY + getResources().getDimensionPixelOffset(R.dimen.width_15px)
        );
        canvas.drawRoundRect(bgRect, getResources().getDimensionPixelOffset(com.renrofen.R.dimen.width_4px),
                getResources().getDimensionPixelOffset(com.renrofen.R.dimen.width_4px), bgPaint);
        canvas.drawText(mProgressText, baseX, baseY, mPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever its mode; other flavors use the stock
        // measurement.
        if ("xunma2".equals(Libs.get().getFlavor())) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = mHeight;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
