/*
 * Tests the profile screen's four tabs against JSON data built by the small builders below: 心得 for
 * experiences, 说说 for sayings, 店集 for shop groups and 赞过 for what the owner liked. Each test
 * writes data, signs in and opens a profile by route with a userId and sometimes a sourceType. It
 * then reaches a tab's fragment through the pager adapter by title and checks rows, clicks,
 * started routes and the praises, favours and similar tables. Paging and failure tests change db()
 * between steps so that later loads see different data.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.calsanix.PersonalProfileActivity;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.ScreenTestSupport;
import com.jalnelix.android.wdb.calsanix.adapter.FragmentTabAdapter;
import com.jalnelix.android.wdb.calsanix.view.NineImageView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileTabsTest extends ScreenTestSupport {
    /**
     * Only u1 carries writeExpJumpUrl, the route that 发布好物心得 opens on u1's own empty 心得 tab.
     */
    private static final String USERS = "'users':[{'userId':'u1','userName':'阿一','unsaidFamiliarShopCount':2,"
            + "'writeExpJumpUrl':'weidianbuyer://wdb/write_experience'},{'userId':'u2','userName':'阿二'},"
            + "{'userId':'u3','userName':'阿三'},{'userId':'u4','userName':'阿四'}]";
    private static final long DAY = 86400000L;

    /**
     * createAt grows with id, and detailUrl is the route a tap on the card opens, e.g. id 1 gives
     * exp?id=1.
     */
    private static String exp(long id, String user, String title, String desc, String extra) {
        return "{'id':" + id + ",'userId':'" + user + "','title':'" + title + "','description':'" + desc
                + "','pic':'http://x/e" + id + "_600x800.jpg','createAt':" + (1735000000000L + id)
                + ",'detailUrl':'https://h5.example.com/exp?id=" + id + "'" + extra + "}";
    }

    /**
     * createTime is taken as given, so callers choose it to land on the today, yesterday or older
     * date label.
     */
    private static String saying(long id, String user, String text, long time, String extra) {
        return "{'id':" + id + ",'userId':'" + user + "','text':'" + text + "','createTime':" + time + extra + "}";
    }

    /**
     * Shop ids are s, then the group id, then the index, e.g. the second shop of g1 is sg11.
     */
    private static String group(String id, String user, String name, String extra, String... shops) {
        StringBuilder s = new StringBuilder("{'groupId':'" + id + "','userId':'" + user + "','groupName':'" + name
                + "'" + extra + ",'shops':[");
        for (int i = 0; i < shops.length; i++) {
            s.append(i == 0 ? "" : ",").append("{'shopId':'s").append(id).append(i).append("','shopName':'")
                    .append(shops[i]).append("'}");
        }
        return s.append("]}").toString();
    }

    private static View tab(PersonalProfileActivity a, String title) {
        return fragment(a, title).getView();
    }

    /**
     * Looks the title up in the pager's FragmentTabAdapter and returns the fragment at that index;
     * a missing title fails the test.
     */
    private static Fragment fragment(PersonalProfileActivity a, String title) {
        FragmentTabAdapter adapter = (FragmentTabAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getPageTitle(i))) {
                return adapter.getFragments().get(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Shows the rows in reverse order, so each holder is bound again to another row's item. */
    @SuppressWarnings("unchecked")
    private static <T> void reverse(RecyclerView rv) {
        BaseQuickAdapter<T> adapter = (BaseQuickAdapter<T>) rv.getAdapter();
        // Reverses a copy, leaving the list the adapter returned untouched until setNewData swaps
        // the new list in.
        List<T> data = new ArrayList<>(adapter.getData());
        Collections.reverse(data);
        adapter.setNewData(data);
        idle();
    }

    /** Clicks the tab title in the indicator, as a user would. */
    private static View open(PersonalProfileActivity a, String title) {
        // The title text is looked up inside pager_strip, so the same text elsewhere on screen
        // cannot be clicked by mistake.
        textView(a.findViewById(R.id.pager_strip), title).performClick();
        idle();
        return tab(a, title);
    }

    private static RecyclerView list(View root, int id) {
        // WdRecyclerView wraps the real RecyclerView; the rows and the adapter live in its content
        // view.
        return ((WdRecyclerView) root.findViewById(id)).getContentView();
    }

    private static int size(RecyclerView rv) {
        // Counts the adapter's data list, so head or footer views never add to it.
        return ((BaseQuickAdapter<?>) rv.getAdapter()).getData().size();
    }

    private static void toEnd(RecyclerView rv) {
        // Starting from the top makes the jump to the last position a real scroll, even when the
        // list already sits at its end.
        rv.scrollToPosition(0);
        idle();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    private static View row(RecyclerView rv, String text) {
        // Only attached children are searched, so the row must be laid out on screen; the failure
        // message lists what is shown.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textView(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Uri next(PersonalProfileActivity a) {
        // Each call takes the next started intent in order, so use one call per expected start.
        return shadowOf(a).getNextStartedActivity().getData();
    }

    private static JSONObject dropUser(String id) {
        JSONArray users = db().getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (id.equals(users.getJSONObject(i).getString("userId"))) {
                // The removed row is returned so that the test can put the same user back and
                // retry.
                return (JSONObject) users.remove(i);
            }
        }
        throw new AssertionError(id);
    }

    private static void add(String table, String json) {
        // Same quote conversion as data(); the row goes straight into the live table.
        db().getJSONArray(table).add(JSONObject.parseObject(json.replace('\'', '"')));
    }

    private static boolean shows(View view, String... texts) {
        return texts(view).containsAll(Arrays.asList(texts));
    }

    @Test
    public void experienceTabListsCardsPraisesAndOpensTheCard() throws Exception {
        // u1 is u2's friend with a remark, so cards show 二哥 rather than 阿二. u3's praise gives
        // experience 1 a count of 1, and a card with no title and no praises shows only its
        // description and name.
        data("{" + USERS + ",'friends':[{'userId':'u1','friendId':'u2','remark':'二哥'}],'experiences':["
                + exp(1, "u2", "帐篷实测", "两人帐", "") + "," + exp(2, "u2", "", "只有描述", "")
                + "],'praises':[{'userId':'u3','experienceId':1}]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u2");
        RecyclerView rv = list(tab(a, "心得"), R.id.rv_buyer_experience);
        View card = row(rv, "帐篷实测");
        assertEquals(Arrays.asList("帐篷实测", "两人帐", "二哥", "1"), texts(card));
        assertEquals(Arrays.asList("只有描述", "二哥"), texts(row(rv, "只有描述")));

        // u1's praise raises the count to 2 and writes a praises row; a second tap removes both.
        click(card, R.id.layout_buyer_experience_item_privacy_or_praise);
        assertEquals("2", text(card, R.id.tv_buyer_experience_praise_count));
        assertTrue(has("praises", "userId", "u1", "experienceId", 1));
        click(card, R.id.layout_buyer_experience_item_privacy_or_praise);
        assertEquals("1", text(card, R.id.tv_buyer_experience_praise_count));
        assertFalse(has("praises", "userId", "u1", "experienceId", 1));

        card.performClick();
        assertEquals("https://h5.example.com/exp?id=1", next(a).toString());
    }

    @Test
    public void sayingTabFavoursOpensImagesAndShopAndOffersWriting() throws Exception {
        // Times are taken from the shadow clock, so the 今天 and 昨天 labels hold whatever day the
        // test runs.
        long now = ShadowSystem.currentTimeMillis();
        data("{" + USERS + ",'sayings':["
                + saying(11, "u1", "酒酿", now, ",'imgList':['http://x/a.jpg','http://x/b.jpg'],"
                + "'shopInfo':{'shopId':'s1','shopName':'小食铺'}") + ","
                + saying(12, "u1", "昨日事", now - DAY, "") + "," + saying(13, "u1", "旧事", 1735300800000L, "")
                + "],'favours':[{'userId':'u2','sayingId':11}]}");
        signIn("u1");
        // On his own profile with sourceType=4, the write button shows the shop owner's invitation
        // text.
        PersonalProfileActivity a = profile("userId=u1&sourceType=4");
        TextView write = a.findViewById(R.id.btn_write_note);
        assertEquals(View.VISIBLE, write.getVisibility());
        assertEquals("店主邀请你写说说", write.getText().toString());
        RecyclerView rv = list(tab(a, "说说"), R.id.rv_back_user_saying_list);
        View first = row(rv, "酒酿");
        // The first row shows its shop, text, day label and favour count. Rows without favours
        // show 赞同 instead of a count, and a saying older than yesterday shows its date.
        assertEquals(Arrays.asList("小食铺", "酒酿", "今天", "1"), texts(first));
        assertEquals(Arrays.asList("昨日事", "昨天", "赞同"), texts(row(rv, "昨日事")));
        assertEquals(Arrays.asList("旧事", "2024.12.27", "赞同"), texts(row(rv, "旧事")));
        assertEquals(View.GONE, row(rv, "旧事").findViewById(R.id.nine_iv_back_user).getVisibility());

        click(first, R.id.layout_back_user_favour);
        assertEquals("2", text(first, R.id.tv_back_user_favour));
        assertTrue(first.findViewById(R.id.layout_back_user_favour).isSelected());
        assertTrue(has("favours", "userId", "u1", "sayingId", 11));
        click(first, R.id.layout_back_user_favour);
        assertEquals("1", text(first, R.id.tv_back_user_favour));
        assertFalse(first.findViewById(R.id.layout_back_user_favour).isSelected());
        assertFalse(has("favours", "userId", "u1", "sayingId", 11));

        ((ViewGroup) first.findViewById(R.id.nine_iv_back_user)).getChildAt(1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("comment_image", viewer.getData().getLastPathSegment());
        assertEquals(Arrays.asList("http://x/a.jpg", "http://x/b.jpg"), viewer.getStringArrayListExtra("listUrl"));
        assertEquals(1, viewer.getIntExtra("position", -1));
        click(first, R.id.layout_back_user_shop);
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=s1", next(a).toString());
        write.performClick();
        assertEquals("weidianbuyer://wdb/repur_say_write_page", next(a).toString());
    }

    @Test
    public void shopGroupTabListsOpenGroupsAndOpensShopAndGroup() throws Exception {
        data("{" + USERS + ",'shopGroups':[" + group("g1", "u2", "吃货", ",'newShopNumber':1", "小食铺", "咖啡馆")
                + "," + group("g2", "u2", "私藏", ",'hide':1", "木与皮") + "]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u2&sourceType=2");
        RecyclerView rv = list(tab(a, "店集"), R.id.shopnews);
        // u2's hidden group g2 is not listed for u1, leaving one card.
        assertEquals(1, size(rv));
        View card = row(rv, "吃货");
        assertEquals(Arrays.asList("吃货", "2家店铺", "小食铺", "咖啡馆"), texts(card));
        assertEquals(View.VISIBLE, card.findViewById(R.id.new_shop_notice).getVisibility());
        // With two shops, the third slot is INVISIBLE rather than GONE, so it still takes its
        // place in the card.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.subitem3).getVisibility());

        textView(card, "咖啡馆").performClick();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=sg11", next(a).toString());
        card.performClick();
        Uri route = next(a);
        assertEquals("shop_collect", route.getLastPathSegment());
        assertEquals("g1", route.getQueryParameter("groupId"));
        assertEquals("吃货", route.getQueryParameter("groupName"));
        assertEquals("u2", route.getQueryParameter("userId"));
    }

    /**
     * u2 liked one item of each kind, all made by u3. u4 liked the saying and the group but no
     * experience, which hides u4's experience sub-tab.
     */
    private static final String LIKED = "'experiences':[" + exp(31, "u3", "皮具保养", "貂油", "") + "],'sayings':["
            + saying(41, "u3", "咖啡豆很新", 1735000000000L, "") + "],'shopGroups':["
            + group("g3", "u3", "手作店", "", "木与皮") + "],'praises':[{'userId':'u2','experienceId':31}],"
            + "'favours':[{'userId':'u2','sayingId':41},{'userId':'u4','sayingId':41}],"
            + "'groupLikes':[{'userId':'u2','groupId':'g3'},{'userId':'u4','groupId':'g3'}]";

    @Test
    public void likedTabOpensTheRoutesSubTabAndSwitchesBetweenLikedLists() throws Exception {
        data("{" + USERS + "," + LIKED + "}");
        signIn("u1");
        View liked = tab(profile("userId=u2&sourceType=6"), "赞过");
        View container = liked.findViewById(R.id.container);
        // sourceType=6 selects index_2, the liked sayings; index_1 holds experiences and index_3
        // holds shop groups.
        assertTrue(liked.findViewById(R.id.index_2).isSelected());
        assertFalse(liked.findViewById(R.id.index_1).isSelected());
        assertTrue(shows(container, "咖啡豆很新"));

        click(liked, R.id.index_1);
        assertTrue(liked.findViewById(R.id.index_1).isSelected());
        assertTrue(shows(container, "皮具保养", "阿三"));
        assertFalse(shows(container, "咖啡豆很新"));
        click(liked, R.id.index_3);
        // Shop group cards in 赞过 also name their creator, here u3.
        assertTrue(shows(container, "手作店", "1家店铺", "木与皮", "阿三创建"));
    }

    @Test
    public void likedTipsDropTheirEmptyHeadWhenLikesArriveOnReturn() throws Exception {
        data("{" + USERS + "," + LIKED + "}");
        signIn("u1");
        View liked = tab(profile("userId=u2&sourceType=6"), "赞过");
        // With u2's only praise gone, the experiences sub-tab opens empty. Restoring the praise
        // and switching away and back loads the row and drops the empty head.
        Object praise = db().getJSONArray("praises").remove(0);
        click(liked, R.id.index_1);
        assertTrue(shows(liked, "还没有赞过的心得"));
        db().getJSONArray("praises").add(praise);
        click(liked, R.id.index_2);
        click(liked, R.id.index_1);
        assertTrue(shows(liked, "皮具保养"));
        assertFalse(shows(liked, "还没有赞过的心得"));
    }

    @Test
    public void likedSubTabFollowsSourceTypeAndFallsBackToTheFirstPresentOne() throws Exception {
        data("{" + USERS + "," + LIKED + "}");
        signIn("u1");
        View liked = tab(profile("userId=u2&sourceType=5"), "赞过");
        // sourceType 5 selects index_1 and 7 selects index_3. For u4, who liked no experience, 5
        // falls back to the first shown sub-tab, index_2.
        assertTrue(liked.findViewById(R.id.index_1).isSelected());
        assertTrue(shows(liked.findViewById(R.id.container), "皮具保养"));
        liked = tab(profile("userId=u2&sourceType=7"), "赞过");
        assertTrue(liked.findViewById(R.id.index_3).isSelected());
        assertTrue(shows(liked.findViewById(R.id.container), "手作店"));

        liked = tab(profile("userId=u4&sourceType=5"), "赞过");
        assertEquals(View.GONE, liked.findViewById(R.id.index_1).getVisibility());
        assertTrue(liked.findViewById(R.id.index_2).isSelected());
        assertTrue(shows(liked.findViewById(R.id.container), "咖啡豆很新"));
    }

    /** Twelve experiences, sayings and shop groups of u2: a full first page and two more rows each. */
    private void twelveOfEach() throws Exception {
        StringBuilder exps = new StringBuilder();
        StringBuilder says = new StringBuilder();
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            String sep = i == 0 ? "" : ",";
            exps.append(sep).append(exp(100 + i, "u2", "心得" + i, "", ""));
            says.append(sep).append(saying(200 + i, "u2", "说说" + i, 1735000000000L + i, ""));
            groups.append(sep).append(group("g" + i, "u2", "店集" + i, "", "店"));
        }
        data("{" + USERS + ",'experiences':[" + exps + "],'sayings':[" + says + "],'shopGroups':[" + groups + "]}");
        signIn("u1");
    }

    @Test
    public void listsLoadTheNextPageAtTheEndAndStop() throws Exception {
        twelveOfEach();
        PersonalProfileActivity a = profile("userId=u2");
        RecyclerView exp = list(tab(a, "心得"), R.id.rv_buyer_experience);
        // Pages hold ten rows, so the first load shows ten of the twelve.
        assertEquals(10, size(exp));
        toEnd(exp);
        toEnd(exp);
        assertEquals(12, size(exp));
        RecyclerView say = list(open(a, "说说"), R.id.rv_back_user_saying_list);
        assertEquals(10, size(say));
        toEnd(say);
        assertEquals(12, size(say));
        RecyclerView shops = list(open(a, "店集"), R.id.shopnews);
        assertEquals(10, size(shops));
        toEnd(shops);
        toEnd(shops);
        assertEquals(12, size(shops));

        // Pages after the last one now hold rows, but nothing asks for them any more.
        for (int i = 0; i < 10; i++) {
            add("experiences", exp(300 + i, "u2", "新心得", "", ""));
            add("sayings", saying(400 + i, "u2", "新说说", 1734000000000L, ""));
            add("shopGroups", group("n" + i, "u2", "新店集", "", "店"));
        }
        toEnd(shops);
        // The shop group list is still on screen here; the other two are reopened by title before
        // pulling.
        assertEquals(12, size(shops));
        toEnd(list(open(a, "说说"), R.id.rv_back_user_saying_list));
        assertEquals(12, size(say));
        toEnd(list(open(a, "心得"), R.id.rv_buyer_experience));
        assertEquals(12, size(exp));
    }

    @Test
    public void failedLaterPagesToastAndTheNextPullUpAsksAgain() throws Exception {
        twelveOfEach();
        PersonalProfileActivity a = profile("userId=u2");
        RecyclerView exp = list(tab(a, "心得"), R.id.rv_buyer_experience);
        // Removing the profile owner makes the next page fail with 用户不存在 as a toast. The rows
        // already shown stay, and the next pull, with the user back, loads that page again.
        JSONObject user = dropUser("u2");
        toEnd(exp);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(10, size(exp));
        db().getJSONArray("users").add(user);
        toEnd(exp);
        assertEquals(12, size(exp));

        RecyclerView say = list(open(a, "说说"), R.id.rv_back_user_saying_list);
        user = dropUser("u2");
        // Clears the earlier toast, so the next check can only pass on a new one.
        ShadowToast.reset();
        toEnd(say);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        db().getJSONArray("users").add(user);
        toEnd(say);
        assertEquals(12, size(say));
    }

    @Test
    public void refreshingTheShopGroupsReplacesThemWithTheFirstPage() throws Exception {
        twelveOfEach();
        PersonalProfileActivity a = profile("userId=u2&sourceType=2");
        RecyclerView rv = list(tab(a, "店集"), R.id.shopnews);
        assertEquals(10, size(rv));
        ((CalsaNixCollectShopGroupFragment) fragment(a, "店集")).refresh();
        idle();
        assertEquals(10, size(rv));
        toEnd(rv);
        assertEquals(12, size(rv));
    }

    @Test
    public void failedFirstPagesShowTheErrorAndRetryLoadsThem() throws Exception {
        // LIKED, with one item of u2's put first in each list.
        data("{" + USERS + "," + LIKED.replace("'sayings':[", "'sayings':[" + saying(22, "u2", "说一句", 1L, "") + ",")
                .replace("'experiences':[", "'experiences':[" + exp(21, "u2", "露营清单", "", "") + ",")
                .replace("'shopGroups':[", "'shopGroups':[" + group("g2", "u2", "户外", "", "野径") + ",") + "}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u2&sourceType=4");

        // The owner is removed before each tab is opened, so the tab's first page fails and shows
        // the error with a retry text in place of rows.
        JSONObject user = dropUser("u2");
        View exp = open(a, "心得");
        assertTrue(shows(exp, "用户不存在", "重新加载"));
        retry(exp, user, "露营清单");

        user = dropUser("u2");
        View shops = open(a, "店集");
        assertTrue(shows(shops, "用户不存在"));
        retry(shops, user, "户外");

        // 赞过 was built beside 店集 while the user was gone: its first sub-tab failed too.
        View liked = open(a, "赞过");
        assertTrue(shows(liked, "用户不存在"));
        // The owner is already back from the previous retry, so nothing needs restoring here.
        retry(liked, null, "皮具保养");
        user = dropUser("u2");
        click(liked, R.id.index_2);
        // Switching to index_2 loads the liked sayings anew, and they fail again now that the
        // owner is gone.
        assertTrue(shows(liked, "用户不存在"));
        retry(liked, user, "咖啡豆很新");
    }

    private static void retry(View tab, JSONObject user, String row) {
        // A null user means there is nothing to put back; if the expected row is missing, the
        // assertion message lists the tab's texts.
        if (user != null) {
            db().getJSONArray("users").add(user);
        }
        textView(tab, "重新加载").performClick();
        idle();
        assertTrue(texts(tab).toString(), shows(tab, row));
        assertFalse(shows(tab, "用户不存在"));
    }

    @Test
    public void ownEmptyTabsShowTheirEmptyHeadsAndRecommendations() throws Exception {
        data("{" + USERS + ",'experiences':[" + exp(21, "u2", "露营清单", "", "") + "]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u1");
        View exp = tab(a, "心得");
        // u1 has no experiences, so the own empty head appears above other users' experiences,
        // such as u2's 露营清单.
        assertTrue(shows(exp, "还没写过心得，看看大家的心得吧", "露营清单", "阿二"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_write_note).getVisibility());
        // The empty head's button opens u1's writeExpJumpUrl.
        textView(exp, "发布好物心得").performClick();
        assertEquals("weidianbuyer://wdb/write_experience", next(a).toString());

        View say = open(a, "说说");
        assertTrue(shows(say, "还没有说说"));
        // The empty 说说 state offers a write link that opens the same route as the write button.
        textView(say, "写说说").performClick();
        assertEquals("weidianbuyer://wdb/repur_say_write_page", next(a).toString());
        assertTrue(shows(open(a, "店集"), "暂无店集"));
        View liked = open(a, "赞过");
        // The own empty 赞过 tab does not list u2's experience.
        assertTrue(shows(liked, "还没有赞过的内容"));
        assertFalse(shows(liked, "露营清单"));
    }

    @Test
    public void anotherUsersEmptyListsShowMessagesAndRecommendations() throws Exception {
        data("{" + USERS + ",'experiences':[" + exp(21, "u2", "露营清单", "", "") + ","
                + exp(31, "u3", "皮具保养", "", "") + "," + exp(11, "u1", "我的心得", "", "") + "],'sayings':["
                + saying(22, "u2", "说一句", 1L, "") + "]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u2&sourceType=5");
        // u2 has liked nothing, so 赞过 recommends experiences in a two-column staggered grid and
        // leaves out the viewer's own 我的心得.
        RecyclerView grid = list(tab(a, "赞过"), R.id.rv_buyer_experience);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> shown = texts(grid);
        assertTrue(shown.containsAll(Arrays.asList("还没有赞过的内容，为你推荐", "露营清单", "皮具保养")));
        assertFalse(shown.contains("我的心得"));

        // Deleted after the profile was loaded.
        db().getJSONArray("experiences").remove(0);
        db().getJSONArray("sayings").clear();
        assertTrue(shows(open(a, "心得"), "TA还没写过心得哦"));
        assertTrue(shows(open(a, "说说"), "暂无内容"));
    }

    @Test
    public void privateExperiencesShowOnlyToTheirAuthorWithALock() throws Exception {
        data("{" + USERS + ",'experiences':[" + exp(1, "u1", "公开", "", "") + "," + exp(2, "u1", "私密", "", ",'privacy':true")
                + "],'praises':[{'userId':'u2','experienceId':1}]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u1");
        RecyclerView rv = list(tab(a, "心得"), R.id.rv_buyer_experience);
        // Seen by its author, the private card shows a lock icon in place of the praise count, and
        // its praise area is not clickable.
        View locked = row(rv, "私密");
        assertEquals(Arrays.asList("私密", "阿一"), texts(locked));
        ImageView icon = locked.findViewById(R.id.iv_buyer_experience_item_privacy_or_praise);
        assertEquals(R.drawable.wdb_person_homepage_buyer_privacy, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(locked.findViewById(R.id.layout_buyer_experience_item_privacy_or_praise).isClickable());
        assertEquals(Arrays.asList("公开", "阿一", "1"), texts(row(rv, "公开")));
        assertEquals("发布好物心得", text(a.getWindow().getDecorView(), R.id.btn_write_note));

        // Another viewer gets a new profile screen, which leaves the private experience out.
        signIn("u2");
        View other = tab(profile("userId=u1"), "心得");
        assertTrue(shows(other, "公开"));
        assertFalse(shows(other, "私密"));
    }

    @Test
    public void ownShopGroupsShowHiddenOnesLockedAndAtMostFourShops() throws Exception {
        data("{" + USERS + ",'shopGroups':[" + group("g1", "u1", "私藏", ",'hide':1", "店1", "店2", "店3", "店4", "店5")
                + "," + group("g2", "u1", "空组", "") + "]}");
        signIn("u1");
        // u1 sees his own hidden group with a privacy icon, the total of five shops and only the
        // first four of them.
        PersonalProfileActivity a = profile("userId=u1&sourceType=2");
        RecyclerView rv = list(tab(a, "店集"), R.id.shopnews);
        View locked = row(rv, "私藏");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_privacy).getVisibility());
        assertEquals(Arrays.asList("私藏", "5家店铺", "店1", "店2", "店3", "店4"), texts(locked));
        assertEquals(View.GONE, locked.findViewById(R.id.new_shop_notice).getVisibility());
        // A group with no shops hides the whole shop strip.
        View empty = row(rv, "空组");
        assertEquals(View.GONE, empty.findViewById(R.id.shop_items).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.img_privacy).getVisibility());
        empty.performClick();
        // Even an empty group opens its route with the owner's userId.
        assertEquals("u1", next(a).getQueryParameter("userId"));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnItem() throws Exception {
        // u5 has a logo but no userName, so a row bound to u5's group must not keep the 阿三创建 line
        // from an earlier binding.
        data("{" + USERS.replace("]", ",{'userId':'u5','userLogo':'http://x/u5.jpg'}]") + ",'sayings':["
                + saying(11, "u2", "酒酿", 1735400800000L, ",'imgList':['http://x/a.jpg'],'shopInfo':{'shopId':'s1','shopName':'小食铺'}")
                + "," + saying(12, "u2", "旧事", 1735300800000L, "") + "],'shopGroups':[" + group("g3", "u3", "手作店", "", "木与皮")
                + "," + group("g5", "u5", "无名店", "", "咖啡馆") + "],'groupLikes':[{'userId':'u2','groupId':'g5'},"
                + "{'userId':'u2','groupId':'g3'}]}");
        signIn("u1");
        PersonalProfileActivity a = profile("userId=u2&sourceType=4");
        RecyclerView say = list(tab(a, "说说"), R.id.rv_back_user_saying_list);
        NineImageView<String> nine = row(say, "酒酿").findViewById(R.id.nine_iv_back_user);
        // Emptying and then refilling the nine-image view must make it visible again.
        nine.setImgData(Collections.<String>emptyList());
        nine.setImgData(Arrays.asList("http://x/b.jpg"));
        assertEquals(View.VISIBLE, nine.getVisibility());
        reverse(say);
        // After rebinding, the old saying's row shows no shop name or favour count left over from
        // 酒酿.
        assertEquals(Arrays.asList("旧事", "2024.12.27", "赞同"), texts(row(say, "旧事")));

        View liked = open(a, "赞过");
        RecyclerView shops = list(liked.findViewById(R.id.container), R.id.shopnews);
        assertTrue(shows(row(shops, "手作店"), "阿三创建"));
        reverse(shops);
        assertFalse(shows(row(shops, "无名店"), "阿三创建"));
    }

    @Test
    public void signedOutPraiseAndFavourOpenTheLoginPage() throws Exception {
        data("{" + USERS + ",'experiences':[" + exp(21, "u2", "露营清单", "", "") + "],'sayings':["
                + saying(22, "u2", "说一句", 1L, "") + "]}");
        // There is no signIn here, so the signed-out state from the base class's setup applies.
        PersonalProfileActivity a = profile("userId=u2");
        View card = row(list(tab(a, "心得"), R.id.rv_buyer_experience), "露营清单");
        click(card, R.id.layout_buyer_experience_item_privacy_or_praise);
        assertEquals("weidianbuyer://wdb/login", next(a).toString());
        // The signed-out tap opens the login route, leaves the count hidden and writes nothing to
        // the tables.
        assertEquals(View.GONE, card.findViewById(R.id.tv_buyer_experience_praise_count).getVisibility());
        View row = row(list(open(a, "说说"), R.id.rv_back_user_saying_list), "说一句");
        click(row, R.id.layout_back_user_favour);
        assertEquals("weidianbuyer://wdb/login", next(a).toString());
        // The favour label stays 赞同 because no favour was written.
        assertEquals("赞同", text(row, R.id.tv_back_user_favour));
        assertTrue(db().getJSONArray("praises").isEmpty() && db().getJSONArray("favours").isEmpty());
    }
}
