/*
 * Serializable request holding a user id and paging values for a list of shop groups. Each setter
 * only assigns its public field, so callers can also set the fields directly.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

/**
 * Paged request for a user's shop groups; limit is the page size.
 */
public class GetUserOpenCollectShopRequest implements Serializable {
    public String userId;
    public int page;
    public int limit;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
