// Stand-in for the maker's image URL holder: keeps the URL and reads the image size written in its last path segment.
package com.qualator.wdimage.imagelib.widget;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WdImageUrl {

    /** A size such as "_750x1000" in the file name: width x height. */
    private static final Pattern SIZE = Pattern.compile("(\\d+)[xX](\\d+)");

    private final String url;

    private WdImageUrl(String url) {
        this.url = url;
    }

    public static WdImageUrl from(String url) {
        return new WdImageUrl(url);
    }

    /** Width over height from the path, or defValue when the path names no size. */
    public float getRatioInPath(float defValue) {
        if (url == null) {
            return defValue;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return defValue;
        }
        Matcher m = SIZE.matcher(name);
        float ratio = defValue;
        while (m.find()) {
            float w = Float.parseFloat(m.group(1));
            float h = Float.parseFloat(m.group(2));
            if (w > 0 && h > 0) {
                ratio = w / h;
            }
        }
        return ratio;
    }
}
