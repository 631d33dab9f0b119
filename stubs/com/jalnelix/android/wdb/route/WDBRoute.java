// Stand-in for the maker's route table: each screen as a weidianbuyer://wdb/<name> route with its parameters as query parameters.
package com.jalnelix.android.wdb.route;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.nav.Nav;

import java.util.Map;

public class WDBRoute {

    private static final String BASE = "weidianbuyer://wdb/";

    public static void personalProfile(Context context, String userId, String sourceType) {
        Uri.Builder builder = Uri.parse(BASE + "personal_homepage").buildUpon().appendQueryParameter("userId", userId);
        if (!TextUtils.isEmpty(sourceType)) {
            builder.appendQueryParameter("sourceType", sourceType);
        }
        Nav.from(context).toUri(builder.build().toString());
    }

    public static void shopDetail(Context context, Map<String, ?> params) {
        Nav.from(context).toUri(withMap("shop_detail", params));
    }

    public static void shopCollect(Context context, String groupId, String groupName, String userId) {
        Nav.from(context).toUri(Uri.parse(BASE + "shop_collect").buildUpon()
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("userId", userId)
                .build().toString());
    }

    /** The image viewer: listUrl and position. */
    public static void commentImage(Context context, Bundle params) {
        Nav.from(context).withExtras(params).toUri(withBundle("comment_image", params));
    }

    public static void editMarkName(Context context, Bundle params, int requestCode) {
        Nav.from(context).withExtras(params).forResult(requestCode).toUri(withBundle("edit_mark_name", params));
    }

    public static void userInfoPage(Activity activity, int requestCode) {
        Nav.from(activity).forResult(requestCode).toUri(BASE + "user_info");
    }

    public static void imChatDetail(Context context, Map<String, ?> params, Bundle extras) {
        Nav.from(context).withExtras(extras).toUri(withMap("im_chat_detail", params));
    }

    private static String withMap(String name, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(BASE + name).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    private static String withBundle(String name, Bundle params) {
        Uri.Builder builder = Uri.parse(BASE + name).buildUpon();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    builder.appendQueryParameter(key, String.valueOf(item));
                }
            } else {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }
}
