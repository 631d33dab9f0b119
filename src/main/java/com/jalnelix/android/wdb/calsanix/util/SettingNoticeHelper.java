/*
 * Static helpers for the profile page: a count formatter using the 万 (ten thousand) unit, a stored
 * flag for showing a settings mark, and login checks through WdLogin.
 */
package com.jalnelix.android.wdb.calsanix.util;

import android.content.Context;

import com.jalnelix.android.wdb.business.tool.FileUtils;
import com.jalnelix.login.WdLogin;

public class SettingNoticeHelper {

    public static String formatCount(long count) {
        // Zero yields an empty string rather than "0".
        if (count == 0) return "";

        String cnt;
        if (count < 10000) {
            cnt = String.valueOf(count);
        } else {
            // A remainder under 1000 drops the decimal, so 10500 gives "1万". Otherwise the value
            // is cut, not rounded, to one decimal place: 12345 / 1000 = 12, and 12 / 10.0 = 1.2,
            // giving "1.2万".
            if (count % 10000 < 1000) {
                cnt = count / 10000 + "万";
            } else {
                cnt = count / 1000 * 1.0 / 10 + "万";
            }
        }
        return cnt;
    }

    public static boolean isShowSettingMark(Context context) {
        // Defaults to true, so the mark shows until dismissShowSettingMark stores false.
        return FileUtils.loadBoolean(context, "person_homepage_show_setting_mark", true);
    }

    public static void dismissShowSettingMark(Context context) {
        FileUtils.saveBoolean(context, "person_homepage_show_setting_mark", false);
    }

    /**
     * 用于判断是否登录
     */
    public static boolean isLoggedIn() {
        boolean isLoggedIn = true;
        if (!WdLogin.getInstance().isLogin()) {
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    public static boolean checkLogin(Context context, int requestCode) {
        boolean isLoggedIn = true;
        if (!isLoggedIn()) {
            isLoggedIn = false;
            // Starts the login page for a result with requestCode and still returns false at once.
            WdLogin.getInstance().jumpToLoginPageForResult(context, requestCode);
        }
        return isLoggedIn;
    }


}
