// Stand-in for the maker's messager library: the thread a subscriber method is called on.
package com.jalnelix.android.messager_annotation;

public enum ThreadMode {
    /** On the thread that posts. */
    POST
}
