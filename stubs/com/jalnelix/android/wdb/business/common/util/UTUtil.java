// Stand-in for the maker's exposure tracking helper: records each exposure event in memory.
package com.jalnelix.android.wdb.business.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTUtil {

    /** Each recorded exposure: {eventId, copy of the params, page}. */
    public static final List<Object[]> EXPOSURES = new ArrayList<>();

    public static void commitItemExposure(int eventId, Map<String, ?> params, String page) {
        // Callers reuse and clear their map, so a copy is kept.
        EXPOSURES.add(new Object[]{eventId, new HashMap<>(params), page});
    }
}
