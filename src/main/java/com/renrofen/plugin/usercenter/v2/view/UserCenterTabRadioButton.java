/*
 * Builds a focusable tab as a radio button whose look is chosen each time it is drawn. A focused
 * tab gets the focus background; a checked but unfocused tab gets a blue text colour and an
 * underline. Any other tab has no background and dimmed text. Gaining focus checks the tab, and
 * setChecked requests a redraw so onDraw restyles it.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.renrofen.core.log.Logger;

import tv.newtv.plugin.mainpage.R;

public class UserCenterTabRadioButton extends AppCompatRadioButton {
    private static final String TAG = "UserCenterTabRadioButton";

    private Paint mPaint;

    /**
     * Thickness of the underline in pixels, read from the height_4px dimension.
     */
    private int mLineHeight = 0;

    private Rect drawRect;

    public UserCenterTabRadioButton(Context context) {
        this(context, null);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    private void initialized(Context context, AttributeSet attrs) {
        Logger.i(TAG, "initialized: --------------------");
        // The tab must be focusable so it can take focus, and taking focus is what checks it.
        setFocusable(true);
        mLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_4px);
        drawRect = new Rect();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDraw's underline branch draws with this paint, and a fresh Paint is created on each
        // attach.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Styles are picked from focus and checked state at draw time, so a state change only
        // shows after the next invalidate.
        if (hasFocus()) {
            setTextColor(Color.parseColor("#e5e5e5"));
            setBackgroundResource(R.drawable.key_tab_bg_focus);
        } else {
            if (isChecked() && !hasFocus()) {
                setBackgroundResource(R.drawable.key_tab_bg_normal);
                setTextColor(Color.parseColor("#6FD0FE"));

                // Underline in the middle third of the bottom edge
                if (drawRect != null) {
                    // Example: for a tab 301 px wide and 60 px tall with a 4 px line, integer
                    // division gives left 100, right 200, top 56 and bottom 60.
                    drawRect.left = getMeasuredWidth() / 3;
                    drawRect.right = getMeasuredWidth() / 3 * 2;
                    drawRect.top = getMeasuredHeight() - mLineHeight;
                    drawRect.bottom = getMeasuredHeight();
                    mPaint.setColor(Color.parseColor("#6FD0FE"));
                    // The underline is drawn before super.onDraw, so the text is painted on top of
                    // it.
                    canvas.drawRect(drawRect, mPaint);
                }

            } else {
                setTextColor(getResources().getColor(R.color.color_e5e5e5_40));
                setBackground(null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus doesn't uncheck the tab, so the last focused tab stays checked and keeps
        // its underline.
        if (focused) {
            setChecked(true);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces onDraw to run again so the new checked state's colours and underline are applied.
        invalidate();
        Logger.i(TAG, "checked=" + checked + " " + getText().toString());
    }
}
