/*
 * Holds a shop's profile and its certification badges as serializable data. The top-level shop
 * fields sit behind getters and setters. getCertification leads to a Certification that sorts
 * badges into three lists: identity and qualification badges of type SmallIcon, and service badges
 * of type BigIcon. BigIcon carries optional styling through Extend and a list of SpecialService
 * entries. No method computes anything; every accessor reads or writes one field, so callers must
 * handle null lists and a null certification themselves.
 */
package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalsaNixShopBean implements Serializable {

    private String shopId;
    private String shopName;
    private String shopLogo;
    private String placeName;
    private String shopNote;
    private int shopGrade;
    /**
     * Null until setCertification is called or a parser fills it, so callers of getCertification
     * must check for null before reading the badge lists.
     */
    private CalsaNixShopBean.Certification certification;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getShopNote() {
        return shopNote;
    }

    public void setShopNote(String shopNote) {
        this.shopNote = shopNote;
    }

    public int getShopGrade() {
        return shopGrade;
    }

    public void setShopGrade(int shopGrade) {
        this.shopGrade = shopGrade;
    }

    public Certification getCertification() {
        return certification;
    }

    public void setCertification(Certification certification) {
        this.certification = certification;
    }

    /**
     * Groups the shop's badges by kind. All three lists start null, unlike
     * BigIcon.specialServices, so each list needs its own null check.
     */
    public static class Certification implements Serializable {

        private List<SmallIcon> identifyCerts;  //小标签  身份认证

        private List<SmallIcon> qualifyCerts;  //小标签  资质认证

        private List<BigIcon> serviceCerts;   //大标签

        public List<SmallIcon> getIdentifyCerts() {
            return identifyCerts;
        }

        public void setIdentifyCerts(List<SmallIcon> identifyCerts) {
            this.identifyCerts = identifyCerts;
        }

        public List<SmallIcon> getQualifyCerts() {
            return qualifyCerts;
        }

        public void setQualifyCerts(List<SmallIcon> qualifyCerts) {
            this.qualifyCerts = qualifyCerts;
        }

        public List<BigIcon> getServiceCerts() {
            return serviceCerts;
        }

        public void setServiceCerts(List<BigIcon> serviceCerts) {
            this.serviceCerts = serviceCerts;
        }
    }

    /**
     * Large certificate badge, also used for CalsaNixBean.qualifyCerts. Unlike SmallIcon it
     * has extend and specialServices, and it has no serviceType.
     */
    public static class BigIcon implements Serializable {
        public String name;
        public String typeName;
        public String icon;
        public int type;
        /**
         * Order is kept as a String, so sorting badges by number needs a parse; comparing the
         * strings directly would place "10" before "9".
         */
        public String order;    //排序
        public int showType;    //展示类型，0-圆形，1-方形
        public String desc;    // 描述
        public String jumpUrl;    // 跳转地址
        public Extend extend;
        public String extension;
        public String title;
        /**
         * Starts as an empty list on construction, so a newly built BigIcon can be iterated
         * without a null check; assigning null to this public field removes that guarantee.
         */
        public List< SpecialService> specialServices = new ArrayList<>();    //特色服务
    }

    /**
     * Feature entry shown inside a BigIcon. Its three strings are reached only through getters and
     * setters, unlike the public fields of the badge classes.
     */
    public static class SpecialService implements Serializable {
        private String title;
        private String icon;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Used for the identityCerts and qualifyCerts lists of Certification.
     */
    public static class SmallIcon implements Serializable {
        public String name;
        public String typeName;
        public String icon;
        public int type;
        public String order;    //排序
        public int showType;    //展示类型，0-圆形，1-方形
        public String desc;    // 描述
        public String jumpUrl;    // 跳转地址
        public String extension;
        public String title;
        public int serviceType;
    }

    /**
     * Optional extra styling for a BigIcon. Every field is a plain String, and a BigIcon without
     * an extend leaves this null.
     */
    public static class Extend implements Serializable {
        public String shopTalent;
        public String applyMethod;
        public String globalIcon;
        public String shopIcon;
        public String rgb;
    }
}
