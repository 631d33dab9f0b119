/*
 * Serializable field holder for a profile load: user id, seller flag and two last-visit times.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

/**
 * Profile request. The last visit times (seconds) are sent only for the user's own page.
 */
public class CalsaNixRequest implements Serializable {
    public String userId;
    public String isSeller;
    public long lastCollectTime;
    public long lastFansTime;
}
