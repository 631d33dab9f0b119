/*
 * Serializable page of FansItem rows, with hasNext and whetherSelf flags.
 */
package com.jalnelix.android.wdb.calsanix.bean.fans;

import java.io.Serializable;
import java.util.ArrayList;

public class FansResponse implements Serializable {
    public ArrayList<FansItem> collectUserInfoList;
    public boolean whetherSelf;
    public boolean hasNext;
}
