/*
 * Serializable response telling whether the homepage shop is visible, with a flag code.
 */
package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;

public class ShopVisibleFlagResponse implements Serializable {

    public boolean homepageShopVisible;

    public int flag; //2:店铺不存在,3:店铺未认证,4:店铺被下架
}
