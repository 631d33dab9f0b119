/*
 * Abstract source the navigator reads on each rebuild: getCount sets how many titles are created,
 * and getIndicator may return null for no indicator.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.content.Context;

/**
 * Supplies the navigator with one title view per page and the indicator drawn under them.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
