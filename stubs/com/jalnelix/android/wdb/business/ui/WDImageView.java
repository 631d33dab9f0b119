// Stand-in for the maker's business image view: the image library's view under the business package name.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.qualator.wdimage.imagelib.view.WdImageView;

public class WDImageView extends WdImageView {

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
