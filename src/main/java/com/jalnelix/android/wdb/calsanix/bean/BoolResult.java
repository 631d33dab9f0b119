/*
 * Serializable holder for a single boolean result value.
 */
package com.jalnelix.android.wdb.calsanix.bean;

import java.io.Serializable;

public class BoolResult implements Serializable {
    public boolean result;
}
