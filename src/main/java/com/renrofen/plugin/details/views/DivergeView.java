/*
 * Animates icons across the view. startDiverges asks the provider for a bitmap, adds an Item to
 * the shared list and runs a 1.5-second animator. Each frame of the animator moves the item from
 * startPoint towards endPoint, bends it sideways, fades it and calls invalidate. onDraw paints
 * every item still in the list at its current position and alpha. The start and end points are
 * read on every frame, so changing them mid-flight moves icons that are already in the air.
 */
package com.renrofen.plugin.details.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The "like" animation: each start sends one icon from the start point up to the end point along
 * a curve, fading as it goes.
 */
public class DivergeView extends View {

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object path);
    }

    private static final long DURATION_MS = 1500;

    private static final class Item {
        final Bitmap bitmap;
        final int side;
        float x;
        float y;
        float alpha = 1f;

        Item(Bitmap bitmap, int side) {
            this.bitmap = bitmap;
            this.side = side;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private DivergeViewProvider provider;

    public DivergeView(Context context) {
        this(context, null);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPoint(PointF point) {
        this.startPoint = point;
    }

    public void setEndPoint(PointF point) {
        this.endPoint = point;
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void startDiverges(Object path) {
        // With no provider, or a null bitmap, nothing is added and nothing animates.
        final Bitmap bitmap = provider != null ? provider.getBitmap(path) : null;
        if (bitmap == null) {
            return;
        }
        // Sides alternate by list size: with 0 live items the new one bows right (+1), with 1 live
        // item it bows left (-1), so icons launched in quick succession curve apart.
        final Item item = new Item(bitmap, items.size() % 2 == 0 ? 1 : -1);
        items.add(item);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            // The sideways offset is sin(πt) times a third of the view width. It is zero at both
            // ends and largest at t = 0.5: in a 300-pixel-wide view, an item on side +1 is 100
            // pixels right of the straight line halfway through.
            float bend = item.side * getWidth() / 3f * (float) Math.sin(Math.PI * t);
            item.x = startPoint.x + (endPoint.x - startPoint.x) * t + bend;
            item.y = startPoint.y + (endPoint.y - startPoint.y) * t;
            // Alpha falls linearly from 1 to 0 over the run.
            item.alpha = 1f - t;
            if (t >= 1f) {
                // Removal happens on the frame where t reaches 1; the invalidate just after then
                // redraws without the item.
                items.remove(item);
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Item item : items) {
            // Alpha is scaled to the Paint range 0..255; an item at t = 0.5 is drawn at 127.
            paint.setAlpha((int) (255 * item.alpha));
            // Subtracting half the bitmap size centres the icon on its (x, y) point.
            canvas.drawBitmap(item.bitmap, item.x - item.bitmap.getWidth() / 2f, item.y - item.bitmap.getHeight() / 2f, paint);
        }
    }
}
