/*
 * Shared base for the screen tests. Each test writes its JSON data to a temporary file named by
 * calsanix.data, chooses the signed-in user through calsanix.userId, then starts activities from
 * deep-link intents and drains the main looper before checking anything. Results are read back in
 * two ways: from the view tree by text and follow button, and from the server replacement's live
 * data through db. The tests shown set their data and user before starting the screen they check.
 */
package com.jalnelix.android.wdb.calsanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.CalsaNixServer;
import com.jalnelix.android.wdb.calsanix.activity.FansFeedActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the host app does for the tests: data file, signed-in user, screens started by their routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public abstract class ScreenTestSupport {
    /**
     * A fresh folder for each test, removed afterwards, so a data file never outlives its test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signOut() {
        // System properties live for the whole JVM, so clearing the user here makes every test
        // start signed out unless it calls signIn.
        System.clearProperty("calsanix.userId");
    }

    /** Writes the server replacement's data file; single quotes stand for double quotes. */
    protected void data(String json) throws IOException {
        File file = folder.newFile();
        // Every single quote becomes a double quote, including any inside a value, so the data
        // cannot hold a literal apostrophe; UTF-8 keeps the Chinese names intact.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("calsanix.data", file.getAbsolutePath());
    }

    protected static void signIn(String userId) {
        System.setProperty("calsanix.userId", userId);
    }

    /** What the server replacement now holds. */
    protected static JSONObject db() {
        // Tests add and remove rows through this object and expect later loads on the screen to
        // see the change, e.g. a dropped user makes the next page fail.
        return CalsaNixServer.get().data();
    }

    protected static void idle() {
        // Each idleFor moves the paused clock 100 ms and runs what is due, so anything posted
        // within 500 ms in total has run when this returns.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static PersonalProfileActivity profile(String query) {
        return start(PersonalProfileActivity.class, "weidianbuyer://wdb/personal_homepage?" + query);
    }

    /** path: fans_list or focus_list. */
    protected static FansFeedActivity fansFeed(String path, String userId) {
        return start(FansFeedActivity.class, "weidianbuyer://wdb/" + path + "?userId=" + userId);
    }

    protected static <T extends Activity> T start(Class<T> screen, String route) {
        // Idling after setup lets the first page load land before the caller asserts.
        T activity = controller(screen, route).get();
        idle();
        return activity;
    }

    /** The screen started by its route, with its controller for later lifecycle steps. */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> screen, String route) {
        // setup drives the activity from create through resume, so the returned controller is
        // already resumed.
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(route))).setup();
    }

    /** Texts of the visible TextViews under view, in view-tree order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Unlike the demo's walk, this neither trims texts nor groups rows, and every attached
     * ViewPager page counts, not only the current one.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the server replacement's table holds a row with k1 = v1 and k2 = v2. */
    protected static boolean has(String table, String k1, Object v1, String k2, Object v2) {
        // The table must exist in the data: getJSONArray gives null for a missing key, and the
        // loop would then throw.
        for (Object o : db().getJSONArray(table)) {
            JSONObject r = (JSONObject) o;
            // Values are compared as strings, so has(praises, userId, u1, experienceId, 1) matches
            // a stored number 1 as well as a string 1.
            if (String.valueOf(v1).equals(r.getString(k1)) && String.valueOf(v2).equals(r.getString(k2))) {
                return true;
            }
        }
        return false;
    }

    protected static boolean follows(String from, String to) {
        return has("follows", "from", from, "to", to);
    }

    /** The row or card showing name: the nearest view around the name that holds a follow button. */
    protected static View card(Activity activity, String name) {
        View view = textView(activity.getWindow().getDecorView(), name);
        // The name must be on screen; the climb stops at the first ancestor whose subtree holds a
        // txt_follow, so a single row is returned rather than the whole list.
        while (view.findViewById(R.id.txt_follow) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The follow button's text on the row or card showing name. */
    protected static String button(Activity activity, String name) {
        return ((TextView) card(activity, name).findViewById(R.id.txt_follow)).getText().toString();
    }

    /** The visible TextView whose text is text, or null. */
    protected static TextView textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly and returns the first hit in depth-first order; hidden
        // subtrees are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
