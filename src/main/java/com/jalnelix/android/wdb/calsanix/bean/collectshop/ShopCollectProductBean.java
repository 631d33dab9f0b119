/*
 * Serializable product shown for a collected shop; the JSON key newItem maps to isNewItem.
 */
package com.jalnelix.android.wdb.calsanix.bean.collectshop;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Description : 店铺收藏页面(或小店详情)展示的商品
 */
public class ShopCollectProductBean implements Serializable {

    @JSONField(name = "newItem")
    public boolean isNewItem;
    public String itemId;
    public long itemPrice;
    public long itemSoldout;
    public String itemMainPic;
    public String itemName;
}
