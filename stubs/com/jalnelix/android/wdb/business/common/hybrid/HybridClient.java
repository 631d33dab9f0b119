// Stand-in for the maker's web-page client: opens the given page URL or route as an ACTION_VIEW intent.
package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.fenvolin.nav.Nav;

public class HybridClient {

    public static void toStaticH5(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    public static void request(Context context, String url) {
        Nav.from(context).toUri(url);
    }
}
