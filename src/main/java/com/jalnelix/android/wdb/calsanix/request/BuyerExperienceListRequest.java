/*
 * Serializable paging request for a user; page starts at 1 and pageSize at 0 until set.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

public class BuyerExperienceListRequest implements Serializable {
    public int page = 1;
    public String userId;
    public int pageSize;
}
