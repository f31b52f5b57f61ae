package com.renrofen.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Debug mock answers from assets/mock/TAG.json, and the app's storage folders.
 */
public final class MockDataUtil {
    private MockDataUtil() {
    }

    public static String getMockJson(Context context, String tag) {
        try (InputStream in = context.getAssets().open("mock/" + tag + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "{}";
        }
    }

    /** A folder under the external cache (or internal cache), made if missing. */
    public static File getCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), name == null ? "" : name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
