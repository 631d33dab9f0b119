/*
 * Serializable request carrying a single saying id in the public field sayingId.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

public class BackUserFavourRequest implements Serializable {

    public long sayingId;

}
