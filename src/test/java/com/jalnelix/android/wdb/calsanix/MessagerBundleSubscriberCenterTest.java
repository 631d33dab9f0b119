/*
 * Checks that messages posted through WDMessager on the user_collect and update_user_info topics
 * reach the live fans feed, its recommended section and the profile header, and that destroyed
 * screens stop receiving them. It also checks the rules MessagerBundleSubscriberCenter keeps when
 * registering subscribers per topic. The screen tests share a fixture in which user 1 is signed in
 * and follows users 2 and 3.
 */
package com.jalnelix.android.wdb.calsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager_annotation.ThreadMode;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UserCollectEvent;
import com.jalnelix.android.wdb.calsanix.activity.FansFeedActivity;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansItem;
import com.jalnelix.android.wdb.calsanix.view.RecUsersSectionView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.login.WdLogin;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

public class MessagerBundleSubscriberCenterTest extends ScreenTestSupport {

    private void people() throws IOException {
        // User 1 follows 2 and 3, so 4 is the only unfollowed user, and only user 1 has an intro.
        data("{'users':[{'userId':'1','userName':'Ann','userIntro':'旧简介'},{'userId':'2','userName':'Bob'},"
                + "{'userId':'3','userName':'Cat'},{'userId':'4','userName':'Dan'}],"
                + "'follows':[{'from':'1','to':'2','time':1},{'from':'1','to':'3','time':2}]}");
        signIn("1");
    }

    @Test
    public void postedMessagesReachLiveListsAndHeader() throws IOException {
        people();
        FansFeedActivity feed = fansFeed("focus_list", "1");
        assertEquals("√ 已关注", button(feed, "Cat"));
        assertEquals("+ 关注", button(feed, "Dan"));

        // These messages unfollow user 3 and follow user 4. The buttons are read only after
        // idle(), so delivery need not be synchronous.
        WDMessager.getInstance().post("user_collect", collect("3", false));
        WDMessager.getInstance().post("user_collect", collect("4", true));
        idle();
        assertEquals("+ 关注", button(feed, "Cat"));
        assertEquals("√ 已关注", button(feed, "Dan"));
        // User 2 was in no message and keeps its followed state, so each update touches only the
        // matching user.
        assertEquals("√ 已关注", button(feed, "Bob"));

        PersonalProfileActivity profile = profile("userId=1");
        TextView intro = (TextView) profile.findViewById(R.id.tv_person_intro);
        // The intro text is expected to end with img, both before and after the update.
        assertEquals("旧简介img", intro.getText().toString());
        WdLogin.getInstance().getUserInfo().info.introduction = "新简介";
        // The profile takes the new intro from the login user info. There is no idle() before the
        // check, so the update must land synchronously.
        WDMessager.getInstance().post("update_user_info", null);
        assertEquals("新简介img", intro.getText().toString());
    }

    @Test
    public void destroyedScreensNoLongerReceiveMessages() throws IOException {
        people();
        ActivityController<FansFeedActivity> feed = controller(FansFeedActivity.class, "weidianbuyer://wdb/focus_list?userId=1");
        ActivityController<PersonalProfileActivity> profile = controller(PersonalProfileActivity.class,
                "weidianbuyer://wdb/personal_homepage?userId=1");
        idle();
        // Finds user 4's row by its text and climbs to the enclosing RecUsersSectionView. The loop
        // assumes such a view exists; otherwise getParent reaches a non-View and the cast fails.
        View section = textView(feed.get().getWindow().getDecorView(), "Dan");
        while (!(section instanceof RecUsersSectionView)) {
            section = (View) section.getParent();
        }
        // The lists are captured before the screens are destroyed, so the asserts below inspect
        // the data those screens held.
        List<FansItem> recommended = rows(section.findViewById(R.id.recycler_view));
        List<FansItem> followed = rows(((WdRecyclerView) feed.get().findViewById(R.id.ptr_recycler_view)).getContentView());
        TextView intro = (TextView) profile.get().findViewById(R.id.tv_person_intro);
        feed.pause().stop().destroy();
        profile.pause().stop().destroy();

        // These are the same messages as in the first test. Had either screen stayed subscribed,
        // user 3 would be unfollowed, user 4 followed and the intro changed.
        WDMessager.getInstance().post("user_collect", collect("3", false));
        WDMessager.getInstance().post("user_collect", collect("4", true));
        WdLogin.getInstance().getUserInfo().info.introduction = "新简介";
        WDMessager.getInstance().post("update_user_info", null);
        assertEquals("Cat", followed.get(0).user.userNickName);
        assertTrue(followed.get(0).ifFollowed);
        assertEquals("Dan", recommended.get(0).user.userNickName);
        assertFalse(recommended.get(0).ifFollowed);
        assertEquals("旧简介img", intro.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static List<FansItem> rows(View list) {
        return ((BaseQuickAdapter<FansItem>) ((RecyclerView) list).getAdapter()).getData();
    }

    @Test
    public void putAndGetRules() {
        // user_collect is registered for the recommended section first and the feed second, and
        // that order is asserted.
        List collect = MessagerBundleSubscriberCenter.get("user_collect");
        assertEquals(2, collect.size());
        assertSame(RecUsersSectionView.class, ((Subscriber) collect.get(0)).getSubscriberClass());
        assertSame(FansFeedActivity.class, ((Subscriber) collect.get(1)).getSubscriberClass());
        assertNull(MessagerBundleSubscriberCenter.get("t3_topic"));

        Subscriber first = Subscriber.create(Object.class).setMethodSubscriber("toString", new Class[0], "t3_topic", ThreadMode.POST);
        // A null topic, an empty topic and a null subscriber are each ignored, and none of them
        // creates an entry.
        MessagerBundleSubscriberCenter.put(null, first);
        MessagerBundleSubscriberCenter.put("", first);
        MessagerBundleSubscriberCenter.put("t3_topic", null);
        assertNull(MessagerBundleSubscriberCenter.get(null));
        assertNull(MessagerBundleSubscriberCenter.get(""));
        assertNull(MessagerBundleSubscriberCenter.get("t3_topic"));

        MessagerBundleSubscriberCenter.put("t3_topic", first);
        List topic = MessagerBundleSubscriberCenter.get("t3_topic");
        // Putting the same subscriber again leaves a single entry.
        MessagerBundleSubscriberCenter.put("t3_topic", first);
        assertEquals(1, topic.size());
        Subscriber second = Subscriber.create(String.class);
        MessagerBundleSubscriberCenter.put("t3_topic", second);
        // get returns the live list, so a reference taken earlier sees later additions, appended
        // in put order.
        assertSame(topic, MessagerBundleSubscriberCenter.get("t3_topic"));
        assertEquals(2, topic.size());
        assertSame(second, topic.get(1));
    }

    private static UserCollectEvent collect(String userId, boolean collected) {
        UserCollectEvent event = new UserCollectEvent();
        event.userId = userId;
        event.collected = collected;
        return event;
    }
}
