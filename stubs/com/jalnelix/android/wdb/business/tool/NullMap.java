// Stand-in for the maker's tracking parameter map: null values are kept as empty strings, null keys dropped.
package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

public class NullMap extends HashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        if (key == null) {
            return null;
        }
        return super.put(key, value == null ? "" : value);
    }
}
