/*
 * Holds one page of sayings: result lists the items, hasNext tells whether another page follows,
 * and isOwner marks the viewer as the owner. Each item keeps its own text, images, favour state
 * and a small ShopInfo.
 */
package com.jalnelix.android.wdb.calsanix.bean.backuser;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 返还用户 说说列表
 */
public class BackUserSayingListResponse implements Serializable {
    public boolean isOwner;
    public List<BackUserSayingItem> result;
    public boolean hasNext;


    public static class BackUserSayingItem implements Serializable {
        public long id;
        public String text;
        public long createTime;
        public long favourNum;
        public boolean hasFavoured;
        public List<String> imgList;
        /**
         * Uses the ShopInfo type in this file, not CalsaNixShopBean.
         */
        public ShopInfo shopInfo;
    }

    public static final class ShopInfo implements Serializable {
        public String shopId;
        public String shopName;
        public String shopLogo;
    }
}
