/*
 * Starts one screen under Robolectric from the deep-link route the app would send, lets queued
 * main-looper work run, then prints the screen's visible texts as a flat dump. show reads the
 * screen, user id and source type from system properties, builds the route and picks the activity
 * class. collect walks the decor view, printing a ViewPager's current page title and folding each
 * RecyclerView row into one line. Of the signed-in user and data properties in the usage text,
 * only calsanix.userId is read here, and it is only echoed in the header.
 */
package com.jalnelix.android.wdb.calsanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.calsanix.activity.FansFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host app's part, for trying a screen by hand (not a test: a plain test run skips it):
 * mvn -B test -Dtest=ScreenDemo -Dscreen=profile|fans|focus -DuserId=1002 [-DsourceType=4]
 * [-Dcalsanix.userId=1001] [-Dcalsanix.data=my-data.json]
 * It starts the screen with the route the app would send, lets the main looper run and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ScreenDemo {

    @Test
    public void show() {
        // Any value other than profile opens a list: fans chooses fans_list and every other value
        // falls to focus_list.
        String screen = System.getProperty("screen", "profile");
        // Encoded so an id holding & or = cannot split the query; an unset id gives an empty
        // userId parameter.
        String userId = Uri.encode(System.getProperty("userId", ""));
        String sourceType = System.getProperty("sourceType", "");
        boolean profile = "profile".equals(screen);
        // sourceType is appended only on the profile route and only when set, e.g. -DuserId=1002
        // -DsourceType=4 gives personal_homepage?userId=1002&sourceType=4.
        String route = profile
                ? "weidianbuyer://wdb/personal_homepage?userId=" + userId
                        + (sourceType.isEmpty() ? "" : "&sourceType=" + Uri.encode(sourceType))
                : "weidianbuyer://wdb/" + ("fans".equals(screen) ? "fans_list" : "focus_list") + "?userId=" + userId;
        // Both list routes open the same activity; the path in the route decides which list it
        // shows.
        Class<? extends Activity> screenClass = profile ? PersonalProfileActivity.class : FansFeedActivity.class;
        Activity activity = Robolectric.buildActivity(screenClass, new Intent(Intent.ACTION_VIEW, Uri.parse(route)))
                .setup().get();
        // Five 100 ms steps advance the paused main looper by 500 ms in total, so loads posted
        // during setup and their delayed callbacks run before the tree is read.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> lines = new ArrayList<>();
        lines.add("== " + route + "  (signed in: " + System.getProperty("calsanix.userId", "nobody") + ")");
        collect(activity.getWindow().getDecorView(), lines, "");
        // Only the latest toast is printed; earlier ones from the same run are dropped.
        if (ShadowToast.getTextOfLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println(TextUtils.join("\n", lines));
    }

    /** Visible texts in view-tree order; a pager only shows its current page, a list one line per row. */
    private static void collect(View view, List<String> lines, String prefix) {
        // A view that is not VISIBLE hides its whole subtree, so nothing beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                lines.add(prefix + text + (view.isSelected() ? "  [selected]" : ""));
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        if (group instanceof ViewPager && ((ViewPager) group).getAdapter() != null) {
            ViewPager pager = (ViewPager) group;
            lines.add(prefix + "[page: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + "]");
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A ViewPager keeps neighbouring pages attached, and only the child whose left edge
            // equals the pager's scroll offset is on screen; e.g. with no page margin, on item 1
            // scrollX is one page width, which is the second page's left edge.
            if (group instanceof ViewPager && child.getLeft() != group.getScrollX()) {
                continue;
            }
            // Each row is walked into its own list and joined, so a row holding Ann and + 关注
            // prints as row: Ann | + 关注.
            if (group instanceof RecyclerView) {
                List<String> row = new ArrayList<>();
                collect(child, row, "");
                if (!row.isEmpty()) {
                    lines.add(prefix + "row: " + TextUtils.join(" | ", row));
                }
            } else {
                collect(child, lines, prefix);
            }
        }
    }
}
