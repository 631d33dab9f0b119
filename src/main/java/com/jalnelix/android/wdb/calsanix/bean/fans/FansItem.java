/*
 * Serializable row of a fan or recommended-user list: a nested user id, nickname and avatar, plus
 * post count, fan count and follow flag.
 */
package com.jalnelix.android.wdb.calsanix.bean.fans;

import java.io.Serializable;

public class FansItem implements Serializable {
    public FansUser user;         // 用户信息
    public long     experienceNum;     // 心得条数
    public long     fansNum;           // 粉丝数
    public boolean  ifFollowed;        // 是否关注
    public String recReason;

    public static final class FansUser implements Serializable {
        public String userId;           // 用户id
        public String userNickName;     // 用户昵称
        public String userHeadUrl;      // 用户头像
    }
}
