/*
 * Tests the fans and follow-list screen against one small network. Before each test, people()
 * loads users 1 to 5 (Ann to Eve) with follows from 1 to 2, 1 to 3, 3 to 2, 4 to 2 and 5 to 4;
 * some tests replace this with their own data. Each test signs in, opens a list by route, then
 * clicks follow buttons, names or rows and idles the looper. It then checks button texts, the
 * follows table, the recorded events and the next started route.
 */
package com.jalnelix.android.wdb.calsanix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.ScreenTestSupport;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansItem;
import com.jalnelix.android.wdb.calsanix.view.RecUsersSectionView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FansFeedActivityTest extends ScreenTestSupport {

    private static final String USERS = "'users':[{'userId':'1','userName':'Ann'},{'userId':'2','userName':'Bob'},"
            + "{'userId':'3','userName':'Cat'},{'userId':'4','userName':'Dan'},{'userId':'5','userName':'Eve'}]";

    @Before
    public void people() throws IOException {
        // Emptied first so that the last recorded event a test reads comes from that test.
        WDUT.EVENTS.clear();
        data("{" + USERS + ",'follows':[{'from':'1','to':'2','time':1},{'from':'1','to':'3','time':2},"
                + "{'from':'3','to':'2','time':3},{'from':'4','to':'2','time':4},{'from':'5','to':'4','time':5}]}");
    }

    @Test
    public void anotherUsersFansListFollowsUnfollowsAndOpensRows() {
        signIn("1");
        // Eve follows Dan, so this earlier screen also shows Dan; it stays open to check that a
        // follow made on the second screen reaches it.
        FansFeedActivity dansFollowers = fansFeed("focus_list", "5");
        // Bob's fans are Ann, Cat and Dan, hence three rows: Ann is the viewer, so her button is
        // hidden; she already follows Cat and does not follow Dan.
        FansFeedActivity feed = fansFeed("fans_list", "2");
        assertEquals("TA的粉丝", texts(feed.getWindow().getDecorView()).get(0));
        assertEquals(3, feed.recyclerView.getContentView().getChildCount());
        assertEquals(View.GONE, card(feed, "Ann").findViewById(R.id.txt_follow).getVisibility());
        assertEquals("√ 已关注", button(feed, "Cat"));
        assertEquals("+ 关注", button(feed, "Dan"));

        card(feed, "Dan").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("√ 已关注", button(feed, "Dan"));
        assertTrue(follows("1", "4"));
        assertEquals("√ 已关注", button(dansFollowers, "Dan"));

        card(feed, "Dan").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("+ 关注", button(feed, "Dan"));
        assertFalse(follows("1", "4"));
        assertEquals("+ 关注", button(dansFollowers, "Dan"));

        // Tapping the name, not the button, opens that user's profile by route.
        textView(card(feed, "Dan"), "Dan").performClick();
        assertEquals("weidianbuyer://wdb/personal_homepage?userId=4", nextRoute(feed));
    }

    @Test
    public void ownFollowListGetsRecommendedUsersHeadThatFollowsAndOpens() {
        signIn("1");
        // Ann follows Bob and Cat, giving two data rows, while Eve, whom she does not follow,
        // appears in the recommended-users head.
        FansFeedActivity feed = fansFeed("focus_list", "1");
        List<String> texts = texts(feed.getWindow().getDecorView());
        assertEquals("我的关注", texts.get(0));
        assertTrue(texts.contains("推荐关注"));
        assertTrue(feed.adapter.getHeaderLayoutCount() == 1 && find(feed, RecUsersSectionView.class) != null);
        assertEquals(2, feed.adapter.getData().size());
        assertEquals("+ 关注", button(feed, "Eve"));

        card(feed, "Eve").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("√ 已关注", button(feed, "Eve"));
        assertTrue(follows("1", "5"));
        card(feed, "Eve").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("+ 关注", button(feed, "Eve"));
        assertFalse(follows("1", "5"));

        // A tap on the card itself also opens the profile.
        card(feed, "Eve").performClick();
        assertEquals("weidianbuyer://wdb/personal_homepage?userId=5", nextRoute(feed));

        RecUsersSectionView section = find(feed, RecUsersSectionView.class);
        List<FansItem> users = new ArrayList<>(((RecUsersSectionView.RecUserAdapter) ((RecyclerView) section.findViewById(R.id.recycler_view))
                .getAdapter()).getData());
        // An empty user list hides the whole section, and a non-empty one shows it again.
        section.setUsers(Collections.<FansItem>emptyList());
        assertEquals(View.GONE, section.getVisibility());
        section.setUsers(users);
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void ownEmptyFollowListShowsRecommendationsAsRowsUnderHeader() {
        // Bob follows nobody, so the other four users fill the list as rows; Cat follows Bob,
        // hence the relation text on her row.
        signIn("2");
        FansFeedActivity feed = fansFeed("focus_list", "2");
        List<String> texts = texts(feed.getWindow().getDecorView());
        assertEquals("我的关注", texts.get(0));
        assertTrue(texts.contains("还没有关注任何人，为你推荐"));
        assertNull(find(feed, RecUsersSectionView.class));
        assertEquals(4, feed.adapter.getData().size());
        assertEquals("TA关注了你", ((TextView) card(feed, "Cat").findViewById(R.id.txt_relation)).getText().toString());

        card(feed, "Cat").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("√ 已关注", button(feed, "Cat"));
        assertTrue(follows("2", "3"));
        WDUT.Event event = WDUT.EVENTS.get(WDUT.EVENTS.size() - 1);
        assertEquals("rec_buyer_follow", event.name);
        assertEquals("1", event.args.get("followType"));
    }

    @Test
    public void withoutUserIdToastsAndFinishes() {
        // The route has no userId parameter at all, so the screen shows exactly one toast and
        // closes itself.
        FansFeedActivity feed = start(FansFeedActivity.class, "weidianbuyer://wdb/fans_list");
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertTrue(feed.isFinishing());
    }

    @Test
    public void followModeFromWhetherSelf() {
        signIn("2");
        FansFeedActivity own = fansFeed("fans_list", "2");
        assertEquals("我的粉丝", texts(own.getWindow().getDecorView()).get(0));
        // On his own fans list Bob sees 回粉 for Ann, whom he does not follow back, and that follow
        // records followType 2; on another user's list the same action records 1.
        assertEquals("回粉", button(own, "Ann"));
        card(own, "Ann").findViewById(R.id.txt_follow).performClick();
        idle();
        assertEquals("2", WDUT.EVENTS.get(WDUT.EVENTS.size() - 1).args.get("followType"));
        assertEquals("√ 已关注", button(own, "Ann"));
        assertTrue(follows("2", "1"));

        FansFeedActivity other = fansFeed("fans_list", "4");
        assertEquals("TA的粉丝", texts(other.getWindow().getDecorView()).get(0));
        assertEquals("+ 关注", button(other, "Eve"));
        // There is no idle before this check, because the event is recorded on the click itself.
        card(other, "Eve").findViewById(R.id.txt_follow).performClick();
        assertEquals("1", WDUT.EVENTS.get(WDUT.EVENTS.size() - 1).args.get("followType"));
    }

    @Test
    public void rowCountsAreFormatted() throws IOException {
        // Kim is followed by Gus, Hal, Ivy and Joe; Gus has three experiences and Ivy has two.
        StringBuilder json = new StringBuilder("{'users':[{'userId':'11','userName':'Kim'},{'userId':'7','userName':'Gus'},"
                + "{'userId':'8','userName':'Hal'},{'userId':'9','userName':'Ivy'},{'userId':'10','userName':'Joe'}],"
                + "'experiences':[{'id':1,'userId':'7'},{'id':2,'userId':'7'},{'id':3,'userId':'7'},"
                + "{'id':4,'userId':'9'},{'id':5,'userId':'9'}],'follows':[");
        for (String who : new String[]{"7", "8", "9", "10"}) {
            json.append("{'from':'").append(who).append("','to':'11'},");
        }
        // 12345 follows go to Gus and 9999 to Hal, all from an id with no user row. 12345 is shown
        // as 1.2w, 9999 in full, and a part whose count is zero is left out, e.g. Joe's line is
        // empty.
        for (int i = 0; i < 12345 + 9999; i++) {
            json.append("{'from':'x','to':'").append(i < 12345 ? "7" : "8").append("'},");
        }
        // Drops the comma after the last row.
        json.setLength(json.length() - 1);
        data(json + "]}");
        FansFeedActivity feed = fansFeed("fans_list", "11");
        assertEquals("1.2w个粉丝 | 3篇心得", description(feed, "Gus"));
        assertEquals("9999个粉丝", description(feed, "Hal"));
        assertEquals("2篇心得", description(feed, "Ivy"));
        assertEquals("", description(feed, "Joe"));
    }

    @Test
    public void pagingStopsWhenThereIsNoNextPage() throws IOException {
        StringBuilder users = new StringBuilder("{'users':[{'userId':'6','userName':'Fay'}");
        StringBuilder follows = new StringBuilder("'follows':[");
        // Fay gets 45 fans, p0 to p44, whose follow time equals their index, so P0, with the
        // oldest time, ends the list.
        for (int i = 0; i < 45; i++) {
            users.append(",{'userId':'p").append(i).append("','userName':'P").append(i).append("'}");
            follows.append(i == 0 ? "" : ",").append("{'from':'p").append(i).append("','to':'6','time':").append(i).append('}');
        }
        data(users + "]," + follows + "]}");
        FansFeedActivity feed = fansFeed("fans_list", "6");
        // Pages hold 20 rows: first 20, then 40, then the last 5.
        assertEquals(20, feed.adapter.getData().size());
        scrollToEnd(feed);
        assertEquals(40, feed.adapter.getData().size());
        scrollToEnd(feed);
        assertEquals(45, feed.adapter.getData().size());
        assertEquals("P0", feed.adapter.getData().get(44).user.userNickName);

        // Twenty more rows arrive after the short last page; scrolling again must not fetch them,
        // so the count stays at 45.
        for (int i = 0; i < 20; i++) {
            db().getJSONArray("follows").add(JSON.parseObject("{\"from\":\"p" + i + "\",\"to\":\"6\",\"time\":99}"));
        }
        scrollToEnd(feed);
        assertEquals(45, feed.adapter.getData().size());
    }

    @Test
    public void emptyListsShowTheirEmptyState() throws IOException {
        signIn("1");
        // Eve has no fans and Bob follows nobody; neither list belongs to the viewer, so the plain
        // empty texts show.
        assertTrue(texts(fansFeed("fans_list", "5").getWindow().getDecorView()).contains("还没有粉丝"));
        assertTrue(texts(fansFeed("focus_list", "2").getWindow().getDecorView()).contains("还没有关注任何人"));
        // Data with Ann alone and no follows table leaves her own follow list empty with no other
        // users; it shows the empty text and hides the list view.
        data("{'users':[{'userId':'1','userName':'Ann'}]}");
        FansFeedActivity own = fansFeed("focus_list", "1");
        assertTrue(texts(own.getWindow().getDecorView()).contains("还没有关注任何人"));
        assertEquals(View.GONE, own.recyclerView.getVisibility());
    }

    @Test
    public void failedFirstPageShowsErrorAndRetryLoadsIt() {
        signIn("1");
        // User 9 does not exist, so the first page fails and the server's message shows in place
        // of the list.
        FansFeedActivity feed = fansFeed("fans_list", "9");
        View root = feed.getWindow().getDecorView();
        assertNotNull(textView(root, "用户不存在"));
        assertEquals(View.GONE, feed.recyclerView.getVisibility());

        // Creating user 9 with Cat as a fan makes the retry succeed with one row, and Ann already
        // follows Cat.
        db().getJSONArray("users").add(JSON.parseObject("{\"userId\":\"9\",\"userName\":\"Ivy\"}"));
        db().getJSONArray("follows").add(JSON.parseObject("{\"from\":\"3\",\"to\":\"9\",\"time\":9}"));
        textView(root, "重新加载").performClick();
        idle();
        assertNull(textView(root, "用户不存在"));
        assertEquals("√ 已关注", button(feed, "Cat"));
        assertEquals(1, feed.adapter.getData().size());
    }

    private static void scrollToEnd(FansFeedActivity feed) {
        // Jumps to the adapter's last position, which may be a footer rather than a data row, and
        // idles so a load of the next page can finish.
        RecyclerView list = feed.recyclerView.getContentView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private static String description(Activity activity, String name) {
        return ((TextView) card(activity, name).findViewById(R.id.txt_des)).getText().toString();
    }

    private static String nextRoute(Activity activity) {
        // Robolectric hands out each started intent once, so consecutive calls see consecutive
        // starts; when nothing was started this returns null and getDataString throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getDataString();
    }

    private static <V extends View> V find(Activity activity, Class<V> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /**
     * Unlike textView, this ignores visibility, so a null result means no view of that type exists
     * in the tree at all.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
