/*
 * Filled by CommonNavigator on each layout and read by indicators to place their drawing.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

/**
 * Bounds of one title view and of its content, in the navigator's title row coordinates.
 */
public class PositionData {
    public int left, top, right, bottom;
    public int contentLeft, contentTop, contentRight, contentBottom;
}
