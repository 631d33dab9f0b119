/*
 * Shows, in a two-column staggered grid, the experiences one user has liked, fetched page by page
 * through CalsaNixService.getLikedExperienceList, and reports an exposure event for each item
 * scrolled into view. Becoming visible calls loadPage(1), either from setUserVisibleHint or, if
 * that came before the view existed, from onStart. Pull-up calls loadData(2) for the next page,
 * while pull-down and the error retry call loadData(1). requestPage passes the response to
 * handleResult or handleError, which switch between the grid, the loading view, the empty text and
 * the LoadingInfoView error page. pageIndex is shared state: it holds the next page to fetch and
 * decides whether the full-page loading view appears.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.BuyerExperienceAdapter;
import com.jalnelix.android.wdb.calsanix.service.CalsaNixService;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperienceListRequest;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.List;

public class BuyerExperienceLikedFragment extends ScrollAbleFragment implements LoadingInfoView.RefreshListener, OnRefreshListener {

    /**
     * Set when the fragment becomes visible before onViewCreated has run; onStart then does the
     * deferred first load and clears it.
     */
    protected boolean needLoad;
    private String userId;
    private View rootView;
    /**
     * True once the layout is inflated and its views are found; onInVisible checks it so it never
     * touches null views.
     */
    private boolean inflated;
    private LoadingInfoView loadingInfoView;
    private WdRecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private BuyerExperienceAdapter adapter;
    private boolean viewCreated;
    /**
     * Next page to request, counted from 1. While it is 1, a load shows the full-page loading
     * view.
     */
    private int pageIndex = 1;
    /**
     * Sent with each request, and also the threshold for paging: a page with fewer items than this
     * stops auto-loading.
     */
    private static int pageSize = 20;
    private String utSpoor;
    private String utPageName;
    private boolean utEnabled;
    /**
     * Set by showEmpty so that showContent changes the root background only on the first switch
     * back from the empty state.
     */
    private boolean empty = false;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Both values are handed to the adapter each time a non-empty result is handled, so values set
     * after a load take effect with the next result.
     */
    public void setUtParams(String spoor,String pageName) {
        utSpoor = spoor;
        this.utPageName = pageName;
    }

    public void setUtEnabled(boolean utEnabled) {
        this.utEnabled = utEnabled;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives onDestroyView and is dropped only in onDestroy, so a recreated
        // view reuses the same grid, adapter and loaded items instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_buyer_experience_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.rv_buyer_experience);
            emptyView = rootView.findViewById(R.id.noitem);
            adapter = new BuyerExperienceAdapter();
            adapter.setLikedList(true);
            recyclerView.setAdapter(adapter);
            recyclerView.removeDefaultItemDecoration();
            recyclerView.setOnRefreshListener(this);
            // Only pulling at the end is enabled, so pulling at the bottom of the grid asks for
            // the next page.
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
            recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            //多列展示
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // The list calls back with the first and last visible positions, and reportExposure
            // turns them into one exposure event per item.
            recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
                @Override
                public void triggerReport(int first, int last) {
                    reportExposure(first, last);
                }
            }, 500);
            loadingView = rootView.findViewById(R.id.dataloadingview);
            loadingInfoView = rootView.findViewById(R.id.loading);
            loadingInfoView.setRefreshListener(this);
            inflated = true;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the view exists; the load then waits in needLoad until
        // onStart. Each later return to visibility reloads page 1, and hiding the fragment hides
        // the grid and the empty text until that reload.
        if (isVisibleToUser) {
            if (viewCreated) {
                needLoad = false;
                loadPage(1);
            } else {
                // 首次
                needLoad = true;
            }
        } else {
            onInVisible();
        }
    }

    @Override
    public View getScrollableView() {
        // Null before inflation; otherwise the inner scrolling view rather than the
        // pull-to-refresh wrapper.
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    protected boolean isReady() {
        return inflated && viewCreated;
    }

    protected void onInVisible() {
        if (inflated) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needLoad && isReady()) {
            loadPage(1);
            needLoad = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the kept root view is detached here, which lets
        // onCreateView return it again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh() {
        loadData(2);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * Example: loadPage(1) sets pageIndex to 1 and calls loadData(1), which shows loading and
     * requests page 1; loadPage(3) calls loadData(2), which requests page 3.
     */
    public void loadPage(int page){
        pageIndex = page;
        if (pageIndex == 1) {
            loadData(1);
        } else {
            loadData(2);
        }
    }

    public void loadData(int mode) {
        if (pageIndex == 1) {
            showLoading();
        }
        // Mode 1 always asks for page 1 without resetting pageIndex, so a pull-down after
        // pageIndex has reached 2 reloads page 1 without the full-page loading view. Mode 2 asks
        // for pageIndex.
        requestPage(mode == 1 ? 1 : pageIndex, mode);
    }

    private void requestPage(int page, final int mode) {
        BuyerExperienceListRequest request = new BuyerExperienceListRequest();
        request.userId = userId;
        request.pageSize = pageSize;
        request.page = page;
        CalsaNixService service = ThorManager.getInstance().getService(CalsaNixService.class);
        // The mode travels into the callback so that the result handlers can tell a refresh from
        // an append.
        service.getLikedExperienceList(request, new ThorLifecycleCallback<BuyerExperienceListBean>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BuyerExperienceListBean data) {
                handleResult(data, mode);
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException error) {
                handleError(error, mode);
            }
        });
    }

    /**
     * 处理接口返回
     */
    private void handleResult(BuyerExperienceListBean data, int mode) {
        hideLoading();
        // A null body only hides loading: pageIndex, the other views and the pull state stay as
        // they were.
        if (data == null) {
            return;
        }
        List<BuyerExperienceListBean.Experience> experiences = data.experienceList;
        // The empty page appears only when nothing is listed yet and nothing came back; pageIndex
        // is then not advanced, so the next load asks for the same page.
        if ((adapter == null || adapter.getContentCount() == 0) && (experiences == null || experiences.size() == 0)) {
            showEmpty();
        } else {
            showContent();
            // A refresh replaces the list only when items came back, so an empty refresh keeps the
            // old items. pageIndex is reset to 1 here and raised to 2 below, so the next pull-up
            // asks for page 2.
            if (mode == 1) {
                if (experiences != null && experiences.size() > 0) {
                    adapter.setNewData(experiences);
                }
                recyclerView.onRefreshComplete();
                if (adapter != null && adapter.getContentCount() > 0) {
                    recyclerView.setSelection(0);
                    // 如果第一个列表就不足一个pageSize，那么就不再支持继续加载
                    if (experiences == null || experiences.size() < pageSize) {
                        recyclerView.pauseAutoLoading();
                    }
                }
                pageIndex = 1;
            } else if (mode == 2) {
                // With pageSize 20, a full page of 20 items keeps auto-loading on, while a short
                // page of, say, 7 items pauses it because no further page is expected.
                if (experiences != null && experiences.size() >= pageSize) {
                    recyclerView.onAutoLoadingFinish();
                } else {
                    recyclerView.pauseAutoLoading();
                }
                if (experiences != null && experiences.size() > 0) {
                    adapter.addData(experiences);
                }
            }
            adapter.setUtParams(utSpoor,utPageName);
            adapter.setUtEnabled(utEnabled);
            // Example: page 2 returns 20 items, pageIndex goes from 2 to 3, and the next pull-up
            // requests page 3.
            pageIndex += 1;
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理接口错误信息
     */
    private void handleError(ThorException error, int mode) {
        hideLoading();
        // With nothing listed, the error takes over the page and its retry calls onRefresh; with
        // items listed, the list is shown again (a reload hid it) and a toast appears.
        if (adapter == null || adapter.getContentCount() == 0) {
            showError(error);
        } else {
            showContent();
            ToastManager.appDefaultToast(getContext(), error);
        }
        // Failures leave pageIndex alone, so a retry asks for the same page; a failed append
        // pauses auto-loading.
        if (mode == 1) {
            recyclerView.onRefreshComplete();
            if (adapter != null && adapter.getContentCount() > 0) {
                recyclerView.setSelection(0);
            }
        } else if (mode == 2) {
            recyclerView.pauseAutoLoading();
        }
    }

    /**
     * 显示缺省页加载
     */
    private void showLoading() {
        // Replaces both the error page and the grid with the loading view; loadData calls this
        // only while pageIndex is 1.
        if (loadingInfoView != null && loadingInfoView.getVisibility() == View.VISIBLE) {
            loadingInfoView.setVisibility(View.GONE);
        }
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏缺省页加载
     */
    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示暂无点赞
     */
    public void showEmpty() {
        empty = true;
        hideLoading();
        loadingInfoView.setVisibility(View.GONE);
        // The cast requires the view with id noitem to be a TextView in the layout.
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView).setText("还没有赞过的心得");
    }

    /**
     * 显示接口失败
     */
    private void showError(ThorException error) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.VISIBLE);
        loadingInfoView.showError(1, error);
    }

    /**
     * 显示内容
     */
    private void showContent() {
        if (empty) {
            // Runs once after each empty state and then clears the flag, so later calls skip the
            // colour lookup.
            rootView.setBackgroundColor(getResources().getColor(R.color.wdb_person_homepage_background01));
            empty = false;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingInfoView.setVisibility(View.GONE);
        hideLoading();
    }


    private void reportExposure(int first, int last) {
        // Items are reported only when the adapter enables reporting. The loop stops at positions
        // past the loaded data, because the visible range can extend beyond it.
        if (!adapter.isReportEnabled()) {
            return;
        }
        NullMap utParams = new NullMap();
        for (int i = first; i <= last; i++) {
            if (i >= adapter.getData().size()) {
                break;
            }
            BuyerExperienceListBean.Experience experience = adapter.getItem(i);
            if (experience != null) {
                // One map is reused for every item and cleared first, so no value from the
                // previous item is carried into the next event.
                utParams.clear();
                utParams.put("experienceId", String.valueOf(experience.id));
                utParams.put("itemId", experience.itemId);
                utParams.put("spoor",experience.spoor);
                utParams.put("userId",userId);
                UTUtil.commitItemExposure(2201, utParams, WDUT.getCurPage());
            }
        }
    }
}
