/*
 * Indicator fed page scroll, selection and scroll-state callbacks, plus a list of title position
 * data used to place itself.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
