package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 个人主页信息
 */
public class CalsaNixBean implements Serializable {

    public String userId;
    public String sellerId;
    public String employeesLogo;
    public String userName;
    public String note; //签名
    public int gender;  // 0-无，1-男，2-女
    public String userLogo;
    public boolean whetherSelf; //是否是自己
    public boolean whetherFriend; //是否是粉友
    /**
     * Counters are long, so large totals do not overflow an int.
     */
    public long fansNum;
    public long newFansNum;
    public long likedNum;
    public String writeExpJumpUrl;
    public boolean hasLikeExperience;
    public boolean hasShop;
    public boolean hasFollowShops;
    public long collectUserNum;  // 关注人 数量
    public long newCollectUserNum;
    public MemberInfo member;
    public boolean hasExperience;
    public boolean followBuyer;

    public boolean hasLikeSaying;

    /**
     * Reuses BigIcon from CalsaNixShopBean, so these certificates carry the same fields as
     * shop service badges.
     */
    public List<CalsaNixShopBean.BigIcon> qualifyCerts;  //个人资质认证

    public CalsaNixShopBean shopInfo;  //驳回店铺信息

    public boolean hasSaying;

    public String imId;

    public boolean hasCollectShopGroup;//是否有收藏店铺分组

    public boolean hasGroup;

    public boolean hasFeed;

    public int unsaidFamiliarShopCount;//0表示没有，大于0表示有

    public boolean showShopInfo;//是否显示店铺模块

    public String userIntro;//用户简介

    //会员信息
    public static final class MemberInfo implements Serializable {
        /**
         * level and score are primitives and read 0 when unset, which matches the non-member
         * level.
         */
        public int level; //会员等级 0非会员，1普通会员，2铜牌会员，3银牌会员，4金牌会员
        public float score;//会员魅力值
        public String memberInfoH5Url;//会员魅力值H5地址
    }


}
