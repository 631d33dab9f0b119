// Stand-in for the maker's storage helper: long values kept in the named SharedPreferences file.
package com.fenvolin.qualator.buyer.util;

import android.content.Context;

public class FileUtil {

    public static void saveLong(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /** 0 when nothing was saved. */
    public static long loadLong(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
