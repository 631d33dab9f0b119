/*
 * Renders user cards with an avatar, name, follow button, fan and experience counts, and a
 * recommendation reason. The adapter itself is the click listener for the avatar, name and follow
 * button, and each of those views carries its FansItem as a tag so onClick can find the row. A
 * follow tap requires login. It first tracks a click event whose name and followType depend on
 * recommend, followMode and listType, then calls the follow or cancel-follow service. On success
 * the item's ifFollowed flag is flipped, the row is redrawn and a "user_collect" event is posted
 * through WDMessager.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UserCollectEvent;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowRequest;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowResponse;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansItem;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import calsanix.api.CalsaNixApi;

public class FansFeedAdapter extends BaseQuickAdapter<FansItem> implements View.OnClickListener {

    /**
     * Fixed at construction. Value 1 together with followMode 0 switches the unfollowed label to
     * "回粉" and the tracked followType to 2.
     */
    private int listType;
    /**
     * Defaults to 1, so the "回粉" label appears only after setFollowMode(0).
     */
    private int followMode = 1;
    /**
     * When true, follow taps are tracked as "rec_buyer_follow" with the recommendation reason
     * attached, instead of as "buyer_follow".
     */
    private boolean recommend;

    @Override
    protected void convert(BaseViewHolder vh, Object data, int position) {
        bindItem(vh, (FansItem) data, position);
    }

    public FansFeedAdapter(int sourceType) {
        this.listType = sourceType;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * 设置关注按钮模式
     *
     * @param followMode 为0且列表类型为1时，未关注按钮显示“回粉”
     */
    public void setFollowMode(int followMode) {
        this.followMode = followMode;
    }

    protected void bindItem(BaseViewHolder vh, final FansItem item, int position) {
        // Every holder comes from onCreateDefViewHolder, so the cast holds. item.user must be
        // non-null here and in every click path.
        FansViewHolder holder = (FansViewHolder) vh;

        holder.avatar.load(item.user.userHeadUrl);
        holder.avatar.setOnClickListener(this);
        // One listener serves all rows, so the tag is the only way onClick learns which item was
        // tapped.
        holder.avatar.setTag(item);

        holder.nameView.setText(item.user.userNickName);
        holder.nameView.setOnClickListener(this);
        holder.nameView.setTag(item);

        boolean isMine = false;
        // 是否是自己
        if (AuthorityManager.isLogin(mContext)) {
            String userId = AuthorityManager.getFenvolinUserInfo(mContext).loginResponse.userId;
            isMine = TextUtils.equals(item.user.userId, userId);
        }

        // Other users get a follow button. The current user's own card hides the button and shows
        // the arrow instead.
        if (!isMine) {
            holder.followButton.setVisibility(View.VISIBLE);
            if (item.ifFollowed) {
                holder.followButton.setText("√ 已关注");
                holder.followButton.setBackgroundResource(R.drawable.wdb_person_homepage_follow_grey);
                holder.followButton.setTextColor(Color.parseColor("#666666"));
            } else {
                // For example, listType 1 with followMode 0 shows "回粉". Any other combination
                // shows "+ 关注".
                if (listType == 1) {
                    holder.followButton.setText(followMode == 0 ? "回粉" : "+ 关注");
                } else {
                    holder.followButton.setText("+ 关注");
                }
                holder.followButton.setTextColor(Color.parseColor("#FE5A4C"));
                holder.followButton.setBackgroundResource(R.drawable.wdb_person_homepage_follow_white);
            }
            // Tag and listener are reset on every bind because views are recycled across items.
            holder.followButton.setTag(item);
            holder.followButton.setOnClickListener(this);

            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        // Counts of zero or less are omitted. When both are omitted, the description text is
        // cleared below.
        boolean showFans = item.fansNum > 0;
        boolean showExperience = item.experienceNum > 0;
        StringBuilder sb = new StringBuilder();
        if (showFans && showExperience) {
            sb.append(formatCount(item.fansNum)).append("个粉丝");
            sb.append(" | ");
            sb.append(formatCount(item.experienceNum)).append("篇心得");
        } else if (showFans) {
            sb.append(formatCount(item.fansNum)).append("个粉丝");
        } else if (showExperience) {
            sb.append(formatCount(item.experienceNum)).append("篇心得");
        }
        if (!TextUtils.isEmpty(sb)) {
            SpannableString spanString = new SpannableString(sb);
            if (showFans && showExperience) {
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
                spanString.setSpan(span1, 0, formatCount(item.fansNum).length(), 0);
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.BLACK);
                // Only the numbers are black. With 12 fans and 3 experiences the text is "12个粉丝 |
                // 3篇心得". The fans count covers 0 to 2. The second span runs from 2+5=7, the space
                // before the count, to 2+6+1=9.
                spanString.setSpan(span2, formatCount(item.fansNum).length() + 6 - 1,
                        formatCount(item.fansNum).length() + 6 + formatCount(item.experienceNum).length(), 0);
            } else if (showFans) {
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
                spanString.setSpan(span1, 0, formatCount(item.fansNum).length(), 0);
            } else if (showExperience) {
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
                // When only experiences are shown, the count starts the text at index 0.
                spanString.setSpan(span1, 0, formatCount(item.experienceNum).length(), 0);
            }

            holder.descView.setText(spanString);
        } else {
            holder.descView.setText(null);
        }

        holder.relationView.setText(item.recReason);
        // INVISIBLE rather than GONE keeps the reason's layout space even when it is empty.
        holder.relationView.setVisibility(TextUtils.isEmpty(item.recReason) ? View.INVISIBLE : View.VISIBLE);
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup group, int viewType) {
        View view = getItemView(R.layout.wdb_person_homepage_fans_card, group);
        return new FansViewHolder(view);
    }

    /**
     * Source-retained annotation with no members; it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OwnerTypeDef {}

    /**
     * Caches the card's child views, looked up by id once when the card is inflated.
     */
    private static final class FansViewHolder extends BaseViewHolder {

        public WdImageView avatar;
        public TextView nameView;
        public TextView followButton;
        public TextView descView;
        public ImageView arrowView;
        public TextView relationView;

        public FansViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.wdiv_person_profile_head_logo);
            nameView = view.findViewById(R.id.txt_name);
            followButton = view.findViewById(R.id.txt_follow);

            descView = view.findViewById(R.id.txt_des);
            arrowView = view.findViewById(R.id.img_arrow);
            relationView = view.findViewById(R.id.txt_relation);
        }
    }

    private String formatCount(long count) {
        // Values above 9999 are shown in units of ten thousand with one decimal and a "w" suffix.
        // For example, 12345 becomes "1.2w", 10000 becomes "1.0w" and 9999 stays "9999".
        if (count > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(count / 10000.) + "w";
        } else {
            return String.valueOf(count);
        }
    }

    private void followUser(final FansItem item, final Context context) {
        UserFollowRequest request = new UserFollowRequest();
        // The server is told only the target user's id. The current follow state is not sent, and
        // the caller chooses follow or unfollow.
        request.followedUser = item.user.userId;
        CalsaNixApi api =
                ThorManager.getInstance().getService(CalsaNixApi.class);
        api.followUser(request, new ThorCallback<UserFollowResponse>() {

            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Object result) {
                // A null or unsuccessful response leaves the item and row unchanged and shows no
                // message.
                handleFollowResponse(status, (UserFollowResponse) result);
            }

            public void handleFollowResponse(@NonNull ThorStatus status, @Nullable UserFollowResponse response) {
                if (response != null && response.success) {
                    // Flips the local flag and redraws the row. The adapter position is the item's
                    // data index shifted past any header views.
                    item.ifFollowed = !item.ifFollowed;
                    notifyItemChanged(getData().indexOf(item) + getHeaderLayoutCount());

                    UserCollectEvent event = new UserCollectEvent();
                    event.collected = true;
                    event.userId = item.user.userId;
                    // Tells other "user_collect" subscribers that this user is now followed.
                    WDMessager.getInstance().post("user_collect", event);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                // Error code 14 posts the same followed event as success but leaves ifFollowed and
                // the row unchanged. Every other error shows its description as a toast.
                if (e.getCode() == 14) {
                    UserCollectEvent event = new UserCollectEvent();
                    event.collected = true;
                    event.userId = item.user.userId;
                    WDMessager.getInstance().post("user_collect", event);
                } else {
                    ToastManager.appDefaultToast(context, e.getDescription());
                }
            }
        });
    }

    /**
     * Mirrors followUser through cancelFollowUser. Success posts collected false, and every
     * failure shows a toast with no special code.
     */
    private void unfollowUser(final FansItem item, final Context context) {
        UserFollowRequest request = new UserFollowRequest();
        request.followedUser = item.user.userId;
        CalsaNixApi api =
                ThorManager.getInstance().getService(CalsaNixApi.class);
        api.cancelFollowUser(request, new ThorCallback<UserFollowResponse>() {

            @Override
            public void onSuccess(@NonNull ThorStatus status, @Nullable Object result) {
                handleUnfollowResponse(status, (UserFollowResponse) result);
            }

            public void handleUnfollowResponse(@NonNull ThorStatus status, @Nullable UserFollowResponse response) {
                if (response != null && response.success) {
                    item.ifFollowed = !item.ifFollowed;
                    notifyItemChanged(getData().indexOf(item) + getHeaderLayoutCount());

                    UserCollectEvent event = new UserCollectEvent();
                    event.collected = false;
                    event.userId = item.user.userId;
                    WDMessager.getInstance().post("user_collect", event);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(context, e.getDescription());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the avatar or name opens that user's profile and tracks "usercard_icon" with the
        // user id.
        if (id == R.id.wdiv_person_profile_head_logo || id == R.id.txt_name) {
            FansItem item = (FansItem) v.getTag();
            WDBRoute.personalProfile(v.getContext(), item.user.userId, "");

            Map<String, String> map = new HashMap<>(1);
            map.put("userId", item.user.userId);
            WDUT.trackClickEvent("usercard_icon", map);

        } else if (id == R.id.txt_follow) {
            // A logged-out user is sent to the login page. No request is made and nothing is
            // tracked.
            if (!AuthorityManager.isLogin(v.getContext())) {
                WdLogin.getInstance().jumpToLoginPage(v.getContext());
            } else {
                FansItem item = (FansItem) v.getTag();
                // Recommended lists track only follow (1) or unfollow (0) and never 2, whatever
                // followMode is.
                if (recommend) {
                    // 推荐关注功能
                    Map<String, String> map = new HashMap<>(2);
                    map.put("userId", item.user.userId);
                    map.put("userTag", item.recReason);
                    if (item.ifFollowed) {
                        map.put("followType", "0"); // 0：取消关注，1：关注，2:回粉
                    } else {
                        map.put("followType", "1"); // 0：取消关注，1：关注，2:回粉
                    }
                    WDUT.trackClickEvent("rec_buyer_follow", map);
                } else {
                    Map<String, String> map = new HashMap<>(2);
                    map.put("userId", item.user.userId);
                    if (item.ifFollowed) {
                        map.put("followType", "0");
                    } else {
                        // followType 2 is tracked exactly when bindItem showed the "回粉" label on
                        // an unfollowed row.
                        if (followMode == 0 && listType == 1) {
                            map.put("followType", "2");
                        } else {
                            map.put("followType", "1");
                        }
                    }
                    WDUT.trackClickEvent("buyer_follow", map);
                }
                // The request is chosen from ifFollowed at tap time. The click is already tracked
                // before the result is known.
                if (item.ifFollowed) {
                    unfollowUser(item, v.getContext());
                } else {
                    followUser(item, v.getContext());
                }
            }
        }
    }
}
