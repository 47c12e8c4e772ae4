/*
 * Wraps SharedPreferences reads and writes, addressed by file name and key. Every call opens the
 * file afresh through sp(), writes use apply(), and get/put do the same as getString/putString.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each file argument is the name of a SharedPreferences file opened with MODE_PRIVATE, so values
 * written directly with getSharedPreferences under the same name are seen here too.
 */
public class SpUtils {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        // Returns defValue when the key is absent. A key that holds a non-string value makes
        // getString throw ClassCastException.
        return sp(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, so a following get in
        // the same process already sees the value.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context, String file) {
        // Removes every key in that file, not only the keys written through this class.
        sp(context, file).edit().clear().apply();
    }

    public static String get(Context context, String file, String key, String defValue) {
        return getString(context, file, key, defValue);
    }

    public static void put(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }
}
