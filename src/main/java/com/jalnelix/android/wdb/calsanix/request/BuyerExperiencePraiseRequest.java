/*
 * Serializable request carrying one long id, set through its public field.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

public class BuyerExperiencePraiseRequest implements Serializable {
    public long id;
}
