/*
 * Shows one user's back-user sayings as a list that pages by pulling up, inside a scrollable
 * profile layout; in like mode the liked sayings are listed instead. Arguments are read once when
 * the view is first built, and loadDataIfNeeded or a pull-up then calls loadPage, which picks the
 * endpoint. Both request callbacks end in onSayingsLoaded or onLoadError, which share the page
 * counter: it is reset to 1 on a refresh and advanced only after rows are applied. The host
 * activity must implement ProfileEntryListener, which is asked to show or hide a write entry for
 * the user's own list.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.BackUserSayingAdapter;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserSayingListResponse;
import com.jalnelix.android.wdb.calsanix.request.BackUserSayingListRequest;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.SpeedLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calsanix.api.CalsaNixApi;

public class BackUserSayingFragment extends ScrollAbleFragment implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    /**
     * The arguments are read back in initViews. A buyShopsNum above zero enables the write button
     * in the empty header and the host write entry.
     */
    public static BackUserSayingFragment newInstance(String userId, boolean isSelf, boolean isLikeMode, int buyShopsNum) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("isSelf", isSelf);
        args.putBoolean("isLikeMode", isLikeMode);
        args.putInt("buyShopsNum", buyShopsNum);
        BackUserSayingFragment fragment = new BackUserSayingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private WdRecyclerView recyclerView;

    private WDLoadingLayout loadingLayout;

    private String userId;
    private boolean isSelf;
    private boolean isLikeMode = false;

    private ProfileEntryListener listener;

    private BackUserSayingAdapter adapter;

    private int buyShopsNum;

    private int pageSize = 10;
    /**
     * Next page to request, starting at 1. It is not advanced on failure, so a failed request is
     * asked for again on the next pull-up.
     */
    protected int page = 1;

    /**
     * Builds the list before reading arguments. Without arguments the fields keep their defaults,
     * and userId stays null.
     */
    protected void initViews(View rootView) {
        initList(rootView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("userId");
            isSelf = arguments.getBoolean("isSelf");
            isLikeMode = arguments.getBoolean("isLikeMode");
            buyShopsNum = arguments.getInt("buyShopsNum");
        }
    }

    /**
     * The first call inflates and sets everything up. Later calls return the same rootView without
     * re-reading arguments, so the adapter and its loaded rows outlive a recreated view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_back_user_fragment, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Gives the scrollable parent the inner scrolling view; null until onCreateView has built the
     * list.
     */
    @Override
    public View getScrollableView() {
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    // loadType: 0 刷新, 1 加载更多
    public void loadPage(int loadType) {
        // Both branches share the page counter and the result handling; only the endpoint and the
        // shape of the request differ.
        if (isLikeMode) {
            requestLikedSayings(loadType);
        } else {
            requestSayings(loadType);
        }
    }

    /**
     * Sends userId, page and pageSize in a typed request. The callbacks act only while rootView is
     * set.
     */
    private void requestSayings(final int loadType) {
        if (loadType == 0) {
            page = 1;
        }
        BackUserSayingListRequest request = new BackUserSayingListRequest();
        request.userId = userId;
        request.page = page;
        request.pageSize = pageSize;

        ThorManager.getInstance().getService(CalsaNixApi.class).listBackUserSaying(request, new ThorLifecycleCallback<BackUserSayingListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BackUserSayingListResponse responseData) {
                // A null response still goes on, so the loading view and refresh indicator stop.
                if (rootView != null) {
                    onSayingsLoaded(responseData, loadType);
                }
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException e) {
                if (rootView != null) {
                    onLoadError(e);
                }
            }
        });
    }

    /**
     * Sends the same paging values as a map, with pageSize under the key limit.
     */
    private void requestLikedSayings(final int loadType) {

        // page is advanced after a successful load
        if (loadType == 0) {
            page = 1;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", pageSize);
        map.put("page", page);
        map.put("userId", userId);
        ThorManager.getInstance().getService(CalsaNixApi.class).listLikeSaying(map, new ThorLifecycleCallback<BackUserSayingListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BackUserSayingListResponse responseData) {
                if (rootView != null) {
                    onSayingsLoaded(responseData, loadType);
                }
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException e) {
                if (rootView != null) {
                    onLoadError(e);
                }
            }
        });
    }

    /**
     * Ends the loading view and the pull indicator first, so every success leaves the list usable,
     * even one with no data. hasNext false pauses auto loading. A refresh replaces the rows and a
     * load-more appends them. Example: a first refresh with 10 rows and hasNext true sets the rows
     * and moves page from 1 to 2; a refresh with no rows shows the empty state and leaves page at
     * 1.
     */
    private void onSayingsLoaded(BackUserSayingListResponse data, int loadType) {
        finishLoading();
        if (null == data) {
            return;
        }
        if (!data.hasNext) {
            recyclerView.pauseAutoLoading();
        }
        List<BackUserSayingListResponse.BackUserSayingItem> result = data.result;
        if (loadType == 0 && (result == null || result.isEmpty())) {
            showEmptyState();
            return;
        }
        // The write entry only applies to the user's own list outside like mode. It also clears
        // the empty-state header left by an earlier empty load.
        if (loadType == 0) {
            if (isSelf && !isLikeMode) {
                showWriteEntry();
            }
            adapter.setNewData(result);
        } else {
            adapter.addData(result);
        }
        page++;
    }

    /**
     * page 1 means nothing has been applied yet, so the full error view with retry replaces the
     * list. Later failures only toast and keep the loaded rows. The pull-up indicator ends either
     * way, so the next pull-up asks again.
     */
    private void onLoadError(ThorException ex) {
        recyclerView.onRefreshComplete();
        if (page == 1) {
            loadingLayout.showError(ex.getDescription());
        } else {
            ToastManager.appDefaultToast(getContext(), ex);
        }
    }

    private void finishLoading() {
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
    }

    /**
     * Returns early when detached, because inflating the header needs a context. For the user's
     * own list outside like mode it replaces any headers with an empty-state header, adds a write
     * button only when buyShopsNum is above zero, and paints the list white. In any other case the
     * loading layout shows its empty view.
     */
    private void showEmptyState() {
        if (getContext() == null) {
            return;
        }
        recyclerView.removeAllHeadView();
        if (isSelf && !isLikeMode) {
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_person_homepage_backuser_empty_head_view, recyclerView, false);
            if (buyShopsNum > 0) {
                Button button = headView.findViewById(R.id.btn_write);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the write page and records a write_talk click with clickType 0.
                        Nav.from(v.getContext()).toUri("weidianbuyer://wdb/repur_say_write_page");
                        Map<String, Object> map = new HashMap<>(1);
                        map.put("clickType", 0);
                        WDUT.trackClickEvent("write_talk", map);
                    }
                });
            }
            recyclerView.addHeaderView(headView);
            recyclerView.setBackgroundColor(Color.WHITE);
        } else {
            loadingLayout.showEmpty();
        }
    }

    /**
     * Only pull-from-end is enabled, so pulling up loads more, and onPullDownToRefresh is left
     * empty. Rows are separated by a 1dp divider.
     */
    private void initList(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_back_user_saying_list);

        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(getContext());
        decoration.setColor(Color.parseColor("#EAEBED"));
        decoration.setDivideHeight(AppUtil.DensityUtil.dip2px(getContext(), 1.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new SpeedLinearLayoutManager(getContext()));

        adapter = new BackUserSayingAdapter();
        recyclerView.setAdapter(adapter);

        loadingLayout = rootView.findViewById(R.id.loadinglayout);
        loadingLayout.setOnRetryListener(this);
    }

    /**
     * Shows the loading view again and reloads from page 1.
     */
    @Override
    public void onRetry(Object tag) {
        loadingLayout.showLoading();
        loadPage(0);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    /**
     * With no rows yet, a pull-up acts as a refresh and resets page to 1, so an empty or failed
     * first load can be retried by pulling. Otherwise it loads the next page.
     */
    @Override
    public void onPullUpToRefresh() {
        if (adapter.getData().isEmpty()) {
            loadPage(0);
        } else {
            loadPage(1);
        }
    }

    /**
     * The host activity must implement ProfileEntryListener, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            listener = (ProfileEntryListener) activity;
        }
    }

    /**
     * Cleared so that showWriteEntry and onInVisible skip the host after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Asks the host to show its write entry only when buyShopsNum is above zero. In every case it
     * removes the list headers, which drops an empty-state header left by an earlier load.
     */
    private void showWriteEntry() {
        if (listener != null) {
            if (buyShopsNum > 0) {
                listener.showWriteEntry("店主邀请你写说说", "weidianbuyer://wdb/repur_say_write_page", 1);
            }
        }
        recyclerView.removeAllHeadView();
    }

    /**
     * Hides the host's write entry when this page goes out of view.
     */
    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (listener != null) {
            listener.hideWriteEntry();
        }
    }

    /**
     * Loads the first page when no rows are held and the list exists. When rows are already there,
     * it only restores the host write entry for the user's own list outside like mode.
     */
    @Override
    protected void loadDataIfNeeded() {
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            if (recyclerView != null) {
                onPullUpToRefresh();
            }
        } else {
            if (isSelf && !isLikeMode) {
                showWriteEntry();
            }

        }
    }


}
