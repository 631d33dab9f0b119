// Stand-in for the maker's messager library: delivers posted messages to registered objects through the module's subscriber registry.
package com.jalnelix.android.messager;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.wdb.calsanix.MessagerBundleSubscriberCenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WDMessager {

    private static final WDMessager INSTANCE = new WDMessager();

    /** Registered objects, held weakly so a screen that is gone is not kept alive. */
    private final List<WeakReference<Object>> registered = new ArrayList<>();

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object target) {
        if (indexOf(target) < 0) {
            registered.add(new WeakReference<>(target));
        }
    }

    public synchronized void unregister(Object target) {
        int index = indexOf(target);
        if (index >= 0) {
            registered.remove(index);
        }
    }

    /**
     * Calls, on the posting thread, each method that the registry lists for the route on every registered instance
     * of its class: with the message when the method takes a parameter, with none otherwise.
     */
    public void post(String route, Object value) {
        List subscribers = MessagerBundleSubscriberCenter.get(route);
        if (subscribers == null) {
            return;
        }
        WDMessage message = new WDMessage(route, value);
        for (Object target : liveTargets()) {
            for (Object entry : subscribers) {
                Subscriber subscriber = (Subscriber) entry;
                if (!subscriber.getSubscriberClass().isInstance(target)) {
                    continue;
                }
                for (Subscriber.MethodSubscriber method : subscriber.getMethods()) {
                    if (route.equals(method.route)) {
                        invoke(subscriber.getSubscriberClass(), method, target, message);
                    }
                }
            }
        }
    }

    private static void invoke(Class<?> type, Subscriber.MethodSubscriber entry, Object target, WDMessage message) {
        try {
            Method method = type.getDeclaredMethod(entry.methodName, entry.parameterTypes);
            method.setAccessible(true);
            if (entry.parameterTypes.length == 1) {
                method.invoke(target, message);
            } else {
                method.invoke(target);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("subscriber method " + entry.methodName + " of " + type.getName(), e);
        }
    }

    private synchronized List<Object> liveTargets() {
        List<Object> targets = new ArrayList<>();
        Iterator<WeakReference<Object>> it = registered.iterator();
        while (it.hasNext()) {
            Object target = it.next().get();
            if (target == null) {
                it.remove();
            } else {
                targets.add(target);
            }
        }
        return targets;
    }

    private int indexOf(Object target) {
        for (int i = 0; i < registered.size(); i++) {
            if (registered.get(i).get() == target) {
                return i;
            }
        }
        return -1;
    }
}
