// Stand-in for the maker's loading layout: a FrameLayout showing loading, empty or error (with retry) in place of its content.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WDLoadingLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(Object object);
    }

    public static class LoadingState {
        private static final int NORMAL = 0;
        private static final int LOADING = 1;
        private static final int EMPTY = 2;
        private static final int ERROR = 3;

        private final int type;
        private String errorContent;
        private int errorIconId;

        private LoadingState(int type) {
            this.type = type;
        }

        public static LoadingState normal() {
            return new LoadingState(NORMAL);
        }

        public static LoadingState empty() {
            return new LoadingState(EMPTY);
        }

        public LoadingState setErrorContent(String errorContent) {
            this.errorContent = errorContent;
            return this;
        }

        public LoadingState setErrorIconId(int errorIconId) {
            this.errorIconId = errorIconId;
            return this;
        }
    }

    private OnRetryListener retryListener;
    private LinearLayout panel;
    private ProgressBar progress;
    private ImageView icon;
    private TextView text;
    private Button retry;
    /** Content children hidden while a state shows, given back by the normal state. */
    private final List<View> hidden = new ArrayList<>();

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        updateLoadingState(new LoadingState(LoadingState.LOADING));
    }

    public void showNormal() {
        updateLoadingState(LoadingState.normal());
    }

    public void showEmpty() {
        updateLoadingState(LoadingState.empty());
    }

    public void showError(String message) {
        updateLoadingState(new LoadingState(LoadingState.ERROR).setErrorContent(message));
    }

    public void updateLoadingState(LoadingState state) {
        if (state.type == LoadingState.NORMAL) {
            if (panel != null) {
                panel.setVisibility(GONE);
            }
            for (View child : hidden) {
                child.setVisibility(VISIBLE);
            }
            hidden.clear();
            return;
        }
        if (panel == null) {
            createPanel();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != panel && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                hidden.add(child);
            }
        }
        panel.setVisibility(VISIBLE);
        boolean loading = state.type == LoadingState.LOADING;
        progress.setVisibility(loading ? VISIBLE : GONE);
        if (state.errorIconId != 0) {
            icon.setImageResource(state.errorIconId);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
        text.setVisibility(loading ? GONE : VISIBLE);
        if (state.errorContent != null) {
            text.setText(state.errorContent);
        } else {
            text.setText(state.type == LoadingState.EMPTY ? "暂无内容" : "加载失败");
        }
        retry.setVisibility(state.type == LoadingState.ERROR ? VISIBLE : GONE);
    }

    private void createPanel() {
        Context context = getContext();
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry(WDLoadingLayout.this);
                }
            }
        });
        panel.addView(progress);
        panel.addView(icon);
        panel.addView(text);
        panel.addView(retry);
        // Added last, so it sits above any content.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
