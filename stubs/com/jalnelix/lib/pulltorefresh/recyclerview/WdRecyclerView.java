// Stand-in for the maker's pull-to-refresh library: a RecyclerView wrapper with headers and pull-up.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;

/**
 * Pull-up: whenever the list scrolls or lays out with its last row in view (and it holds at least one data row),
 * the listener's onPullUpToRefresh is called, one at a time until onRefreshComplete, and never after pauseAutoLoading.
 */
public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {

    private BaseQuickAdapter<?> adapter;
    private RecyclerView.ItemDecoration defaultDecoration;

    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            onReachEnd();
        }
    };

    public WdRecyclerView(Context context) {
        this(context, null);
    }

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, new ReportRecycleView(context));
        getContentView().setLayoutManager(new LinearLayoutManager(context));
        getContentView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null && adapter.getContentCount() > 0
                        && getContentView().visibleRange()[1] >= adapter.getItemCount() - 1) {
                    // Posted, so the listener never changes the adapter in the middle of a layout pass.
                    removeCallbacks(reachEnd);
                    post(reachEnd);
                }
            }
        });
    }

    public void setAdapter(BaseQuickAdapter<?> adapter) {
        this.adapter = adapter;
        getContentView().setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getContentView().setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getContentView().addItemDecoration(decoration);
    }

    public void setDefaultDecoration(RecyclerView.ItemDecoration decoration) {
        removeDefaultItemDecoration();
        defaultDecoration = decoration;
        getContentView().addItemDecoration(decoration);
    }

    public void removeDefaultItemDecoration() {
        if (defaultDecoration != null) {
            getContentView().removeItemDecoration(defaultDecoration);
            defaultDecoration = null;
        }
    }

    public void addHeaderView(View header) {
        adapter.addHeaderView(header);
    }

    public void removeAllHeadView() {
        adapter.removeAllHeaderView();
    }

    public void setSelection(int position) {
        getContentView().scrollToPosition(position);
    }

    /**
     * The listener gets the first and last visible adapter positions (headers included) once the list has rested
     * for delayMillis after a scroll or a layout change.
     */
    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener, int delayMillis) {
        getContentView().setTriggerRecycleToReport(listener, delayMillis);
    }
}
