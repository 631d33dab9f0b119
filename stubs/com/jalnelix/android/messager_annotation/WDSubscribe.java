// Stand-in for the maker's messager library: marks a method that receives the messages of a route.
package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface WDSubscribe {
    String route();
}
