// Stand-in for the maker's network image view: an ImageView that keeps the URL it is given (no network) or shows a drawable resource.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WdImageView extends ImageView {

    private String url;
    private Drawable placeHolder;
    /** Width over height; 0 keeps the normal measuring. */
    private float aspectRatio;

    public WdImageView(Context context) {
        super(context);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The URL last given, or null after a drawable resource was shown. */
    public String getUrl() {
        return url;
    }

    public void load(String url) {
        this.url = url;
        // Nothing is fetched, so the placeholder, if one was set, stands for the image.
        if (placeHolder != null) {
            setImageDrawable(placeHolder);
        }
    }

    public void load(int resId) {
        this.url = null;
        setImageResource(resId);
    }

    public void showImgWithUri(String url) {
        load(url);
    }

    public void setPlaceHolderImg(Drawable drawable) {
        placeHolder = drawable;
        if (getDrawable() == null) {
            setImageDrawable(drawable);
        }
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            return;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int h = getMeasuredHeight();
            setMeasuredDimension((int) (h * aspectRatio + 0.5f), h);
        } else {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, (int) (w / aspectRatio + 0.5f));
        }
    }
}
