/*
 * Describes a collected shop group as a serializable bean: counts, flags, creator and the first
 * page of shops. JSONField maps the key favoriteGroupNum to followNumber and the key hasFavorite
 * to isFollow. The static isHideGroup helpers read the hide marker in either int or String form.
 */
package com.jalnelix.android.wdb.calsanix.bean.collectshop;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ShopCollectShopBean implements Serializable {
    public long browseNumber; //浏览次数
    @JSONField(name = "favoriteGroupNum")
    public long followNumber;
    @JSONField(name = "hasFavorite")
    public boolean isFollow;
    public long favourNumber;//点赞次数
    public boolean lastPage; //是否是最后一页
    public boolean delete;//店铺分组是否被删除
    public boolean hasThanks;  //是否已给过赠言信息
    public String flShopGroupBackgroud; //店铺的背景图
    public String groupRemark; //分组的备注信息
    public String hide;
    /**
     * A new bean already has a Creator whose nickname and head url are empty strings, so they are
     * not null until overwritten.
     */
    public Creator creator = new Creator();
    public List<ShopCollectItemBean> shops; //分组中的第一页
    public String groupName; //分组名称
    public long shareNumber;
    public String shareUrl;


    public static boolean isHideGroup(int hide) {
        return hide == 1;
    }

    /**
     * An empty or null string counts as hidden: "" and null give true, "1" gives true and "0"
     * gives false. The int form, by contrast, treats only 1 as hidden.
     */
    public static boolean isHideGroup(String hide) {
        return TextUtils.isEmpty(hide) ? true : "1".equals(hide);
    }

    @Override
    public String toString() {
        return "WeishopCollectShopBean{" +
                "creator=" + creator +
                ", shops=" + shops +
                ", flShopGroupBackgroud='" + flShopGroupBackgroud + '\'' +
                ", groupRemark='" + groupRemark + '\'' +
                ", hide='" + hide + '\'' +
                '}';
    }


    public static final class Creator implements Serializable {
        public String userId;
        public String userNickName = "";
        public String userHeadUrl = "";

        @Override
        public String toString() {
            return "Creator{" +
                    "userHeadUrl='" + userHeadUrl + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userNickName='" + userNickName + '\'' +
                    '}';
        }
    }
}
