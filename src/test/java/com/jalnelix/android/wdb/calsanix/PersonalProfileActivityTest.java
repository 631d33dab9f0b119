/*
 * Robolectric tests of PersonalProfileActivity against one JSON fixture. Each test signs in (or
 * stays signed out), opens a profile by query string, and checks header text, visibility, the tab
 * set, menus, dialogs and the intents started. Several tests edit the fixture through db() and
 * then reopen or reload the screen to see the change. The request codes 1001, 1002 and 1003 are
 * asserted for editing a remark, opening settings and logging in.
 */
package com.jalnelix.android.wdb.calsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.business.ui.RelativeScrollableLayout;
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixBean;
import com.jalnelix.android.wdb.calsanix.view.PersonalProfileHeadView;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class PersonalProfileActivityTest extends ScreenTestSupport {

    @Before
    public void writeData() throws Exception {
        // Counts the tests rely on: 1002 is followed by 1001, 1003 and 1004 and follows only 1001,
        // giving 3 fans and 1 follow. 1002 has 2 likes: one favour on saying 501 and one praise on
        // experience 701. 1003 has 1 praise, on 703. 1001 is friends with 1002 under a remark.
        // Only 1002 has an IM id, and only 1003 has a member entry. Sayings, experiences, shop
        // groups and praises given decide which tabs each user has.
        data("{'users':["
                + "{'userId':'1001','userName':'林小满','userLogo':'https://img.example.com/1001.jpg','gender':2,"
                + "'userIntro':'爱逛小店','unsaidFamiliarShopCount':1,'writeExpJumpUrl':'weidianbuyer://wdb/write_experience'},"
                + "{'userId':'1002','userName':'周野','userLogo':'https://img.example.com/1002.jpg','gender':1,"
                + "'userIntro':'户外装备控','imId':'im1002'},"
                + "{'userId':'1003','userName':'陈一禾','userLogo':'https://img.example.com/1003.jpg','userIntro':'手冲',"
                + "'member':{'level':3,'memberInfoH5Url':'https://h5.example.com/member?userId=1003'}},"
                + "{'userId':'1004','userName':'许安','userLogo':'https://img.example.com/1004.jpg'}],"
                + "'follows':[{'from':'1001','to':'1002','time':1735001000000},{'from':'1003','to':'1002','time':1735002000000},"
                + "{'from':'1004','to':'1002','time':1735003000000},{'from':'1002','to':'1001','time':1735004000000}],"
                + "'friends':[{'userId':'1001','friendId':'1002','remark':'老周'}],"
                + "'sayings':[{'id':501,'userId':'1002','text':'帐篷第三次用了','createTime':1735200000000},"
                + "{'id':502,'userId':'1001','text':'桂花酒酿','createTime':1735100000000},"
                + "{'id':503,'userId':'1004','text':'随手一拍','createTime':1735300000000}],"
                + "'favours':[{'userId':'1001','sayingId':501}],"
                + "'experiences':[{'id':701,'userId':'1002','title':'轻量帐篷实测','description':'两人帐','createAt':1735210000000},"
                + "{'id':702,'userId':'1001','title':'酒酿的三种吃法','description':'配小圆子','createAt':1735110000000},"
                + "{'id':703,'userId':'1003','title':'手冲入门','description':'磨豆机','createAt':1735410000000}],"
                + "'praises':[{'userId':'1003','experienceId':701},{'userId':'1002','experienceId':703}],"
                + "'shopGroups':[{'groupId':'g1','userId':'1002','groupName':'户外装备','hide':0,"
                + "'shops':[{'shopId':'s1','shopName':'野径户外','shopLogo':'https://img.example.com/s1.jpg'}]},"
                + "{'groupId':'g2','userId':'1001','groupName':'吃货清单','hide':0,"
                + "'shops':[{'shopId':'s2','shopName':'江南小食铺','shopLogo':'https://img.example.com/s2.jpg'}]}]}");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Where the view starts across the window, or -1 when it has no width or does not lie inside the window. */
    private static int left(Activity a, int id) {
        View view = a.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean inside = view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= a.getWindow().getDecorView().getWidth();
        return inside ? at[0] : -1;
    }

    /**
     * idle() follows every click, so the asserts see what the click set off.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String currentTab(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The tab name is the adapter's page title at the current item, so it matches the text in
        // the strip.
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    private static String zanDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing. The message and the button text are
        // joined with a bar, so one assertEquals checks both.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_zan)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.btn_ok)).getText();
    }

    /** Picks the popup menu item with this title. */
    private static void pickMenu(Activity a, String title) {
        click(a, R.id.iv_more);
        // The menu is read from the latest popup window, whose content view must be a ListView of
        // WDBMenu items.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((WDBPopMenuHelper.WDBMenu) list.getAdapter().getItem(i)).title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu " + title);
    }

    @Test
    public void friendProfileShowsRemarkCountsAndTabsFromFlags() {
        signIn("1001");
        // Signed in as 1001 and viewing friend 1002; sourceType 4 opens the sayings tab (说说).
        PersonalProfileActivity a = profile("userId=1002&sourceType=4");
        assertEquals(View.GONE, vis(a, R.id.loading));
        // The friend remark replaces the name in both the header and the title bar.
        assertEquals("老周", text(a, R.id.tv_person_name_mark));
        assertEquals("老周", text(a, R.id.text_title));
        assertEquals("户外装备控", text(a, R.id.tv_person_intro));
        // The fixture gives 1 follow and 3 fans; the 2 likes are one favour plus one praise.
        assertEquals("1 关注", text(a, R.id.txt_follow));
        assertEquals("3 粉丝", text(a, R.id.txt_fans));
        assertEquals("2 获赞", text(a, R.id.txt_zan));
        assertEquals("已关注", text(a, R.id.btn_collect));
        // The IM entry shows because 1002 has an imId. The title icons run back, IM, more from
        // left to right.
        assertEquals(View.VISIBLE, vis(a, R.id.iv_im));
        assertTrue(left(a, R.id.btn_back) >= 0 && left(a, R.id.iv_im) > left(a, R.id.btn_back)
                && left(a, R.id.iv_more) > left(a, R.id.iv_im));
        ImageView avatar = a.findViewById(R.id.wdiv_person_profile_head_logo);
        assertNotNull(avatar.getDrawable());
        int[] avatarAt = new int[2], barAt = new int[2];
        avatar.getLocationInWindow(avatarAt);
        a.findViewById(R.id.titleparent).getLocationInWindow(barAt);
        // The avatar must start at or below the bottom edge of the title bar.
        assertTrue(avatarAt[1] >= barAt[1] + a.findViewById(R.id.titleparent).getHeight());
        // All four tabs appear, in this order, because 1002 has experiences, sayings, a shop group
        // and a praise given.
        assertEquals(Arrays.asList("心得", "说说", "店集", "赞过"), texts(a.findViewById(R.id.pager_strip)));
        assertEquals("说说", currentTab(a));

        PersonalProfileActivity other = profile("userId=1003");
        assertEquals("陈一禾", text(other, R.id.tv_person_name_mark));
        // 1003 has only an experience and a praise given, so only those two tabs show, and having
        // no imId hides the IM entry.
        assertEquals(Arrays.asList("心得", "赞过"), texts(other.findViewById(R.id.pager_strip)));
        assertEquals(View.GONE, vis(other, R.id.iv_im));
    }

    @Test
    public void failedLoadShowsErrorAndRetryReloads() {
        signIn("1001");
        // User 9009 is not in the fixture, so the load fails.
        PersonalProfileActivity a = profile("userId=9009");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        View loading = a.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The error text appears inside the loading view, next to a retry button.
        assertTrue(texts(loading).contains("用户不存在"));
        TextView retry = textView(loading, "重新加载");
        assertNotNull(retry);

        // After the user is added to the fixture, retry reloads in place without reopening the
        // screen.
        db().getJSONArray("users").add(JSON.parseObject("{\"userId\":\"9009\",\"userName\":\"新来的\"}"));
        retry.performClick();
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("新来的", text(a, R.id.tv_person_name_mark));
        // A user with no content still gets the liked tab (赞过).
        assertEquals(Arrays.asList("赞过"), texts(a.findViewById(R.id.pager_strip)));
    }

    @Test
    public void headerActionsFollowOpenListsImageLikesAndMemberPage() {
        signIn("1001");
        PersonalProfileActivity a = profile("userId=1003");
        ShadowActivity shadow = shadowOf(a);
        // 1001 does not follow 1003 at first; each tap toggles both the button and the follows
        // fixture.
        assertEquals("关注", text(a, R.id.btn_collect));
        click(a, R.id.btn_collect);
        assertEquals("已关注", text(a, R.id.btn_collect));
        assertTrue(follows("1001", "1003"));
        click(a, R.id.btn_collect);
        assertEquals("关注", text(a, R.id.btn_collect));
        assertFalse(follows("1001", "1003"));

        // The follow and fan counts open their list pages for the viewed user, not for the
        // signed-in one.
        click(a, R.id.txt_follow);
        assertEquals("weidianbuyer://wdb/focus_list?userId=1003", shadow.getNextStartedActivity().getDataString());
        click(a, R.id.txt_fans);
        assertEquals("weidianbuyer://wdb/fans_list?userId=1003", shadow.getNextStartedActivity().getDataString());

        click(a, R.id.wdiv_person_profile_head_logo);
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals("comment_image", viewer.getData().getLastPathSegment());
        // The image viewer gets a one-item list holding the user's logo.
        assertEquals(Collections.singletonList("https://img.example.com/1003.jpg"), viewer.getStringArrayListExtra("listUrl"));

        click(a, R.id.txt_zan);
        // 1003's single praise, on experience 703, is shown in the total form with the confirm
        // button on someone else's page.
        assertEquals("共获得1个赞|确认", zanDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        click(a, R.id.layout_daren_tag);
        // The member tag opens the member page address from the fixture.
        assertEquals("https://h5.example.com/member?userId=1003", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void friendMenuEditsRemarkAndDeletesFriend() {
        signIn("1001");
        // The more menu shows only for a friend: 1003 is not one, 1002 is.
        assertEquals(View.GONE, vis(profile("userId=1003"), R.id.iv_more));
        PersonalProfileActivity a = profile("userId=1002");
        assertEquals(View.VISIBLE, vis(a, R.id.iv_more));

        pickMenu(a, "修改备注名");
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // Editing the remark uses request code 1001 and passes the current remark and the friend's
        // id. An OK result carrying markName updates the header without a reload.
        assertEquals(1001, edit.requestCode);
        assertEquals("edit_mark_name", edit.intent.getData().getLastPathSegment());
        assertEquals("老周", edit.intent.getStringExtra("markName"));
        assertEquals("1002", edit.intent.getStringExtra("userId"));
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("markName", "周哥"));
        assertEquals("周哥", text(a, R.id.tv_person_name_mark));

        pickMenu(a, "删除朋友");
        // Deletion first asks for confirmation; the positive button removes the only friends
        // entry.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除朋友吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除朋友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(db().getJSONArray("friends").isEmpty());
        // Afterwards the remark label is hidden but keeps its space (INVISIBLE), and the menu is
        // removed.
        assertEquals(View.INVISIBLE, vis(a, R.id.tv_person_name_mark));
        assertEquals(View.GONE, vis(a, R.id.iv_more));
    }

    @Test
    public void ownPageSettingsEntryAndWriteEntry() {
        signIn("1001");
        PersonalProfileActivity a = profile("userId=1001");
        // On one's own page the settings entry and its notice dot replace the follow button,
        // sitting to the right of the back button.
        assertEquals(View.VISIBLE, vis(a, R.id.layout_goto_person_setting_page));
        assertEquals(View.VISIBLE, vis(a, R.id.iv_goto_person_setting_page_notice));
        assertTrue(left(a, R.id.layout_goto_person_setting_page) > left(a, R.id.btn_back) + a.findViewById(R.id.btn_back).getWidth());
        assertEquals(View.GONE, vis(a, R.id.btn_collect));

        // 1001 has an experience, so the first tab is selected and the write button offers to post
        // one.
        assertEquals("心得", currentTab(a));
        assertEquals(View.VISIBLE, vis(a, R.id.btn_write_note));
        assertEquals("发布好物心得", text(a, R.id.btn_write_note));
        View pagerStrip = a.findViewById(R.id.pager_strip);
        textView(pagerStrip, "店集").performClick();
        idle();
        assertEquals("店集", currentTab(a));
        // The write button is hidden on the shop-group tab and comes back with different text on
        // the sayings tab.
        assertEquals(View.GONE, vis(a, R.id.btn_write_note));
        textView(pagerStrip, "说说").performClick();
        idle();
        assertEquals(View.VISIBLE, vis(a, R.id.btn_write_note));
        assertEquals("店主邀请你写说说", text(a, R.id.btn_write_note));

        click(a, R.id.layout_goto_person_setting_page);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // Settings uses request code 1002, and opening it hides the notice dot at once.
        assertEquals(1002, settings.requestCode);
        assertEquals("weidianbuyer://wdb/user_info", settings.intent.getDataString());
        assertEquals(View.INVISIBLE, vis(a, R.id.iv_goto_person_setting_page_notice));

        // The intro changes in the fixture before the OK result, which must trigger a reload;
        // startsWith allows text after the intro.
        db().getJSONArray("users").getJSONObject(0).put("userIntro", "新的简介");
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(text(a, R.id.tv_person_intro).startsWith("新的简介"));
        // A fresh screen keeps the dot hidden, so the visit was stored.
        assertEquals(View.INVISIBLE, vis(profile("userId=1001"), R.id.iv_goto_person_setting_page_notice));
    }

    @Test
    public void ownIntroOpensTheEditorWithTheWholeIntro() {
        // An intro containing & and # checks that it reaches the editor intact: left unencoded, &
        // would split the query and # would start a fragment.
        db().getJSONArray("users").getJSONObject(0).put("userIntro", "酒酿 & 圆子 #1");
        signIn("1001");
        PersonalProfileActivity a = profile("userId=1001");
        click(a, R.id.tv_person_intro);
        assertEquals("酒酿 & 圆子 #1", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("signature"));
    }

    @Test
    public void ownPageDotsFollowLastVisitsAndSavedLikes() {
        // On 1002's own page, with no saved visit times, all three dots show.
        signIn("1002");
        PersonalProfileActivity a = profile("userId=1002");
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_fans));
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_follow));
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_zan));

        click(a, R.id.txt_fans);
        assertEquals("weidianbuyer://wdb/fans_list?userId=1002", shadowOf(a).getNextStartedActivity().getDataString());
        // Each count's tap clears only its own dot; the likes dot goes once the dialog has been
        // opened and closed.
        assertEquals(View.GONE, vis(a, R.id.view_dot_fans));
        click(a, R.id.txt_follow);
        assertEquals(View.GONE, vis(a, R.id.view_dot_follow));
        click(a, R.id.txt_zan);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, vis(a, R.id.view_dot_zan));

        // A fresh screen keeps the dots hidden, so the taps were saved.
        a = profile("userId=1002");
        assertEquals(View.GONE, vis(a, R.id.view_dot_fans));
        assertEquals(View.GONE, vis(a, R.id.view_dot_follow));
        assertEquals(View.GONE, vis(a, R.id.view_dot_zan));

        // A fan and a follow stamped one minute in the future are newer than any saved visit, so
        // both dots return. The likes did not change, so that dot stays hidden.
        long later = System.currentTimeMillis() + 60000;
        db().getJSONArray("follows").add(JSON.parseObject("{\"from\":\"1005\",\"to\":\"1002\",\"time\":" + later + "}"));
        db().getJSONArray("follows").add(JSON.parseObject("{\"from\":\"1002\",\"to\":\"1003\",\"time\":" + later + "}"));
        a = profile("userId=1002");
        // The new follower brings the fan count to 4.
        assertEquals("4 粉丝", text(a, R.id.txt_fans));
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_fans));
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_follow));
        assertEquals(View.GONE, vis(a, R.id.view_dot_zan));
    }

    @Test
    public void likesDialogNewAgainstTotalAndDotsOnlyOnOwnPage() {
        signIn("1002");
        PersonalProfileActivity a = profile("userId=1002");
        click(a, R.id.txt_zan);
        // The first dialog shows the total of 2 with the confirm button.
        assertEquals("共获得2个赞|确认", zanDialogText());

        // After one more praise on 701, the reopened own page shows the likes dot, and the dialog
        // switches to the new count, 1, with the other button text.
        db().getJSONArray("praises").add(JSON.parseObject("{\"userId\":\"1004\",\"experienceId\":701}"));
        a = profile("userId=1002");
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_zan));
        click(a, R.id.txt_zan);
        assertEquals("新获得1个赞|知道了", zanDialogText());

        // A fourth like is added without a reload. Signing in as 1001 and the login notice below
        // then reload the screen as a visitor.
        db().getJSONArray("praises").add(JSON.parseObject("{\"userId\":\"1001\",\"experienceId\":701}"));
        assertEquals(View.VISIBLE, vis(a, R.id.view_dot_fans));
        assertEquals(View.GONE, vis(a, R.id.btn_collect));
        signIn("1001");
        a.changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS.LOGIN_STATUS);
        idle();
        assertEquals("已关注", text(a, R.id.btn_collect));
        // As a visitor every dot is hidden, and the dialog shows the total: the original 2 plus
        // the praises from 1004 and 1001 make 4.
        assertEquals(View.GONE, vis(a, R.id.view_dot_fans));
        assertEquals(View.GONE, vis(a, R.id.view_dot_follow));
        assertEquals(View.GONE, vis(a, R.id.view_dot_zan));
        click(a, R.id.txt_zan);
        assertEquals("共获得4个赞|确认", zanDialogText());
    }

    @Test
    public void followWhileSignedOutAsksLoginThenFollowsAfterResult1003() {
        // Signed out: tapping follow starts the login page for result 1003 and leaves the follow
        // state unchanged.
        PersonalProfileActivity a = profile("userId=1004");
        assertEquals(View.VISIBLE, vis(a, R.id.btn_collect));
        click(a, R.id.btn_collect);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1003, login.requestCode);
        assertEquals("weidianbuyer://wdb/login", login.intent.getDataString());
        assertEquals("关注", text(a, R.id.btn_collect));
        assertFalse(follows("1003", "1004"));

        // After signing in as 1003, the OK result together with the login notice completes the
        // pending follow of 1004.
        signIn("1003");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        a.changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS.LOGIN_STATUS);
        idle();
        assertTrue(follows("1003", "1004"));
        assertEquals("已关注", text(a, R.id.btn_collect));
    }

    @Test
    public void titleBarFadesOutThenInWithScroll() {
        signIn("1001");
        PersonalProfileActivity a = profile("userId=1003");
        RelativeScrollableLayout layout = a.findViewById(R.id.scrollableLayout);
        View bar = a.findViewById(R.id.titleparent);
        // A maxY above 100 keeps a quarter step large enough for the alpha checks.
        int maxY = layout.getMaxY();
        assertTrue(maxY > 100);

        // At the top the bar is opaque over the header. At a quarter of maxY it is half faded and
        // transparent, with the title and divider gone.
        layout.scrollTo(0, 0);
        assertEquals(1f, bar.getAlpha(), 0.01f);
        layout.scrollTo(0, maxY / 4);
        assertEquals(0.5f, bar.getAlpha(), 0.02f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.GONE, vis(a, R.id.text_title));
        assertEquals(View.GONE, vis(a, R.id.title_divider));

        // Past the midpoint the bar turns white and shows the user's name and the divider. It is
        // half opaque again at three quarters and fully opaque at maxY.
        layout.scrollTo(0, maxY * 3 / 4);
        assertEquals(0.5f, bar.getAlpha(), 0.02f);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, vis(a, R.id.text_title));
        assertEquals("陈一禾", text(a, R.id.text_title));
        assertEquals(View.VISIBLE, vis(a, R.id.title_divider));
        layout.scrollTo(0, maxY);
        assertEquals(1f, bar.getAlpha(), 0.01f);
        assertEquals(1f, a.findViewById(R.id.title_divider).getAlpha(), 0.01f);
    }

    @Test
    public void sourceTypePicksInitialTab() {
        signIn("1001");
        // These cases use the own page of 1001, which has all four tabs: 2 picks the shop groups,
        // 5 to 7 pick the liked tab, and 9 or empty fall back to the first tab.
        String[][] cases = {{"2", "店集"}, {"5", "赞过"}, {"6", "赞过"}, {"7", "赞过"}, {"9", "心得"}, {"", "心得"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], currentTab(profile("userId=1001&sourceType=" + c[0])));
        }
        // 1004 has no shop groups, so sourceType 2 falls back to its first tab, the sayings.
        PersonalProfileActivity a = profile("userId=1004&sourceType=2");
        assertEquals(Arrays.asList("说说", "赞过"), texts(a.findViewById(R.id.pager_strip)));
        assertEquals("说说", currentTab(a));
    }

    @Test
    public void countsAboveTenThousandUseTruncatedWForm() {
        signIn("1001");
        PersonalProfileActivity a = profile("userId=1003");
        // Binds a hand-built bean straight to the head view, to test number formatting without the
        // fixture.
        CalsaNixBean bean = new CalsaNixBean();
        bean.userId = "1003";
        bean.userName = "陈一禾";
        bean.userIntro = "";
        bean.member = new CalsaNixBean.MemberInfo();
        bean.collectUserNum = 9999;
        bean.fansNum = 10000;
        bean.likedNum = 99999;
        PersonalProfileHeadView head = a.findViewById(R.id.my_homepage_head);
        head.bindData(bean, false);
        assertEquals("9999 关注", text(a, R.id.txt_follow));
        // 10000 shows as 1.0w and 99999 as 9.9w rather than 10.0w, so the tenths are truncated;
        // 9999 stays plain.
        assertEquals("1.0w 粉丝", text(a, R.id.txt_fans));
        assertEquals("9.9w 获赞", text(a, R.id.txt_zan));
        // An empty intro is replaced by a placeholder.
        assertEquals("这个人沉迷剁手还顾不上介绍自己...", text(a, R.id.tv_person_intro));
        click(a, R.id.txt_zan);
        // The likes dialog uses the same w form.
        assertEquals("共获得9.9w个赞|确认", zanDialogText());
    }
}
