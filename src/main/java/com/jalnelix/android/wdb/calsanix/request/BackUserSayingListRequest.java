/*
 * Serializable paging request holding a user id, a page number and a page size, all set directly.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

public class BackUserSayingListRequest implements Serializable {

    /**
     * 用户id
     */
    public String userId;

    /** 页数*/
    public int page;

    /**
     * 每页多少条数据
     */
    public int pageSize;

}
