/*
 * Draws QR codes into an ImageView. Both public methods encode the text with ZXing into a bit
 * matrix, turn it into a black-and-white ARGB bitmap and show it. createQrCodeWithLogo can also
 * pass the bitmap through overlayLogo, which pastes a logo in the centre scaled to one fifth of
 * the code's width. Empty or null text returns early and leaves the view unchanged.
 */
package com.renrofen.plugin.player.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * @Description: 生成二维码
 */
public class QrCodeHelper {

    /**
     * 叠加二维码中心图像
     * @param twoDimensionCode  二维码二维位图
     * @param logoBitmap    大图标位图
     * @return 叠加后的位图，失败时为null
     */
    private static Bitmap overlayLogo(Bitmap twoDimensionCode, Bitmap logoBitmap) {
        // 检查位图是否为空
        if (null == twoDimensionCode) {
            // Without a code bitmap there is nothing to draw on, so the caller gets null and the
            // view is cleared.
            return null;
        }
        // 检查位图是否为空
        if (null == logoBitmap) {
            // A missing logo is not an error: the plain code is returned unchanged.
            return twoDimensionCode;
        }

        // 获取两幅图像大小
        float mWidth = twoDimensionCode.getWidth();
        float mHeight = twoDimensionCode.getHeight();
        float pWidth = logoBitmap.getWidth();
        float pHeight = logoBitmap.getHeight();
        // Zero-size codes give null, the same as a missing code.
        if (mWidth == 0f || mHeight == 0f) {
            return null;
        }
        // 检查两幅图片有没有问题
        if (pWidth == 0f || pHeight == 0f) {
            // A zero-width logo would divide by zero in the scale below, so the plain code is
            // returned instead.
            return twoDimensionCode;
        }
        // 大图标缩放
        float scaleSize = 1.0f;
        // The scale makes the logo one fifth of the code's width, keeping its aspect ratio. For
        // example, a 500 px code and a 200 px logo give a scale of 100 / 200 = 0.5.
        scaleSize *= (mWidth / 5f);
        scaleSize /= pWidth;
        // 生成叠加后的位图
        Bitmap bitmap = Bitmap.createBitmap((int) mWidth, (int) mHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(twoDimensionCode, 0, 0, null);
            // Scaling around the centre (250, 250 in the example) keeps the logo centred after it
            // shrinks.
            canvas.scale(scaleSize, scaleSize, mWidth/2, mHeight/2);

            // The logo is centred in unscaled coordinates: (500 - 200) / 2 = 150. After scaling, x
            // = 250 + (150 - 250) × 0.5 = 200, so the logo covers 200 to 300.
            float pLeft = (mWidth - pWidth) / 2;
            float pTop = (mHeight - pHeight) / 2;
            canvas.drawBitmap(logoBitmap, pLeft, pTop, null);
            canvas.save();
            canvas.restore();


        } catch (Exception e) {

            // On any drawing failure the method returns null, which the caller then passes to the
            // view.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Does the whole pipeline in one call. Any exception, including one from the ImageView, is
     * only printed.
     */
    public  void createQrCodeWithLogo(String text, int width, int height, Bitmap bitmap, ImageView imageView) {
        try {
            // Empty text returns before the view is touched, so the old image stays.
            if (text == null || "".equals(text)) {
                    return;
            }
            // 配置参数
            Map<EncodeHintType,Object> hints2=new HashMap<EncodeHintType,Object>();
            // H is the highest error-correction level, which leaves spare modules for the centre
            // logo to hide. Margin 0 asks ZXing for no quiet zone around the code.
            hints2.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints2.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints2.put(EncodeHintType.MARGIN,0);
            // 实例化二维码工具
            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints2);
            // The array is row-major, index y × width + x. For example, with width 300, pixel (2,
            // 1) is at index 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and unset ones opaque white.
                        pixels[y * width + x] = 0xff000000;
                    }else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            // If the overlay fails, bmp may become null and the view shows nothing.
            if (bitmap != null) {
                bmp = overlayLogo(bmp, bitmap);//将矩阵位图和logo位图结合生成带有图片的最终二维码
            }
            imageView.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same encoding without a logo. Only WriterException is caught here, so other runtime
     * exceptions reach the caller.
     */
    public void createQrCode(String text, ImageView img, int width, int height) {
        try{
            if (text == null || "".equals(text) || text.length() < 1) {
                return ;
            }

            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN,0);

            // 实例化二维码工具
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码
            Bitmap bmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            img.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
