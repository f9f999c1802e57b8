/*
 * Animator update listener that copies each animated Float frame into the bar's progressSweep
 * field and schedules a redraw of the bar.
 */
package app.animation;

import android.animation.ValueAnimator;

import cyvoza.tool.weather.module.widget.ArcProgressBar;

/**
 * 百分比圆环重绘更新器
 */
public class ArcProgressFloatUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ArcProgressBar bar;

    public ArcProgressFloatUpdater(ArcProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Float values, such as ValueAnimator.ofFloat; an
        // int animator would throw ClassCastException here.
        bar.progressSweep = (Float) animation.getAnimatedValue();
        bar.postInvalidate();
    }
}
