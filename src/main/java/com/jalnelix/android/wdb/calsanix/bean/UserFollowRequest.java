/*
 * Serializable request naming the user to be followed.
 */
package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;

public class UserFollowRequest implements Serializable {
    public String followedUser;
}
