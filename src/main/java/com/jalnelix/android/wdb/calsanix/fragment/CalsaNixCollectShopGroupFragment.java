/*
 * Shows a user's shop groups as a paged list, fetching PAGE_SIZE items at a time through
 * CalsaNixApi. It uses getUserOpenFollowGroups by default and listFavoriteFollowShops when liked
 * mode is set. Requests start from refresh, which onLazyLoad and onRetry call, or from a pull-up
 * at the list's end. Both fetch paths hand their results to handleGroups or handleFailure, which
 * clear the loading state and then fill, extend or mark the list. These steps share the nextPage
 * counter: refresh resets it and each non-empty page raises it by one. setUserId and setLikedMode
 * need to be called before loading, since the requests and the adapter read them then.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.ShopGroupAdapter;
import com.jalnelix.android.wdb.calsanix.bean.collectshop.ShopGroupListBean;
import com.jalnelix.android.wdb.calsanix.request.GetUserOpenCollectShopRequest;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.List;

import calsanix.api.CalsaNixApi;

public class CalsaNixCollectShopGroupFragment extends ScrollAbleFragment implements WDLoadingLayout.OnRetryListener, OnRefreshListener {
    private WdRecyclerView recyclerView;
    private ShopGroupAdapter adapter;
    private String userId;
    private WDLoadingLayout loadingLayout;
    private View rootView;
    /**
     * Page number sent by the next load-more request; it starts at 1 and counts only pages that
     * came back with groups.
     */
    private int nextPage = 1;
    private static int PAGE_SIZE = 10; // 默认每页10
    private boolean whetherSelf;
    private boolean likedMode = false;

    public void setWhetherSelf(boolean whetherSelf) {
        this.whetherSelf = whetherSelf;
    }

    public void setLikedMode(boolean likedMode) {
        this.likedMode = likedMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation, so a returning tab keeps its list and
        // adapter; only the first call, or the first after onDestroy, builds them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_collect_shops_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.shopnews);
            // 3: source type of this list
            adapter = new ShopGroupAdapter(userId, 3);
            recyclerView.setAdapter(adapter);
            recyclerView.removeDefaultItemDecoration();
            recyclerView.setOnRefreshListener(this);
            // Only pulling from the list's end is enabled, which drives onPullUpToRefresh;
            // onPullDownToRefresh is left empty.
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);

            loadingLayout = rootView.findViewById(R.id.loadinglayout);
            loadingLayout.setOnRetryListener(this);
        }
        // Runs on every call, so a user id set after the first inflation still reaches the
        // adapter.
        adapter.setSourceTag(userId);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the next onCreateView build a new layout and adapter, and makes pending request
        // callbacks drop their results.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView outlives the view; detaching it from its old container lets
        // onCreateView return it again, since Android refuses to add a view that still has a
        // parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run; otherwise it is the inner list view wrapped by the
        // pull-to-refresh widget.
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    /**
     * Here page works as a mode flag rather than a number: 1 asks for the first page, and any
     * other value asks for page nextPage.
     */
    public void loadPage(int page) {
        if (!likedMode) {
            fetchGroups(page);
        } else {
            fetchLikedGroups(page);
        }
    }

    private void fetchGroups(final int page) {
        // Example: after refresh and one non-empty page, nextPage is 2, so loadPage(2) sends page
        // 2; if that page also has groups, the next pull-up sends page 3.
        int reqPage = page == 1 ? 1 : nextPage;

        GetUserOpenCollectShopRequest request = new GetUserOpenCollectShopRequest();
        request.setUserId(userId);
        request.setPage(reqPage);
        request.setLimit(PAGE_SIZE);

        CalsaNixApi api = ThorManager.getInstance().getService(CalsaNixApi.class);
        api.getUserOpenFollowGroups(request, new ThorLifecycleCallback<ShopGroupListBean>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable ShopGroupListBean data) {
                // A null rootView means the fragment is destroyed, so a late response is dropped.
                // Null data still goes on, so the loading state clears.
                if (rootView == null) return;
                handleGroups(data, page);
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException exception) {
                if (rootView == null) return;
                handleFailure(exception, page);
            }
        });
    }

    private void fetchLikedGroups(final int page) {
        // Same paging rule as fetchGroups; only the API call differs.
        int reqPage = page == 1 ? 1 : nextPage;

        GetUserOpenCollectShopRequest request = new GetUserOpenCollectShopRequest();
        request.setUserId(userId);
        request.setPage(reqPage);
        request.setLimit(PAGE_SIZE);

        CalsaNixApi api = ThorManager.getInstance().getService(CalsaNixApi.class);
        api.listFavoriteFollowShops(request, new ThorLifecycleCallback<ShopGroupListBean>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable ShopGroupListBean data) {
                if (rootView == null) return;
                handleGroups(data, page);
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException exception) {
                if (rootView == null) return;
                handleFailure(exception, page);
            }
        });
    }

    public void refresh() {
        // Resets the counter and asks for the first page, which replaces any loaded groups.
        nextPage = 1;
        // Before the view exists only the counter is reset; the request is sent by onLazyLoad or a
        // later refresh.
        if (recyclerView != null) {
            loadPage(1);
        }
    }

    /**
     * Called first by both result handlers, so the loading layout and the pull-up indicator are
     * cleared whatever the outcome.
     */
    private void finishLoading() {
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
    }

    private void showEmptyState(int page) {
        // An empty later page changes nothing on screen, so groups already loaded stay.
        if (page == 1) {
            // Liked mode uses the loading layout's empty view. Default mode adds an empty
            // header, removing existing headers first so they don't stack.
            if (likedMode) {
                loadingLayout.showEmpty();
            } else {
                View emptyV = LayoutInflater.from(getContext()).inflate(R.layout.wdb_person_homepage_shopgroup_empty_head_view,
                        recyclerView, false);
                recyclerView.removeAllHeadView();
                recyclerView.addHeaderView(emptyV);
            }
        }
    }

    private void showError(ThorException exception) {
        loadingLayout.showError(exception.getDescription());
    }

    private void handleGroups(ShopGroupListBean response, int page) {
        finishLoading();

        // A null body counts as neither success nor failure: the loading state clears, and the
        // list and nextPage stay as they were.
        if (response == null) {
            return;
        }
        List<ShopGroupListBean.ShopGroup> groups = response.getGroups();
        if (groups == null || groups.isEmpty()) {
            showEmptyState(page);
            // Stops further automatic next-page loads, since this request returned no groups.
            recyclerView.pauseAutoLoading();
            return;
        }
        // Only pages with groups advance the counter, so a request that fails or comes back empty
        // is repeated with the same page number.
        nextPage++;
        if (page == 1) {
            adapter.setNewData(groups);
        } else {
            adapter.addData(groups);
        }
    }

    private void handleFailure(ThorException exception, int page) {
        finishLoading();

        // With nothing shown yet, the full error view appears, and its retry calls onRetry and so
        // refresh; with groups already loaded, they stay and only a toast is shown.
        if (adapter == null || adapter.getContentCount() == 0) {
            showError(exception);
        } else {
            ToastManager.appDefaultToast(getContext(), exception);
            // A failed first-page reload scrolls back to the top, and a failed next-page load
            // pauses automatic loading; nextPage is unchanged in both cases.
            if (page == 1) {
                recyclerView.onRefreshComplete();
                if (adapter != null && adapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                }
            } else if (page == 2) {
                recyclerView.pauseAutoLoading();
            }
        }
    }

    @Override
    public void onPullDownToRefresh() {//刷新
    }

    @Override
    public void onPullUpToRefresh() {//加载更多
        // An empty adapter asks for the first page, so a list whose first load failed can be
        // filled by pulling up.
        if (adapter.getData().isEmpty()) {
            loadPage(1);
        } else {
            loadPage(2);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onRetry(Object tag) {
        refresh();
    }

    @Override
    protected void onLazyLoad() {
        // Loads only when the list is still empty, so returning to a tab that already has groups
        // keeps them.
        if (adapter == null || adapter.getData().isEmpty()) {
            refresh();
        }
    }
}
