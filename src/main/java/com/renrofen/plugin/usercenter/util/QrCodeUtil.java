/*
 * Turns a string into a black-and-white QR bitmap with ZXing, then either returns it or sets it on
 * an ImageView. createQrBitmap encodes with low error correction and no margin, then trims the
 * matrix through cropMatrix. It then maps set modules to opaque black and clear ones to opaque
 * white. loadQrCodeAsync runs createQrBitmap on a new thread and posts the result back through the
 * view. showQrCode encodes with high error correction on the calling thread and keeps the
 * requested size without trimming.
 */
package com.renrofen.plugin.usercenter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renrofen.core.log.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtil {
    /**
     * Draws the foreground centred on a copy of the background, scaled so its width becomes one
     * fifth of the background width. A null or zero-size background yields null. A null or
     * zero-size foreground returns the background object itself, not a copy.
     */
    private static Bitmap overlayCenter(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        if (foreground == null) {
            return background;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (fgWidth == 0 || fgHeight == 0) {
            return background;
        }

        // Example: a 500-pixel-wide background and a 50-pixel-wide foreground give 500 / 5 / 50 =
        // 2.0, so the foreground is drawn 100 pixels wide.
        float rate = bgWidth * 1.0f / 5 / fgWidth;

        //create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cv = null;
        try {
            cv = new Canvas(bitmap);
            cv.drawBitmap(background, 0, 0, null);
            // Scaling about the canvas centre, then drawing at the centred offset, keeps the
            // scaled foreground centred.
            cv.scale(rate, rate, bgWidth / 2f, bgHeight / 2f);
            cv.drawBitmap(foreground, (bgWidth - fgWidth) / 2f, (bgHeight - fgHeight) / 2f, null);
            cv.save();
            cv.restore();
        } catch (Exception ex) {
            ex.getStackTrace();
            // On any drawing failure the caller gets null rather than a partly drawn bitmap.
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param content 二维码链接的字段
     * @param wHint   宽
     * @param hHint   高
     * @return 二维码位图，失败时为 null
     */

    public static Bitmap createQrBitmap(String content, int wHint, int hHint) {
        try {
            // 图像数据转换，使用了矩阵转换
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            // ZXing returns a matrix at least as large as the width and height hints. Empty
            // content makes encode throw, which lands in the catch below and yields null.
            BitMatrix bitMatrix = writer.encode(content,
                    BarcodeFormat.QR_CODE,
                    wHint,
                    hHint, hints);

            //裁剪二维码
            bitMatrix = cropMatrix(bitMatrix);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            // Pixels are stored row by row, so index y * width + x matches setPixels with a stride
            // equal to width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return outBitmap;
        } catch (Exception e) {
            Logger.e("QrcodeUtil", e.toString());
        }
        return null;
    }


    private static BitMatrix cropMatrix(BitMatrix inputMatrix) {
        try {
            // The array holds the left, top, width and height of the set bits. A matrix with no
            // set bits gives null here, and the resulting exception falls back to returning the
            // input.
            int[] rec = inputMatrix.getEnclosingRectangle();
            // When both the left and top offsets are already 0, there is nothing to trim, so the
            // input is returned as is.
            if (rec[0] == 0 && rec[1] == 0) {
                return inputMatrix;
            }
            int resWidth = rec[2];
            int resHeight = rec[3];
            // Example: a 300x300 matrix whose dark area starts at 12,12 and spans 276 gives a
            // 276x276 result whose cell 0,0 is input cell 12,12.
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (inputMatrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }
            return resMatrix;
        } catch (Exception e) {
            e.printStackTrace();
            return inputMatrix;
        }
    }

    //用于异步生成并显示二维码
    public void loadQrCodeAsync(final String text, final int width, final int height, final Bitmap qr_icon, final ImageView imageView) {
        // Blank text clears the view synchronously and starts no thread.
        if (text == null || "".equals(text)) {
            imageView.setImageDrawable(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed encode returns null, and that null is still posted, so the view
                    // ends up cleared.
                    final Bitmap bitmap = createQrBitmap(text, width, height);
                    // post runs the assignment on the view's UI thread, because the bitmap is
                    // built on this worker thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 本地生成二维码并显示
     *
     * @param strContent 字符串内容
     * @param imageView
     * @param widthPix   宽度
     * @param heightPix  高度
     */
    public void showQrCode(String strContent, ImageView imageView,
                           int widthPix, int heightPix) {
        try {
            // Unlike loadQrCodeAsync, empty or null content returns without touching the view.
            if (strContent == null || "".equals(strContent) || strContent.length() < 1) {
                return;
            }

//图像数据转换，使用了矩阵转换
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);//空白边距

            QRCodeWriter writer = new QRCodeWriter();
            // Because the matrix is at least widthPix by heightPix, reading exactly that area
            // below stays in bounds.
            BitMatrix matrix = writer.encode(strContent, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap outBitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            imageView.setImageBitmap(outBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
