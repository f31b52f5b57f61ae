package com.renrofen.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start command: runs the app under Robolectric from its manifest's launcher, then plays the
 * remote keys read from standard input, one a line ("shot FILE" saves the screen as a PNG), and
 * after each prints the front activity, the focused view and the texts on screen, and each intent the
 * app handed to another app; the run ends when the app kills its process. Its arguments are
 * what another app hands the launch (AppHost.launch): "later", a newtv:// link, or key=value extras;
 * "behind" begins the try behind the licence tip, which the start shows in front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Remote {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the arguments reach it as a property.
        System.setProperty("remote.from", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(Remote.class, "play"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AppHost host = new AppHost();
        // The start shows the licence refusal in front; "behind" begins the try behind it.
        host.licenceTipInFront = true;
        String from = System.getProperty("remote.from", "");
        host.launch(from.isEmpty() ? new String[0] : from.split("\n"));
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !host.exited && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("shot ")) {
                shot(host, line.substring(5).trim());
                continue;
            }
            System.out.println("> " + line);
            host.key(line);
            print(host);
        }
        host.stop();
    }

    private static int handedOn, toasts;

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(e);
        }
    }

    private static void print(AppHost host) {
        // What the app handed to another app since the last key (the package installer).
        for (; handedOn < host.handedOn.size(); handedOn++) {
            android.content.Intent i = host.handedOn.get(handedOn);
            System.out.println("handed on: " + i.getAction() + " " + i.getData() + (i.getType() == null ? "" : " " + i.getType()));
        }
        // The toasts the app showed since the last key.
        List<Toast> shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + toastText(shown.get(toasts)));
        }
        if (host.exited) {
            System.out.println("exit: the app killed its process (Process.killProcess); the run ends");
            return;
        }
        Activity a = host.front();
        System.out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
        System.out.println("focus: " + AppHost.describe(host.focus()));
        System.out.println("texts: " + String.join(" | ", host.texts()));
    }

    /**
     * The screen: the lowest seen activity's window and the windows above it, each where it stands.
     * Views draw here only for a shot, where the device draws a frame whenever one is asked for: the
     * screen is drawn once and the app runs on a moment, so a view that starts loading when first
     * drawn (the points rules picture, a SubsamplingScaleImageView) shows what it loaded.
     */
    private static void shot(AppHost host, String file) throws Exception {
        if (host.lowestSeen() == null) return;
        draw(host);
        host.run(1000);
        Bitmap bitmap = draw(host);
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static Bitmap draw(AppHost host) {
        View root = host.lowestSeen();
        if (root == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        java.util.List<View> windows = AppHost.windows();
        for (View w : windows.subList(Math.max(0, windows.indexOf(root)), windows.size())) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
