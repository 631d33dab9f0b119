// Stand-in for the maker's sign-in library: the signed-in user id comes from the system property calsanix.userId.
package com.jalnelix.login;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.nav.Nav;

public class WdLogin {

    private static final WdLogin INSTANCE = new WdLogin();
    private static final String LOGIN_ROUTE = "weidianbuyer://wdb/login";

    public static class Info {
        public String introduction;
    }

    public static class UserInfo {
        public final String userId;
        public final Info info = new Info();

        UserInfo(String userId) {
            this.userId = userId;
        }
    }

    /** The signed-in user's profile as the host edits it (introduction); replaced when another user signs in. */
    private UserInfo userInfo;

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    /** Read on every call: absent or empty means nobody is signed in. */
    public String getUserId() {
        String userId = System.getProperty("calsanix.userId");
        return TextUtils.isEmpty(userId) ? null : userId;
    }

    public boolean isLogin() {
        return getUserId() != null;
    }

    public synchronized UserInfo getUserInfo() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        }
        if (userInfo == null || !userId.equals(userInfo.userId)) {
            userInfo = new UserInfo(userId);
        }
        return userInfo;
    }

    public void jumpToLoginPage(Context context) {
        Nav.from(context).toUri(LOGIN_ROUTE);
    }

    public void jumpToLoginPageForResult(Context context, int requestCode) {
        Nav.from(context).forResult(requestCode).toUri(LOGIN_ROUTE);
    }
}
