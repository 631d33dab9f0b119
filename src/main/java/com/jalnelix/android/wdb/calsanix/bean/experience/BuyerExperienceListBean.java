/*
 * Serializable response model for one page of buyer experience posts: the entries, a has-more flag
 * and a server time, with each entry holding its author as a nested object.
 * BuyerExperienceListFragment fills its adapter from experienceList, and for suggested entries it
 * reports id, itemId and spoor as exposure events.
 */
package com.jalnelix.android.wdb.calsanix.bean.experience;

import java.io.Serializable;
import java.util.List;

public class BuyerExperienceListBean implements Serializable {
    public List<Experience> experienceList; //心得列表
    public boolean          hasNext;        //是否还有数据
    public long             currentTime;    //当前时间

    public static class Experience implements Serializable {
        public long   id;             //心得id
        public String title;          //标题
        public String description;    //描述
        public String pic;            //图片url
        public String recommendValue; //推荐值
        public long   createAt;       //创建时间
        public long   praiseCount;    //点赞数量
        public String detailUrl;      //详情页面url
        public String popularCount;   //阅读人数
        public boolean  isPraised;        //是否点赞
        public Author author;
        public boolean  privacy;          //是否是隐私的
        public String   spoor; //曝光
        /**
         * Sent together with id and spoor when a suggested entry is reported as exposed.
         */
        public String   itemId;
    }

    public static class Author implements Serializable {
        public String userId;    //用户id
        public String nickName;  //用户昵称
        public String headUrl;   //用户头像
    }
}
