// Stand-in for the maker's tracking library: events are recorded in memory, in order, in WDUT.EVENTS.
package com.jalnelix.android.lib.ut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WDUT {

    public static class Event {
        public final String type;
        public final String name;
        public final Map<String, Object> args;

        Event(String type, String name, Map<String, ?> args) {
            this.type = type;
            this.name = name;
            // Copied: callers reuse and clear their maps.
            this.args = args == null ? new HashMap<String, Object>() : new HashMap<String, Object>(args);
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private static final Map<Object, String> PAGE_NAMES = new WeakHashMap<>();
    private static final Map<Object, Map<String, Object>> PAGE_PROPERTIES = new WeakHashMap<>();
    private static String currentPage;

    public static void trackClickEvent(String name) {
        trackClickEvent(name, null);
    }

    public static void trackClickEvent(String name, Map<String, ?> args) {
        EVENTS.add(new Event("click", name, args));
    }

    public static void commitClickEvent(String name) {
        commitClickEvent(name, null);
    }

    public static void commitClickEvent(String name, Map<String, ?> args) {
        EVENTS.add(new Event("click", name, args));
    }

    public static synchronized void setPageName(Object page, String name) {
        PAGE_NAMES.put(page, name);
        currentPage = name;
    }

    public static synchronized void appendPageProperty(Object page, Map<String, ?> properties) {
        Map<String, Object> all = PAGE_PROPERTIES.get(page);
        if (all == null) {
            all = new HashMap<>();
            PAGE_PROPERTIES.put(page, all);
        }
        all.putAll(properties);
    }

    /** Records the page's properties gathered so far as one event. */
    public static synchronized void postSyncPageProperty(Object page) {
        EVENTS.add(new Event("page_property", PAGE_NAMES.get(page), PAGE_PROPERTIES.get(page)));
    }

    /** Name of the page last named by setPageName. */
    public static synchronized String getCurrentPage() {
        return currentPage;
    }

    public static String getCurPage() {
        return getCurrentPage();
    }
}
