package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

public interface IPagerTitleView {
    /**
     * 选中
     * @param index 范围[0, size - 1]
     */
    void onSelected(int index, int totalCount);

    /**
     * 未选中
     * @param index 范围[0, size - 1]
     */
    void onDeselected(int index, int totalCount);

    /**
     * @param enterPercent 内容进入离开的百分比，0.0f-1.0f
     * @param leftToRight true表示从左到右切换,反之从右到左切换
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /**
     * Counterpart of onEnter for the title being left, with leavePercent and leftToRight in place
     * of enterPercent and its direction flag.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
