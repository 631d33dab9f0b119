/*
 * Deprecated abstract base that only joins ScrollAbleFragment with the retry and pull-to-refresh
 * listener interfaces and adds no members of its own.
 */
package com.jalnelix.android.wdb.calsanix.fragment;

import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base.ScrollAbleFragment;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

@Deprecated
public abstract class BaseCalsaNixFragment extends ScrollAbleFragment
        implements WDLoadingLayout.OnRetryListener, OnRefreshListener {
}
