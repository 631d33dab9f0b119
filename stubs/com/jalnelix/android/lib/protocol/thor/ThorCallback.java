// Stand-in for the maker's network library: receives one call's answer; callers override either onSuccess form.
package com.jalnelix.android.lib.protocol.thor;

import java.io.Serializable;

public abstract class ThorCallback<T extends Serializable> {

    // The answer arrives here; by default it goes on to the typed form.
    @SuppressWarnings("unchecked")
    public void onSuccess(ThorStatus status, Object result) {
        onSuccess(status, (T) result);
    }

    public void onSuccess(ThorStatus status, T result) {
    }

    public abstract void onFailure(ThorException e);
}
