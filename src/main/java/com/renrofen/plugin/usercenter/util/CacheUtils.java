/*
 * Clears and measures two cache trees: the app's internal cache directory and, only while external
 * storage reports MEDIA_MOUNTED, the external cache directory. Both use the context from
 * MainPageHelper. clearCache deletes depth-first and keeps the package's own cache root.
 * getCacheSizeText sums file lengths over the same trees and formats the total with a KB, MB, GB
 * or TB unit.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

import tv.newtv.cboxtv.MainPageHelper;

public class CacheUtils {
    public static void clearCache() {
        clearAllCaches(MainPageHelper.getContext());
    }

    private static void clearAllCaches(Context context) {
        deleteRecursively(context, context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context, context.getExternalCacheDir());
        }
    }

    // 应用自身的 cache 根目录保留，只删除其中内容
    private static boolean deleteRecursively(Context context, File dir) {
        // Children go before their parent because File.delete fails on a non-empty directory. The
        // first child that cannot be deleted returns false up the whole walk, so later siblings
        // stay on disk. A null listing counts as having no children.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String aChildren : children) {
                    boolean success = deleteRecursively(context, new File(
                            dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        if (dir == null) {
            return true;
        }

        // For a package com.example, a path such as /data/data/com.example/cache matches this
        // suffix, so it reports success and is not deleted. Any nested directory with the same
        // suffix is kept as well.
        if (dir.getAbsolutePath().endsWith("/" + context.getPackageName() + "/cache")) {
            return true;
        }
        return dir.delete();
    }


    /**
     * Directories add only the lengths of the files inside them. A null dir or a listing error is
     * caught, and the sum reached so far is returned, so a missing external cache counts as 0.
     */
    private static long getDirSize(File dir) throws Exception {
        long size = 0;

        try {
            File[] files = dir.listFiles();

            if(files!=null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        size = size + getDirSize(file);
                    } else {
                        size = size + file.length();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 one unit at a time and prints the first unit whose value is at least 1,
     * rounded half up to two decimals. For example, 1,572,864 bytes becomes 1536 KB, then 1.5 MB,
     * shown as "1.50MB". Anything under 1024 bytes returns "0.0M".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.0M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    private static Long getCacheSizeBytes(Context context) throws Exception {
        long cacheSize = getDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getDirSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    public static String getCacheSizeText() throws Exception {
        long cacheSize = 0;
        cacheSize = getCacheSizeBytes(MainPageHelper.getContext()) + cacheSize;
        return formatSize(cacheSize);
    }

}
