/*
 * Describes one entry in the collected-shops list, with shop details, hot-selling products and
 * update markers. Identity depends on type. equals and hashCode treat types 0 and 1 as shop
 * entries keyed by shopId, and treat every other type as a single entry per type, so hash-based
 * collections keep one item per such type.
 */
package com.jalnelix.android.wdb.calsanix.bean.collectshop;

import android.text.TextUtils;

import com.facebook.common.util.HashCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 我收藏的店铺列表需要的ItemBean
 */
public class ShopCollectItemBean implements Serializable {

    public long buyNum;
    public String shopName;
    public String shopLogo;
    public ArrayList<ShopCollectProductBean> hotSaleItems = new ArrayList<>();
    public long salesAll;
    public boolean hasFavorite;
    public String spoor;
    public int type;
    public String shopId;
    public String recommendReason;
    public String shopBgImgUrl;

    /**
     * 更新数量(单个店铺收藏那里的更新)
     */
    public int shopUpdateCount;

    // 是否有新的, 用于展示小红点
    public boolean hasNew;

    /**
     * Example: two items of type 2 with shopIds "a" and "b" are equal, while two items of type 1
     * with those ids are not; TextUtils.equals also makes two null shopIds equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ShopCollectItemBean) {
            ShopCollectItemBean itemBean = (ShopCollectItemBean) o;
            if (type == itemBean.type) {
                // 类型0和1按shopId比较，其余类型只比较类型
                if (type == 0 || type == 1) {
                    return TextUtils.equals(shopId, itemBean.shopId);
                } else {
                    return type == itemBean.type;
                }
            }
        }
        return false;
    }

    /**
     * Hashes the same fields that equals compares: shopId only counts for types 0 and 1.
     */
    @Override
    public int hashCode() {
        return type == 0 || type == 1 ? HashCodeUtil.hashCode(type, shopId) : HashCodeUtil.hashCode(type);
    }
}
