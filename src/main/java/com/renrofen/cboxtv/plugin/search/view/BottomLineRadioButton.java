/*
 * A focusable radio button that marks the checked-but-unfocused state with a short rounded bar
 * centred on its bottom edge. Gaining focus checks the button, and both setChecked and setHasFocus
 * trigger a redraw. The bar is hidden while the view has real focus or the flag set through
 * setHasFocus. Bar sizes come from dimension resources read at construction, and the Paint is
 * created on attach, so drawing relies on the view being attached.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.renrofen.core.log.Logger;

import tv.newtv.plugin.mainpage.R;

@SuppressLint("AppCompatCustomView")
public class BottomLineRadioButton extends RadioButton {
    private Paint mPaint;
    private RectF drawRect;
    private int mLineHeight = 0;
    private int mLineWidth = 0;
    private int mRoundCorner = 0;
    /**
     * Focus state supplied by the caller; isHasFocus treats it as focus even when the view itself
     * is not focused.
     */
    private boolean mHasFocus = false;

    public BottomLineRadioButton(Context context) {
        this(context, null);
    }

    public BottomLineRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BottomLineRadioButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initialized(context, attributeSet);
    }

    private void initialized(Context context, AttributeSet attributeSet) {
        setFocusable(true);
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        mRoundCorner = getResources().getDimensionPixelOffset(R.dimen.height_6px);
        mLineWidth = getResources().getDimensionPixelOffset(R.dimen.width_40px);

        drawRect = new RectF();

    }

    private boolean isHasFocus() {
        return hasFocus() || mHasFocus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new Paint is made on each attach; onDraw depends on it existing before the first draw.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // checked but not focused: draw a centered line at the bottom
        if (isChecked() && !isHasFocus() && drawRect != null) {
            // Centres the bar. With a measured width of 200 and an mLineWidth of 40, start is 160,
            // ss is 80 and the bar spans 80..120 across the bottom mLineHeight pixels.
            int start = getMeasuredWidth() - mLineWidth;
            int ss = (start >> 1);
            drawRect.left = ss;
            drawRect.right = ss + mLineWidth;
            drawRect.top = getMeasuredHeight() - mLineHeight;
            drawRect.bottom = getMeasuredHeight();

            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_D41518));

            canvas.drawRoundRect(drawRect, mRoundCorner, mRoundCorner, mPaint);
        }
        // The bar is drawn before super.onDraw so the button's own content paints over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus does not uncheck, so the last focused button stays checked and shows the
        // bar; inside a RadioGroup, checking it clears the others.
        if (focused) {
            setChecked(true);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
        Logger.debug("TopRadio", "checked=" + checked + " " + getText().toString());


    }

    public void setHasFocus(boolean focus) {
        mHasFocus = focus;
        invalidate();
    }
}
