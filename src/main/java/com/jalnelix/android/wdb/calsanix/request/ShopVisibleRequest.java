/*
 * Serializable request whose only content is the public int field flag.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

public class ShopVisibleRequest implements Serializable {
    public int flag;
}
