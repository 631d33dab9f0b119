/*
 * Shows one saying in a recycled list row: its text clamped to four lines with a "more" marker, an
 * image grid, an optional shop row, a date label and a favour toggle. bind fills the views from a
 * BackUserSayingListResponse item and ends in refreshFavour, which also hands the item to the
 * single BackUserFavourListener built in the constructor. Tapping the favour area goes through
 * that listener to favour or cancelFavour. These change the item's count and flag first, call
 * CalsaNixApi through ThorManager, and undo the change if the call fails. Navigation and tracking
 * events are sent from the click handlers.
 */
package calsanix.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.ImageLoader;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserCancelFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserDoFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserSayingListResponse;
import com.jalnelix.android.wdb.calsanix.request.BackUserFavourRequest;
import com.jalnelix.android.wdb.calsanix.view.NineImageView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calsanix.api.CalsaNixApi;

public class BackUserViewHolder extends BaseViewHolder {

    private TextView contentText;
    private TextView moreText;
    private NineImageView<String> imagesView;

    private TextView shopNameText;
    private WdImageView shopLogoView;

    private TextView dateText;

    private ImageView favourIcon;
    private TextView favourCountText;
    private ViewGroup favourLayout;
    private View shopLayout;

    /**
     * One listener per holder, attached once in the constructor; refreshFavour repoints it at each
     * newly bound item, so taps act on the item last drawn.
     */
    private BackUserFavourListener favourListener;

    public BackUserViewHolder(View itemView) {
        super(itemView);

        contentText = itemView.findViewById(R.id.tv_back_user_content);
        moreText = itemView.findViewById(R.id.tv_back_user_content_more);
        imagesView = itemView.findViewById(R.id.nine_iv_back_user);
        shopNameText = itemView.findViewById(R.id.tv_back_user_shop_name);
        shopLogoView = itemView.findViewById(R.id.iv_back_user_shop_logo);
        shopLayout = itemView.findViewById(R.id.layout_back_user_shop);
        dateText = itemView.findViewById(R.id.tv_back_user_date);
        favourIcon = itemView.findViewById(R.id.iv_back_user_favour);
        favourCountText = itemView.findViewById(R.id.tv_back_user_favour);

        favourListener = new BackUserFavourListener();
        favourLayout = itemView.findViewById(R.id.layout_back_user_favour);
        // Attached here once instead of in bind, since binding only needs to change which item the
        // listener points at.
        favourLayout.setOnClickListener(favourListener);
    }

    /**
     * Does nothing for a null item. The shop row shows, with its click and tracking, only when
     * shopInfo is present.
     */
    public void bind(final BackUserSayingListResponse.BackUserSayingItem item) {
        if (item != null) {
            // A row without shopInfo keeps any earlier shop click listener but hides the layout,
            // so that listener cannot be reached.
            shopLayout.setVisibility(item.shopInfo != null ? View.VISIBLE : View.GONE);
            if(item.shopInfo != null){
                shopNameText.setText(item.shopInfo.shopName);
                shopLogoView.load(item.shopInfo.shopLogo);

                shopLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("shop_id", item.shopInfo.shopId);
                        WDBRoute.shopDetail(v.getContext(), map);

                        NullMap extendMap = new NullMap();
                        extendMap.put("shopId", item.shopInfo.shopId);
                        extendMap.put("backtalkId", String.valueOf(item.id));
                        WDUT.commitClickEvent("talktab_shop", extendMap);
                    }
                });
            }

            contentText.setText(item.text);
            // Lifting the limit before measuring lets the count taken after layout reflect the
            // full text rather than the four-line cap left by an earlier bind on this recycled
            // row.
            contentText.setMaxLines(Integer.MAX_VALUE);
            // Posted so it runs after the new text has been laid out, which getLineCount needs;
            // the four-line clamp is then applied whether or not the marker shows.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    if (contentText.getLineCount() > 4) {
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        moreText.setVisibility(View.GONE);
                    }
                    contentText.setMaxLines(4);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page is opened by URI with the saying id as the sayingId
                    // parameter; tracking follows only when the saying has a shop, because the
                    // event carries the shop id.
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + String.valueOf(item.id));

                    if(item.shopInfo != null){
                        NullMap extendMap = new NullMap();
                        extendMap.put("shopId",item.shopInfo.shopId);
                        extendMap.put("backtalkId",String.valueOf(item.id));
                        WDUT.commitClickEvent("talktab_backtalk", extendMap);
                    }
                }
            });

            bindImages(item.id, item.imgList);

            // Type -1, meaning no time, gives an empty label, and 1 and 2 give the today and
            // yesterday words. Anything else, including type 3 for a time one day ahead, is
            // printed with the pattern yyyy.M.d, which has no zero padding on month or day.
            int labelType = getDateLabelType(item.createTime);
            if (labelType == -1) {
                dateText.setText("");
            } else if (labelType == 1) {
                dateText.setText("今天");
            } else if (labelType == 2) {
                dateText.setText("昨天");
            } else {
                // SimpleDateFormat uses the device's default locale and time zone, and a new
                // instance is made on every bind that reaches this branch.
                SimpleDateFormat convertFormat = new SimpleDateFormat("yyyy.M.d");
                String dateStr = convertFormat.format(new Date(item.createTime));
                dateText.setText(dateStr);
            }

            refreshFavour(item);
        }
    }

    private void refreshFavour(BackUserSayingListResponse.BackUserSayingItem item) {
        // A count of zero or less shows the word 赞同 instead of a number, so formatFavourCount only
        // receives positive counts from here.
        if (item.favourNum <= 0) {
            favourCountText.setText("赞同");
        } else {
            String favourNumText = formatFavourCount(item.favourNum);
            favourCountText.setText(favourNumText);
        }

        // Layout, icon and count text always take the same selected state, so their looks follow
        // hasFavoured together.
        if (item.hasFavoured) {
            favourLayout.setSelected(true);
            favourIcon.setSelected(true);
            favourCountText.setSelected(true);
        } else {
            favourLayout.setSelected(false);
            favourIcon.setSelected(false);
            favourCountText.setSelected(false);
        }

        // Done last so the listener refers to the item whose state was just drawn.
        favourListener.setItem(item);
    }

    /**
     * Count and state change before the request so the row updates at once. On success the
     * callback only sends tracking; on failure it shows a toast and puts the count and state back,
     * redrawing the row if it still shows the item. The server reply is not read back into the
     * item.
     */
    private void favour(final BackUserSayingListResponse.BackUserSayingItem item) {
        if (item != null) {
            item.favourNum += 1;
            item.hasFavoured = true;
            refreshFavour(item);

            BackUserFavourRequest request = new BackUserFavourRequest();
            request.sayingId = item.id;

            ThorManager.getInstance().getService(CalsaNixApi.class).addBackUserFavour(request, new ThorCallback<BackUserDoFavourResponse>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Object data) {
                    handleSuccess(thorStatus,(BackUserDoFavourResponse)data);
                }

                public void handleSuccess(@NonNull ThorStatus thorStatus, @Nullable BackUserDoFavourResponse backUserDoFavourResponse) {
                    // praiseType 0 marks an added favour here, and 1 marks a cancel in
                    // cancelFavour; this event is sent only after the server accepts the call.
                    trackPraise(item.id,0);
                }

                @Override
                public void onFailure(@NonNull ThorException thorException) {
                    ToastManager.appDefaultToast(itemView.getContext(),thorException);
                    item.favourNum -= 1;
                    item.hasFavoured = false;
                    if (favourListener.savedItem == item) {
                        refreshFavour(item);
                    }
                }
            });
        }
    }

    /**
     * Mirror of favour: the count drops by one and the flag clears before the request. A success
     * only sends tracking with praiseType 1. A failure shows a toast, restores the count and flag,
     * and redraws only if the listener still holds this same item object.
     */
    private void cancelFavour(final BackUserSayingListResponse.BackUserSayingItem item) {
        if (item != null) {
            item.favourNum -= 1;
            item.hasFavoured = false;
            refreshFavour(item);

            BackUserFavourRequest request = new BackUserFavourRequest();
            request.sayingId = item.id;

            ThorManager.getInstance().getService(CalsaNixApi.class).cancelBackUserFavour(request, new ThorCallback<BackUserCancelFavourResponse>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Object data) {
                    handleSuccess(thorStatus, (BackUserCancelFavourResponse) data);
                }

                public void handleSuccess(@NonNull ThorStatus thorStatus, @Nullable BackUserCancelFavourResponse backUserCancelFavourResponse) {
                    trackPraise(item.id,1);
                }

                @Override
                public void onFailure(@NonNull ThorException thorException) {
                    ToastManager.appDefaultToast(itemView.getContext(),thorException);
                    item.favourNum += 1;
                    item.hasFavoured = true;
                    if (favourListener.savedItem == item) {
                        refreshFavour(item);
                    }
                }
            });
        }
    }

    /**
     * Sends the talktab_prase event with the saying id and the 0 or 1 praise type as strings; the
     * listener separately sends talktab_praise through trackClickEvent at tap time, so one
     * accepted tap yields two events.
     */
    private void trackPraise(long id ,int isCancel) {
        NullMap extendMap = new NullMap();
        extendMap.put("backtalkId",String.valueOf(id));
        extendMap.put("praiseType",String.valueOf(isCancel));
        WDUT.commitClickEvent("talktab_prase", extendMap);
    }

    /**
     * Returns -1 for a zero time and 1 for today. It returns 2 when adding one day lands on today
     * (yesterday), 3 when subtracting one day lands on today (tomorrow), and 0 otherwise.
     * DateUtils.isToday judges by the device's time zone.
     */
    private int getDateLabelType(long itemTime) {
        if (itemTime == 0) {
            return -1;
        } else if (DateUtils.isToday(itemTime)) {
            return 1;
        } else if (DateUtils.isToday(itemTime + DateUtils.DAY_IN_MILLIS)) {
            return 2;
        } else if (DateUtils.isToday(itemTime - DateUtils.DAY_IN_MILLIS)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Below 10000 the plain number is returned; from 10000 up the count is given in units of 万
     * with at most one decimal, truncated rather than rounded, so 29999 becomes 2.9万.
     */
    private String formatFavourCount(long favourNum) {
        if (favourNum == 0) {
            return "";
        } else {
            if (favourNum < 10000) {
                return String.valueOf(favourNum);
            } else {
                long remain = favourNum % 10000;
                // When the part below ten thousand is under 1000 the decimal would be zero, so a
                // whole number is used: 20500 has remain 500 and gives 2万.
                if (remain < 1000) {
                    long tenThousands = favourNum / 10000;
                    return String.valueOf(tenThousands) + "万";
                } else {
                    // Integer division drops the last three digits before scaling: 25600 gives 25,
                    // then 2.5, shown as 2.5万; 123456 gives 12.3万.
                    double num = (favourNum / 1000) * 1.0 / 10;
                    return String.valueOf(num) + "万";
                }
            }
        }
    }

    private void bindImages(final long id,final List<String> list) {
        // A null or empty list hides the grid; otherwise a fresh loader is built per bind so its
        // captured list and id match the current saying.
        if (list == null || list.size() == 0) {
            imagesView.setVisibility(View.GONE);
        } else {
            ImageLoader<String> loader = new ImageLoader<String>() {
                @Override
                public void loadImage(Context context, WdImageView imageView, String url) {
                    imageView.load(url);
                }

                @Override
                public void loadImageAt(Context context, WdImageView view, int position, String model) {
                    // Bundle.putStringArrayList needs an ArrayList, so the list is copied into one
                    // before routing to the image viewer at the tapped position.
                    ArrayList<String> listUrl = new ArrayList<>();
                    listUrl.addAll(list);

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("listUrl", listUrl);
                    bundle.putInt("position", position);
                    WDBRoute.commentImage(context, bundle);

                    NullMap extendMap = new NullMap();
                    extendMap.put("backtalkId",String.valueOf(id));
                    WDUT.commitClickEvent("talktab_preview", extendMap);
                }
            };
            // Made visible again because a recycled row may have hidden the grid for an earlier
            // saying without images.
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setAdapter(loader);
            imagesView.setImgData(list);
        }
    }

    public class BackUserFavourListener implements View.OnClickListener {

        /**
         * Null until the first bind with a non-null item; taps do nothing while it is null.
         */
        private BackUserSayingListResponse.BackUserSayingItem savedItem;

        public void setItem(BackUserSayingListResponse.BackUserSayingItem item) {
            this.savedItem = item;
        }

        @Override
        public void onClick(View v) {
            if (savedItem != null) {
                // A signed-out user is sent to the login page and the favour state is left
                // unchanged.
                if (!AuthorityManager.isLogin(itemView.getContext())) {
                    WdLogin.getInstance().jumpToLoginPage(itemView.getContext());
                } else {
                    // Set to match the action taken below: 1 for a cancel, 0 for a new favour,
                    // sent as praiseType with the tap event.
                    int mark = 0; // 标志是点赞还是取消赞
                    if (savedItem.hasFavoured) {
                        cancelFavour(savedItem);
                        mark = 1;
                    } else {
                        favour(savedItem);
                        mark = 0;
                    }
                    NullMap extendMap = new NullMap();
                    extendMap.put("backtalkId", String.valueOf(savedItem.id));
                    extendMap.put("praiseType", String.valueOf(mark));
                    WDUT.trackClickEvent("talktab_praise", extendMap);
                }
            }
        }
    }
}
