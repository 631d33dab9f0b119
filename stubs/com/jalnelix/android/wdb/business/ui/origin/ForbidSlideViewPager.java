// Stand-in for the maker's tab pager: a plain support ViewPager.
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ForbidSlideViewPager extends ViewPager {

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
