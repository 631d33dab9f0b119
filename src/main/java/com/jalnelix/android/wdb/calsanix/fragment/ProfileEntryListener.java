package com.jalnelix.android.wdb.calsanix.fragment;

/**
 * Lets a tab show or hide the host's write-entry button.
 */
public interface ProfileEntryListener {

    void showWriteEntry(String btnText, String url, int type);

    void hideWriteEntry();
}
