/*
 * Shows a paged list of the users a given user follows, or of that user's fans, and keeps it
 * current. initView reads the target user id and the list type from the launch data, sets up the
 * title, loading layout, recycler view and adapter, and records analytics page properties;
 * loadFeed then requests one page at a time. The field page is shared by the first-load, pull-up
 * and retry paths. On a user's own follow list, recommended users are fetched and either replace
 * an empty feed or sit in a header above it. Follow-state messages patch single rows, and a
 * PluginPresenter wraps context, theme, lifecycle and activity starts.
 */
package com.jalnelix.android.wdb.calsanix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UserCollectEvent;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.FansFeedAdapter;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansItem;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansResponse;
import com.jalnelix.android.wdb.calsanix.bean.fans.RecUserResponse;
import com.jalnelix.android.wdb.calsanix.view.RecUsersSectionView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;
import java.util.Map;

import calsanix.api.CalsaNixApi;

public class FansFeedActivity extends DefaultActivity implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    protected WDLoadingLayout loadingLayout;
    protected WdRecyclerView recyclerView;
    protected FansFeedAdapter adapter;
    /**
     * Required launch parameter; when it is empty the activity finishes in initView and no request
     * is made.
     */
    private String targetUserId;
    /**
     * True only when a user is logged in and their id equals targetUserId; stays false when logged
     * out.
     */
    private boolean isSelf;
    PluginPresenter pluginPresenter;

    /**
     * Next page to request, starting at 1; it only moves forward after a successful response that
     * has a body.
     */
    private int page = 1;
    private int listType = 0;// 0 关注列表 1 粉丝列表

    public FansFeedActivity() {
        // The finally block registers with WDMessager even when the PluginPresenter constructor
        // throws; onDestroy pairs it with unregister.
        try {
            pluginPresenter = new PluginPresenter(this);
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told before super.onCreate, and attachBaseContext has already used it,
        // which is why it is built in the constructor.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_person_homepage_activity_fans_feed);
        initView();
        // initView may call finish() when the user id is missing, so no feed request is sent in
        // that case.
        if (!isFinishing()) loadFeed();
    }

    private void loadFeed() {
        final HashMap<String, Object> params = new HashMap<>();
        // The page number is sent as a string and the page size as an Integer, 20 rows per
        // request.
        params.put("page", String.valueOf(page));
        params.put("limit", 20);
        params.put("userId", targetUserId);
        // The full-screen loading view is shown only for the first page; later pages rely on the
        // pull-up footer.
        if (page == 1) {
            loadingLayout.showLoading();
        }

        ThorLifecycleCallback callback = new ThorLifecycleCallback<FansResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable FansResponse fansResponse) {
                if (page == 1) {
                    boolean noData = fansResponse == null ||fansResponse.collectUserInfoList == null || fansResponse.collectUserInfoList.isEmpty();
                    // On the user's own follow list, recommended users are fetched in parallel,
                    // and the userStatus page property is "0" when the feed is empty and "1"
                    // otherwise.
                    if (isSelf && listType == 0){
                        loadRecUsers();

                        // 数据上报
                        Map<String, String> map = new HashMap<>(1);
                        map.put("userStatus", noData ? "0" : "1");
                        WDUT.appendPageProperty(FansFeedActivity.this, map);
                        WDUT.postSyncPageProperty(FansFeedActivity.this);
                    }

                    if (noData) {
                        if (isSelf && listType == 0) {
                            // Here the loading layout is left as it is, because showRecUsers or
                            // the recommendation failure path decides between the empty state and
                            // the recommendations; page stays at 1.
                            return;
                        }
                        String errorContent = "还没有关注任何人";
                        if (listType == 1) {
                            errorContent = "还没有粉丝";
                        }
                        WDLoadingLayout.LoadingState state = WDLoadingLayout.LoadingState.empty().setErrorContent(errorContent).setErrorIconId(R.drawable.wdb_person_homepage_ic_emtpy);
                        loadingLayout.updateLoadingState(state);
                        return;
                    }
                    // The own follow list does not switch to normal here, since that also waits
                    // for the recommendation result.
                    if (!isSelf || listType != 0) {
                        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.normal());
                    }
                    // The server's whetherSelf, not the local isSelf, picks follow mode 0 or 1 and
                    // the title.
                    adapter.setFollowMode(fansResponse.whetherSelf ? 0 : 1);
                    adapter.setNewData(fansResponse.collectUserInfoList);
                    updateTitle(fansResponse.whetherSelf);
                } else {
                    // A later page without a body only ends the pull-up.
                    if (fansResponse == null) {
                        recyclerView.onRefreshComplete();
                        return;
                    }
                    adapter.addData(fansResponse.collectUserInfoList);
                }
                // Reached for page 1 with data or for a later page with a body, so after page 1
                // loads the next pull-up requests page 2.
                page++;
                // When hasNext is false, auto loading is paused so pull-up stops requesting more
                // pages.
                if (!fansResponse.hasNext) {
                    recyclerView.pauseAutoLoading();
                } else {
                    recyclerView.onRefreshComplete();

                }

            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException thorException) {
                // A first-page failure shows the retry-capable error view; onRetry calls loadFeed
                // again with page still 1.
                if (page == 1) {
                    loadingLayout.showError(thorException.getDescription());
                } else {
                    // A later-page failure leaves page unchanged, so the next pull-up asks for the
                    // same page again.
                    ToastManager.appDefaultToast(FansFeedActivity.this, "获取数据失败");
                    recyclerView.onRefreshComplete();
                }
            }
        };

        // listType picks the endpoint: 1 asks for fans, and any other value asks for followed
        // users; both share one callback.
        if (listType == 1) {
            ThorManager.getInstance().getService(CalsaNixApi.class).listFans(params, callback);
        } else {
            ThorManager.getInstance().getService(CalsaNixApi.class).listFollowUsers(params, callback);
        }

    }

    /**
     * Only called for the user's own follow list, right after its first page arrives.
     */
    private void loadRecUsers() {
        ThorManager.getInstance().getService(CalsaNixApi.class).listRecUsers(new ThorLifecycleCallback<RecUserResponse>(FansFeedActivity.this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable RecUserResponse recUserResponse) {
                showRecUsers(recUserResponse);
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException thorException) {
                // Without recommendations, the screen shows the normal feed when rows are loaded,
                // or the empty state otherwise.
                if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                    loadingLayout.showNormal();
                } else {
                    String errorContent = "还没有关注任何人";
                    WDLoadingLayout.LoadingState state = WDLoadingLayout.LoadingState.empty().setErrorContent(errorContent).setErrorIconId(R.drawable.wdb_person_homepage_ic_emtpy);
                    loadingLayout.updateLoadingState(state);
                }
            }
        });
    }

    private void showRecUsers(RecUserResponse recUserResponse) {
        boolean noData = recUserResponse == null ||recUserResponse.recUserInfoList == null || recUserResponse.recUserInfoList.isEmpty();
        if (noData) {
            // With no recommendations, whether the feed has rows decides between the empty-state
            // view and the normal list.
            boolean feedEmpty = adapter.getData() == null || adapter.getData().isEmpty();
            if (feedEmpty) {
                String errorContent = "还没有关注任何人";
                WDLoadingLayout.LoadingState state = WDLoadingLayout.LoadingState.empty().setErrorContent(errorContent).setErrorIconId(R.drawable.wdb_person_homepage_ic_emtpy);
                loadingLayout.updateLoadingState(state);
            } else {
                loadingLayout.showNormal();
            }
        } else {
            loadingLayout.showNormal();
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                // Existing headers are removed first so a repeated first load, such as after a
                // retry, does not stack duplicate headers.
                recyclerView.removeAllHeadView();
                View headerView = LayoutInflater.from(this).inflate(R.layout.wdb_person_homepage_follow_header_view, recyclerView, false);
                recyclerView.addHeaderView(headerView);
                // With an empty feed the recommended users become the adapter's rows in recommend
                // mode, and auto loading is paused because there are no more feed pages to page
                // through.
                recUserResponse.recUserInfoList.addAll(adapter.getData());
                adapter.setNewData(recUserResponse.recUserInfoList);
                adapter.setRecommend(true);
                recyclerView.pauseAutoLoading();



            } else {
                // With a non-empty feed, the recommendations go into a single RecUsersSectionView
                // header above the followed users.
                recyclerView.removeAllHeadView();
                RecUsersSectionView view = new RecUsersSectionView(this);
                view.setUsers(recUserResponse.recUserInfoList);
                recyclerView.addHeaderView(view);
            }
        }
    }

    private void initView() {
        // mParams comes from the DefaultActivity base and holds the launch parameters.
        targetUserId = mParams.get("userId");
        if (TextUtils.isEmpty(targetUserId)) {
            ToastManager.appDefaultToast(this, "参法非法");
            finish();
        } else {

            Uri uri = getIntent().getData();
            // Only a URI path equal to "/fans_list", compared case-insensitively, selects the fans
            // list; every other path, or no URI, keeps the follow list (0).
            if (uri != null && uri.getPath() != null && uri.getPath().toLowerCase().equals("/fans_list")) {
                listType = 1;
            }

            if (AuthorityManager.isLogin(this)) {
                String selfId = AuthorityManager.getFenvolinUserInfo(this).loginResponse.userId;
                isSelf = TextUtils.equals(targetUserId, selfId);
            }
            // The title is set from the local ownership guess first, then corrected from the
            // server's whetherSelf once page 1 loads.
            updateTitle(isSelf);
            this.recyclerView = this.findView(R.id.ptr_recycler_view);
            this.loadingLayout = this.findView(R.id.loading_view);
            this.loadingLayout.setOnRetryListener(this);
            adapter = new FansFeedAdapter(listType);
            recyclerView.setAdapter(adapter);
            recyclerView.removeDefaultItemDecoration();
            recyclerView.setOnRefreshListener(this);
            // Only pulling from the end is enabled, so the refresh listener only fires
            // onPullUpToRefresh, which loads the next page.
            recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);

            // The analytics page name depends on the list type and ownership; for example, a fans
            // list of another user is reported as "other_buyer_fans".
            String name = FansFeedActivity.this.getClass().getName();
            if (listType == 0 && isSelf) {
                name = "own_user_follow";
            } else if (listType == 0 && !isSelf) {
                name = "other_user_follow";
            } else if (listType == 1 && isSelf) {
                name = "own_buyer_fans";
            } else if (listType == 1 && !isSelf) {
                name = "other_buyer_fans";
            }
            WDUT.setPageName(FansFeedActivity.this, name);
            Map<String, String> map = new HashMap<>(1);
            map.put("userId", targetUserId);
            WDUT.appendPageProperty(FansFeedActivity.this, map);
        }
    }

    /**
     * The title is an owner label for self or for another user, followed by a label for follows or
     * fans.
     */
    private void updateTitle(boolean self) {
        CommonTitlebar titlebar = this.findView(R.id.titlebar);
        String ownerLabel = self ? "我的" : "TA的";
        String listLabel = listType == 0 ? "关注" : "粉丝";
        titlebar.setTitle(ownerLabel + listLabel);
    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        loadFeed();
    }

    @Override
    public void onRetry(Object object) {
        loadFeed();
    }

    /**
     * After a login, ownership is recomputed into a local used only for the title, the isSelf
     * field keeps its earlier value, and every row is redrawn in follow mode 1.
     */
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            boolean isSelf = false;
            if (AuthorityManager.isLogin(this)) {
                String selfId = AuthorityManager.getFenvolinUserInfo(this).loginResponse.userId;
                isSelf = TextUtils.equals(targetUserId, selfId);
            }
            updateTitle(isSelf);
            adapter.setFollowMode(1);
            adapter.notifyDataSetChanged();

        }
    }

    @WDSubscribe(route = "user_collect")
    public void handleCollectNotify(WDMessage message) {
        if (message.getValue() instanceof UserCollectEvent) {
            UserCollectEvent event = (UserCollectEvent) message.getValue();
            String collectedUid = event.userId;
            boolean collect = event.collected;
            // The adapter may still be null if a message arrives before initView runs, or it may
            // never be built if the activity finished early.
            if (adapter == null || adapter.getData().isEmpty()) {
                return;
            }
            int count = adapter.getData().size();
            for (int i = 0; i < count; i++) {
                FansItem item = adapter.getData().get(i);
                // Only the first row whose user id matches is updated, and then the loop stops.
                if (item != null && item.user != null && TextUtils.equals(item.user.userId, collectedUid)) {
                    item.ifFollowed = collect;
                    // Adapter positions count header views, so the data index is shifted by the
                    // header count; for example, with one recommendation header, data index 2 is
                    // refreshed at position 3.
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the plugin-created context before any resources are
        // read.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
        WDMessager.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int themeId) {
        int theme = pluginPresenter.getTheme(themeId);
        // A plugin theme id of 0 means there is no override, so the requested theme is used.
        super.setTheme(theme != 0 ? theme : themeId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees each outgoing intent before the framework starts the activity; the
        // overload with options below does the same.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
