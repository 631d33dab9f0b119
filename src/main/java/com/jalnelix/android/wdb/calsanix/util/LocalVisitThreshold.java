package com.jalnelix.android.wdb.calsanix.util;

import android.content.Context;

import com.fenvolin.qualator.buyer.util.FileUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stores longs through FileUtil in files named "MM_" plus a user id.
 */
public class LocalVisitThreshold {

    @Retention(RetentionPolicy.SOURCE)
    private @interface Origin {
    }

    public static void markVisited(Context context, String userId, String key) {
        // Stored in seconds since the epoch, not milliseconds.
        FileUtil.saveLong(context, "MM_" + userId, key, System.currentTimeMillis()/1000);
    }

    public static long getLastVisitTime(Context context, String userId, String key) {
        return FileUtil.loadLong(context, "MM_" + userId, key);
    }

    /**
     * Here userId selects the file "MM_"+userId, matching the userId argument of saveZanNum.
     */
    public static long loadZanNum(Context context, String userId) {
        return FileUtil.loadLong(context, "MM_" + userId, "ZAN_NUM");
    }

    public static void saveZanNum(Context context, String userId, long value) {
        FileUtil.saveLong(context, "MM_" + userId, "ZAN_NUM", value);
    }
}
