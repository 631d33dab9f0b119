/*
 * Builds the header of a personal profile page: avatar, gender icon, display name or remark,
 * intro, badge row, follow button and the follow, fan and like counts. bindData stores the bean
 * and passes it through setPersonInfo to one setter per part. The separate userId field, set
 * through setUserId, is what the count lists and remark editor receive, while red dots are tracked
 * under the bean's own userId. The view subscribes to WDMessager from construction, unsubscribes
 * on detach and subscribes again on attach, so an "update_user_info" message re-renders the intro.
 */
package com.jalnelix.android.wdb.calsanix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.collect.CommonCollectBtn;
import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixBean;
import com.jalnelix.android.wdb.calsanix.bean.CalsaNixShopBean;
import com.jalnelix.android.wdb.calsanix.util.LocalVisitThreshold;
import com.jalnelix.android.wdb.calsanix.util.SettingNoticeHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @describe 个人主页头部信息
 */
public class PersonalProfileHeadView extends LinearLayout {
    /**
     * Fields up to collectBtn are looked up once in initViews and reused by every later bind.
     */
    private WdImageView       logoImage;
    private ImageView         genderIcon;
    private TextView          nameMark;
    private TextView          introView;
    private FlexboxLayout     darenTagLayout;
    private CommonCollectBtn  collectBtn;
    /**
     * Copied from the bound bean in bindData and handed to the follow button in setPersonInfo.
     */
    private String            ownerId;
    /**
     * Only set through setUserId; stays null until that call, and the list links and remark editor
     * then carry "null".
     */
    private String            userId;
    private String            userName;
    /**
     * Last name shown in nameMark, with newlines removed; editMarkName reads it back.
     */
    private String            markName;
    /**
     * Kept for click handlers that run after binding: the badge row link and the like dialog's
     * avatar.
     */
    private CalsaNixBean homePageBean;

    /**
     * Each constructor registers in finally, so the subscription exists even if inflating or
     * listener setup throws.
     */
    public PersonalProfileHeadView(Context context) {
        super(context);
        try {
            initViews();
            bindListeners();
        }finally {
            WDMessager.getInstance().register(this);
        }
    }

    public PersonalProfileHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
            bindListeners();
        }finally {
            WDMessager.getInstance().register(this);
        }
    }

    public PersonalProfileHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initViews();
            bindListeners();
        }finally {
            WDMessager.getInstance().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // header.
        View.inflate(getContext(), R.layout.wdb_person_homepage_head_view, this);
        logoImage = findViewById(R.id.wdiv_person_profile_head_logo);
        genderIcon = findViewById(R.id.iv_person_profile_head_gender);
        nameMark = findViewById(R.id.tv_person_name_mark);
        introView = findViewById(R.id.tv_person_intro);
        darenTagLayout = findViewById(R.id.layout_daren_tag);
        collectBtn = findViewById(R.id.btn_collect);
    }

    private void bindListeners() {
        collectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs a login; 1003 is the request code passed to the login check.
                if (SettingNoticeHelper.checkLogin(v.getContext(), 1003)) {
                    collectBtn.handleFollow();
                }
            }
        });
        collectBtn.setCollectStatusListener(new CommonCollectBtn.CollectStatusListener() {
            @Override
            public void onUiCallback(String userId, boolean isSelected) {
                // Logs the UI result of a follow toggle: followType 1 after following, 0 after
                // unfollowing.
                Map<String, Object> param = new NullMap();
                param.put("followType", isSelected ? 1 : 0);
                WDUT.trackClickEvent("buyer_follow", param);
            }

            @Override
            public void onServerCallback(String userId, boolean isSelected) {

            }
        });
        darenTagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge row opens the member page only after a bean with member info is bound
                // and its link is non-empty.
                if (homePageBean != null && homePageBean.member != null) {
                    String url = homePageBean.member.memberInfoH5Url;
                    if (!TextUtils.isEmpty(url)) {
                        HybridClient.toStaticH5(v.getContext(), url);
                    }
                }
            }
        });
    }

    /**
     * 更新名字后获取名字
     */
    public void updateMarkName(String name, String oriName) {
        // An empty remark falls back to the original name, for example name "" with oriName "Li"
        // shows "Li"; a null oriName shows an empty string.
        if (!TextUtils.isEmpty(name)) {
            this.markName = removeNewlines(name);
            nameMark.setText(this.markName);
        } else {
            this.markName = removeNewlines(oriName);
            nameMark.setText(this.markName);
        }
    }

    /**
     * 编辑名字
     */
    public void editMarkName() {
        Bundle params = new Bundle();
        String markTitle = this.markName;
        // This text is treated as an unset remark, so the editor opens empty rather than prefilled
        // with it; 1001 is the request code for the result.
        if ("修改备注".equals(markTitle)) {
            markTitle = "";
        }
        params.putString("markName", markTitle);
        params.putString("userId", userId);
        params.putString("ori_nickname", userName);
        WDBRoute.editMarkName(getContext(), params, 1001);
        WDUT.commitClickEvent("profile_rename");
    }

    public void bindData(final CalsaNixBean info, boolean autoFollow) {
        // Visibility is only ever set to VISIBLE here; binding is what reveals the header.
        setVisibility(VISIBLE);
        this.homePageBean = info;
        ownerId = info.userId;
        // Must run before the auto follow below, because setPersonInfo gives the follow button its
        // user id.
        setPersonInfo(info);
        // An automatic follow never fires on the user's own page.
        if (autoFollow && !info.whetherSelf) {
            collectBtn.handleFollow();
        }
    }

    private void setPersonInfo(final CalsaNixBean info) {
        userName = info.userName;
        final String logo = info.userLogo;
        logoImage.showImgWithUri(logo);
        // The logo is captured when bound, so a tap opens that image in the viewer as a one-item
        // list at position 0.
        logoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> listUrl = new ArrayList<>();
                listUrl.add(logo);
                Bundle params = new Bundle();
                params.putStringArrayList("listUrl", (ArrayList<String>) listUrl);
                params.putInt("position", 0);
                WDBRoute.commentImage(getContext(), params);
                WDUT.trackClickEvent("profile_icon");
            }
        });
        collectBtn.setUserId(ownerId);
        // A remark is shown only to a friend viewing someone else's page; in every other case the
        // user name is shown for both arguments.
        if (info.whetherSelf || !info.whetherFriend) {
            updateMarkName(info.userName, info.userName);
        } else {
            updateMarkName(info.note, info.userName);
        }
        setGender(info.gender);
        setIntroduce(info.userIntro, info.whetherSelf);
        setBadges(info.qualifyCerts, info.employeesLogo, info.member);
        setFollowState(info.followBuyer, info.whetherSelf);
        updateStats(info, info.whetherSelf);
    }

    private void updateStats(final CalsaNixBean info, final boolean isSelf) {
        final TextView txtFollow = findViewById(R.id.txt_follow);
        TextView txtFans = findViewById(R.id.txt_fans);
        TextView txtZan = findViewById(R.id.txt_zan);
        // Only the number prefix is styled black, bold and 15dp, with the label left as laid out;
        // e.g. 12345 becomes "1.2w 关注" with spans over indices 0 to 4.
        String followText = formatCount(info.collectUserNum) + " 关注";
        SpannableString spannableFollow = new SpannableString(followText);
        spannableFollow.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0, formatCount(info.collectUserNum).length(),
                0
        );
        spannableFollow.setSpan(
                new StyleSpan(Typeface.BOLD),
                0, formatCount(info.collectUserNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableFollow.setSpan(
                new AbsoluteSizeSpan(15, true),
                0, formatCount(info.collectUserNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        txtFollow.setText(spannableFollow);
        // Same styling as the follow count, applied to the fan count.
        String fansText = formatCount(info.fansNum) + " 粉丝";
        SpannableString spannableFansText = new SpannableString(fansText);
        spannableFansText.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0, formatCount(info.fansNum).length(),
                0
        );
        spannableFansText.setSpan(
                new StyleSpan(Typeface.BOLD),
                0, formatCount(info.fansNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableFansText.setSpan(
                new AbsoluteSizeSpan(15, true),
                0, formatCount(info.fansNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        txtFans.setText(spannableFansText);
        // Same styling again for the like count.
        String likedNumText = formatCount(info.likedNum) + " 获赞";
        SpannableString spannableZanText = new SpannableString(likedNumText);
        spannableZanText.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0, formatCount(info.likedNum).length(),
                0
        );
        spannableZanText.setSpan(
                new StyleSpan(Typeface.BOLD),
                0, formatCount(info.likedNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableZanText.setSpan(
                new AbsoluteSizeSpan(15, true),
                0, formatCount(info.likedNum).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        txtZan.setText(spannableZanText);
        final View viewDotFollow = findViewById(R.id.view_dot_follow);
        final View viewDotFans = findViewById(R.id.view_dot_fans);
        final View viewDotZan = findViewById(R.id.view_dot_zan);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.txt_follow) {
                    // The lists open for the userId field, not for the bean's userId, which is
                    // only used for the local visit record.
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/focus_list?userId=" + userId);
                    WDUT.trackClickEvent("relation_follow_num");
                    if (isSelf) {
                        // On the user's own page, opening the list records a visit so
                        // getLastVisitTime is set and the dot can stay hidden next bind.
                        LocalVisitThreshold.markVisited(getContext(), info.userId, "FOLLOW");
                        viewDotFollow.setVisibility(GONE);
                    }
                } else if (v.getId() == R.id.txt_fans) {
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/fans_list?userId=" + userId);
                    WDUT.trackClickEvent("relation_fans_num");
                    if (isSelf) {
                        LocalVisitThreshold.markVisited(getContext(), info.userId, "FANS");
                        viewDotFans.setVisibility(GONE);
                    }
                } else if (v.getId() == R.id.txt_zan) {
                    // The tag holds the stored like count read at bind time, so the dialog
                    // compares the total against that baseline; the save below does not change the
                    // tag until the next bind.
                    createZanDialog(
                            homePageBean.userLogo,
                            markName,
                            info.likedNum,
                            (Long) v.getTag(),
                            isSelf,
                            getContext()
                    ).show();
                    WDUT.trackClickEvent("relation_zan_num");
                    if (isSelf) {
                        // Saving the current total makes the next bind's dot comparison start from
                        // this count.
                        LocalVisitThreshold.saveZanNum(getContext(), info.userId, info.likedNum);
                        viewDotZan.setVisibility(GONE);
                    }
                }
            }
        };
        txtFollow.setOnClickListener(listener);
        txtFans.setOnClickListener(listener);
        txtZan.setOnClickListener(listener);
        // Read before the dot logic because both the zan dot and the dialog baseline depend on it.
        final long localLikedNum = LocalVisitThreshold.loadZanNum(getContext(), info.userId);
        txtZan.setTag(localLikedNum);
        if (isSelf) {
            viewDotFans.setVisibility(info.newFansNum > 0 ? VISIBLE : GONE);
            // The zan dot shows when the server total exceeds the stored count, e.g. likedNum 150
            // against a stored 120.
            viewDotZan.setVisibility(info.likedNum - localLikedNum > 0 ? VISIBLE : GONE);
            long lastVisitFollowTs = LocalVisitThreshold.getLastVisitTime(getContext(), info.userId, "FOLLOW");
            // The follow dot is hidden only when a follow visit time exists and there are no new
            // followed users; a user who never opened the list always sees it.
            viewDotFollow.setVisibility(lastVisitFollowTs > 0 && info.newCollectUserNum <= 0 ? GONE : VISIBLE);
        } else {
            viewDotFollow.setVisibility(GONE);
            viewDotFans.setVisibility(GONE);
            viewDotZan.setVisibility(GONE);
        }
    }

    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal, truncated rather than
     * rounded: 10000 gives "1.0w", 19999 gives "1.9w". Counts up to 9999, zero and negatives are
     * printed as they are.
     */
    private String formatCount(long count) {
        String text;
        if (count > 9999) {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.DOWN);
            text = df.format(count / 10000d) + "w";
        } else {
            text = String.valueOf(count);
        }
        return text;
    }

    private void setGender(int gender) {
        // Only 1 and 2 have icons; any other value clears the image and removes the icon from
        // layout.
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.wdb_person_homepage_icon_gender_man);
            genderIcon.setVisibility(VISIBLE);
        } else if (gender == 2) {
            genderIcon.setImageResource(R.drawable.wdb_person_homepage_icon_gender_female);
            genderIcon.setVisibility(VISIBLE);
        } else {
            genderIcon.setImageDrawable(null);
            genderIcon.setVisibility(GONE);
        }
    }

    private void setVip(CalsaNixBean.MemberInfo memberInfo) {
        // Levels 1 to 3 pick silver, gold and black; any other level keeps the common icon.
        int vipResId = R.drawable.wdb_person_homepage_icon_vip_common;
        switch (memberInfo.level) {
            case 1:
                vipResId = R.drawable.wdb_person_homepage_icon_vip_silver;
                break;
            case 2:
                vipResId = R.drawable.wdb_person_homepage_icon_vip_gold;
                break;
            case 3:
                vipResId = R.drawable.wdb_person_homepage_icon_vip_black;
                break;
            default:
                break;

        }
        WdImageView badgeIconImage = new WdImageView(getContext());
        // The badge has a fixed 67.25 by 15 dp size, converted to pixels for this context.
        LayoutParams lp = new LayoutParams(
            AppUtil.DensityUtil.dip2px(getContext(), 67.25f),
            AppUtil.DensityUtil.dip2px(getContext(), 15f)
        );
        badgeIconImage.load(vipResId);
        darenTagLayout.addView(badgeIconImage, lp);
    }

    private void setIntroduce(final String intro, final boolean isSelf) {
        // A blank or whitespace-only intro is replaced by the default sentence before any
        // decoration.
        String introduce = intro.trim();
        if (TextUtils.isEmpty(introduce)) {
            introduce = "这个人沉迷剁手还顾不上介绍自己...";
        }
        if (isSelf) {
            // Three placeholder characters are appended so the ImageSpan below can cover exactly
            // the last three characters and draw the edit icon in their place.
            introduce += "img";
            introView.setTransformationMethod(null);
            SpannableString spannableString = new SpannableString(introduce);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.wdb_person_homepage_des_edit_ic);
            // ImageSpan needs drawable bounds to draw; the intrinsic size keeps the icon at its
            // own size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(span, introduce.length() - 3, introduce.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            introView.setText(spannableString);
            introView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor receives the raw intro, without the default text or the
                    // placeholder, encoded so that & # and spaces reach it whole.
                    Nav.from(v.getContext()).toUri("weidianbuyer://wdb/dynamic/edit_introduce?signature=" + Uri.encode(intro));
                    WDUT.trackClickEvent("profile_sign");
                }
            });
        } else {
            introView.setText(introduce);
        }
    }

    private void setBadges(List<CalsaNixShopBean.BigIcon> bigIcons, String employeesLogo, CalsaNixBean.MemberInfo memberInfo) {
        // Clearing first keeps repeated binds from stacking badges; the VIP badge is then added
        // before the employee logo.
        darenTagLayout.removeAllViews();
        setVip(memberInfo);
        setEmployeesLogo(employeesLogo);
    }

    private void setEmployeesLogo(String employeesLogo) {
        // With no logo address nothing is added, and the row keeps only the VIP badge.
        if (!TextUtils.isEmpty(employeesLogo)) {
            WdImageView employeesLogoImage = new WdImageView(getContext());
            // Height is fixed at 16dp using the system display density; width wraps and follows
            // the aspect ratio set below.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * Resources.getSystem().getDisplayMetrics().density));
            float ratio = WDBImageRadioUtils.getImageRatio(employeesLogo, 1.0f);
            // The view takes the reciprocal of the ratio WDBImageRadioUtils returns, with 1.0f
            // passed to that call.
            employeesLogoImage.setAspectRatio(1 / ratio);
            employeesLogoImage.showImgWithUri(employeesLogo);
            darenTagLayout.addView(employeesLogoImage, layoutParams);
        }
    }

    public void setNameMarkVisible(boolean isVisible) {
        // Hiding uses INVISIBLE, so the name keeps its space and the header layout does not shift.
        nameMark.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setFollowState(boolean isSelected, boolean isMe) {
        // The selected state of the follow button mirrors the follow state from the server.
        if (isSelected) {
            collectBtn.setSelected(true);
        } else {
            collectBtn.setSelected(false);
        }
        // The follow button is hidden on the user's own page only while SettingNoticeHelper is
        // reports a login. In every other case it stays visible.
        if (SettingNoticeHelper.isLoggedIn() && isMe) {
            collectBtn.setVisibility(GONE);
        } else {
            collectBtn.setVisibility(VISIBLE);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private static String removeNewlines(String value) {
        String result = "";
        if (value != null) {
            // Only line feed characters are removed; null input returns an empty string.
            result = Pattern.compile("\n").matcher(value).replaceAll("");
        }
        return result;
    }

    public Dialog createZanDialog(final String logoUrl, final String name, final long totalLikedNum, final long localLikedNum, boolean showNew, final Context context) {
        final Dialog dialog = new Dialog(getContext(), R.style.wdb_person_homepage_DialogStyle);
        // The content view is inflated without a parent, and the dialog then sizes its window from
        // the screen width.
        View view = LayoutInflater.from(context).inflate(R.layout.wdb_person_homepage_dialog_zan, null);
        dialog.setContentView(view);
        WdImageView logoImg = view.findViewById(R.id.wdiv_person_profile_head_logo);
        TextView nameTxt = view.findViewById(R.id.tv_person_name_mark);
        TextView zanTxt = view.findViewById(R.id.tv_zan);
        Button okBtn = view.findViewById(R.id.btn_ok);
        logoImg.load(logoUrl);
        nameTxt.setText(name);
        // "New likes" text needs an own page, a stored baseline above zero and a real increase:
        // total 150 with baseline 120 shows 30 new. Otherwise the total is shown.
        if (showNew && localLikedNum > 0 && totalLikedNum - localLikedNum > 0) {
            zanTxt.setText("新获得" + formatCount(totalLikedNum - localLikedNum) + "个赞");
        } else {
            zanTxt.setText("共获得" + formatCount(totalLikedNum) + "个赞");
            okBtn.setText("确认");
        }
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window is 75% of the screen width and nearly square: a 1080px width gives 810 by 801
        // (810 times 0.99 is 801.9, truncated).
        params.width = (int) (AppUtil.getScreenWidth(context) * 0.75);
        params.height = (int) (params.width * 0.99);
        dialogWindow.setAttributes(params);
        return dialog;
    }

    //监听简介的更改
    @WDSubscribe(route = "update_user_info")
    public void onModifyIntroduce() {
        // The intro is refreshed from the logged-in user's info and drawn as the user's own page,
        // with the edit icon.
        if (WdLogin.getInstance().isLogin()) {
            setIntroduce(WdLogin.getInstance().getUserInfo().info.introduction, true);
        }
    }
}
