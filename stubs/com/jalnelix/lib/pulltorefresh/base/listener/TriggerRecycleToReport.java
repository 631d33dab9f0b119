// Stand-in for the maker's pull-to-refresh library: receives the visible adapter range once scrolling settles.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface TriggerRecycleToReport {

    void triggerReport(int firstVisibleItem, int lastVisibleItem);
}
