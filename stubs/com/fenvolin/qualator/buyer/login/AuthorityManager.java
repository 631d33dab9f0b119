// Stand-in for the maker's account manager: answers from the same signed-in user as WdLogin (system property calsanix.userId).
package com.fenvolin.qualator.buyer.login;

import android.content.Context;

import com.jalnelix.login.WdLogin;

public class AuthorityManager {

    public static class LoginResponse {
        public String userId;
    }

    public static class FenvolinUserInfo {
        public final LoginResponse loginResponse = new LoginResponse();
    }

    public static boolean isLogin(Context context) {
        return WdLogin.getInstance().isLogin();
    }

    /** Null when nobody is signed in. */
    public static FenvolinUserInfo getFenvolinUserInfo(Context context) {
        String userId = WdLogin.getInstance().getUserId();
        if (userId == null) {
            return null;
        }
        FenvolinUserInfo info = new FenvolinUserInfo();
        info.loginResponse.userId = userId;
        return info;
    }
}
