package com.jalnelix.android.wdb.calsanix.util;

import android.content.Context;

import com.fenvolin.qualator.buyer.util.FileUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stores longs through FileUtil in files named "MM_" plus a type or value.
 */
public class LocalVisitThreshold {

    @Retention(RetentionPolicy.SOURCE)
    private @interface Origin {
    }

    public static void markVisited(Context context, String type, String value) {
        // Stored in seconds since the epoch, not milliseconds.
        FileUtil.saveLong(context, "MM_" + type, value, System.currentTimeMillis()/1000);
    }

    public static long getLastVisitTime(Context context, String type, String value) {
        return FileUtil.loadLong(context, "MM_" + type, value);
    }

    /**
     * Here value selects the file "MM_"+value, matching the type argument of saveZanNum.
     */
    public static long loadZanNum(Context context, String value) {
        return FileUtil.loadLong(context, "MM_" + value, "ZAN_NUM");
    }

    public static void saveZanNum(Context context, String type, long value) {
        FileUtil.saveLong(context, "MM_" + type, "ZAN_NUM", value);
    }
}
