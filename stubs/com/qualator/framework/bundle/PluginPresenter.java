// Stand-in for the maker's plug-in host presenter: the module runs unbundled, so it hands back the base context and theme.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public Context createContext(Context base) {
        return base;
    }

    public int getTheme(int resid) {
        return resid;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void startActivityForResult(Intent intent) {
    }
}
