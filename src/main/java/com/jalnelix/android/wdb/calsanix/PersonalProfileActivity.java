/*
 * Shows a user's profile page, with a header, a title bar that fades in on scroll and a pager of
 * content tabs, all filled from one profile request that is rebuilt on every reload. onCreate
 * binds the views, sizes the status bar, installs the scroll listener and calls loadProfile; its
 * success callback sets the friend and self flags, the header, the title, the chat button and the
 * tabs through setupTabs and selectInitialTab. The whetherSelf and whetherFriend flags are shared
 * by the response handler, the scroll listener, the more menu and deleteFriend. Reloads come from
 * the error view's refresh, a login notification and a result from the user-info page. Plugin
 * lifecycle, context, theme and activity launches are forwarded to a PluginPresenter.
 */
package com.jalnelix.android.wdb.calsanix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.RelativeScrollableLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.calsanix.adapter.FragmentTabAdapter;
import com.jalnelix.android.wdb.calsanix.bean.BoolResult;
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixBean;
import com.jalnelix.android.wdb.calsanix.fragment.BackUserSayingFragment;
import com.jalnelix.android.wdb.calsanix.fragment.BuyerExperienceListFragment;
import com.jalnelix.android.wdb.calsanix.fragment.LikedCollectFragment;
import com.jalnelix.android.wdb.calsanix.fragment.CalsaNixCollectShopGroupFragment;
import com.jalnelix.android.wdb.calsanix.fragment.ProfileEntryListener;
import com.jalnelix.android.wdb.calsanix.request.DeleteRelationRequest;
import com.jalnelix.android.wdb.calsanix.request.CalsaNixRequest;
import com.jalnelix.android.wdb.calsanix.util.LocalVisitThreshold;
import com.jalnelix.android.wdb.calsanix.util.SettingNoticeHelper;
import com.jalnelix.android.wdb.calsanix.view.PersonalProfileHeadView;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.ColorTransitionPagerTitleView;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.CommonNavigator;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.CommonNavigatorAdapter;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.IPagerIndicator;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.IPagerTitleView;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.LinePagerIndicator;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.MagicIndicator;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.SimplePagerTitleView;
import com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator.ViewPagerHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.login.WdLogin;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import calsanix.api.CalsaNixApi;

/**
 * Serves as the click listener for the chat and more buttons, the refresh target of the loading
 * view, and the ProfileEntryListener that tab fragments use to show or hide the floating write
 * button.
 */
public class PersonalProfileActivity extends DefaultActivity implements View.OnClickListener, LoadingInfoView.RefreshListener, ProfileEntryListener {
    private ImageView imButton;
    private List<String> tabTitles;
    private View titleBar;
    private TextView titleText;
    private ImageView backButton;
    private ImageView moreButton;
    private View statusBar;
    /**
     * Created with the field so attachBaseContext and setTheme, which the platform calls before
     * onCreate, can already use it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private RelativeScrollableLayout scrollableLayout;
    private PersonalProfileHeadView headView;
    private MagicIndicator indicator;
    private ForbidSlideViewPager viewPager;
    /**
     * Parallel to tabTitles, so index i in one list belongs to index i in the other; setupTabs
     * clears and refills both together.
     */
    private ArrayList<ScrollAbleFragment> fragments;
    /**
     * Chat id from the last profile response; an empty value hides the chat button, and startChat
     * does nothing.
     */
    private String imId;
    private View emptyView;
    private View indicatorLayout;
    private View settingPageEntry;
    private View settingNoticeView;
    private LoadingInfoView loadingView;
    /**
     * Title of the current tab, sent with the page properties; set by selectInitialTab and again
     * on every tab selection.
     */
    private String tabName;

    /**
     * Returns true, so the layout draws under the status bar; the statusBar view and the top
     * padding set in onCreate make room for it.
     */
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Gets the system status bar height only on Lollipop and later, and is added to the scrollable
     * layout's top padding; on older versions it stays 0.
     */
    private int statusHeight = 0;

    private View titleDivider;
    /**
     * Set from each profile response and cleared after a friend is deleted; together with
     * whetherSelf it decides whether the more button and the remark-name title are shown.
     */
    private boolean whetherFriend = false;
    /**
     * First guessed in onCreate by comparing the logged-in id with the profile id, so the first
     * request can send visit times; each response then replaces it with the server's whetherSelf.
     */
    private boolean whetherSelf = false;
    /**
     * Set when a result arrives for request code 1003 and passed to headView.bindData on the next
     * profile load; nothing here sets it back to false.
     */
    private boolean experienceWritten = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told before super.onCreate, so plugin setup happens before the base
        // activity's own setup.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_person_homepage_activity);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before any use of the view fields below; adjustStatusBarHeight, the click
        // listeners and the scroll listener all read them.
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs before setPadding below, because that call reads the statusHeight this adds to.
            adjustStatusBarHeight();
        }
        imButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Also creates the tabTitles and fragments lists, so it must come before loadProfile,
        // whose callback fills them in setupTabs.
        initScrollListener();
        scrollableLayout.setPadding(0, statusHeight, 0, 0);
        // Scrolling stays off until setupTabs has built a pager; for example, while the first
        // request is loading the header cannot be scrolled away.
        scrollableLayout.setCanScroll(false);
        // The 50 dp is given to the layout as a subtraction from its scroll range, presumably
        // matching the title bar's height.
        scrollableLayout.setSubtractionY(AppUtil.DensityUtil.dip2px(this, 50));

        moreButton.setVisibility(View.GONE);

        headView.setUserId(getProfileUserId());

        String userId = getProfileUserId();
        // A local guess from the login id only; it decides the analytics page name and whether the
        // first request sends visit times, before the server's answer is known.
        boolean isSelf = String.valueOf(WdLogin.getInstance().getUserId()).equals(userId);
        whetherSelf = isSelf;
        WDUT.setPageName(this, isSelf ? "own_mypage" : "other_mypage");
        loadProfile();
    }

    /**
     * Sends three page properties: "me" as "1" or "0", the profile user id, and the current
     * tabName. They are appended first and then posted, so the post carries the new values.
     */
    private void trackPageProperties() {
        String userId = getProfileUserId();
        boolean isSelf = String.valueOf(WdLogin.getInstance().getUserId()).equals(userId);
        HashMap properties = new HashMap<>(3);
        properties.put("me", isSelf ? "1" : "0");
        properties.put("userId", userId);
        properties.put("tabName", tabName);
        WDUT.appendPageProperty(this, properties);
        WDUT.postSyncPageProperty(this);
    }

    /**
     * Shows the loading view and requests the profile for getProfileUserId(). On success it fills
     * the page and rebuilds the tabs; on failure it shows the error view and a toast. It is called
     * from onCreate, onRefresh, a login notification and a 1002 result.
     */
    private void loadProfile() {
        loadingView.showLoading();
        CalsaNixApi api = ThorManager.getInstance().getService(CalsaNixApi.class);
        CalsaNixRequest request = new CalsaNixRequest();
        request.userId = getProfileUserId();
        // isSeller is passed through from the route parameters only when the key is present;
        // otherwise the request keeps its default.
        if (mParams != null && mParams.containsKey("isSeller")) {
            request.isSeller = mParams.get("isSeller");
        }

        // Last visit times for the follow and fans lists are sent only for one's own profile, so
        // the server can compare them with newer entries.
        if (whetherSelf) {
            request.lastCollectTime = LocalVisitThreshold.getLastVisitTime(this, request.userId, "FOLLOW");
            request.lastFansTime = LocalVisitThreshold.getLastVisitTime(this, request.userId, "FANS");
        }

        api.getCalsaNixInfo(request, new ThorLifecycleCallback<CalsaNixBean>(this) {
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable CalsaNixBean bean) {
                handleProfileResult(status, bean);
            }


            // A null bean only hides the loading view; headers, tabs and flags keep whatever a
            // previous load set.
            public void handleProfileResult(@NonNull ThorStatus status, @Nullable CalsaNixBean bean) {
                loadingView.dimissLoading();
                if (bean != null) {
                    whetherFriend = bean.whetherFriend;
                    whetherSelf = bean.whetherSelf;

                    if (whetherSelf) {
                        // The settings entry is shown only on one's own profile; clicking it opens
                        // the user-info page with request code 1002, so returning with RESULT_OK
                        // reloads the profile.
                        settingPageEntry.setVisibility(View.VISIBLE);
                        settingPageEntry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Walks the view's context chain to find the hosting Activity,
                                // since the view's context may be a wrapper; the click does
                                // nothing if none is found.
                                Activity activity = findActivity(v);
                                if (activity != null) {
                                    WDUT.trackClickEvent("profile_edit");
                                    WDBRoute.userInfoPage(activity, 1002);
                                    // The setting mark is dismissed before updateSettingNotice
                                    // runs, so the dot is hidden at once.
                                    SettingNoticeHelper.dismissShowSettingMark(PersonalProfileActivity.this);
                                    updateSettingNotice();
                                }
                            }
                        });
                        updateSettingNotice();
                    } else {
                        settingPageEntry.setVisibility(View.GONE);
                    }

                    // The more menu (edit remark, delete friend) only makes sense for a friend's
                    // profile that is not one's own.
                    if (!whetherSelf && whetherFriend) {
                        moreButton.setVisibility(View.VISIBLE);
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                    headView.bindData(bean, experienceWritten);
                    // For a friend the title shows the remark name (note); otherwise the user
                    // name. Newlines are stripped so the title stays on one line, for example
                    // "Ann\nLee" becomes "AnnLee".
                    if (!whetherSelf && whetherFriend) {
                        titleText.setText(removeNewlines(bean.note));
                    } else {
                        titleText.setText(removeNewlines(bean.userName));
                    }

                    imId = bean.imId;
                    if (TextUtils.isEmpty(imId)) {
                        imButton.setVisibility(View.GONE);
                    } else {
                        imButton.setVisibility(View.VISIBLE);
                    }

                    // setupTabs runs before trackPageProperties because selectInitialTab, called
                    // inside it, sets the tabName that the properties send.
                    setupTabs(bean);
                    trackPageProperties();
                }

            }

            public void onFailureWithLifecycle(@NonNull ThorException e) {
                loadingView.dimissLoading();
                // The error view offers a retry that calls onRefresh; the toast uses the server's
                // description when it has one, else the fixed fallback text.
                loadingView.showError(e);
                if (!TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, e.getDescription());
                } else {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, "获取数据失败");
                }
            }
        });
    }

    /**
     * Rebuilds the tab list in a fixed order: experience, sayings, shop group, then liked. The
     * first three are added when the profile has such content or is one's own; the liked tab is
     * always added. The lists are cleared first, so a reload replaces the tabs instead of adding
     * to them.
     */
    private void setupTabs(CalsaNixBean bean) {
        fragments.clear();
        tabTitles.clear();


        if (bean.hasExperience || bean.whetherSelf) {
            BuyerExperienceListFragment buyerExperienceListFragment
                = BuyerExperienceListFragment.newInstance(
                bean.whetherFriend ? TextUtils.isEmpty(bean.note) ? bean.userName : bean.note : bean.userName,
                bean.userLogo, bean.whetherSelf, getProfileUserId(),
                bean.writeExpJumpUrl);
            fragments.add(buyerExperienceListFragment);
            tabTitles.add("心得");
        }
        if (bean.hasSaying || bean.whetherSelf) {
            BackUserSayingFragment backUserSayingFragment
                = BackUserSayingFragment
                .newInstance(getProfileUserId(), bean.whetherSelf, false, bean.unsaidFamiliarShopCount);
            fragments.add(backUserSayingFragment);
            tabTitles.add("说说");
        }

        if (bean.hasCollectShopGroup || bean.whetherSelf) {
            // 店集 tab
            CalsaNixCollectShopGroupFragment calsaNixCollectShopGroupFragment
                    = new CalsaNixCollectShopGroupFragment();
            calsaNixCollectShopGroupFragment.setUserId(getProfileUserId());
            calsaNixCollectShopGroupFragment.setWhetherSelf(bean.whetherSelf);
            fragments.add(calsaNixCollectShopGroupFragment);
            tabTitles.add("店集");
        }

        // getSourceType() is passed in as well, so the liked tab can tell which entry route opened
        // the page.
        final LikedCollectFragment likedCollectFragment = LikedCollectFragment.newInstance(bean, getProfileUserId(), getSourceType());
        fragments.add(likedCollectFragment);
        tabTitles.add("赞过");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads tabTitles live, so the navigator shows whatever the lists hold when it is
                // laid out.
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFF989CA8);
                simplePagerTitleView.setSelectedColor(0xFFFE5A4C);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so each title moves the pager to its
                        // own position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColor(0xFFFE5A4C);
                indicator.setYOffset(AppUtil.DensityUtil.dip2px(PersonalProfileActivity.this.getApplicationContext(), 3));
                return indicator;
            }
        });

        // Turns on scrolling and sets up the pager, indicator and selection listener over the
        // freshly built lists.
        if (fragments.size() > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);

            indicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            scrollableLayout.setCanScroll(true);

            // A new adapter is made on every rebuild, so the pager drops fragments from an earlier
            // load.
            final FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(adapter);
            // The first fragment is set as the scroll container before any selection event, so the
            // header collapses in step with the first tab.
            scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
            indicator.setNavigator(commonNavigator);
            // On each tab change, hands scroll control to that tab's fragment, records its title
            // as tabName, re-posts the page properties and logs a content_tab click with the name.
            indicator.setOnIndicatorSelectedListener(new MagicIndicator.OnIndicatorSelectedListener() {
                @Override
                public void onIndicatorSelected(int index) {
                    Log.e("onPageSelected", "page:" + index);
                    scrollableLayout.getHelper().setCurrentScrollableContainer(
                            adapter.getFragments().get(index));

                    NullMap nullMap = new NullMap();
                    String name;
                    // Known titles map to themselves and anything else to an empty name, so the
                    // analytics event only carries names from this set.
                    switch (tabTitles.get(index)) {
                        case "心得":
                            name = "心得";
                            break;
                        case "说说":
                            name = "说说";
                            break;
                        case "赞过":
                            name = "赞过";
                            break;
                        case "动态":
                            name = "动态";
                            break;
                        case "店集":
                            name = "店集";
                            break;
                        case "小组":
                            name = "小组";
                            break;
                        default:
                            name = "";
                    }
                    PersonalProfileActivity.this.tabName = name;
                    trackPageProperties();
                    nullMap.put("tabName", name);
                    WDUT.trackClickEvent("content_tab", nullMap);
                }
            });
            // Bound after the navigator and listener are in place, so pager swipes and indicator
            // taps stay in step.
            ViewPagerHelper.bind(indicator, viewPager);
            // Runs last, once the adapter is set, so setCurrentItem has pages to move to.
            selectInitialTab();

        } else {
            emptyView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            scrollableLayout.setCanScroll(false);
        }

    }

    /**
     * Maps the sourceType route parameter to a tab title and moves the pager to the first tab with
     * that title. For example, "5", "6" and "7" all pick the liked tab, and "" picks the
     * experience tab. If the title is not among the built tabs, the loop finds nothing and the
     * pager goes to index 0.
     */
    private void selectInitialTab() {
        String sourceType = getSourceType();
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "3"; // default to the 心得 tab
        }
        if (tabTitles.size() == 0) {
            return;
        }
        String titleName;
        switch (sourceType) {
            case "0":
                titleName = "小组";
                break;
            case "1":
                titleName = "动态";
                break;
            case "2":
                titleName = "店集";
                break;
            case "3":
                titleName = "心得";
                break;
            case "4":
                titleName = "说说";
                break;
            case "5":
                titleName = "赞过";
                break;
            case "6":
                titleName = "赞过";
                break;
            case "7":
                titleName = "赞过";
                break;
            default:
                titleName = "心得";
        }
        // tabName is set to the requested title before the search, so the page properties report
        // it even when the pager falls back to index 0.
        this.tabName = titleName;
        int tab = 0;
        for (int i = 0; i < tabTitles.size(); i++) {
            if (titleName.equals(tabTitles.get(i))) {
                tab = i;
                break;
            }
        }
        // Only the dynamic tab with route flag scroll_top="true" scrolls the header fully up,
        // animated over 200 ms.
        if (titleName.equals("动态") && shouldScrollTop()) {
            scrollableLayout.scrollWihDuration(scrollableLayout.getMaxY(), 200);
        }
        viewPager.setCurrentItem(tab);

    }

    /**
     * Never returns null: a missing params map or key gives "", which selectInitialTab treats as
     * its default.
     */
    private String getSourceType() {
        String sourceType = null;
        if (mParams != null) {
            sourceType = mParams.get("sourceType");
        }
        return sourceType == null ? "" : sourceType;
    }

    /**
     * True only when the scroll_top parameter is exactly the string "true"; a missing map or key
     * gives false.
     */
    private boolean shouldScrollTop() {
        if (mParams != null) {
            return "true".equals(mParams.get("scroll_top"));
        }
        return false;
    }

    /**
     * Sizes the placeholder statusBar view to the system status bar height and adds that height to
     * statusHeight for the layout padding set later in onCreate.
     */
    private void adjustStatusBarHeight() {
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = AppUtil.getStatusHeight(this);
        statusBar.setLayoutParams(lp);
        statusHeight += lp.height;
    }


    /**
     * Creates the tab lists and installs the handler that fades the title bar as the header
     * scrolls. Over the first half of maxY the bar is transparent and fades out; over the second
     * half it turns white and fades in, with the title, divider and status bar.
     */
    private void initScrollListener() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        scrollableLayout.setOnScrollListener(new RelativeScrollableLayout.OnScrollListener() {
            public void onScroll(int currentY, int maxY) {
                // Worked example with maxY 400: at currentY 100 the alpha is (200 - 100) / 200 =
                // 0.5 while fading out, and at currentY 300 it is (300 - 200) / 200 = 0.5 on the
                // white bar; at 200 both branches give 0.
                if (currentY <= maxY / 2) {
                    float alpha = (float) ((maxY / 2.0 - currentY) / (maxY / 2));
                    titleBar.setAlpha(alpha);
                    titleBar.setBackgroundColor(Color.TRANSPARENT);
                    titleText.setVisibility(View.GONE);
                    titleDivider.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.wdb_person_homepage_btn_back);
                    imButton.setImageResource(R.drawable.wdb_person_homepage_im_white);
                    // Reads the shared flags on every scroll event, so after a friend is deleted
                    // the next scroll hides the more button.
                    if (!whetherSelf && whetherFriend) {
                        moreButton.setImageResource(R.drawable.wdb_person_homepage_icon_more_black_btn);
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                    statusBar.setAlpha(0f);

                } else {
                    float alpha = (float) ((currentY - maxY / 2.0) / (maxY / 2));
                    Log.w("alpha", "alpha:" + alpha);
                    titleBar.setBackgroundColor(Color.WHITE);
                    titleBar.setAlpha(alpha);
                    titleDivider.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.wdb_person_homepage_btn_back);
                    imButton.setImageResource(R.drawable.wdb_person_homepage_im_black);

                    if (!whetherSelf && whetherFriend) {
                        moreButton.setImageResource(R.drawable.wdb_person_homepage_icon_more_black_btn);
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }

                    // Below Android M the status bar strip turns black instead of white.
                    statusBar.setBackgroundColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Color.BLACK : Color.WHITE);
                    statusBar.setAlpha(alpha);
                    titleDivider.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Takes "userId" from the route parameters and falls back to "id" when it is null or empty. It
     * returns "" when both are missing or there are no parameters, so callers never get null.
     */
    private String getProfileUserId() {
        String userId = null;
        if (mParams != null) {
            userId = mParams.get("userId");
            if (TextUtils.isEmpty(userId)) {
                userId = mParams.get("id");
            }
        }
        if (userId == null) {
            return "";
        }
        return userId;
    }

    /**
     * Looks up every view field from the inflated layout; it must run after setContentView, and
     * the loading view's refresh listener is set here so retries call onRefresh.
     */
    private void initViews() {
        settingPageEntry = findViewById(R.id.layout_goto_person_setting_page);
        settingNoticeView = findViewById(R.id.iv_goto_person_setting_page_notice);
        statusBar = findView(R.id.status);
        titleBar = findView(R.id.titleparent);
        titleDivider = findView(R.id.title_divider);
        emptyView = findView(R.id.empty_content);
        titleText = findView(R.id.text_title);
        backButton = findView(R.id.btn_back);
        imButton = findView(R.id.iv_im);
        moreButton = findView(R.id.iv_more);
        scrollableLayout = findViewById(R.id.scrollableLayout);
        headView = findViewById(R.id.my_homepage_head);
        indicator = findViewById(R.id.pager_strip);
        viewPager = findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.wdb_indicator_layout);
        loadingView = findViewById(R.id.loading);
        loadingView.setRefreshListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the settings entry does not shift when
     * it appears or disappears.
     */
    private void updateSettingNotice() {
        if (SettingNoticeHelper.isShowSettingMark(this)) {
            settingNoticeView.setVisibility(View.VISIBLE);
        } else {
            settingNoticeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends clicks by view id: the chat button starts a chat and the more button opens the friend
     * menu.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_im) {
            startChat();

        } else if (viewId == R.id.iv_more) {
            showMoreMenu();

        }
    }

    /**
     * Shows a popup anchored to the more button with two items. Position 0 edits the remark name
     * in the header; position 1 asks for confirmation before deleteFriend. The item order in the
     * list must match the position checks in the click handler.
     */
    public void showMoreMenu() {
        final List<WDBPopMenuHelper.WDBMenu> menus = new ArrayList<>();
        WDBPopMenuHelper.WDBMenu editRemark
                = new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_person_homepage_icon_edit_black, "修改备注名");
        WDBPopMenuHelper.WDBMenu deleteFriend
                = new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_person_homepage_icon_delete_black, "删除朋友");
        menus.add(editRemark);
        menus.add(deleteFriend);
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        popupWindow.setAnchorView(moreButton);
        popupWindow.setWidth(AppUtil.DensityUtil.dip2px(getApplicationContext(), 112));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.wdb_person_homepage_pop_window_bg));
        // Modal, so touches outside close the popup instead of reaching the page.
        popupWindow.setModal(true);
        popupWindow.setHorizontalOffset(AppUtil.DensityUtil.dip2px(getApplicationContext(), 80));

        popupWindow.setAdapter(new ProfileMenuAdapter(menus));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    headView.editMarkName();
                } else if (position == 1) {
                    CommonDialog.newInstance().isShowTitle(false).setBodyText("确认删除朋友吗?")
                            .setCommonButtonTextById(PersonalProfileActivity.this, R.string.wdb_person_homepage_ok)
                            .setLeftButtonTextById(PersonalProfileActivity.this, R.string.wdb_person_homepage_cancel)
                            .setCommonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteFriend();
                                }
                            }).showDialog(PersonalProfileActivity.this);
                }

                // Dismissed after either choice; the delete confirmation dialog is a separate
                // window and stays open.
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.wdb_person_homepage_Menu_Animation);
        popupWindow.show();
        // ListPopupWindow only creates its list view once shown, so the divider and scroll bar
        // styling is done after show() and guarded against null.
        if (popupWindow.getListView() != null) {
            popupWindow.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.wdb_person_homepage_gray00)));
            popupWindow.getListView().setDividerHeight(1);
            popupWindow.getListView().setVerticalScrollBarEnabled(false);
        }

    }

    /**
     * Adapter for the popup menu. It copies the given menus into its own list, so later changes to
     * the caller's list do not affect the rows.
     */
    public static class ProfileMenuAdapter extends BaseAdapter {

        List<WDBPopMenuHelper.WDBMenu> menus = new ArrayList<>();

        public ProfileMenuAdapter(List<WDBPopMenuHelper.WDBMenu> menus) {
            this.menus.clear();
            this.menus.addAll(menus);
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses each menu's drawable resource id as its item id, so two items with the same
            // icon would share an id.
            return menus.get(position).imageSource;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated only when convertView is null, and
         * reused rows get their holder back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;

            if (convertView == null) {
                holder = new MenuItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_person_homepage_menu_item, parent, false);
                holder.titleView = convertView.findViewById(R.id.menu_tv);
                holder.iconView = convertView.findViewById(R.id.menu_iv);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            WDBPopMenuHelper.WDBMenu menu = menus.get(position);
            holder.titleView.setText(menu.title);
            holder.iconView.setImageDrawable(convertView.getResources().getDrawable(menu.imageSource));

            return convertView;
        }

        static class MenuItemHolder {
            public TextView titleView;
            public ImageView iconView;
        }

    }

    /**
     * Asks the server to remove the friendship with the profile user. Only a non-null result whose
     * flag is true counts as success; it clears whetherFriend, hides the more button and hides the
     * remark name in the header.
     */
    private void deleteFriend() {

        CalsaNixApi api = ThorManager.getInstance().getService(CalsaNixApi.class);
        DeleteRelationRequest request = new DeleteRelationRequest();
        request.setUserId(getProfileUserId());

        api.deleteRelation(request, new ThorLifecycleCallback<BoolResult>(this) {
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable BoolResult boolResult) {
                handleDeleteResult(status, boolResult);
            }

            public void handleDeleteResult(@NonNull ThorStatus status, @Nullable BoolResult boolResult) {
                if (boolResult != null && boolResult.result) {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, "删除朋友成功");
                    whetherFriend = false;
                    moreButton.setVisibility(View.GONE);
                    headView.setNameMarkVisible(false);
                } else {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, "删除朋友失败");
                }
            }

            public void onFailureWithLifecycle(@NonNull ThorException e) {
                if (TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, "删除朋友失败");
                } else {
                    ToastManager.appDefaultToast(PersonalProfileActivity.this, e.getDescription());
                }
            }
        });
        // Logged when the request is sent, before the outcome is known, so it counts attempts
        // rather than successful deletes.
        WDUT.trackClickEvent("profile_delete");
    }

    /**
     * Opens the chat screen for the profile's chat id using the application context; with no chat
     * id nothing happens and no event is logged.
     */
    private void startChat() {
        if (!TextUtils.isEmpty(imId)) {
            Context context = AppUtil.getAppContext();
            Map params = new HashMap<>();
            params.put("key_title", "");
            params.put("key_to_userid", imId);
            WDBRoute.imChatDetail(context, params, null);
            WDUT.trackClickEvent("act_chat");
        }
    }

    /**
     * 1001 with a "markName" extra updates both the remark name and the shown name in the header;
     * 1002 reloads the whole profile; 1003 only sets the flag that the next bindData receives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            String markName = data.getStringExtra("markName");
            headView.updateMarkName(markName, markName);
        }

        if (requestCode == 1002 && resultCode == RESULT_OK) {
            loadProfile();
        }

        if (requestCode == 1003 && resultCode == RESULT_OK) {
            experienceWritten = true;
        }
    }

    /**
     * Reloads the profile only when the new status is logged in, so the self and friend flags
     * match the new account.
     */
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            loadProfile();
        }
    }

    /**
     * Called by the loading view's retry; it does the full reload, including rebuilding the tabs.
     */
    public void onRefresh() {
        loadProfile();
    }

    /**
     * Removes only "\n" characters, so "\r" stays; null gives "" so setText never gets null.
     */
    private static String removeNewlines(String str) {
        if (str != null) {
            return Pattern.compile("\n").matcher(str).replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * Unwraps nested ContextWrappers through getBaseContext until it reaches an Activity; returns
     * null when the chain ends in a context that is neither.
     */
    private Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Part of ProfileEntryListener: a tab fragment hides the floating write button.
     */
    @Override
    public void hideWriteEntry() {
        findViewById(R.id.btn_write_note).setVisibility(View.GONE);
    }

    /**
     * Shows the write button with the given text and opens url through Nav when tapped. The
     * write_experience event (type 0) or write_talk event (type 1) is logged when the entry is
     * shown, not when it is tapped; other types log nothing.
     */
    @Override
    public void showWriteEntry(String btnText, final String url, int type) {
        Button button = findViewById(R.id.btn_write_note);
        button.setVisibility(View.VISIBLE);
        button.setText(btnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(v.getContext()).toUri(url);
            }
        });
        Map params = new HashMap<String, Object>(1);
        params.put("clickType", 1);
        if (type == 0) {
            WDUT.trackClickEvent("write_experience", params);
        } else if (type == 1) {
            WDUT.trackClickEvent("write_talk", params);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context = pluginPresenter.createContext(base);
        super.attachBaseContext(context);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told after the base activity has finished its own teardown.
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A return of 0 from the presenter means it has no theme to use, and the requested theme
        // is kept.
        int targetTheme = pluginPresenter.getTheme(resid);
        super.setTheme(targetTheme == 0 ? resid : targetTheme);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
