// Stand-in for the maker's login status broadcaster: listeners registered here hear each sign-in status change.
package com.fenvolin.qualator.buyer.util;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusNotificationCenter {

    public enum STATUS {
        LOGIN_STATUS,
        LOGOUT_STATUS
    }

    public interface LoginStatusListener {
        void onLoginStatusChanged(STATUS status);
    }

    private static final List<LoginStatusListener> listeners = new ArrayList<>();

    public static void register(LoginStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(LoginStatusListener listener) {
        listeners.remove(listener);
    }

    public static void notifyStatusChanged(STATUS status) {
        // A copy, so a listener may unregister while being told.
        for (LoginStatusListener listener : new ArrayList<>(listeners)) {
            listener.onLoginStatusChanged(status);
        }
    }
}
