// Stand-in for the maker's scroll helper: holds the current tab's scrollable view and tells whether it is at its top.
package com.jalnelix.android.wdb.business.ui;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the current tab's view is scrolled to its top, or there is none. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
