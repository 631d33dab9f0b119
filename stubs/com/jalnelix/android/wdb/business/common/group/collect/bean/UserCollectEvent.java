// Stand-in for the maker's follow-change event: the user followed or unfollowed, posted as "user_collect".
package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

public class UserCollectEvent implements Serializable {
    public String userId;
    public boolean collected;
}
