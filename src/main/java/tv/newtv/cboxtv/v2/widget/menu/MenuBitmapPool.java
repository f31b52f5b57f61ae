/*
 * Caches one prepared bitmap per drawable resource id in a lazily created singleton and paints it
 * onto a view's canvas. drawBitmap looks the entry up under the map lock, rebuilds it if it is
 * missing or recycled, then draws it against the view's measured size. Nine-patches are stretched
 * to the view plus their padding; other images are scaled once and drawn centred and
 * bottom-aligned.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.core.log.Logger;

import java.util.HashMap;

@NBSInstrumented
class MenuBitmapPool {
    /**
     * Keyed by resource id only, so the width and height passed on the first request for a
     * resource fix its scaled size for all later draws.
     */
    private final HashMap<Integer, BitmapItem> bitmapCache;
    private static MenuBitmapPool instance;

    public static synchronized MenuBitmapPool getInstance() {
        if (null == instance) {
            instance = new MenuBitmapPool();
        }
        return instance;
    }

    @SuppressLint("UseSparseArrays")
    private MenuBitmapPool(){
        bitmapCache = new HashMap<>();
    }

    @Nullable
    private BitmapItem createBitmapItem(Context context,
                                        int resource,
                                        int width,
                                        int height){
        if(resource == 0) return null;
        Logger.log("MenuBitmapPool", "prepareBitmapItem resource=" + resource);
        BitmapItem item = new BitmapItem();
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        item.paddingRect = new Rect();

        item.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resource);

        if(NinePatch.isNinePatchChunk(item.bitmap.getNinePatchChunk())){
            item.isNinePatch = true;
            item.ninePatch = new NinePatch(item.bitmap, item.bitmap.getNinePatchChunk(), null);
            if(null != drawable){drawable.getPadding(item.paddingRect);}
            // Destination rect extends beyond the view by the nine-patch padding
            item.destRect = new Rect(
                    -item.paddingRect.left,
                    -item.paddingRect.top,
                    item.paddingRect.left + item.paddingRect.right,
                    item.paddingRect.top + item.paddingRect.bottom
            );
        }else{
            // A zero width or height keeps that dimension of the decoded bitmap, e.g. width 0 and
            // height 40 on a 120x60 bitmap scales to 120x40.
            int w = width == 0 ? item.bitmap.getWidth() : width;
            int h = height == 0 ? item.bitmap.getHeight() : height;
            item.bitmap = scaleBitmap(item.bitmap, w, h);
        }
        item.paint = new Paint();
        item.paint.setStyle(Paint.Style.FILL);
        bitmapCache.put(resource, item);
        return item;
    }

    private Bitmap scaleBitmap(Bitmap original , int newWidth, int newHeight){
        int width = original.getWidth();
        int height = original.getHeight();
        Matrix matrix = new Matrix();
        // Scales to the exact target size, ignoring aspect ratio; 100x50 to 200x50 gives factors
        // 2.0 and 1.0.
        float scaleWidth = ((float)newWidth / width);
        float scaleHeight = ((float)newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(original,0,0,width,height,matrix,true);
    }

    public void drawBitmap(Context context,
                           int resource,
                           int width,
                           int height,
                           Rect offset,
                           Canvas canvas,
                           View view){
        if(resource == 0) return;
        // Lookup, rebuild and draw run under one lock on the map, so concurrent callers do not
        // build the same entry twice.
        synchronized (bitmapCache) {
            BitmapItem item = bitmapCache.get(resource);
            // A bitmap recycled elsewhere cannot be drawn, so its entry is evicted and rebuilt
            // from the resource.
            if(null != item && item.bitmap.isRecycled()){
                bitmapCache.remove(resource);
                item = null;
            }
            if (null == item) {
                item = createBitmapItem(context, resource, width, height);
            }
            if(null != item){
                item.draw(canvas, view.getMeasuredWidth(), view.getMeasuredHeight(), offset);
            }
        }
    }

    static class BitmapItem {
        Bitmap bitmap;
        boolean isNinePatch;
        NinePatch ninePatch;
        Paint paint;
        Rect paddingRect;
        Rect destRect;

        public void draw(Canvas canvas, int width , int height, Rect offset){
            Logger.log("MenuBitmap", "draw width=" + width + " height=" + height + " padding=" + offset.bottom);

            if(!isNinePatch){
                // x is centred with integer halving and the bitmap's bottom edge sits on the view
                // bottom shifted by offset.bottom: a 120x60 bitmap in a 200x100 view with
                // offset.bottom 10 lands at (40, 50).
                canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) >> 1,
                        (float) (height - bitmap.getHeight()) + offset.bottom, paint);
            }else{
                // top, right and bottom are recomputed per draw while left keeps its creation
                // value; with padding 8 on each side, bitmap height 60 and a 50x40 view this gives
                // (-8, -20, 58, 56).
                destRect.top = -(bitmap.getHeight() - height);
                destRect.right = width + paddingRect.right;
                destRect.bottom = height + paddingRect.top + paddingRect.bottom;
                ninePatch.draw(canvas, destRect, paint);
            }
        }
    }
}
