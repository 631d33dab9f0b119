/*
 * Static helper that registers a MagicIndicator as a ViewPager's page change listener.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * Feeds the pager's page events to the indicator; binding again does not add a second listener.
 */
public class ViewPagerHelper {
    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        // Removing the listener first means repeated binds leave exactly one registration.
        viewPager.removeOnPageChangeListener(magicIndicator);
        viewPager.addOnPageChangeListener(magicIndicator);
    }
}
