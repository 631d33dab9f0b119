package com.jalnelix.android.wdb.calsanix.fragment;

/**
 * Receives item actions (id, value, count) and data-change notices.
 */
public interface ProfileEntryListener {

    void onItemAction(String actionId, String value, int num);

    void onDataChanged();
}
