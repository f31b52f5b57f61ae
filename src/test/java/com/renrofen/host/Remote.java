package com.renrofen.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The start command: runs the app under Robolectric from its manifest's launcher, then plays the
 * remote keys read from standard input, one a line ("shot FILE" saves the screen as a PNG), and
 * after each prints the front activity, the focused view and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Remote {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Remote.class, "play"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("shot ")) {
                shot(host.front(), line.substring(5).trim());
                continue;
            }
            System.out.println("> " + line);
            host.key(line);
            print(host);
        }
        host.stop();
    }

    private static void print(AppHost host) {
        Activity a = host.front();
        System.out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
        System.out.println("focus: " + AppHost.describe(a == null ? null : a.getWindow().getCurrentFocus()));
        System.out.println("texts: " + String.join(" | ", host.texts()));
    }

    private static void shot(Activity a, String file) throws Exception {
        if (a == null) return;
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
