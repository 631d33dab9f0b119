/*
 * Blends the title's colour instead of switching it, by overriding the plain title's empty scroll
 * callbacks. The navigator calls onEnter on the incoming title and onLeave on the outgoing one,
 * passing the pager's offset.
 */
package com.jalnelix.android.wdb.calsanix.widget.viewPagerIndicator;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A title whose colour blends between normal and selected while the pager scrolls.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // At enterPercent 0.25 the colour is a quarter of the way from normalColor to
        // selectedColor; at 1 it equals selectedColor.
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The order is reversed here: leavePercent 1 gives normalColor, which the navigator passes
        // to every title not beside the scroll.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }
}
