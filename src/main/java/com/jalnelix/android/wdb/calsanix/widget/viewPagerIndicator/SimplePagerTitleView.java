/*
 * A single-line TextView title that switches between two colours on select and deselect. It
 * reports the bounds of its centred text, so an indicator can fit the text rather than the padded
 * view. Its scroll callbacks do nothing; ColorTransitionPagerTitleView overrides them to blend the
 * colours.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A centred text title: the selected colour when selected, the normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    /**
     * Both colours stay 0 until they are set, so set them before the navigator selects a page.
     */
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The 10dp of horizontal padding makes a line in content mode narrower than the view.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        // The text is centred, so its left edge is the view's centre minus half the measured
        // width: left 0, width 120 and text 60 px wide give 30. The cast happens before halving,
        // so an odd text width rounds down.
        return getLeft() + getWidth() / 2 - (int) getPaint().measureText(getText().toString()) / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // The height is the font's top-to-bottom extent, centred vertically like the text, in the
        // same parent coordinates as getLeft.
        return getTop() + getHeight() / 2 - (int) (metrics.bottom - metrics.top) / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + (int) getPaint().measureText(getText().toString()) / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return getTop() + getHeight() / 2 + (int) (metrics.bottom - metrics.top) / 2;
    }
}
