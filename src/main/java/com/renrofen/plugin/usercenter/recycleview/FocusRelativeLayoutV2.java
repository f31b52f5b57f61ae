/*
 * Draws a highlight frame over this layout's children while it or a descendant has focus, and a
 * thin gradient bar along its right edge while it is selected but not focused. The frame image is
 * decoded on attach and recycled on detach. As a nine-patch it is stretched over a rectangle that
 * onMeasure widens by the drawable's padding and by the margins captured in setLayoutParams; a
 * plain bitmap is centred instead. Both are drawn in dispatchDraw after the children, so they lie
 * on top of them.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.core.log.Logger;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class FocusRelativeLayoutV2 extends RelativeLayout {

    private Bitmap bitmap;
    private boolean isNinePatch = false;
    NinePatch ninePatch;
    /**
     * Target area for the nine-patch in this view's coordinates; it starts outside the bounds by
     * the frame drawable's padding.
     */
    private Rect ninePatchRect = new Rect();
    private Rect padding = new Rect();
    private Rect margins = new Rect();

    private boolean forceFocused = false;

    private boolean useHighLight = true;

    private RectF selectedRect=new RectF();

    private Paint paint;

    private View focusedView;

    private LinearGradient gradient;

    private boolean shouldHighlight() {
        return hasFocus() || forceFocused;
    }

    public FocusRelativeLayoutV2(Context context) {
        this(context, null);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FocusRelativeLayout);

        if (typedArray != null) {

            // The use_high_light attribute defaults to true when absent.
            useHighLight = typedArray.getBoolean(R.styleable.FocusRelativeLayout_use_high_light, true);

            typedArray.recycle();
        }
        highlightDrawableId = R.drawable.tencent_normal_poster_focus;
        // paint has no initializer and only this constructor calls super, so each instance gets
        // one fill Paint that both draw branches share.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    protected boolean isHighLightEnabled() {
        return true;
    }

    private int highlightDrawableId;

    private void loadNinePatch() {
        if (useHighLight) {
            if (bitmap == null) {
                // The drawable is loaded only to read its padding; the bitmap decoded next is what
                // gets drawn.
                Drawable drawable = ContextCompat.getDrawable(getContext(), highlightDrawableId);
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), highlightDrawableId);
                // If the decoded bitmap has no nine-patch chunk, isNinePatch stays false and
                // dispatchDraw centres the raw bitmap instead.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    isNinePatch = true;
                    ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    if (drawable != null) {
                        drawable.getPadding(padding);
                    }
                }
            }

            if (ninePatchRect == null) {
                ninePatchRect = new Rect(-padding.left, -padding.top, padding.right, padding.bottom);
            }
        }
    }

    private void recycleBitmap() {
        // Guards against recycling twice; clearing the field lets loadNinePatch decode again on
        // the next attach.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setUseHighLight(boolean b) {
        useHighLight = b;
        if (useHighLight) {
            // Toggling takes effect at once: true decodes the frame if needed, false frees the
            // bitmap, and dispatchDraw skips a null bitmap.
            loadNinePatch();
        } else {
            recycleBitmap();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shouldHighlight()) {
            if (bitmap != null) {
                if (isNinePatch) {
                    Logger.debug("FocusRelativeLayout", "ninePatchRect=" + ninePatchRect);
                    ninePatch.draw(canvas, ninePatchRect, paint);
                } else {
                    // Centres the bitmap: a width of 300 and a bitmap width of 200 place it at
                    // x=50.
                    canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2.0f, (getMeasuredHeight() - bitmap.getHeight()) / 2.0f, paint);
                }
            }
        }else if(isSelected()&&!shouldHighlight()){
            if (selectedRect!=null){
                paint.setColor(Color.BLUE);
                // The bar spans the full height including the top and bottom margins and ends at
                // the outer edge of the right margin.
                selectedRect.top= -margins.top;
                selectedRect.right=getMeasuredWidth()+margins.right;
                selectedRect.bottom=getMeasuredHeight()+margins.bottom;
                // left is the bar's right edge minus the width_6px dimension, so the bar is that
                // wide.
                selectedRect.left=getMeasuredWidth()+margins.right
                        -getResources().getDimension(R.dimen.width_6px);
                // A new diagonal gradient between two fixed colours is built on each draw, from
                // the bar's top-left to its bottom-right corner; the shader replaces the blue
                // colour for the fill.
                paint.setShader(new LinearGradient(selectedRect.left,selectedRect.top,selectedRect.right,selectedRect.bottom, Color.parseColor("#F9D497"), Color.parseColor("#D7A660"), Shader.TileMode.REPEAT));
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawRect(selectedRect,paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding on attach pairs with recycling on detach, so a view that is attached again
        // reloads its frame.
        loadNinePatch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // With children, a negative left or top margin pulls the frame edge inward and the
            // right and bottom margins are added outward. For example, padding.left 20 with
            // margins.left -10 gives left -10, and width 300 with padding.right 20 and
            // margins.right 10 gives right 330.
            ninePatchRect.left = -padding.left - (margins.left < 0 ? margins.left : 0);
            ninePatchRect.top = -padding.top - (margins.top < 0 ? margins.top : 0);
            ninePatchRect.right = getMeasuredWidth() + padding.right + margins.right;
            ninePatchRect.bottom = getMeasuredHeight() + padding.bottom + margins.bottom;
        } else {
            // Without children the frame just wraps the measured size by the drawable's padding.
            ninePatchRect.left = -padding.left;
            ninePatchRect.top = -padding.top;
            ninePatchRect.right = getMeasuredWidth() + padding.right;
            ninePatchRect.bottom = getMeasuredHeight() + padding.bottom;
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Margins are copied here because onMeasure and the selected bar read them; other kinds of
        // params leave the last values, zero at first, in place.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins.left = ((MarginLayoutParams) params).leftMargin;
            margins.top = ((MarginLayoutParams) params).topMargin;
            margins.right = ((MarginLayoutParams) params).rightMargin;
            margins.bottom = ((MarginLayoutParams) params).bottomMargin;
        }
    }
}
