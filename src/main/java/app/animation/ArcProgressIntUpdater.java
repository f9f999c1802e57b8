/*
 * Animator update listener that copies each animated Integer frame into the bar's currentValue
 * field and schedules a redraw of the bar.
 */
package app.animation;

import android.animation.ValueAnimator;

import cyvoza.tool.weather.module.widget.ArcProgressBar;

/**
 * 百分比圆环文字更新动画
 */
public class ArcProgressIntUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ArcProgressBar bar;

    public ArcProgressIntUpdater(ArcProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Integer values, such as ValueAnimator.ofInt; a
        // float animator would throw ClassCastException here.
        bar.currentValue = (Integer) animation.getAnimatedValue();
        bar.postInvalidate();
    }
}
