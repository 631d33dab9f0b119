// Stand-in for the maker's page loading view: loading and error (with a retry that asks for a refresh), gone when dismissed.
package com.jalnelix.android.wdb.business.ui.origin;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;

public class LoadingInfoView extends WDLoadingLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public LoadingInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(final RefreshListener listener) {
        setOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry(Object object) {
                listener.onRefresh();
            }
        });
    }

    @Override
    public void showLoading() {
        setVisibility(VISIBLE);
        super.showLoading();
    }

    public void dimissLoading() {
        showNormal();
        setVisibility(GONE);
    }

    public void showError(ThorException e) {
        setVisibility(VISIBLE);
        showError(e.getDescription());
    }
}
