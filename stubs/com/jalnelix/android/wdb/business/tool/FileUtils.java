// Stand-in for the maker's small key-value storage, kept in SharedPreferences.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wdb_business_file", Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
