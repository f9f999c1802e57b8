/*
 * Keeps the chart's isAnimating flag true from the start of an animation until that animation ends
 * or is cancelled, so the chart can tell when an animation is running.
 */
package app.animation;

import android.animation.Animator;

import cyvoza.tool.weather.module.widget.ChartView;

/**
 * 曲线图动画监听器
 */
public class ChartAnimationListener implements Animator.AnimatorListener {

    public final ChartView chart;

    public ChartAnimationListener(ChartView chart) {
        this.chart = chart;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        chart.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        chart.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Clearing the flag on cancel as well keeps it from staying true when an animation is
        // stopped early.
        chart.isAnimating = false;
    }

    /**
     * A repeat leaves the flag unchanged.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
