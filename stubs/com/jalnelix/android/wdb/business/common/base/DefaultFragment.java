// Stand-in for the maker's base fragment: tells subclasses when they become visible or hidden to the user.
package com.jalnelix.android.wdb.business.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class DefaultFragment extends Fragment {

    /** True while the fragment's view exists. */
    protected boolean isCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        isCreated = false;
        super.onDestroyView();
    }

    private void onVisible() {
        lazyLoad();
        onLazyLoad();
        loadDataIfNeeded();
    }

    /** Called when the fragment is shown to the user with its view created. */
    protected void lazyLoad() {
    }

    /** Called with lazyLoad. */
    protected void onLazyLoad() {
    }

    /** Called with lazyLoad. */
    protected void loadDataIfNeeded() {
    }

    /** Called when the fragment, with its view created, is hidden from the user. */
    protected void onInVisible() {
    }
}
