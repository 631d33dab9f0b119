/*
 * Holds the list of shop groups, each ShopGroup carrying its shops, id, name, counts, hide value
 * and creator. groupType separates ordinary groups from the invalid-shop group and its title row.
 * Both the field initializer and the constructor set it to TYPE_SHOP_GROUP.
 */
package com.jalnelix.android.wdb.calsanix.bean.collectshop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 店铺分组
 */
public class ShopGroupListBean implements Serializable {

    /**
     * Starts as an empty list, but setGroups stores whatever it is given, so passing null makes
     * getGroups return null.
     */
    private List<ShopGroup> groups = new ArrayList<>();//返回的店铺

    public List<ShopGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ShopGroup> groups) {
        this.groups = groups;
    }

    public static class ShopGroup implements Serializable {

        public static final int TYPE_SHOP_GROUP = 0;//还有一种特殊的店铺组, 即 收藏店铺组的第二屏
        public static final int TYPE_SHOP_GROUP_INVALID = 1;//失效的店铺, 作为收藏店铺的第二屏
        public static final int TYPE_SHOP_GROUP_INVALID_TITLE = 999;//两个间隔展示
        /**
         * Starts empty; like groups, it can be replaced with null through setShops.
         */
        private List<ShopCollectItemBean> shops = new ArrayList<>();
        private String groupId;//分组id
        private String groupName;//分组名称
        private int eleNum;//数目
        /**
         * Kept as an int; ShopCollectShopBean.isHideGroup(int) treats only 1 as hidden, whereas
         * its String form also hides empty values.
         */
        private int hide;//是否隐藏分组
        private int newShopNumber;//新店铺数量
        /**
         * Stays null unless setCreator is called, unlike ShopCollectShopBean, which creates its
         * Creator eagerly.
         */
        private ShopCollectShopBean.Creator creator;


        /**
         * 类型，默认为0，也就是{@link #TYPE_SHOP_GROUP}
         */
        public int groupType = TYPE_SHOP_GROUP;//用于区分类型


        public ShopGroup() {
            groupType = TYPE_SHOP_GROUP;
        }

        public String getGroupId() {
            return groupId;
        }


        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getEleNum() {
            return eleNum;
        }

        public void setEleNum(int eleNum) {
            this.eleNum = eleNum;
        }

        public List<ShopCollectItemBean> getShops() {
            return shops;
        }

        public void setShops(List<ShopCollectItemBean> shops) {
            this.shops = shops;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public int getNewShopNumber() {
            return newShopNumber;
        }

        public void setNewShopNumber(int newShopNumber) {
            this.newShopNumber = newShopNumber;
        }

        public ShopCollectShopBean.Creator getCreator() {
            return creator;
        }

        public void setCreator(final ShopCollectShopBean.Creator creator) {
            this.creator = creator;
        }

        /**
         * Prints only eleNum, groupId, groupName and shops; hide, newShopNumber, creator and
         * groupType are left out.
         */
        @Override
        public String toString() {
            return "ShopGroup{" +
                    "eleNum=" + eleNum +
                    ", groupId='" + groupId + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", shops=" + shops +
                    '}';
        }
    }
}
