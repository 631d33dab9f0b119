// Stand-in for the maker's messager library: a registry entry naming a class and its methods that take a route's messages.
package com.jalnelix.android.messager.core;

import com.jalnelix.android.messager_annotation.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class Subscriber {

    public static class MethodSubscriber {
        public final String methodName;
        public final Class<?>[] parameterTypes;
        public final String route;
        public final ThreadMode threadMode;

        MethodSubscriber(String methodName, Class<?>[] parameterTypes, String route, ThreadMode threadMode) {
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
            this.route = route;
            this.threadMode = threadMode;
        }
    }

    private final Class<?> subscriberClass;
    private final List<MethodSubscriber> methods = new ArrayList<>();

    private Subscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
    }

    public static Subscriber create(Class<?> subscriberClass) {
        return new Subscriber(subscriberClass);
    }

    public Subscriber setMethodSubscriber(String methodName, Class<?>[] parameterTypes, String route, ThreadMode threadMode) {
        methods.add(new MethodSubscriber(methodName, parameterTypes, route, threadMode));
        return this;
    }

    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    public List<MethodSubscriber> getMethods() {
        return methods;
    }
}
