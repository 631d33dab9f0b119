// Stand-in for the maker's pull-to-refresh library: the listener told when the list is pulled down or up.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {

    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
