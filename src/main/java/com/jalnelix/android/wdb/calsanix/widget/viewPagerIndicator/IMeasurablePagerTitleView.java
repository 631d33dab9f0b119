/*
 * Pager title view that also reports the bounds of its content area, so indicators can measure it.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

/**
 * 能测量内容区域的IPagerTitleView
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
