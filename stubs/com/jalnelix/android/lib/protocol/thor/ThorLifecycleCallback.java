// Stand-in for the maker's network library: a callback that delivers only while its activity or fragment is alive.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class ThorLifecycleCallback<T extends Serializable> extends ThorCallback<T> {
    private Activity activity;
    private Fragment fragment;

    public ThorLifecycleCallback(Activity activity) {
        this.activity = activity;
    }

    public ThorLifecycleCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    private boolean alive() {
        if (fragment != null) {
            return fragment.isAdded() && fragment.getActivity() != null;
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ThorStatus status, Object result) {
        if (alive()) {
            onSuccessWithLifecycle(status, (T) result);
        }
    }

    @Override
    public void onFailure(ThorException e) {
        if (alive()) {
            onFailureWithLifecycle(e);
        }
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T result);

    public abstract void onFailureWithLifecycle(ThorException e);
}
