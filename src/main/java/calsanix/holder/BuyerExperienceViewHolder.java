/*
 * Fills one buyer experience card in a recycled list: a main image whose height follows the
 * picture's aspect ratio within limits, title and description, author, and either a private-only
 * marker or a praise toggle. The constructor caches the screen size and, on API 21 and up, rounds
 * the card's corners with an outline. bind sizes and loads the image, sets the texts and a click
 * to the detail page, then shows the private marker or calls bindPraise. Its click handler calls
 * praise or cancelPraise, which update the local count and icon before sending the request through
 * CalsaNixApi. The style argument picks which tracking event codes are sent.
 */
package calsanix.holder;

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
import com.jalnelix.android.wdb.calsanix.util.SettingNoticeHelper;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

import calsanix.api.CalsaNixApi;

public class BuyerExperienceViewHolder extends BaseViewHolder {

    private WDImageView mainImage;
    private WDImageView personHeadImage;
    private TextView personNameText;
    private TextView titleText;
    private TextView descText;
    private View praiseLayout;
    private ImageView praiseIcon;
    private TextView praiseCountText;

    private View contentLayout;

    /**
     * Screen size in pixels is read once in the constructor and reused by every bind to size the
     * main image.
     */
    private int screenHeight;
    private int screenWidth;

    public BuyerExperienceViewHolder(View itemView) {
        super(itemView);

        contentLayout = itemView.findViewById(R.id.layout_buyer_experience_item_content);
        mainImage = itemView.findViewById(R.id.iv_buyer_experience_item_main);
        personHeadImage = itemView.findViewById(R.id.iv_buyer_experience_item_person_head);
        personNameText = itemView.findViewById(R.id.tv_buyer_experience_item_person_name);
        titleText = itemView.findViewById(R.id.tv_buyer_experience_item_title);
        descText = itemView.findViewById(R.id.tv_buyer_experience_item_desc);

        praiseLayout = itemView.findViewById(R.id.layout_buyer_experience_item_privacy_or_praise);
        praiseIcon = itemView.findViewById(R.id.iv_buyer_experience_item_privacy_or_praise);
        praiseCountText = itemView.findViewById(R.id.tv_buyer_experience_praise_count);

        screenHeight = itemView.getContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;

        // View outlines and clipToOutline exist only from API 21, so on older devices the card
        // keeps square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            contentLayout.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    int left = 0;
                    int top = 0;
                    int right = view.getWidth();
                    int bottom = view.getHeight();
                    // The outline covers the whole view with a 3dp corner radius, and
                    // setClipToOutline below clips the layout's content to those rounded corners.
                    int radius = dpToPx(view.getContext(), 3);
                    outline.setRoundRect(left, top, right, bottom, radius);
                }
            });

            contentLayout.setClipToOutline(true);
        }
    }

    public void bind(boolean showPrivacy, final BuyerExperienceListBean.Experience experience, final int style, final String styleCode) {
        if (experience != null) {
            // imgRatio acts as width divided by height, since the height set below is the column
            // width divided by it.
            float imgRatio = WdImageUrl.from(experience.pic).getRatioInPath(1);

            // 视图限制图片高宽比[3:4-4:3]
            if (imgRatio > 1.34) {
                // Ratios above 1.34 are capped to 1.33; anything up to 1.34 goes on to the
                // tall-image check instead.
                imgRatio = 1.33f;
            } else {
                // Limits tall pictures so a half-screen-wide image is no taller than half the
                // screen: on a 1080 by 1920 screen a ratio of 0.5 gives 540 / 0.5 = 1080 > 960, so
                // the ratio becomes 540 / 960 = 0.5625.
                if ((int) ((screenWidth / 2) / imgRatio) > screenHeight / 2) {
                    imgRatio = (screenWidth / 2) / (float) (screenHeight / 2);
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainImage.getLayoutParams();
            // Column width is the screen width less 46dp, halved, and the height follows from the
            // ratio: at density 3 that is (1080 - 138) / 2 = 471, and 471 / 0.5625 gives 837 px.
            params.height = (int) (((screenWidth - dpToPx(itemView.getContext(), 46)) / 2) / imgRatio);
            mainImage.setLayoutParams(params);
            mainImage.load(experience.pic);

            // With no title, the description moves into the title slot and the description line is
            // hidden, so the text does not show twice.
            if (TextUtils.isEmpty(experience.title)) {
                titleText.setText(experience.description);
                descText.setText("");
                descText.setVisibility(View.GONE);
            } else {
                titleText.setText(experience.title);
                descText.setText(experience.description);
                descText.setVisibility(View.VISIBLE);
            }

            // A missing author clears head and name so a recycled card does not keep the previous
            // author.
            if (experience.author != null) {
                personHeadImage.showImgWithUri(experience.author.headUrl);
                personNameText.setText(experience.author.nickName);
            } else {
                personHeadImage.showImgWithUri(null);
                personNameText.setText("");
            }

            // Replaced on each bind so the captured experience, style and styleCode match the
            // current card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.toStaticH5(v.getContext(), experience.detailUrl);
                    trackExperienceClick(style, experience, styleCode);
                }
            });

            // 仅自己可见
            if (showPrivacy && experience.privacy) {
                // The private marker replaces the praise icon only when the caller asks for it and
                // the experience is private; the count is hidden and the area made unclickable.
                praiseIcon.setImageResource(R.drawable.wdb_person_homepage_buyer_privacy);
                praiseCountText.setText("");
                praiseCountText.setVisibility(View.GONE);
                praiseLayout.setClickable(false);
            } else {
                // 点赞
                bindPraise(experience, style);
                // Keeps the area clickable after an earlier private card on this recycled holder
                // made it unclickable.
                praiseLayout.setClickable(true);
            }
        }
    }

    /**
     * Style 2 uses the caller's styleCode as the event code and adds spoor, style 3 uses
     * zantab_experience, and any other style uses exptab_exp with a fixed tab name; the experience
     * id is sent in each case.
     */
    private void trackExperienceClick(int style, BuyerExperienceListBean.Experience experience, String styleCode) {
        NullMap extentdMap = new NullMap();
        String clickCode = "";
        if (style == 2) {
            clickCode = styleCode;
            extentdMap.put("experienceId", experience.itemId);
            extentdMap.put("spoor", experience.spoor);
        } else if (style == 3) {
            clickCode = "zantab_experience";
            extentdMap.put("experienceId", experience.itemId);
        } else {
            clickCode = "exptab_exp";
            extentdMap.put("experienceId", experience.itemId);
            extentdMap.put("tabName", "心得");
        }
        WDUT.trackClickEvent(clickCode, extentdMap);
    }

    /**
     * Style 2 sends sugexp_zan with spoor and other styles send exp_zan; praiseType goes in as an
     * int, 0 for praise and 1 for cancel, as chosen in bindPraise.
     */
    private void trackPraiseClick(int style, int praiseType, BuyerExperienceListBean.Experience experience) {
        NullMap extentdMap = new NullMap();
        String clickCode = "";
        if (style == 2) {
            clickCode = "sugexp_zan";
            extentdMap.put("spoor", experience.spoor);
        } else {
            clickCode = "exp_zan";
        }
        extentdMap.put("experienceId", experience.itemId);
        extentdMap.put("praiseType", praiseType);
        WDUT.trackClickEvent(clickCode, extentdMap);
    }

    /**
     * Icon, count color and count come from the item, and a count of zero or less hides the
     * number. The listener checks login and then toggles based on isPraised at click time.
     */
    private void bindPraise(final BuyerExperienceListBean.Experience experience, final int styleFrom) {
        if (experience.isPraised) {
            praiseIcon.setImageResource(R.drawable.wdb_person_homepage_icon_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.wdb_person_homepage_icon_unpraise);
        }
        praiseCountText.setTextColor(itemView.getContext().getResources().getColor(
                experience.isPraised ? R.color.wdb_person_homepage_red00 : R.color.wdb_person_homepage_gray01));
        if (experience.praiseCount <= 0) {
            praiseCountText.setText("");
            praiseCountText.setVisibility(View.GONE);
        } else {
            praiseCountText.setText(SettingNoticeHelper.formatCount(experience.praiseCount));
            praiseCountText.setVisibility(View.VISIBLE);
        }
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthorityManager.isLogin(itemView.getContext())) {
                    WdLogin.getInstance().jumpToLoginPage(itemView.getContext());
                } else {
                    int praiseType = 0;
                    if (experience.isPraised) {
                        cancelPraise(experience);
                        praiseType = 1;
                    } else {
                        praise(experience);
                        praiseType = 0;
                    }
                    // Sent at tap time, right after the request is started, not when the server
                    // answers.
                    trackPraiseClick(styleFrom, praiseType, experience);
                }
            }
        });
    }

    /**
     * Count, flag, icon and count color change before the request so the tap shows at once. The
     * views are edited directly instead of calling bindPraise again, since the existing click
     * listener reads isPraised when tapped.
     */
    private void praise(final BuyerExperienceListBean.Experience experience) {
        if (experience != null) {
            experience.praiseCount += 1;
            experience.isPraised = true;
            praiseIcon.setImageResource(R.drawable.wdb_person_homepage_icon_praise);
            praiseCountText.setTextColor(itemView.getContext().getResources().getColor(R.color.wdb_person_homepage_red00));
            if (experience.praiseCount <= 0) {
                praiseCountText.setText("");
                praiseCountText.setVisibility(View.GONE);
            } else {
                praiseCountText.setText(SettingNoticeHelper.formatCount(experience.praiseCount));
                praiseCountText.setVisibility(View.VISIBLE);
            }

            BuyerExperiencePraiseRequest request = new BuyerExperiencePraiseRequest();
            // The request carries only the experience id.
            request.id = experience.id;
            ThorManager.getInstance().getService(CalsaNixApi.class).praiseBuyerExperience(request, new ThorCallback<BoolResult>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Object data) {
                    onSuccessResult(thorStatus, (BoolResult) data);
                }

                public void onSuccessResult(@NonNull ThorStatus thorStatus, @Nullable BoolResult result) {
                    if (result != null) {
                        if (!result.result) {
                            // TODO 失败了做点什么？
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException thorException) {
                    // TODO 失败了做点什么？
                }
            });
        }
    }

    /**
     * Mirror of praise: the count drops by one and the icon and color turn back before the
     * request; a count that reaches zero hides the number, as when 1 becomes 0.
     */
    private void cancelPraise(final BuyerExperienceListBean.Experience experience) {
        if (experience != null) {
            experience.praiseCount -= 1;
            experience.isPraised = false;
            praiseIcon.setImageResource(R.drawable.wdb_person_homepage_icon_unpraise);
            praiseCountText.setTextColor(itemView.getContext().getResources().getColor(R.color.wdb_person_homepage_gray01));
            if (experience.praiseCount <= 0) {
                praiseCountText.setText("");
                praiseCountText.setVisibility(View.GONE);
            } else {
                praiseCountText.setText(SettingNoticeHelper.formatCount(experience.praiseCount));
                praiseCountText.setVisibility(View.VISIBLE);
            }

            BuyerExperiencePraiseRequest request = new BuyerExperiencePraiseRequest();
            // As in praise, only the experience id is sent.
            request.id = experience.id;
            ThorManager.getInstance().getService(CalsaNixApi.class).cancelPraiseBuyerExperience(request, new ThorCallback<BoolResult>() {
                @Override
                public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Object data) {
                    onSuccessResult(thorStatus, (BoolResult) data);
                }

                public void onSuccessResult(@NonNull ThorStatus thorStatus, @Nullable BoolResult result) {
                    if (result != null) {
                        if (!result.result) {
                            // TODO 失败了做点什么？
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull ThorException thorException) {
                    // TODO 失败了做点什么？
                }
            });
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 2.75 is 8.25,
     * plus 0.5 is 8.75, giving 8; 46dp at density 3 gives 138.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
