// Stand-in for the maker's image ratio helper: height over width, read from the size written in the image URL.
package com.jalnelix.android.wdb.business.tool;

import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class WDBImageRadioUtils {

    public static float getImageRatio(String url, float defValue) {
        float widthOverHeight = WdImageUrl.from(url).getRatioInPath(0);
        return widthOverHeight > 0 ? 1 / widthOverHeight : defValue;
    }
}
