/*
 * Builds a scrollable row of titles from a CommonNavigatorAdapter and keeps the titles and the
 * indicator in step with the pager events relayed through IPagerNavigator. notifyDataSetChanged
 * rebuilds the views. onLayout measures each title into PositionData and hands that list to the
 * indicator. The scroll and select callbacks restyle the titles and move the indicator. Attaching
 * is what triggers the first build, so set the adapter before attaching, or call
 * notifyDataSetChanged afterwards. currentIndex survives rebuilds, so the selection is restored.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one title view per adapter entry in a horizontal row, with the adapter's indicator
 * drawn over the row, and keeps titles and indicator in step with the pager.
 */
public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Holds one entry per title in child order. It is refilled on every layout and passed to the
     * indicator as the same list instance, so the indicator sees it change in place.
     */
    private final List<PositionData> positions = new ArrayList<>();
    /**
     * Last selected page, starting at 0; it is kept across rebuilds so the new titles open on it.
     */
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching is the first point at which the title row is built.
        notifyDataSetChanged();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Old views and measured bounds are cleared first, so a null adapter leaves an empty
        // navigator rather than stale titles.
        removeAllViews();
        positions.clear();
        if (adapter == null) {
            return;
        }
        // The root frame stacks the title row and then the indicator, which is added later and so
        // draws on top. Both sit at the frame's origin, so they share the coordinates used by
        // PositionData.
        FrameLayout root = new FrameLayout(getContext());
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each title must be a View as well as an IPagerTitleView; otherwise this cast throws
            // ClassCastException.
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The indicator is optional, and every later call checks it for null.
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            root.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Reapplies the saved selection, clamped to the new count: with currentIndex 3 and only
        // two titles, page 1 is selected. Positions are not known yet; the indicator receives them
        // in onLayout.
        if (count > 0) {
            onPageSelected(Math.min(currentIndex, count - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // There is nothing to measure before the first rebuild.
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // getLeft and the other bounds are relative to titleContainer. Because the row and the
            // indicator both sit at the root frame's origin, the indicator can draw with these
            // values directly.
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // Titles that can measure their content report their text bounds. Other titles use the
            // whole view as their content, so content-based indicator modes still work with them.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.contentLeft = m.getContentLeft();
                data.contentTop = m.getContentTop();
                data.contentRight = m.getContentRight();
                data.contentBottom = m.getContentBottom();
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positions.add(data);
        }
        if (indicator != null) {
            // Sent after every layout, so the indicator follows changes in title widths.
            indicator.onPositionDataProvide(positions);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        // Example: position 0 with offset 0.3 makes title 0 leave at 0.3 and title 1 enter at 0.3.
        // Every other title gets onLeave with 1, which for blending titles means the full normal
        // colour.
        for (int i = 0; i < count; i++) {
            // Every child must implement IPagerTitleView or this cast throws.
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, true);
            } else {
                title.onLeave(i, count, 1f, true);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the null check, so a selection made before the row exists is applied by
        // the next rebuild.
        currentIndex = position;
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            // Exactly one title is selected. All the others are deselected, even those already in
            // that state.
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The titles ignore scroll state; only the indicator receives it.
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
