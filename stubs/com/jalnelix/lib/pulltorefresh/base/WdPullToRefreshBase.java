// Stand-in for the maker's pull-to-refresh library: a container around one content view that asks its listener for more at the end.
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public abstract class WdPullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    private final T contentView;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean autoLoadingPaused;

    protected WdPullToRefreshBase(Context context, AttributeSet attrs, T contentView) {
        super(context, attrs);
        this.contentView = contentView;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getContentView() {
        return contentView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends the load that the last pull-up started; the next time the end shows, the listener is asked again.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Ends the current load and stops asking for more: there is nothing further to load.
     */
    public void pauseAutoLoading() {
        refreshing = false;
        autoLoadingPaused = true;
    }

    /**
     * Called by the subclass when the content shows its last row: one pull-up at a time, while pull-up is on.
     */
    protected void onReachEnd() {
        if (mode == Mode.PULL_FROM_END && !refreshing && !autoLoadingPaused && refreshListener != null) {
            refreshing = true;
            refreshListener.onPullUpToRefresh();
        }
    }
}
