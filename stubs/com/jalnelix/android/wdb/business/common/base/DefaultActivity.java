// Stand-in for the maker's base activity: route parameters in mParams, findView, full-screen option, login-change hook.
package com.jalnelix.android.wdb.business.common.base;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.wdb.business.tool.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends FragmentActivity {

    protected Map<String, String> mParams = new HashMap<>();

    private final LoginStatusNotificationCenter.LoginStatusListener loginListener =
            new LoginStatusNotificationCenter.LoginStatusListener() {
                @Override
                public void onLoginStatusChanged(LoginStatusNotificationCenter.STATUS status) {
                    changeLoginStatusNotify(status);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtil.setAppContext(getApplicationContext());
        readParams();
        super.onCreate(savedInstanceState);
        if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The page draws under a transparent status bar and pads its own title bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        LoginStatusNotificationCenter.register(loginListener);
    }

    /**
     * Query parameters of the intent's data URI, then its string extras (an extra wins on a clash).
     */
    private void readParams() {
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                mParams.put(key, data.getQueryParameter(key));
            }
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    mParams.put(key, (String) value);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        LoginStatusNotificationCenter.unregister(loginListener);
        super.onDestroy();
    }

    protected boolean isFullScreen() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }
}
