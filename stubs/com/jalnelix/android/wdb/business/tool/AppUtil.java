// Stand-in for the maker's app utilities: application context, screen and density figures.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

public class AppUtil {

    private static Context appContext;

    /** Set by DefaultActivity when a screen is created. */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
