/*
 * Shows a titled, sideways-scrolling row of recommended users, each card with avatar, reason,
 * name, a fan or post count and a follow toggle. setUsers fills the adapter or hides the section.
 * Tapping a card opens that user's profile, while tapping the follow button calls the follow or
 * unfollow service through ThorManager. A successful change flips the item's ifFollowed and posts
 * a "user_collect" event, and handleCollectNotify listens on that same route to update matching
 * cards. The view registers with WDMessager when built and on attach, and unregisters on detach.
 */
package com.jalnelix.android.wdb.calsanix.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UserCollectEvent;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.calsanix.R;
import calsanix.api.CalsaNixApi;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowRequest;
import com.jalnelix.android.wdb.calsanix.bean.UserFollowResponse;
import com.jalnelix.android.wdb.calsanix.bean.fans.FansItem;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecUsersSectionView extends RelativeLayout {

    protected TextView titleText;
    protected RecyclerView recyclerView;
    /**
     * Created once in initView and shared by setUsers and handleCollectNotify.
     */
    protected RecUserAdapter adapter;

    public RecUsersSectionView(Context context) {
        super(context);
        try {
            initView();
        } finally {
            // The finally block registers the view even if inflating throws, and that exception
            // still propagates.
            WDMessager.getInstance().register(this);
        }

    }

    public RecUsersSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initView();
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public RecUsersSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initView();
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered this object, so on first attach it is registered
        // a second time. Later attaches restore the subscription that onDetachedFromWindow drops.
        WDMessager.getInstance().register(this);
    }

    /**
     * Leaving the window releases the subscription, so a closed screen's view is neither kept by
     * the messager nor called by it; coming back registers it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WDMessager.getInstance().unregister(this);
    }

    private void initView() {
        // Passing this as root attaches the layout's children to this RelativeLayout, which the
        // findViewById calls below depend on.
        inflate(getContext(), R.layout.wdb_person_homepage_rec_users_section, this);
        titleText = findViewById(R.id.tx_title);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Cards scroll sideways; the card width set in onCreateDefViewHolder fits about two and a
        // half on screen.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecUserAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setUsers(List<FansItem> users) {
        // A null or empty list hides the whole section. A non-empty list replaces the adapter data
        // and shows the section again.
        if (users == null || users.isEmpty()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            adapter.setNewData(users);
        }
    }

    @WDSubscribe(route = "user_collect")
    public void handleCollectNotify(WDMessage msg) {
        UserCollectEvent msgValue = null;
        if (!(msg.getValue() instanceof UserCollectEvent)) {
            return;
        }
        msgValue = (UserCollectEvent) msg.getValue();
        String targetUserId = msgValue.userId;
        boolean targetIfFollow = msgValue.collected;
        int targetPos = -1;
        if (adapter == null || adapter.getData().isEmpty()) {
            return;
        }
        for (int i = 0, count = adapter.getData().size(); i < count; i++) {
            FansItem fansItem = adapter.getData().get(i);
            // Items with a null user are skipped instead of failing the search.
            if (fansItem != null && fansItem.user != null) {
                if (TextUtils.equals(fansItem.user.userId, targetUserId)) {
                    targetPos = i;
                    fansItem.ifFollowed = targetIfFollow;
                    break;
                }
            }
        }
        if (targetPos != -1) {
            // Indices in getData exclude headers, so the header count is added to reach the
            // adapter position.
            adapter.notifyItemChanged(targetPos + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * Binds FansItem cards and is the click listener for both the card and its follow button,
     * telling them apart by view id. The bound item travels in each view's tag.
     */
    public static final class RecUserAdapter
            extends BaseQuickAdapter<FansItem>
            implements View.OnClickListener {

        @Override
        protected void convert(BaseViewHolder holder, @Nullable Object item, int position) {
            // bindItem expects a non-null FansItem with a non-null user, since it reads item.user
            // directly.
            bindItem(holder, (FansItem) item, position);

        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = getItemView(R.layout.wdb_person_homepage_recuser_view, parent);
            // Width is (screen width − 10dp) / 2.5. For example, a 1080px screen at 3x density
            // gives (1080 − 30) / 2.5 = 420px. The height keeps a 127:160 ratio: 420 * 160 / 127 =
            // 529 after integer division.
            view.getLayoutParams().width = (int) ((AppUtil.getScreenWidth(mContext) - AppUtil.DensityUtil.dip2px(mContext,10)) / 2.5f);
            view.getLayoutParams().height = view.getLayoutParams().width* 160/127;
            return new RecUserViewHolder(view);
        }


        protected void bindItem(BaseViewHolder holder, FansItem item, int pos) {
            RecUserViewHolder viewHolder = (RecUserViewHolder) holder;

            viewHolder.shopLogo.load(item.user.userHeadUrl);

            viewHolder.relationText.setText(item.recReason);
            // A null or empty reason hides the line so it leaves no blank gap.
            if(TextUtils.isEmpty(item.recReason)) {
                viewHolder.relationText.setVisibility(View.GONE);
            } else {
                viewHolder.relationText.setVisibility(View.VISIBLE);
            }

            viewHolder.nameText.setText(item.user.userNickName);

            // Users with fewer than 5 fans but some posts show their post count instead. For
            // example, fansNum 3 and experienceNum 12 shows "12篇心得", while fansNum 3 and
            // experienceNum 0 shows "3个粉丝".
            if(item.fansNum < 5 && item.experienceNum > 0) {
                viewHolder.fansNumText.setText(formatCount(item.experienceNum) + "篇心得");
            } else {
                viewHolder.fansNumText.setText(formatCount(item.fansNum) + "个粉丝");
            }

            // Each branch sets text, colour and background, so a recycled holder carries nothing
            // over from a previous user.
            if (item.ifFollowed) {
                viewHolder.followButton.setText("√ 已关注");
                viewHolder.followButton.setBackgroundResource(R.drawable.wdb_person_homepage_follow_grey);
                viewHolder.followButton.setTextColor(Color.parseColor("#666666"));
            } else {
                viewHolder.followButton.setText("+ 关注");
                viewHolder.followButton.setTextColor(Color.WHITE);
                viewHolder.followButton.setBackgroundResource(R.drawable.wdb_person_homepage_follow_red);
            }

            // onClick reads these tags back to find the item. The listener is set again on every
            // bind.
            viewHolder.followButton.setTag(item);
            viewHolder.followButton.setOnClickListener(this);
            viewHolder.itemView.setTag(item);
            viewHolder.itemView.setOnClickListener(this);
        }

        /**
         * Counts above 9999 are shown in units of ten thousand with one decimal and a "w" suffix.
         * For example, 12345 becomes 1.2345 and shows as "1.2w", and 10000 shows as "1.0w".
         * DecimalFormat rounds HALF_EVEN by default.
         */
        private String formatCount(long count) {
            if(count >  9999) {
                return new DecimalFormat("0.0").format(count / 10000.00d) + "w";
            } else {
                return String.valueOf(count);
            }
        }

        @Override
        public void onClick(View v) {
            // R.id.txt_follow is the follow button found in RecUserViewHolder; any other clicked
            // view is treated as the card itself.
            if (v.getId() == R.id.txt_follow) {
                // A logged-out user is sent to the login page, and neither tracking nor a request
                // happens.
                if (!AuthorityManager.isLogin(v.getContext())) {
                    WdLogin.getInstance().jumpToLoginPage(v.getContext());
                    return;
                }

                FansItem fansItem = (FansItem) v.getTag();
                Map<String, String> params = new HashMap<>(2);
                params.put("userId", fansItem.user.userId);
                params.put("userTag", fansItem.recReason);
                if(fansItem.ifFollowed) {
                    // followType records the action about to happen: "0" when a followed user is
                    // being unfollowed, "1" for a new follow.
                    params.put("followType", "0");
                } else {
                    params.put("followType", "1");
                }
                WDUT.trackClickEvent("rec_buyer_follow", params);

                if (fansItem.ifFollowed) {
                    unfollow(fansItem, v.getContext());
                } else {
                    follow(fansItem, v.getContext());
                }
            } else {
                // A card tap opens the profile, then tracks the click with only the user id.
                FansItem fansItem = (FansItem) v.getTag();
                WDBRoute.personalProfile(v.getContext(), fansItem.user.userId, "");
                Map<String, String> params = new HashMap<>(1);
                params.put("userId", fansItem.user.userId);
                WDUT.trackClickEvent("usercard_icon", params);
            }
        }

        /**
         * Sends cancelFollowUser for the item's user. The card and the event change only once the
         * response reports success; on failure, the error description is shown as a toast.
         */
        private void unfollow(final FansItem item, final Context context) {
            final UserFollowRequest request = new UserFollowRequest();
            request.followedUser = item.user.userId;

            ThorManager.getInstance().getService(CalsaNixApi.class)
                    .cancelFollowUser(request, new ThorCallback<UserFollowResponse>() {
                        @Override
                        public void onSuccess(@NonNull ThorStatus status,
                                @Nullable UserFollowResponse response) {

                            if (response != null && response.success) {
                                // Flipping the flag updates the shared item, and notifyItemChanged
                                // uses its index in getData. The posted event carries the new
                                // state so other subscribers holding the same user can update.
                                item.ifFollowed = !item.ifFollowed;
                                notifyItemChanged(getData().indexOf(item));
                                UserCollectEvent event = new UserCollectEvent();
                                event.collected = false;
                                event.userId = item.user.userId;
                                WDMessager.getInstance().post("user_collect", event);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull ThorException error) {
                            ToastManager.appDefaultToast(context, error.getDescription());
                        }
                    });
        }

        /**
         * Mirrors unfollow but calls followUser and posts collected = true on success.
         */
        private void follow(final FansItem item, final Context context) {
            final UserFollowRequest request = new UserFollowRequest();
            request.followedUser = item.user.userId;

            ThorManager.getInstance().getService(CalsaNixApi.class)
                    .followUser(request, new ThorCallback<UserFollowResponse>() {
                        @Override
                        public void onSuccess(@NonNull ThorStatus status,
                                @Nullable UserFollowResponse response) {

                            if (response != null && response.success) {
                                item.ifFollowed = !item.ifFollowed;
                                notifyItemChanged(getData().indexOf(item));
                                UserCollectEvent event = new UserCollectEvent();
                                event.collected = true;
                                event.userId = item.user.userId;
                                WDMessager.getInstance().post("user_collect", event);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull ThorException error) {
                            // Code 14 is treated as the user already being followed, per the
                            // inline note. No toast is shown; instead a collected = true event is
                            // posted. The item here is not changed directly, so its row updates
                            // only through subscribers such as handleCollectNotify.
                            if (error.getCode() == 14) {//已关注
                                UserCollectEvent event = new UserCollectEvent();
                                event.collected = true;
                                event.userId = item.user.userId;
                                WDMessager.getInstance().post("user_collect", event);
                            } else {
                                ToastManager.appDefaultToast(context, error.getDescription());
                            }

                        }
                    });
        }

        /**
         * Looks up the card's subviews by id once per holder, so bindItem doesn't search on each
         * bind.
         */
        public static final class RecUserViewHolder extends BaseViewHolder {
            public WdImageView shopLogo;
            private TextView relationText;
            private TextView nameText;
            private TextView fansNumText;
            private TextView followButton;

            public RecUserViewHolder(View convertView) {
                super(convertView);
                shopLogo = convertView.findViewById(R.id.wdiv_shop_logo);
                relationText = convertView.findViewById(R.id.txt_relation);
                nameText = convertView.findViewById(R.id.txt_name);
                fansNumText = convertView.findViewById(R.id.txt_fans_num);
                followButton = convertView.findViewById(R.id.txt_follow);
            }
        }
    }
}
