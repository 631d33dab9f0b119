/*
 * Empty serializable response type for cancelling a favour; it carries no fields.
 */
package com.jalnelix.android.wdb.calsanix.bean.backuser;

import java.io.Serializable;

public class BackUserCancelFavourResponse implements Serializable {
}
