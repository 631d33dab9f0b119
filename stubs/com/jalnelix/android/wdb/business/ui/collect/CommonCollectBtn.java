// Stand-in for the maker's follow button: follows or unfollows one user through Thor and tells the listener and the messager.
package com.jalnelix.android.wdb.business.ui.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UserCollectEvent;

import java.io.Serializable;

public class CommonCollectBtn extends TextView {

    public interface CollectStatusListener {
        /** The button has flipped, before the server answers. */
        void onUiCallback(String userId, boolean isSelected);

        /** The server has answered: isSelected is the state the button now keeps. */
        void onServerCallback(String userId, boolean isSelected);
    }

    public interface CollectApi {
        @ThorApi(name = "collect.collectUser", scope = "ares", version = "1.0")
        void collectUser(FollowRequest request, ThorCallback<FollowResult> callback);

        @ThorApi(name = "collect.cancelCollectUser", scope = "ares", version = "1.0")
        void cancelCollectUser(FollowRequest request, ThorCallback<FollowResult> callback);
    }

    public static class FollowRequest implements Serializable {
        public String followedUser;
    }

    public static class FollowResult implements Serializable {
        public boolean success;
    }

    private String userId;
    private CollectStatusListener listener;

    public CommonCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelected(false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCollectStatusListener(CollectStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? "已关注" : "关注");
    }

    /** Follows the user when not selected, else unfollows. */
    public void handleFollow() {
        final boolean follow = !isSelected();
        final String target = userId;
        setSelected(follow);
        if (listener != null) {
            listener.onUiCallback(target, follow);
        }
        FollowRequest request = new FollowRequest();
        request.followedUser = target;
        ThorCallback<FollowResult> callback = new ThorCallback<FollowResult>() {
            @Override
            public void onSuccess(ThorStatus status, Object result) {
                if (result != null && ((FollowResult) result).success) {
                    if (listener != null) {
                        listener.onServerCallback(target, follow);
                    }
                    UserCollectEvent event = new UserCollectEvent();
                    event.userId = target;
                    event.collected = follow;
                    WDMessager.getInstance().post("user_collect", event);
                } else {
                    undo(null);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                undo(e.getDescription());
            }

            private void undo(String description) {
                setSelected(!follow);
                if (listener != null) {
                    listener.onServerCallback(target, !follow);
                }
                if (!TextUtils.isEmpty(description)) {
                    ToastManager.appDefaultToast(getContext(), description);
                }
            }
        };
        CollectApi api = ThorManager.getInstance().getService(CollectApi.class);
        if (follow) {
            api.collectUser(request, callback);
        } else {
            api.cancelCollectUser(request, callback);
        }
    }
}
