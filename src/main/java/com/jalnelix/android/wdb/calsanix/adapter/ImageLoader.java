/*
 * Abstract image-loading strategy over an argument type T. Subclasses implement loadImage and its
 * index-taking variant loadImageAt. createImageView supplies a default WdImageView with a light
 * grey background, center-crop scaling and a solid grey placeholder.
 */
package com.jalnelix.android.wdb.calsanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.qualator.wdimage.imagelib.view.WdImageView;

public abstract class ImageLoader<T> {
    public abstract void loadImageAt(Context context, WdImageView imageView, int currentIndex, T arg);

    public abstract void loadImage(Context context, WdImageView imageView, T arg);

    public WdImageView createImageView(Context context) {
        WdImageView imageView = new WdImageView(context);
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPlaceHolderImg(new ColorDrawable(0xffeeeeee));
        return imageView;
    }
}
