/*
 * Sets per-item gaps for a two-column StaggeredGridLayoutManager list. The base decoration's
 * offsets are applied first. For adapter positions from startPosition on, they are then replaced
 * with a full gap on the column's outer edge and a quarter gap on the inner side, top and bottom.
 */
package com.jalnelix.android.wdb.calsanix.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class ItemSpacingDecoration extends BaseItemDecoration {

    private int spacing = 0;
    private int startPosition = 0;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public ItemSpacingDecoration(int itemSpacing) {
        super(itemSpacing);
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Positions before startPosition keep only the base class offsets. NO_POSITION (-1) also
        // returns here whenever startPosition is zero or more.
        if (position < startPosition) return;
        // Zero means unset, so spacing becomes 8dp on first use and stays that way; setSpacing(0)
        // makes it re-derive on the next layout.
        if (spacing == 0)
            spacing = AppUtil.DensityUtil.dip2px(parent.getContext(), 8);
        // The cast needs a StaggeredGridLayoutManager; another layout manager's params throw
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // 所在列的序号，从零开始计数
        int column = params.getSpanIndex();
        // 如果是偶数列，左间距为spacing，右间距为spacing的四分之一.
        if (column % 2 == 0) {
            // With spacing 32px, an even column gets left 32, right 8, top 8 and bottom 8. Odd
            // columns swap left and right, so two neighbouring columns sit 16px apart.
            outRect.left = spacing;
            outRect.right = spacing / 4;
            outRect.top = spacing / 4;
            outRect.bottom = spacing / 4;
        } else {
            outRect.left = spacing / 4;
            outRect.right = spacing;
            outRect.top = spacing / 4;
            outRect.bottom = spacing / 4;
        }
    }

}
