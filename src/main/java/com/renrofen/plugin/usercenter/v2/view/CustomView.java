/*
 * Draws a yellow, anti-aliased filled outline, 530 by 680 pixels, with a small inward curved dent
 * on the left and right edges. Paints and two offscreen bitmaps with their canvases are set up
 * once in the constructor. onDraw builds the outline path on each call and fills it onto the
 * view's own canvas.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

public class CustomView extends View {

    Bitmap mSrcBitmap;
    Bitmap mDstBitmap;
    Canvas mSrcCanvas;
    Canvas mDstCanvas;
    Paint mDstPaint = new Paint();
    Paint mSrcPaint = new Paint();

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDstPaint.setColor(Color.BLUE);
        mDstPaint.setAntiAlias(true);
        mSrcPaint.setColor(Color.YELLOW);
        mSrcPaint.setAntiAlias(true);
        // Renders the view through a hardware layer rather than drawing straight into the window.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // The bitmaps have the same fixed 530x680 size as the drawn outline; at 4 bytes per
        // ARGB_8888 pixel each holds 530*680*4 = 1,441,600 bytes.
        mSrcBitmap = Bitmap.createBitmap(530, 680, Bitmap.Config.ARGB_8888);
        mSrcCanvas = new Canvas(mSrcBitmap);
        mDstBitmap = Bitmap.createBitmap(530, 680, Bitmap.Config.ARGB_8888);
        mDstCanvas = new Canvas(mDstBitmap);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rectangle with a small curved notch on each side
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(530, 0);
        path.lineTo(530, 147);
        // The dent runs from y=147 to y=167; with control points at x=530, 515 and 530, the curve
        // bows inward by about 6.7 px at its deepest point, near y=160.
        path.cubicTo(530, 147, 515, 157, 530, 167);
        path.lineTo(530, 680);
        path.lineTo(0, 680);
        path.lineTo(0, 167);
        // Mirrors the right-edge dent, running upward from y=167 back to y=147 and bowing toward
        // x=15.
        path.cubicTo(0, 167, 15, 157, 0, 147);
        path.close();
        // The coordinates are raw pixels from the top-left corner and are not scaled to the view,
        // so a view smaller than 530x680 clips the shape.
        canvas.drawPath(path, mSrcPaint);
    }
}
