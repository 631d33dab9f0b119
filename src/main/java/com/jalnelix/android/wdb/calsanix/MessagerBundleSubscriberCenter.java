/*
 * Keeps a static registry from message topic strings to lists of subscribers, each naming a class,
 * a handler method, its parameter types and a thread mode. The static block fills it through put
 * when the class loads, and get then looks subscribers up by topic.
 */
package com.jalnelix.android.wdb.calsanix;

import android.support.annotation.Keep;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;
import com.jalnelix.android.wdb.calsanix.activity.FansFeedActivity;
import com.jalnelix.android.wdb.calsanix.view.PersonalProfileHeadView;
import com.jalnelix.android.wdb.calsanix.view.RecUsersSectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MessagerBundleSubscriberCenter {
    private static final Map SUBSCRIBERS = new HashMap();

    static {
        put("user_collect", Subscriber.create(RecUsersSectionView.class).setMethodSubscriber("handleCollectNotify", new Class[]{WDMessage.class}, "user_collect", ThreadMode.POST));
        // A second registration under the same topic is appended to the existing list, so
        // "user_collect" ends up with two subscribers.
        put("user_collect", Subscriber.create(FansFeedActivity.class).setMethodSubscriber("handleCollectNotify", new Class[]{WDMessage.class}, "user_collect", ThreadMode.POST));
        // The handler takes no parameters, hence the empty Class array.
        put("update_user_info", Subscriber.create(PersonalProfileHeadView.class).setMethodSubscriber("onModifyIntroduce", new Class[0], "update_user_info", ThreadMode.POST));
    }

    public static List get(String topic) {
        // Returns the stored list itself, or null for a topic never registered.
        return (List) SUBSCRIBERS.get(topic);
    }

    public static void put(String topic, Subscriber subscriber) {
        // A null or empty topic, or a null subscriber, is silently ignored.
        if (topic != null && topic.length() != 0 && subscriber != null) {
            List list = (List) SUBSCRIBERS.get(topic);
            // The first subscriber for a topic creates its list; later ones are appended unless
            // contains finds an equal one already there.
            if (list == null) {
                list = new ArrayList();
                list.add(subscriber);
                SUBSCRIBERS.put(topic, list);
            } else if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }
}
