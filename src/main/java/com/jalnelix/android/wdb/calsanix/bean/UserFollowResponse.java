/*
 * Serializable response reporting whether a follow request succeeded.
 */
package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;

public class UserFollowResponse implements Serializable {
    public boolean success;
}
