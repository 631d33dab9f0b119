/*
 * Lists the experiences a user has liked in a two-column grid, 20 per request, fetched through
 * listLikeExperiences for the user id set from outside. setUserId, setUserInfo and setWhetherSelf
 * must be called before loading starts, since the request and the adapter's author display read
 * those fields. Loading starts from lazyLoad while nothing is listed and continues whenever the
 * list reaches its end. Load type 1 replaces the list with page 1 and type 2 appends page
 * pageIndex, which each answer that updates the list advances. A failure shows an error page when
 * nothing is listed, and a toast otherwise.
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
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.BuyerExperienceAdapter;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperienceListRequest;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.List;

import calsanix.api.CalsaNixApi;

public class LikedTipsFragment extends ScrollAbleFragment implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    /**
     * Items per request; an answer with fewer items is taken as the last page.
     */
    private static int PAGE_SIZE = 20;
    private View rootView;
    private WdRecyclerView recyclerView;
    private String userId;
    private WDLoadingLayout loadingLayout;
    /**
     * Page number used for appends; starts at 1 and rises after each answer that updates the list.
     */
    private int pageIndex = 1;
    private String userName;
    private String userLogo;
    private BuyerExperienceAdapter adapter;
    private boolean whetherSelf;

    public LikedTipsFragment() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(String userName, String userLogo) {
        this.userName = userName;
        this.userLogo = userLogo;
    }

    public void setWhetherSelf(boolean whetherSelf) {
        this.whetherSelf = whetherSelf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built only once; later calls return the kept view, which onDestroyView detaches from its
        // old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_liked_collect_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.rv_buyer_experience);

            adapter = new BuyerExperienceAdapter();
            adapter.setFriendMode(true);
            recyclerView.setAdapter(adapter);
            recyclerView.removeDefaultItemDecoration();

            recyclerView.setOnRefreshListener(this);
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
            recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
                @Override
                public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                    reportExposure(firstVisibleItem, lastVisibleItem);
                }
            }, 500);
            loadingLayout = rootView.findViewById(R.id.loadinglayout);
            loadingLayout.setOnRetryListener(this);
        }
        return rootView;
    }

    @Override
    public View getScrollableView() {
        return recyclerView == null ? null : recyclerView.getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so network callbacks that arrive later skip their view updates.
        rootView = null;
    }


    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // With nothing listed, the load asks for page 1; after that, reaching the end asks for
        // page pageIndex.
        if (adapter.getData().isEmpty()) {
            loadPage(1);
        } else {
            loadPage(2);
        }
    }

    public void reloadIfEmpty() {
        // Runs only while nothing is listed, and resets pageIndex so the load starts over at page
        // 1; the recyclerView check skips it before onCreateView has run.
        if (adapter == null || adapter.getData().isEmpty()) {
            pageIndex = 1;
            if (recyclerView != null) {
                onPullUpToRefresh();
            }
        }
    }

    public void loadPage(int loadType) {
        // Example: pageIndex 3 with loadType 2 requests page 3, while loadType 1 requests page 1
        // whatever pageIndex holds.
        requestPage(loadType == 1 ? 1 : pageIndex, loadType);
    }

    private void requestPage(final int page, final int loadType) {
        BuyerExperienceListRequest request = new BuyerExperienceListRequest();
        request.userId = userId;
        request.pageSize = PAGE_SIZE;
        request.page = page;
        ThorManager.getInstance().getService(CalsaNixApi.class)
                .listLikeExperiences(request, new ThorLifecycleCallback<BuyerExperienceListBean>(this) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable BuyerExperienceListBean response) {
                        if (rootView != null) {
                            showExperiences(response, loadType);
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException e) {
                        if (rootView != null) {
                            handleLoadError(e, loadType);
                        }
                    }
                });
    }

    /**
     * Example: with nothing listed, an empty page shows the empty head and leaves pageIndex as it
     * is. A full page of 20 under type 2 is appended and advances pageIndex, and a page of 12 also
     * pauses auto loading. A null body only ends the refresh.
     */
    private void showExperiences(BuyerExperienceListBean listBean, int loadType) {
        finishRefresh();
        if (listBean != null) {
            List<BuyerExperienceListBean.Experience> list = listBean.experienceList;
            // The empty head appears only when nothing is listed yet; an empty page after earlier
            // ones just appends nothing and pauses auto loading below.
            if ((adapter == null || adapter.getContentCount() == 0) && (list == null || list.size() == 0)) {
                showEmptyView();
                return;
            }
            if (loadType == 1) {
                // Drops the empty head left by an earlier empty load.
                recyclerView.removeAllHeadView();
                adapter.setNewData(list);
            } else if (loadType == 2) {
                adapter.addData(list);
            }
            if (list == null || list.size() < PAGE_SIZE) {
                recyclerView.pauseAutoLoading();
            }
            // Author details and whetherSelf are pushed to the adapter after each answer, so
            // values set through the setters apply from the next load on.
            adapter.setAuthor(userName, userLogo);
            adapter.setShowAuthor(whetherSelf);
            pageIndex++;
        }
    }

    private void handleLoadError(ThorException e, int loadType) {
        finishRefresh();
        // With nothing listed, the error page and its retry are shown; with items already listed,
        // a toast leaves them on screen.
        if (adapter == null || adapter.getContentCount() == 0) {
            showLoadError(e);
        } else {
            ToastManager.appDefaultToast(getContext(), e);
        }
    }

    /**
     * Run on every outcome, so neither the loading layout nor the pull indicator stays up after an
     * answer.
     */
    private void finishRefresh() {
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
    }

    /**
     * Replaces any header with a text head saying no experiences have been liked.
     */
    public void showEmptyView() {
        finishRefresh();
        TextView emptyHead = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.wdb_person_homepage_shopgroup_empty_head_view, recyclerView, false);
        emptyHead.setText("还没有赞过的心得");
        recyclerView.removeAllHeadView();
        recyclerView.addHeaderView(emptyHead);
    }

    private void showLoadError(ThorException exception) {
        loadingLayout.showError(exception.getDescription());
    }

    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
        // Reports only in suggest mode, which this fragment never turns on itself (it sets friend
        // mode); each visible item within the data then gets one 2201 exposure with its ids, spoor
        // and the user id.
        if (adapter.isSuggestMode()) {
            NullMap params = new NullMap();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (i >= adapter.getData().size()) {
                    break;
                }
                BuyerExperienceListBean.Experience experience = adapter.getItem(i);
                if (experience != null) {
                    params.clear();
                    params.put("experienceId", String.valueOf(experience.id));
                    params.put("itemId", experience.itemId);
                    params.put("spoor", experience.spoor);
                    params.put("userId", userId);
                    UTUtil.commitItemExposure(2201, params, WDUT.getCurPage());
                }
            }
        }
    }

    @Override
    public void onRetry(Object params) {
        // Brings the spinner back and starts over from page 1, replacing whatever the list held.
        loadingLayout.showLoading();
        loadPage(1);
    }

    @Override
    protected void lazyLoad() {
        // Fetches only while the list is empty, so showing the fragment again does not reload a
        // filled list.
        reloadIfEmpty();
    }
}
