// Stand-in for the maker's toast library: shows a real short Toast.
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.widget.Toast;

import com.jalnelix.android.lib.protocol.thor.ThorException;

public class ToastManager {

    public static void appDefaultToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void appDefaultToast(Context context, ThorException e) {
        appDefaultToast(context, e.getDescription());
    }
}
