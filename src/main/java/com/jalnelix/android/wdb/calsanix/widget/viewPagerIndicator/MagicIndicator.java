/*
 * Registered as the ViewPager's page change listener, it forwards every scroll, select and state
 * event to the current navigator, which fills this frame. setNavigator swaps navigators: the old
 * one is detached before the new one is added and attached. Selection events go to the navigator
 * first and then to the optional listener.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Hosts a navigator view and passes it the pager's events; each selection also reaches the
 * selection listener.
 */
public class MagicIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private IPagerNavigator navigator;
    private OnIndicatorSelectedListener selectedListener;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns here, so it is not detached, re-attached or
        // rebuilt.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        // Removes the old navigator's view; the frame only ever holds one child.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView((android.view.View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The navigator is attached only after it is in the layout; for CommonNavigator,
            // attaching is where the titles are built.
            navigator.onAttachToMagicIndicator();
        }
    }

    public void setOnIndicatorSelectedListener(OnIndicatorSelectedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
        // The listener is told after the navigator has restyled its titles.
        if (selectedListener != null) {
            selectedListener.onIndicatorSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public interface OnIndicatorSelectedListener {
        void onIndicatorSelected(int index);
    }
}
