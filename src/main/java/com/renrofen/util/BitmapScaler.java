/*
 * Returns the bitmap resized by sx and sy with filtering; 0.5 and 0.5 turn 200x100 into 100x50.
 */
package com.renrofen.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A scaled copy of a bitmap.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Bitmap scale(Bitmap bitmap, float sx, float sy) {
        Matrix m = new Matrix();
        m.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
