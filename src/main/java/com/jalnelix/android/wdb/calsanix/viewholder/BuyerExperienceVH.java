/*
 * Binds one buyer experience card to a recycler row. The card has a cover image sized from the
 * ratio stored in its URL, a title and description, the author, and either a privacy mark or a
 * praise toggle. bindData sets the views and an item click that opens the detail page and logs an
 * event. Praise state lives on the bean: handlePraise draws it and sets the click, and praise or
 * unPraise change the bean and views before sending the request.
 */
package com.jalnelix.android.wdb.calsanix.viewholder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.BoolResult;
import com.jalnelix.android.wdb.calsanix.bean.experience.BuyerExperienceListBean;
import com.jalnelix.android.wdb.calsanix.request.BuyerExperiencePraiseRequest;
import com.jalnelix.android.wdb.calsanix.thor.CalsaNixService;
import com.jalnelix.android.wdb.calsanix.util.CalsaNixUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class BuyerExperienceVH extends BaseViewHolder {
    private View mContentLayout;
    private WDImageView mMainPicIv;
    private WDImageView mPersonHeadIv;
    private TextView mPersonNameTv;
    private TextView mTitleTv;
    private TextView mDescTv;
    private View mPrivacyOrPraiseLayout;
    private ImageView mPrivacyOrPraiseView;
    private TextView mPraiseCountTv;
    /**
     * Screen size in pixels, read once in the constructor and used to limit the cover height to
     * half the screen.
     */
    private int mHeightPx;
    private int mWidthPx;

    public BuyerExperienceVH(View itemView) {
        super(itemView);
        mContentLayout = itemView.findViewById(R.id.layout_buyer_experience_item_content);
        mMainPicIv = itemView.findViewById(R.id.iv_buyer_experience_item_main);
        mPersonHeadIv = itemView.findViewById(R.id.iv_buyer_experience_item_person_head);
        mPersonNameTv = itemView.findViewById(R.id.tv_buyer_experience_item_person_name);
        mTitleTv = itemView.findViewById(R.id.tv_buyer_experience_item_title);
        mDescTv = itemView.findViewById(R.id.tv_buyer_experience_item_desc);
        mPrivacyOrPraiseLayout = itemView.findViewById(R.id.layout_buyer_experience_item_privacy_or_praise);
        mPrivacyOrPraiseView = itemView.findViewById(R.id.iv_buyer_experience_item_privacy_or_praise);
        mPraiseCountTv = itemView.findViewById(R.id.tv_buyer_experience_praise_count);
        mHeightPx = itemView.getContext().getResources().getDisplayMetrics().heightPixels;
        mWidthPx = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        // Outline clipping exists only from API 21, so older devices show square corners. The
        // outline is taken from the view's current size, so it follows each relayout.
        if (Build.VERSION.SDK_INT >= 21) {
            mContentLayout.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp2px(view.getContext(), 3));
                }
            });
            mContentLayout.setClipToOutline(true);
        }
    }

    public void bindData(boolean isSelf, final BuyerExperienceListBean.Experience bean, final boolean isRec) {
        if (bean == null) {
            return;
        }
        // The ratio is width over height, since the height below is the width divided by the
        // ratio.
        float ratio = WdImageUrl.from(bean.pic).getRatioInPath(1.0f);
        // Wide images are limited to about 4:3, so a card never gets flatter than that. For tall
        // images, the height at half the screen width is kept to at most half the screen height.
        // Ratios between 1.33 and 1.34 pass through unchanged.
        if (ratio > 1.34) {
            ratio = 1.33f;
        } else {
            int h = (int) (mWidthPx / 2 / ratio);
            if (h > mHeightPx / 2) {
                // Example on a 1080 by 1920 screen with ratio 0.5: h = 540 / 0.5 = 1080, which
                // exceeds 960, so the ratio becomes 540 / 960 = 0.5625.
                ratio = (float) (mWidthPx / 2) / (mHeightPx / 2);
            }
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMainPicIv.getLayoutParams();
        // 46dp is taken off the screen width before halving, so the real cover width is a little
        // less than the half-screen width used for the limit above. At density 3, 46dp is 138px,
        // giving (1080 - 138) / 2 = 471px, and ratio 0.5625 then gives a height of 837px.
        int picWidth = (mWidthPx - dp2px(itemView.getContext(), 46)) / 2;
        params.height = (int) (picWidth / ratio);
        mMainPicIv.setLayoutParams(params);
        mMainPicIv.load(bean.pic);
        // Without a title, the description moves up into the title view and the description view
        // is hidden.
        if (TextUtils.isEmpty(bean.title)) {
            mTitleTv.setText(bean.description);
            mDescTv.setText("");
            mDescTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(bean.title);
            mDescTv.setText(bean.description);
            mDescTv.setVisibility(View.VISIBLE);
        }
        if (bean.author != null) {
            mPersonHeadIv.showImgWithUri(bean.author.headUrl);
            mPersonNameTv.setText(bean.author.nickName);
        } else {
            // Cleared explicitly so a recycled row does not keep the previous author's picture and
            // name.
            mPersonHeadIv.showImgWithUri(null);
            mPersonNameTv.setText("");
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HybridClient.toStaticH5(v.getContext(), bean.detailUrl);
                commitUT(isRec, bean);
            }
        });
        // Only the owner sees the privacy mark on a private entry; other viewers see the praise
        // toggle even for private entries. In the privacy case the count is hidden and taps on the
        // praise area are turned off.
        if (isSelf && bean.privacy) {
            mPrivacyOrPraiseView.setImageResource(R.drawable.wdb_person_homepage_buyer_privacy);
            mPraiseCountTv.setText("");
            mPraiseCountTv.setVisibility(View.GONE);
            mPrivacyOrPraiseLayout.setClickable(false);
        } else {
            handlePraise(bean);
            mPrivacyOrPraiseLayout.setClickable(true);
        }
    }

    /**
     * Recommended entries log a different event and also send the spoor value; both kinds log the
     * experience id and the same tab name.
     */
    private void commitUT(boolean isRec, BuyerExperienceListBean.Experience bean) {
        NullMap<String, String> params = new NullMap<>();
        if (isRec) {
            params.put("experienceId", bean.itemId);
            params.put("tabName", "心得");
            params.put("spoor", bean.spoor);
            WDUT.commitClickEvent("exptab_sugexp", params);
        } else {
            params.put("experienceId", bean.itemId);
            params.put("tabName", "心得");
            WDUT.commitClickEvent("exptab_exp", params);
        }
    }

    /**
     * Draws the icon, count colour and count from the bean, then sets a click that reads the
     * bean's state at tap time, so repeated taps alternate between praise and unPraise. A
     * logged-out user is sent to the login page instead.
     */
    private void handlePraise(final BuyerExperienceListBean.Experience bean) {
        if (bean.isPraised) {
            mPrivacyOrPraiseView.setImageResource(R.drawable.wdb_person_homepage_icon_praise);
        } else {
            mPrivacyOrPraiseView.setImageResource(R.drawable.wdb_person_homepage_icon_unpraise);
        }
        // The count colour follows the praised state, as praise and unPraise set it.
        mPraiseCountTv.setTextColor(itemView.getContext().getResources().getColor(
                bean.isPraised ? R.color.wdb_person_homepage_red00 : R.color.wdb_person_homepage_gray01));
        // A count of zero or less hides the number, leaving only the icon.
        if (bean.praiseCount <= 0) {
            mPraiseCountTv.setText("");
            mPraiseCountTv.setVisibility(View.GONE);
        } else {
            mPraiseCountTv.setText(CalsaNixUtil.getTweetNum(bean.praiseCount));
            mPraiseCountTv.setVisibility(View.VISIBLE);
        }

        mPrivacyOrPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthorityManager.isLogin(itemView.getContext())) {
                    WdLogin.getInstance().jumpToLoginPage(itemView.getContext());
                } else {
                    if (bean.isPraised) {
                        unPraise(bean);
                    } else {
                        praise(bean);
                    }
                }
            }
        });
    }

    /**
     * Updates the bean and the views at once, without waiting for the request, which carries only
     * the experience id. For example, a count of 9 becomes 10 and the icon switches to the praised
     * form.
     */
    private void praise(final BuyerExperienceListBean.Experience bean) {
        if (bean == null) {
            return;
        }
        bean.praiseCount += 1;
        bean.isPraised = true;
        mPrivacyOrPraiseView.setImageResource(R.drawable.wdb_person_homepage_icon_praise);
        mPraiseCountTv.setTextColor(itemView.getContext().getResources().getColor(R.color.wdb_person_homepage_red00));
        if (bean.praiseCount <= 0) {
            mPraiseCountTv.setText("");
            mPraiseCountTv.setVisibility(View.GONE);
        } else {
            mPraiseCountTv.setText(CalsaNixUtil.getTweetNum(bean.praiseCount));
            mPraiseCountTv.setVisibility(View.VISIBLE);
        }
        BuyerExperiencePraiseRequest req = new BuyerExperiencePraiseRequest();
        req.id = bean.id;
        ThorManager.getInstance().getService(CalsaNixService.class).addTipsPraise(req,
                new ThorCallback<BoolResult>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable BoolResult result) {
                        if (result != null && !result.result) {

                        }
                    }

                    public void onFailure(@NonNull ThorException e) {

                    }
                });
    }

    /**
     * The reverse of praise; going from a count of 1 to 0 hides the number.
     */
    private void unPraise(final BuyerExperienceListBean.Experience bean) {
        if (bean == null) {
            return;
        }
        bean.praiseCount -= 1;
        bean.isPraised = false;
        mPrivacyOrPraiseView.setImageResource(R.drawable.wdb_person_homepage_icon_unpraise);
        mPraiseCountTv.setTextColor(itemView.getContext().getResources().getColor(R.color.wdb_person_homepage_gray01));
        if (bean.praiseCount <= 0) {
            mPraiseCountTv.setText("");
            mPraiseCountTv.setVisibility(View.GONE);
        } else {
            mPraiseCountTv.setText(CalsaNixUtil.getTweetNum(bean.praiseCount));
            mPraiseCountTv.setVisibility(View.VISIBLE);
        }
        BuyerExperiencePraiseRequest req = new BuyerExperiencePraiseRequest();
        req.id = bean.id;
        ThorManager.getInstance().getService(CalsaNixService.class).cancelTipsPraise(req,
                new ThorCallback<BoolResult>() {
                    @Override
                    public void onSuccess(@NonNull ThorStatus status, @Nullable BoolResult result) {
                        if (result != null && !result.result) {

                        }
                    }

                    public void onFailure(@NonNull ThorException e) {

                    }
                });
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 2.75
     * gives 8.25 + 0.5 = 8.75, which is cast to 8.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
