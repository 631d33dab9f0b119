// Stand-in for the maker's pull-to-refresh library: a RecyclerView that reports its visible range once scrolling settles.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;

public class ReportRecycleView extends RecyclerView {

    private TriggerRecycleToReport reportListener;
    private int reportDelay;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            int[] range = visibleRange();
            if (reportListener != null && range[0] != NO_POSITION) {
                reportListener.triggerReport(range[0], range[1]);
            }
        }
    };

    public ReportRecycleView(Context context) {
        super(context);
    }

    void setTriggerRecycleToReport(TriggerRecycleToReport listener, int delayMillis) {
        this.reportListener = listener;
        this.reportDelay = delayMillis;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Every scroll or layout change restarts the wait, so one report follows once the list rests.
        if (reportListener != null) {
            removeCallbacks(report);
            postDelayed(report, reportDelay);
        }
    }

    /**
     * First and last adapter positions of the rows that lie at least partly inside this view.
     */
    int[] visibleRange() {
        int first = NO_POSITION;
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getBottom() <= 0 || child.getTop() >= getHeight()
                    || child.getRight() <= 0 || child.getLeft() >= getWidth()) {
                continue;
            }
            int position = getChildAdapterPosition(child);
            if (position == NO_POSITION) {
                continue;
            }
            if (first == NO_POSITION || position < first) {
                first = position;
            }
            if (position > last) {
                last = position;
            }
        }
        return new int[]{first, last};
    }
}
