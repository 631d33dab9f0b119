/*
 * Shows the likes section of a user's page in one of two modes, chosen once from the flags in the
 * CalsaNixBean passed through newInstance. When any of the liked-experience, liked-saying or
 * followed-shop flags is set, it builds one child fragment per set flag and keeps them, with their
 * titles and tab ids, in three parallel lists. It then swaps those children into the container as
 * the user taps the tab row. When no flag is set, it hides the tabs and fills its own two-column
 * grid with one page of recommended experiences, and reports which of them scroll into view. The
 * view is inflated once and kept until onDestroy, so the methods that touch views assume
 * onCreateView has already run.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixBean;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperienceListRequest;
import com.jalnelix.android.wdb.calsanix.view.ItemSpacingDecoration;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import java.util.ArrayList;
import java.util.List;

import calsanix.api.CalsaNixApi;

public class LikedCollectFragment extends ScrollAbleFragment implements View.OnClickListener, WDLoadingLayout.OnRetryListener, OnRefreshListener {

    /**
     * Parallel lists: entry i of each is the fragment, back-stack title and tab id of the i-th
     * shown tab, where id 1 is LikedTipsFragment, 2 is BackUserSayingFragment and 3 is
     * CalsaNixCollectShopGroupFragment, always added in that id order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();
    /**
     * Copied from the bean in bindUserInfo and false otherwise; with all three false the fragment
     * runs in single-list mode, and any true flag implies pageBean is non-null, which setupTabs
     * relies on.
     */
    private boolean hasLikeExperience, hasLikeSaying, hasFollowShops;
    private CalsaNixBean pageBean;
    private View container;
    private View headIndicator;
    private String userId;

    private TextView tabLike, tabSaying, tabShop;
    /**
     * Position in fragments of the tab last shown by showTab, not a tab id; getScrollableView
     * indexes fragments with it.
     */
    private int currentTab;
    private View rootView;
    /**
     * Tab id to open first; 5 matches no id, so without a showType the first tab in the list
     * opens.
     */
    private int defaultTab = 5;
    private WdRecyclerView recyclerView;
    private BuyerExperienceAdapter adapter;

    private WDLoadingLayout loadingLayout;

    public LikedCollectFragment() {
    }

    /**
     * Arguments go into a Bundle so the system can rebuild the fragment with them; onCreateView
     * reads them back under these same keys.
     */
    public static LikedCollectFragment newInstance(CalsaNixBean bean, String userId, String showType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("userId", userId);
        bundle.putString("showType", showType);
        LikedCollectFragment fragment = new LikedCollectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup runs only on the first call; later calls return the kept view, which onDestroyView
        // has detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wdb_person_homepage_liked_collect_fragments, container, false);
            this.container = rootView.findViewById(R.id.container);
            this.headIndicator = rootView.findViewById(R.id.head_indicate);
            loadingLayout = rootView.findViewById(R.id.loadinglayout);
            recyclerView = rootView.findViewById(R.id.rv_buyer_experience);
            tabLike = rootView.findViewById(R.id.index_1);
            tabLike.setOnClickListener(this);
            tabSaying = rootView.findViewById(R.id.index_2);
            tabSaying.setOnClickListener(this);
            tabShop = rootView.findViewById(R.id.index_3);
            tabShop.setOnClickListener(this);
            Bundle bundle = getArguments();
            if (bundle != null) {
                bindUserInfo((CalsaNixBean) bundle.getSerializable("bean"), bundle.getString("userId"));
                parseDefaultTab(bundle.getString("showType"));
            }
            // No list has content, so the tab row and child container are hidden and the
            // recommendation grid is used instead.
            if (!hasLikeExperience && !hasLikeSaying && !hasFollowShops) {
                headIndicator.setVisibility(View.GONE);
                this.container.setVisibility(View.GONE);
                initRecyclerView();
                // 如果没有文章，给默认引导
                if (pageBean != null && pageBean.whetherSelf) {
                    TextView emptyHead = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.wdb_person_homepage_shopgroup_empty_head_view, recyclerView, false);
                    emptyHead.setText("还没有赞过的内容");
                    recyclerView.removeAllHeadView();
                    recyclerView.addHeaderView(emptyHead);
                    recyclerView.setBackgroundColor(Color.WHITE);
                }
            } else {
                headIndicator.setVisibility(View.VISIBLE);
                setupTabs();
            }
        }
        return rootView;
    }

    private void initRecyclerView() {
        // The loading layout stays up until an answer or error arrives; its retry action lands in
        // onRetry.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setOnRetryListener(this);
        adapter = new BuyerExperienceAdapter();
        adapter.setSuggestMode(true);
        adapter.setTabName("zantab_sugexp");
        recyclerView.setAdapter(adapter);
        // Only loading at the end is enabled, and that gesture lands in onPullUpToRefresh;
        // onPullDownToRefresh is left empty.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.getContentView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 17 for a two-column grid, applied from adapter position 1 onward so position
        // 0 gets none.
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(2);
        spacingDecoration.setSpacing(17);
        spacingDecoration.setStartPosition(1);
        recyclerView.removeDefaultItemDecoration();
        recyclerView.setDefaultDecoration(spacingDecoration);
        recyclerView.setOnRefreshListener(this);
        // Hands reportExposure the range of visible positions; the 500 is passed to the library as
        // given.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstVisibleItem, int lastVisibleItem) {
                reportExposure(firstVisibleItem, lastVisibleItem);
            }
        }, 500);
    }

    /**
     * Commits one exposure under 2201 per visible position that lies inside the adapter data,
     * skipping null items; a position at or past the data size ends the loop. A single NullMap is
     * cleared and refilled for each item.
     */
    private void reportExposure(int firstVisibleItem, int lastVisibleItem) {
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
                UTUtil.commitItemExposure(2201, params, WDUT.getCurrentPage());
            }
        }
    }

    @Override
    protected void lazyLoad() {
        loadMoreIfNeeded();
    }

    /**
     * Fetches only in single-list mode for someone else's page (pageBean present, whetherSelf
     * false) while the grid has no items; for the owner the empty head from onCreateView stays and
     * nothing is fetched here. Example: no flags, whetherSelf false, adapter empty, recyclerView
     * set, so onPullUpToRefresh runs requestFirstPage.
     */
    private void loadMoreIfNeeded() {
        boolean isEmpty = !hasLikeExperience && !hasLikeSaying && !hasFollowShops
                && pageBean != null && !pageBean.whetherSelf;
        // The negated part is true when there is no adapter or its data is empty.
        if (isEmpty && !(adapter == null ? false : !adapter.getData().isEmpty())) {
            if (recyclerView != null) {
                onPullUpToRefresh();
            }
        }
    }

    /**
     * Always asks for page 1 with 30 items; the callback is bound to this fragment's lifecycle,
     * and the rootView check drops answers that arrive after onDestroy cleared it.
     */
    private void requestFirstPage() {
        BuyerExperienceListRequest request = new BuyerExperienceListRequest();
        request.page = 1;
        request.pageSize = 30;
        ThorManager.getInstance().getService(CalsaNixApi.class)
                .listRecExperiences(request, new ThorLifecycleCallback<BuyerExperienceListBean>(LikedCollectFragment.this) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable BuyerExperienceListBean response) {
                        if (rootView != null) {
                            showExperiences(response);
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException e) {
                        if (rootView != null) {
                            loadingLayout.showError(e.getDescription());
                        }
                    }
                });
    }

    private void showExperiences(BuyerExperienceListBean listBean) {
        loadingLayout.showNormal();
        // Auto loading is paused after every answer, because no page after the first is ever
        // requested.
        recyclerView.pauseAutoLoading();
        // A null body leaves the list and headers as they are; otherwise every header is swapped
        // for the like-empty head before the list is set.
        if (listBean != null) {
            recyclerView.removeAllHeadView();
            View emptyHead = LayoutInflater.from(getContext())
                    .inflate(R.layout.wdb_person_homepage_like_empty_head_view, recyclerView, false);
            recyclerView.addHeaderView(emptyHead);
            List<BuyerExperienceListBean.Experience> list = listBean.experienceList;
            // Every answer is page 1, so it replaces what an earlier answer listed.
            adapter.setNewData(list);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from the container it was placed in, so the next onCreateView can
        // return it and have it attached again; a view that still has a parent cannot be added to
        // another one.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so network callbacks still pending see null and skip their view updates.
        rootView = null;
    }

    /**
     * Maps showType to a tab id by subtracting 4: "5" gives 1, "6" gives 2, "7" gives 3. A
     * negative result such as "2" giving -2 becomes 1, and text that is not a number also gives 1,
     * while an empty or null showType keeps 5. Results such as 0 or 4 match no tab, so setupTabs
     * opens the first one.
     */
    private void parseDefaultTab(String showType) {
        if (!TextUtils.isEmpty(showType)) {
            try {
                defaultTab = Integer.valueOf(showType) - 4;
                defaultTab = defaultTab < 0 ? 1 : defaultTab;
            } catch (Exception e) {
                defaultTab = 1;
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bean leaves all three flags false, which sends onCreateView down the single-list
     * path.
     */
    private void bindUserInfo(CalsaNixBean bean, String userId) {
        this.pageBean = bean;
        if (pageBean != null) {
            hasLikeExperience = pageBean.hasLikeExperience;
            hasLikeSaying = pageBean.hasLikeSaying;
            hasFollowShops = pageBean.hasFollowShops;
        }
        this.userId = userId;
    }

    /**
     * Rebuilds the three lists from scratch in id order 1, 2, 3, making each present tab's text
     * visible, then opens the tab whose id equals defaultTab. Example: only sayings and shops
     * flagged gives tabIds [2, 3]; showType "7" gives defaultTab 3, so index 1 is shown and
     * tabShop is selected.
     */
    private void setupTabs() {
        fragments.clear();
        titles.clear();
        tabIds.clear();
        if (pageBean.hasLikeExperience) {
            LikedTipsFragment likedTipsFragment = new LikedTipsFragment();
            likedTipsFragment.setUserId(getUserId());
            // For a friend, a non-empty note replaces the user name; in every other case the user
            // name is used.
            String authorName = (pageBean.whetherFriend ? (TextUtils.isEmpty(pageBean.note) ? pageBean.userName : pageBean.note) : pageBean.userName);
            likedTipsFragment.setUserInfo(authorName, pageBean.userLogo);
            likedTipsFragment.setWhetherSelf(pageBean.whetherSelf);
            fragments.add(likedTipsFragment);
            titles.add("心得");
            tabLike.setVisibility(View.VISIBLE);
            tabIds.add(1);
        }
        if (pageBean.hasLikeSaying) {
            BackUserSayingFragment userSayingFragment = BackUserSayingFragment.newInstance(getUserId(), pageBean.whetherSelf, true, 0);
            fragments.add(userSayingFragment);
            titles.add("说说");
            tabSaying.setVisibility(View.VISIBLE);
            tabIds.add(2);
        }
        if (pageBean.hasFollowShops) {
            CalsaNixCollectShopGroupFragment pageCollectShopGroupFragment = new CalsaNixCollectShopGroupFragment();
            pageCollectShopGroupFragment.setUserId(getUserId());
            pageCollectShopGroupFragment.setWhetherSelf(pageBean.whetherSelf);
            pageCollectShopGroupFragment.setLikedMode(true);
            fragments.add(pageCollectShopGroupFragment);
            titles.add("店集");
            tabShop.setVisibility(View.VISIBLE);
            tabIds.add(3);
        }
        if (fragments.size() <= 0) {
            return;
        }

        // Stays 0, the first tab, when defaultTab matches no tab id.
        int defaultIndex = 0;
        for (int i = 0; i < tabIds.size(); i++) {
            if (tabIds.get(i) == defaultTab) {
                defaultIndex = i;
                break;
            }
        }

        showTab(defaultIndex);
        // This local holds a tab id, unlike the field of the same name, which showTab has just set
        // to the list position.
        int currentTab = tabIds.get(defaultIndex);

        if (currentTab == 1) {
            tabLike.setSelected(true);
        } else if (currentTab == 2) {
            tabSaying.setSelected(true);
        } else if (currentTab == 3) {
            tabShop.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch marks only the tapped tab selected and shows its fragment by tab id; an id
        // outside the three still sends the click event, with an empty tabName.
        int viewId = v.getId();
        String tabName = "";
        if (viewId == R.id.index_1) {
            tabLike.setSelected(true);
            tabSaying.setSelected(false);
            tabShop.setSelected(false);
            selectTab(1);
            tabName = "心得";
        } else if (viewId == R.id.index_2) {
            tabLike.setSelected(false);
            tabSaying.setSelected(true);
            tabShop.setSelected(false);
            selectTab(2);
            tabName = "说说";
        } else if (viewId == R.id.index_3) {
            tabLike.setSelected(false);
            tabSaying.setSelected(false);
            tabShop.setSelected(true);
            selectTab(3);
            tabName = "店集";
        }
        NullMap params = new NullMap();
        params.put("tabName", tabName);
        WDUT.trackClickEvent("zantab_tab", params);
    }

    private void selectTab(int tabId) {
        // Turns a tab id into its position in tabIds, which is also its position in fragments and
        // titles.
        showTab(tabIds.indexOf(tabId));
    }

    private void showTab(int index) {
        // Does nothing before the view is set up or when the index is past the end of either list.
        if (container != null && index < fragments.size() && index < titles.size()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragments.get(index));
            // Each switch goes on the child back stack under the tab's title.
            transaction.addToBackStack(titles.get(index));
            transaction.commit();
            currentTab = index;
        }
    }

    private String getUserId() {
        return userId;
    }

    @Override
    public View getScrollableView() {
        // In single-list mode the grid scrolls. With tabs, the shown child provides the scrolling
        // view, and each tab fragment must extend ScrollAbleFragment for the cast to work. Null is
        // returned when currentTab is past the end of the list.
        if (!hasLikeExperience && !hasLikeSaying && !hasFollowShops && recyclerView != null) {
            return recyclerView.getContentView();
        } else if (currentTab < fragments.size()) {
            return ((ScrollAbleFragment) fragments.get(currentTab)).getScrollableView();
        } else {
            return null;
        }
    }

    @Override
    public void onRetry(Object object) {
        // Brings the spinner back, then refetches page 1, whose answer or error replaces it.
        loadingLayout.showLoading();
        requestFirstPage();
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Pull-up does not page forward; it refetches page 1, and the answer replaces the list.
        requestFirstPage();
    }
}
