/*
 * Serializable list of recommended FansItem rows, with a whetherSelf flag.
 */
package com.jalnelix.android.wdb.calsanix.bean.fans;

import java.io.Serializable;
import java.util.ArrayList;

public class RecUserResponse implements Serializable {
    public ArrayList<FansItem> recUserInfoList;
    public boolean             whetherSelf;
}
