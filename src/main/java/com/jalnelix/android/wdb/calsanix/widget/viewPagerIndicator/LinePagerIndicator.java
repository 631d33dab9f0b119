/*
 * Draws a single rectangle whose ends are interpolated between the bounds of the title at the
 * current page and those of the next title. Title bounds arrive through onPositionDataProvide
 * after the navigator's layout. Page and offset arrive through onPageScrolled, and onPageSelected
 * is the same call with a zero offset. Each change calls invalidate, so onDraw runs again with the
 * new values.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * A line under the selected title, following the pager's scroll between two titles. Mode 0 spans
 * the whole title view; other modes (the activity uses 2) span the title's text.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> positions;
    private int mode;
    private float yOffset;
    private final float lineHeight;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The thickness is fixed at 2dp, which is 6 pixels on a density-3 screen.
        lineHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the navigator's first layout has supplied positions.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title, so on the last page from and to are the same
        // entry and the line stays still.
        PositionData from = positions.get(Math.min(position, positions.size() - 1));
        PositionData to = positions.get(Math.min(position + 1, positions.size() - 1));
        float fromLeft = mode == 0 ? from.left : from.contentLeft;
        float fromRight = mode == 0 ? from.right : from.contentRight;
        float toLeft = mode == 0 ? to.left : to.contentLeft;
        float toRight = mode == 0 ? to.right : to.contentRight;
        // yOffset lifts the line's bottom edge above the view's bottom.
        float bottom = getHeight() - yOffset;
        // Example: from spans 100..160, to spans 200..280, offset 0.5; the line spans 150..220.
        canvas.drawRect(fromLeft + (toLeft - fromLeft) * offset, bottom - lineHeight,
                fromRight + (toRight - fromRight) * offset, bottom, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        this.positions = dataList;
        invalidate();
    }
}
