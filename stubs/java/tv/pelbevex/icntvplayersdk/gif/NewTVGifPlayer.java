// Stand-in for the pelbevex player SDK: shows a GIF pause ad (a file or http address) at its place in
// the layout, animated by Android's ImageDecoder.
package tv.pelbevex.icntvplayersdk.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public class NewTVGifPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout layout;
    private final GifPauseAdInfo info;
    private final OnGifPlayerListener listener;
    private ImageView view;
    private volatile boolean released;

    public interface OnGifPlayerListener {
        void onGifPrepared();

        void onGifFailed();
    }

    public NewTVGifPlayer(Context context, FrameLayout layout, GifPauseAdInfo info, OnGifPlayerListener listener) {
        this.layout = layout;
        this.info = info;
        this.listener = listener;
    }

    public void startGifPlayer() {
        new Thread(() -> {
            Drawable drawable = null;
            try (InputStream in = info.path.contains("://") ? new URL(info.path).openStream() : new FileInputStream(info.path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(out.toByteArray())));
            } catch (Throwable ignored) {
            }
            final Drawable gif = drawable;
            handler.post(() -> show(gif));
        }).start();
    }

    private void show(Drawable gif) {
        if (released) return;
        if (gif == null) {
            if (listener != null) listener.onGifFailed();
            return;
        }
        view = new ImageView(layout.getContext());
        view.setImageDrawable(gif);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(info.width, info.height);
        lp.leftMargin = info.x;
        lp.topMargin = info.y;
        layout.addView(view, lp);
        if (gif instanceof Animatable) ((Animatable) gif).start();
        if (listener != null) listener.onGifPrepared();
    }

    public void releaseGifPlayer() {
        released = true;
        if (view != null) {
            if (view.getDrawable() instanceof Animatable) ((Animatable) view.getDrawable()).stop();
            layout.removeView(view);
            view = null;
        }
    }
}
