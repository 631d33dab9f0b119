/*
 * Lays out up to maxCount images (9 by default) as a block of square cells with spacing between
 * them, in one of two arrangements read from XML attributes. setImgData fixes the row and column
 * counts through computeGrid and adds or removes children so their number matches the capped image
 * count. onMeasure then sizes each cell from the available width, and onLayout places each child
 * and asks the ImageLoader to load its image. setAdapter has to come before the first setImgData,
 * because only the adapter can create the image views. Views, once created, are kept in imageViews
 * and reused by position.
 */
package com.jalnelix.android.wdb.calsanix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.calsanix.R;
import com.jalnelix.android.wdb.calsanix.adapter.ImageLoader;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.List;

public class NineImageView<T> extends ViewGroup {
    private static final int LAYOUT_STYLE_INT_RECTANGLE = 1;//矩形
    private static final int LAYOUT_STYLE_INT_GRID = 2;//网格
    private List<T> imgData;
    private ImageLoader<T> adapter;
    /**
     * Cache of every image view created, indexed by position; views removed from the layout stay
     * here and are added back when the count grows again.
     */
    private List<WdImageView> imageViews = new ArrayList<>();

    private int layoutStyle;
    /**
     * -1 when the attribute is absent, which makes a single image use the normal cell size.
     */
    private int fixedSize; //如果只有一张图片 可以设置固定尺寸
    private int maxCount;//最大图片个数
    private int spacing;

    private int rowCount;//行数
    private int columnCount;//列数
    /**
     * Side of each square cell, set in onMeasure and read in onLayout.
     */
    private int imageSize;//宽

    public NineImageView(Context context)
    {
        this(context, null);
    }

    public NineImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NineImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NineImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Defaults are rectangle style, at most 9 images, no spacing and no fixed single-image size.
     * The TypedArray has to be recycled once it has been read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wdb_person_homepage_NineImgView);
        layoutStyle = a.getInt(R.styleable.wdb_person_homepage_NineImgView_wdb_person_homepage_showTag, LAYOUT_STYLE_INT_RECTANGLE);
        maxCount = a.getInt(R.styleable.wdb_person_homepage_NineImgView_wdb_person_homepage_maxImgSize, 9);
        spacing = (int) a.getDimension(R.styleable.wdb_person_homepage_NineImgView_wdb_person_homepage_spaceSize, 0);
        fixedSize = a.getDimensionPixelSize(R.styleable.wdb_person_homepage_NineImgView_wdb_person_homepage_singleImageSize, -1);
        a.recycle();
    }

    public void setImgData(List<T> imgData) {
        // Null or empty data sets the view to GONE; a later non-empty call shows it again.
        if (imgData != null && imgData.size() > 0) {
            int childCount = limitCount(imgData.size());
            int[] rowAndColumn = computeGrid(childCount, layoutStyle);
            //设置行数列数
            rowCount = rowAndColumn[0];
            columnCount = rowAndColumn[1];

            // On the first call one view is created per image. If no adapter is set,
            // createImageView returns null and the method stops before storing the data, so
            // nothing is shown.
            if (this.imgData == null) {
                for (int i = 0; i < childCount; i++) {
                    WdImageView view = createImageView(i);
                    if (view == null) {
                        return;
                    }
                    LayoutParams lp = generateDefaultLayoutParams();
                    addView(view, lp);
                }
            } else {
                // Later calls compare against the previous capped count. Example: going from 5 to
                // 2 removes the children at positions 2 to 4, and going from 2 to 5 adds views for
                // positions 2 to 4, taken from imageViews when cached.
                int limitCount = limitCount(this.imgData.size());
                if (childCount > limitCount) {
                    int addChildCount = childCount - limitCount;
                    for (int i = limitCount; i < limitCount + addChildCount; i++) {
                        WdImageView view = createImageView(i);
                        LayoutParams lp = generateDefaultLayoutParams();
                        addView(view, lp);
                    }
                } else if (childCount < limitCount) {
                    removeViews(childCount, limitCount - childCount);
                }
            }
            this.imgData = imgData;
            setVisibility(VISIBLE);
            requestLayout();
        } else {
            // Only hides the view: the old list and children are kept, and the next call compares
            // against them.
            setVisibility(GONE);
        }
    }

    private int limitCount(int size) {
        return size > maxCount ? maxCount : size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Without data the view is measured as a square of the given width.
        int totalHeight = totalWidth;

        //计算宽高
        int rectWidth = totalWidth - getPaddingLeft() - getPaddingRight();

        if (imgData != null && imgData.size() > 0) {
            // A single image with a fixed size uses that size, capped at the inner width;
            // otherwise the cells share the width by column. Example: inner width 330, spacing 15
            // and 3 columns give (330 - 30) / 3 = 100.
            if (imgData.size() == 1 && fixedSize != -1) {
                //如果是一张图片
                imageSize = fixedSize > rectWidth ? rectWidth : fixedSize;
            } else {
                imageSize = (rectWidth - (columnCount - 1) * spacing) / columnCount;
            }
            // Example: 5 images in rectangle style make 2 rows, so the height is 2 * 100 + 15 plus
            // vertical padding.
            totalHeight = rowCount * imageSize + (rowCount - 1) * spacing + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are positioned only after setImgData has supplied data.
        if (imgData == null) return;
        int childCount = limitCount(imgData.size());
        for (int index = 0; index < childCount; index++) {
            WdImageView childView = (WdImageView) getChildAt(index);
            if (adapter != null) {
                // Images are requested on each layout pass, so an image is loaded again whenever
                // the view is laid out.
                adapter.loadImage(getContext(), childView, imgData.get(index));
            }
            // Children fill rows left to right. Example: index 4 with 3 columns sits in row 1,
            // column 1, so with 100-pixel cells and spacing 15 its left edge is 115 plus the left
            // padding.
            int rowNum = index / columnCount;
            int columnNum = index % columnCount;

            int l1 = columnNum * (imageSize + spacing) + getPaddingLeft();
            int t1 = rowNum * (imageSize + spacing) + getPaddingTop();
            int r1 = l1 + imageSize;
            int b1 = t1 + imageSize;
            childView.layout(l1, t1, r1, b1);
        }
    }

    private WdImageView createImageView(final int position) {
        WdImageView childView;
        // Reuses the cached view at this position when one exists, keeping its click listener.
        if (position < imageViews.size()) {
            childView = imageViews.get(position);
        } else {
            //view不够，重新创建一个
            if (adapter != null) {
                childView = adapter.createImageView(getContext());
                // The position is fixed when the view is created, but imgData is read at click
                // time, so a reused view reports the current item at its index.
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.loadImageAt(getContext(), (WdImageView) v, position,
                                imgData.get(position));
                    }
                });
                imageViews.add(childView);
            } else {
                Log.e("wdexpCommunity", "must be have an adapter");
                childView = null;
            }
        }
        return childView;
    }

    private int[] computeGrid(int childCount, int layoutStyle) {
        final int[] rowAndColumn = new int[2];
        switch (layoutStyle) {
            case LAYOUT_STYLE_INT_RECTANGLE:
                // Rectangle style always uses 3 columns and rounds rows up: 4 images make 2 rows
                // and 9 make 3.
                rowAndColumn[0] = childCount / 3 + (childCount % 3 == 0 ? 0 : 1);
                rowAndColumn[1] = 3;
                break;

            case LAYOUT_STYLE_INT_GRID:
                // Grid style puts 1 to 3 images in one row, 4 as 2 by 2, 5 or 6 as 2 rows of 3,
                // and 7 or more as 3 rows of 3.
                if (childCount <= 3) {
                    rowAndColumn[0] = 1;
                    rowAndColumn[1] = childCount;
                } else if (childCount < 5) {
                    rowAndColumn[0] = 2;
                    rowAndColumn[1] = 2;
                } else {
                    rowAndColumn[0] = 2 + (childCount < 7 ? 0 : 1);
                    rowAndColumn[1] = 3;
                }
                break;
        }
        return rowAndColumn;
    }

    /**
     * Needed before setImgData creates views, and read again on every layout pass and click.
     */
    public void setAdapter(ImageLoader<T> adapter){
        this.adapter = adapter;
    }
}
