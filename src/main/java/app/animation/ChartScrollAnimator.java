/*
 * Applies each animated frame value as a step to the chart's scrollOffset, in the direction given
 * by the sign of delta. The offset is clamped to minScrollOffset or maxScrollOffset, and the chart
 * is redrawn on every frame.
 */
package app.animation;

import android.animation.ValueAnimator;

import cyvoza.tool.weather.module.widget.ChartView;

/**
 * 曲线图滑动动画监听器
 */
public class ChartScrollAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final ChartView chart;

    /**
     * Only the sign of delta is read; the step size comes from the animator's value.
     */
    public final float delta;

    public ChartScrollAnimator(ChartView chart, float delta) {
        this.chart = chart;
        this.delta = delta;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float value = (float) animation.getAnimatedValue();

        // 向最小偏移方向滑动，不越过最小值
        if (delta < 0 && chart.scrollOffset > chart.minScrollOffset) {

            // Each frame subtracts the current animated value rather than a difference. For
            // example, with offset 10, min 0 and value 15, 10 - 15 is at most 0, so the offset is
            // set to 0.
            if (chart.scrollOffset - value <= chart.minScrollOffset) {

                chart.scrollOffset = chart.minScrollOffset;

            } else {

                chart.scrollOffset -= value;
            }

            chart.invalidate();

            return;
        }

        // 向最大偏移方向滑动，不越过最大值
        if (delta > 0 && chart.scrollOffset < chart.maxScrollOffset) {

            if (chart.scrollOffset + value >= chart.maxScrollOffset) {

                chart.scrollOffset = chart.maxScrollOffset;

            } else {

                chart.scrollOffset += value;
            }
        }

        // This redraw also runs when delta is zero or the offset already sits at the limit in
        // delta's direction; in those cases the offset is unchanged.
        chart.invalidate();
    }
}
