/*
 * Navigator for the indicator: attach and detach hooks, page scroll and selection callbacks, and a
 * call to rebuild after the data changes.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

/**
 * 抽象的指示器导航
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
