/*
 * Binds one saying item from a list response to a recycler row: an optional shop row, text cut to
 * four lines with a "more" marker, a grid of images, a relative or formatted date, and a favour
 * toggle. bindData fills the views and sets click listeners that open the shop, detail or image
 * preview screens and log click events. The favour state lives on the item bean itself.
 * handleFavour redraws it from the bean and hands the bean to the holder's single
 * FavourClickEvent, whose tap calls doFavour or cancelFavour. Those two change the bean first,
 * redraw, then send the request, and undo the change if the request fails.
 */
package com.jalnelix.android.wdb.calsanix.viewholder;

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
import com.jalnelix.android.wdb.calsanix.adapter.BaseNineImagesAdapter;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserCancelFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserDoFavourResponse;
import com.jalnelix.android.wdb.calsanix.bean.backuser.BackUserSayingListResponse;
import com.jalnelix.android.wdb.calsanix.request.BackUserFavourRequest;
import com.jalnelix.android.wdb.calsanix.thor.CalsaNixService;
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

/**
 * Views are looked up once in the constructor and reused for every item this row shows, so each
 * bind has to set every view's state itself rather than rely on the layout's initial values.
 */
public class BackUserSayingVH extends BaseViewHolder {
    private TextView mContentTv;
    private TextView mContentMoreTv;
    private NineImageView<String> mBackUserNineImgView;
    private TextView mShopNameTv;
    private WdImageView mShopIv;
    private View mShopLayout;
    private TextView mDateTv;

    private ImageView mFavourIv;
    private TextView mFavourTv;
    /**
     * Created once per holder and attached to the favour layout in the constructor; only its bean
     * is swapped on each bind, so the listener never needs to be attached again.
     */
    private FavourClickEvent mFavourClickEvent;
    private ViewGroup mFavourLayout;

    public BackUserSayingVH(View itemView) {
        super(itemView);
        mContentTv = itemView.findViewById(R.id.tv_back_user_content);
        mContentMoreTv = itemView.findViewById(R.id.tv_back_user_content_more);
        mBackUserNineImgView = itemView.findViewById(R.id.nine_iv_back_user);
        mShopNameTv = itemView.findViewById(R.id.tv_back_user_shop_name);
        mShopIv = itemView.findViewById(R.id.iv_back_user_shop_logo);
        mShopLayout = itemView.findViewById(R.id.layout_back_user_shop);
        mDateTv = itemView.findViewById(R.id.tv_back_user_date);
        mFavourIv = itemView.findViewById(R.id.iv_back_user_favour);
        mFavourTv = itemView.findViewById(R.id.tv_back_user_favour);
        mFavourClickEvent = new FavourClickEvent();
        mFavourLayout = itemView.findViewById(R.id.layout_back_user_favour);
        mFavourLayout.setOnClickListener(mFavourClickEvent);
    }

    /**
     * A null bean changes nothing, so the views keep the previous bind. The shop row shows, with
     * its views and click, only when shopInfo is present.
     */
    public void bindData(final BackUserSayingListResponse.BackUserSayingItem bean) {
        if (bean == null) {
            return;
        }
        mShopLayout.setVisibility(bean.shopInfo != null ? View.VISIBLE : View.GONE);
        if (bean.shopInfo != null) {
            mShopNameTv.setText(bean.shopInfo.shopName);
            mShopIv.load(bean.shopInfo.shopLogo);
            // The listener is set only when shopInfo exists; when it is absent the layout is GONE,
            // so a listener left from an earlier bind cannot receive taps.
            mShopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("shop_id", bean.shopInfo.shopId);
                    WDBRoute.shopDetail(v.getContext(), params);
                    // The logged event carries both the shop id and the saying id, while the route
                    // needs only the shop id, under a different key.
                    NullMap<String, String> shopParams = new NullMap<>();
                    shopParams.put("shopId", bean.shopInfo.shopId);
                    shopParams.put("backtalkId", String.valueOf(bean.id));
                    WDUT.commitClickEvent("talktab_shop", shopParams);
                }
            });
        }
        mContentTv.setText(bean.text);
        // Lifting the line limit first lets the posted check measure the full text; a recycled row
        // still limited to four lines from an earlier bind would otherwise report at most four
        // lines and always hide the marker.
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        // Posted so the line count is read after the new text has been laid out; for example, a
        // text that wraps to six lines shows the marker and is then cut to four, while a
        // three-line text hides it.
        mContentTv.post(new Runnable() {
            @Override
            public void run() {
                if (mContentTv.getLineCount() > 4) {
                    mContentMoreTv.setVisibility(View.VISIBLE);
                } else {
                    mContentMoreTv.setVisibility(View.GONE);
                }
                mContentTv.setMaxLines(4);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens for every item, but the click event is logged only when
                // shop info exists, because its parameters need the shop id.
                Nav.from(v.getContext()).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + String.valueOf(bean.id));
                if (bean.shopInfo != null) {
                    NullMap<String, String> params = new NullMap<>();
                    params.put("shopId", bean.shopInfo.shopId);
                    params.put("backtalkId", String.valueOf(bean.id));
                    WDUT.commitClickEvent("talktab_backtalk", params);
                }
            }
        });
        bindImageData(bean.id, bean.imgList);
        // verifyDate returns -1 for a missing time, 1 for today, 2 for yesterday, 3 for tomorrow
        // and 0 otherwise; both 3 and 0 fall through to the full date below.
        int type = verifyDate(bean.createTime);
        if (type == -1) {
            mDateTv.setText("");
        } else if (type == 1) {
            mDateTv.setText("今天");
        } else if (type == 2) {
            mDateTv.setText("昨天");
        } else {
            // Month and day are not zero-padded, and the formatter uses the device's default
            // locale and time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.M.d");
            String date = df.format(new Date(bean.createTime));
            mDateTv.setText(date);
        }
        handleFavour(bean);
    }

    /**
     * Redraws the favour row from the bean alone, so it serves both a fresh bind and each
     * optimistic change or rollback. A count of zero or less shows the fixed label instead of a
     * number. It also points the click handler at this bean, so the next tap acts on the item
     * being shown.
     */
    private void handleFavour(BackUserSayingListResponse.BackUserSayingItem bean) {
        if (bean.favourNum <= 0) {
            mFavourTv.setText("赞同");
        } else {
            mFavourTv.setText(getTweetNum(bean.favourNum));
        }
        if (bean.hasFavoured) {
            mFavourLayout.setSelected(true);
            mFavourIv.setSelected(true);
            mFavourTv.setSelected(true);
        } else {
            mFavourLayout.setSelected(false);
            mFavourIv.setSelected(false);
            mFavourTv.setSelected(false);
        }
        mFavourClickEvent.setBean(bean);
    }

    /**
     * Reached only from FavourClickEvent, for a logged-in user on a bean that is not yet favoured.
     */
    private void doFavour(final BackUserSayingListResponse.BackUserSayingItem bean) {
        if (bean == null) {
            return;
        }
        // The count and state change and are redrawn before the request is sent. Success logs an
        // event; failure shows a toast and puts the count and state back.
        bean.favourNum += 1;
        bean.hasFavoured = true;
        handleFavour(bean);
        BackUserFavourRequest request = new BackUserFavourRequest();
        request.sayingId = bean.id;
        ThorManager.getInstance().getService(CalsaNixService.class).addBackUserFavour(
                request,
                new ThorCallback<BackUserDoFavourResponse>() {

                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserDoFavourResponse result) {
                        commitFavour(bean.id, 0);
                    }

                    public void onFailure(@NonNull ThorException e) {
                        ToastManager.appDefaultToast(itemView.getContext(), e);
                        bean.favourNum -= 1;
                        bean.hasFavoured = false;
                        // The row may have been rebound to another item while the request was
                        // running. The bean is still rolled back, but the views are redrawn only
                        // if they still show that bean.
                        if (mFavourClickEvent.bean == bean) {
                            handleFavour(bean);
                        }
                    }
                });
    }

    /**
     * Mirror of doFavour: the count drops and the state clears before the request, and a failure
     * restores both.
     */
    private void cancelFavour(final BackUserSayingListResponse.BackUserSayingItem bean) {
        if (bean == null) {
            return;
        }
        bean.favourNum -= 1;
        bean.hasFavoured = false;
        handleFavour(bean);
        BackUserFavourRequest request = new BackUserFavourRequest();
        request.sayingId = bean.id;
        ThorManager.getInstance().getService(CalsaNixService.class).cancelBackUserFavour(
                request,
                new ThorCallback<BackUserCancelFavourResponse>() {

                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable BackUserCancelFavourResponse result) {
                        // Type 1 marks a cancelled favour in the logged event, as against 0 from
                        // doFavour.
                        commitFavour(bean.id, 1);
                    }

                    public void onFailure(@NonNull ThorException e) {
                        ToastManager.appDefaultToast(itemView.getContext(), e);
                        bean.favourNum += 1;
                        bean.hasFavoured = true;
                        if (mFavourClickEvent.bean == bean) {
                            handleFavour(bean);
                        }
                    }
                });
    }

    /**
     * Logs one praise event. Type is 0 after a favour is added and 1 after one is cancelled, as
     * the two success callbacks pass.
     */
    private void commitFavour(long id, int type) {
        NullMap<String, String> params = new NullMap<>();
        params.put("backtalkId", String.valueOf(id));
        params.put("praiseType", String.valueOf(type));
        WDUT.commitClickEvent("talktab_prase", params);
    }

    /**
     * Classifies createTime, in epoch milliseconds as DateUtils.isToday expects, by shifting it
     * one day either way. If the time plus one day falls today, the time was yesterday; if the
     * time minus one day falls today, it is tomorrow. Zero is treated as no time at all.
     */
    private int verifyDate(long createTime) {
        int result = 0;
        if (createTime == 0) {
            result = -1;
        } else {
            boolean isOfSomeDay = DateUtils.isToday(createTime);
            if (isOfSomeDay) {
                result = 1;
            } else {
                isOfSomeDay = DateUtils.isToday(createTime + DateUtils.DAY_IN_MILLIS);
                if (isOfSomeDay) {
                    result = 2;
                } else {
                    isOfSomeDay = DateUtils.isToday(createTime - DateUtils.DAY_IN_MILLIS);
                    if (isOfSomeDay) {
                        result = 3;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Formats a count for display. Below 10000 it is the plain number; from 10000 up it is shown
     * in units of 万, keeping one decimal only when the remainder is at least 1000. Zero gives an
     * empty string, although handleFavour never passes zero here.
     */
    private String getTweetNum(long tweetNum) {
        String result = "";
        if (tweetNum == 0) {
            result = "";
        } else if (tweetNum < 10000) {
            result = String.valueOf(tweetNum);
        } else {
            long num = tweetNum % 10000;
            // For example, 10500 leaves 500, so it shows 1万, while 12345 leaves 2345 and goes to
            // the decimal branch.
            if (num < 1000) {
                result = tweetNum / 10000 + "万";
            } else {
                // Integer division first drops everything below the thousands, then the double
                // division gives one decimal: 12345 / 1000 = 12, and 12 * 1.0 / 10 = 1.2, shown as
                // 1.2万. 20000 leaves remainder 0 and takes the branch above, giving 2万.
                double resultNum = tweetNum / 1000 * 1.0 / 10;
                result = resultNum + "万";
            }
        }
        return result;
    }

    /**
     * A null or empty list hides the grid. Otherwise a new adapter is built for each bind and
     * captures this item's id and list, so image taps report the item the row currently shows.
     */
    private void bindImageData(final long id, final List<String> imageList) {
        if (imageList == null || imageList.size() == 0) {
            mBackUserNineImgView.setVisibility(View.GONE);
            return;
        }
        BaseNineImagesAdapter<String> imgAdapter = new BaseNineImagesAdapter<String>() {

            @Override
            public void defineImg(Context context, WdImageView imageView, String data) {
                imageView.load(data);
            }

            @Override
            public void ItemClick(Context context, WdImageView imageView, int index, String data) {
                // Copied into an ArrayList because Bundle.putStringArrayList accepts only that
                // type; the index passed with it opens the preview at the tapped image.
                ArrayList<String> list = new ArrayList<String>();
                list.addAll(imageList);
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("listUrl", list);
                bundle.putInt("position", index);
                WDBRoute.commentImage(context, bundle);
                NullMap<String, String> params = new NullMap<>();
                params.put("backtalkId", String.valueOf(id));
                WDUT.commitClickEvent("talktab_preview", params);
            }
        };
        mBackUserNineImgView.setVisibility(View.VISIBLE);
        mBackUserNineImgView.setAdapter(imgAdapter);
        mBackUserNineImgView.setImgData(imageList);
    }

    /**
     * Before the first bind its bean is null, and taps do nothing. A logged-out user is sent to
     * the login page and no favour state changes.
     */
    public class FavourClickEvent implements View.OnClickListener {
        private BackUserSayingListResponse.BackUserSayingItem bean;

        public void setBean(BackUserSayingListResponse.BackUserSayingItem bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            if (!AuthorityManager.isLogin(itemView.getContext())) {
                WdLogin.getInstance().jumpToLoginPage(itemView.getContext());
            } else {
                if (bean.hasFavoured) {
                    cancelFavour(bean);
                } else {
                    doFavour(bean);
                }
            }
        }
    }
}
