/*
 * Shows one user's buyer experience posts in a two-column staggered grid that pages by pulling up,
 * inside a scrollable profile layout. Arguments are read once in onCreateView. loadPage then
 * requests either the user's list or, once the adapter is in suggest mode, recommended posts, and
 * both requests end in onExperiencesLoaded or onLoadError. When the user's own first page comes
 * back empty, the fragment requests recommended posts instead, switches the adapter to suggest
 * mode, places an empty-state header above them and pauses auto loading. Visible suggested items
 * are reported as exposures while scrolling, and the host activity must implement
 * ProfileEntryListener to receive write-entry requests.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.BuyerExperienceAdapter;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperienceListRequest;
import com.jalnelix.android.wdb.calsanix.view.BuyerExperienceEmptyView;
import com.jalnelix.android.wdb.calsanix.view.ItemSpacingDecoration;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.List;

import calsanix.api.CalsaNixApi;

/**
 * 买手心得列表
 */

public class BuyerExperienceListFragment extends ScrollAbleFragment implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    /**
     * Static, so it is shared by all instances. Only the user-list request sends it.
     */
    private static int pageSize = 10;

    private String userId;
    private String buyTipUrl;
    private String name;
    private String logoUrl;

    private WdRecyclerView recyclerView;

    private BuyerExperienceAdapter adapter;

    private WDLoadingLayout loadingLayout;

    private ItemSpacingDecoration decoration;

    private ProfileEntryListener listener;

    private View rootView;

    private boolean isSelf;

    /**
     * Page number for the next load-more, starting at 1 and advanced after each applied response.
     */
    private int page = 1;

    /**
     * The arguments are read in onCreateView. buyerTipUrl becomes the write-entry target and the
     * link in the empty-state header.
     */
    public static BuyerExperienceListFragment newInstance(String name, String logoUrl, boolean isSelf, String userId, String buyerTipUrl) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("logoUrl", logoUrl);
        args.putString("userId", userId);
        args.putBoolean("isSelf", isSelf);
        args.putString("buyTipUrl", buyerTipUrl);
        BuyerExperienceListFragment fragment = new BuyerExperienceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setSelf(boolean self) {
        isSelf = self;
    }

    private void setNameAndLogo(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Builds everything once and keeps rootView across view recreation. Grid items use a
     * two-column spacing decoration with spacing 17.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_buyer_experience_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.rv_buyer_experience);
            adapter = new BuyerExperienceAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.removeDefaultItemDecoration();
            recyclerView.setOnRefreshListener(this);
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
            recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Forwards each visible item range to reportExposure, which reports only in suggest
            // mode.
            recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
                @Override
                public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                    reportExposure(firstVisibleItem, lastVisibleItem);
                }
            }, 500);

            decoration = new ItemSpacingDecoration(2);
            decoration.setSpacing(17);
            recyclerView.setDefaultDecoration(decoration);

            loadingLayout = rootView.findViewById(R.id.loadinglayout);
            loadingLayout.setOnRetryListener(this);

            Bundle arguments = getArguments();
            if (arguments != null) {
                setSelf(arguments.getBoolean("isSelf"));
                setNameAndLogo(arguments.getString("name"), arguments.getString("logoUrl"));
                setUserId(arguments.getString("userId"));
                buyTipUrl = arguments.getString("buyTipUrl");
            }
        }
        return rootView;
    }


    @Override
    public View getScrollableView() {
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    /**
     * Does nothing when there is no listener or when the tip URL is null or empty.
     */
    private void notifyWriteTip() {
        if (listener != null && !TextUtils.isEmpty(buyTipUrl)) {
            listener.showWriteEntry("发布好物心得", buyTipUrl, 0);
        }
    }

    /**
     * The retained root must leave its old parent; otherwise the next onCreateView would return a
     * view that still has a parent, and adding it again would throw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
    }

    /**
     * Clearing rootView also makes any late request callback skip its update, since every callback
     * checks rootView != null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    /**
     * Shows the loading view and reloads as a refresh, which is loadType 1.
     */
    @Override
    public void onRetry(Object tag) {
        loadingLayout.showLoading();
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    /**
     * With no rows yet, a pull-up is treated as a refresh, so an empty or failed first load can be
     * retried. Otherwise it loads more.
     */
    @Override
    public void onPullUpToRefresh() {
        if (adapter.getData().isEmpty()) {
            loadPage(1);
        } else {
            loadPage(2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            listener = (ProfileEntryListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (listener != null) {
            listener.hideWriteEntry();
        }
    }

    /**
     * Loads when no rows are held and the list exists. Otherwise it restores the write tip for the
     * user's own list, unless recommended posts are shown.
     */
    @Override
    protected void loadDataIfNeeded() {
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            if (recyclerView != null) {
                onPullUpToRefresh();
            }
        } else {
            if (isSelf && !adapter.isSuggestMode()) {
                notifyWriteTip();
            }
        }
    }

    // loadType: 1 刷新, 2 加载更多
    public void loadPage(int loadType) {
        // A refresh always asks for page 1, while a load-more asks for the counter. Example: from
        // a fresh start, a refresh requests 1 and moves page to 2, then a load-more requests 2 and
        // moves it to 3. In suggest mode the request goes to the recommended list instead.
        boolean isRefresh = loadType == 1;
        if (page == 1) {
            prepareLoad();
        }
        int dest = isRefresh ? 1 : page;
        if (adapter.isSuggestMode()) {
            requestSugExperiences(dest, loadType);
        } else {
            requestExperiences(dest, loadType);
        }
    }

    /**
     * The page parameter hides the field and holds the page chosen by loadPage.
     */
    private void requestExperiences(int page, final int loadType) {
        BuyerExperienceListRequest request = new BuyerExperienceListRequest();
        request.userId = userId;
        request.pageSize = pageSize;
        request.page = page;
        ThorManager.getInstance().getService(CalsaNixApi.class).listBuyerExperienceByUser(request, new ThorLifecycleCallback<BuyerExperienceListBean>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BuyerExperienceListBean responseData) {
                if (rootView != null) {
                    onExperiencesLoaded(responseData, loadType, false);
                }
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException e) {
                if (rootView != null) {
                    onLoadError(e, loadType);
                }
            }
        });
    }

    /**
     * sug marks a response from the recommended list. Null data only ends the loading indicators.
     * A recommended refresh replaces the headers with an empty-state view that carries the write
     * link, and sets the decoration's start position to 1, the first row after that single header.
     */
    private void onExperiencesLoaded(BuyerExperienceListBean data, int loadType, boolean sug) {
        finishLoading();

        if (null == data) {
            return;
        }
        if (loadType == 1 && sug) {
            recyclerView.removeAllHeadView();
            BuyerExperienceEmptyView experienceEmptyView = new BuyerExperienceEmptyView(getContext());
            experienceEmptyView.setWriteUrl(buyTipUrl);
            recyclerView.addHeaderView(experienceEmptyView);
            decoration.setStartPosition(1);
        }
        List<BuyerExperienceListBean.Experience> result = data.experienceList;
        // An empty load-more pauses auto loading. An empty refresh of the user's own list falls
        // back once to recommended posts, and an empty refresh of another user's list shows an
        // empty message. Example: an own empty first page calls requestSugExperiences(1, 1); its
        // rows then arrive with sug true, get the header, replace the data and advance page.
        if (result == null || result.isEmpty()) {
            if (loadType != 1) {
                recyclerView.pauseAutoLoading();
            } else {
                if (isSelf) {
                    // 推荐心得本身为空时不再重复请求
                    if (!sug) {
                        requestSugExperiences(1, 1);
                    }
                } else {
                    loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty().setErrorContent("TA还没写过心得哦"));
                }
            }
            return;
        }

        // The write tip is for the user's own posts only, not for recommended ones. After the rows
        // are applied, the adapter gets the author name and logo from the arguments, and isSelf
        // decides whether the author is shown.
        if (loadType == 1) {
            adapter.setNewData(result);
            if (isSelf && !sug) {
                notifyWriteTip();
            }
        } else if (loadType == 2) {
            adapter.addData(result);
        }
        adapter.setAuthor(name, logoUrl);
        adapter.setShowAuthor(isSelf);
        page++;
    }

    /**
     * A failed refresh shows the full error view with retry; a failed load-more only toasts. The
     * pull-up indicator ends either way, so the next pull-up asks again.
     */
    private void onLoadError(ThorException e, int loadType) {
        recyclerView.onRefreshComplete();
        if (loadType == 1) {
            showError(e);
        } else {
            ToastManager.appDefaultToast(getContext(), e);
        }
    }


    private void prepareLoad() {

    }

    private void finishLoading() {
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
    }

    /**
     * Replaces the grid with the error view and its retry action.
     */
    private void showError(ThorException e) {
        loadingLayout.showError(e.getDescription());
    }

    /**
     * On a non-null response it switches the adapter to suggest mode and sets its tab name before
     * handing the data on, so loadPage, loadDataIfNeeded and reportExposure see suggest mode
     * afterwards. Auto loading is paused once the rows are applied, and a null response is
     * ignored.
     */
    private void requestSugExperiences(int page, final int loadType) {
        BuyerExperienceListRequest request = new BuyerExperienceListRequest();
        ThorManager.getInstance().getService(CalsaNixApi.class).listRecExperiences(request, new ThorLifecycleCallback<BuyerExperienceListBean>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BuyerExperienceListBean responseData) {
                if (rootView != null && responseData != null) {
                    adapter.setSuggestMode(true);
                    adapter.setTabName("exptab_sugexp");
                    onExperiencesLoaded(responseData, loadType, true);
                    recyclerView.pauseAutoLoading();
                }
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException e) {
                if (rootView != null) {
                    onLoadError(e, loadType);
                }
            }
        });
    }

    /**
     * Reports only in suggest mode. The loop stops at the data size, so visible positions past the
     * rows are skipped, and the map is cleared and reused for each item. Example: a visible range
     * of 0 to 5 with 4 rows reports indices 0 to 3, one commit each, and skips null items.
     */
    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
        if (adapter.isSuggestMode()) {
            NullMap map = new NullMap();
            for (int i = firstVisibleItem; i <= lastVisibleItem && i < adapter.getData().size(); i++) {
                BuyerExperienceListBean.Experience item = adapter.getItem(i);
                if (item == null) {
                    continue;
                }
                map.clear();
                map.put("experienceId", String.valueOf(item.id));
                map.put("itemId", item.itemId);
                map.put("spoor", item.spoor);
                map.put("userId", userId);
                UTUtil.commitItemExposure(2201, map, WDUT.getCurrentPage());
            }
        }
    }

}
