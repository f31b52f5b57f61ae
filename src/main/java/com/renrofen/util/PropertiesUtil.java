package com.renrofen.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The stored device identity (mac, uuid) in "device.properties" of the app's external files
 * folder, or null when there is none.
 */
public final class PropertiesUtil {
    static final String FILE_NAME = "device.properties";

    private PropertiesUtil() {
    }

    public static Properties load(Context context) {
        if (context == null) return null;
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
            return p;
        } catch (Exception e) {
            return null;
        }
    }
}
