// Stand-in for the maker's confirm dialog: body text, a left (cancel) button and a confirm button that calls the listener.
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialog {

    private boolean showTitle = true;
    private String bodyText;
    private String commonButtonText;
    private String leftButtonText;
    private View.OnClickListener commonListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog isShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public CommonDialog setBodyText(String bodyText) {
        this.bodyText = bodyText;
        return this;
    }

    public CommonDialog setCommonButtonTextById(Context context, int resId) {
        commonButtonText = context.getString(resId);
        return this;
    }

    public CommonDialog setLeftButtonTextById(Context context, int resId) {
        leftButtonText = context.getString(resId);
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    public AlertDialog showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(bodyText);
        if (showTitle) {
            builder.setTitle("提示");
        }
        builder.setNegativeButton(leftButtonText, null);
        builder.setPositiveButton(commonButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (commonListener != null) {
                    commonListener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        });
        return builder.show();
    }
}
