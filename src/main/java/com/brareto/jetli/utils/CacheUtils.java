/*
 * Measures and empties the app's cache directories by walking their file trees recursively; sizing
 * and deleting share the same handling of null and non-directory entries.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    /** Total size of the files under dir, as "123B", "1.50KB", "2.25MB" or "1.00GB". */
    public static String getCacheSize(File dir) {
        long size = sizeOf(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB: 1536 bytes gives
        // 1.50KB, and 2048 GB stays 2048.00GB. Under 1024 bytes the exact count is shown, such as
        // 123B.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long sizeOf(File file) {
        File[] children = file == null ? null : file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, and either one
        // counts its own length; a null file counts 0.
        if (children == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Deletes everything under dir but keeps dir itself. */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory.
            // Failed deletes are ignored.
            deleteContents(child);
            child.delete();
        }
    }
}
