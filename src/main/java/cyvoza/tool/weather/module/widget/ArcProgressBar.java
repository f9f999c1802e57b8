/*
 * Draws a gauge: a faint white background arc over a fixed 290-degree sweep, a colored foreground
 * arc whose sweep grows toward the target's share of the maximum, and centered text for an "AQI"
 * caption, the counting value, the label, and the min and max below the arc ends. setData stores
 * the range and target, then starts two 2.5-second animators whose update listeners are given this
 * view. onDraw reads progressSweep and currentValue on each frame, so those two fields are the
 * state shared with the listeners.
 */
package cyvoza.tool.weather.module.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import app.animation.ArcProgressFloatUpdater;
import app.animation.ArcProgressIntUpdater;

/**
 * 圆弧进度条
 */
public class ArcProgressBar extends View {


    /**
     * paint
     */
    public Paint strokePaint;
    public Paint textPaint;

    /**
     * 当前的弧度及其起始点
     */
    public float centerX, centerY;
    /**
     * Canvas angles run clockwise from the positive x-axis; 125 + 290 = 415, so the arc ends at 55
     * degrees and leaves a 70-degree gap at the bottom.
     */
    public float startAngle = 125f;
    public float sweepAngle = 290f;
    /**
     * Foreground sweep in degrees; it starts at 0, so no colored arc shows before setData runs.
     */
    public float progressSweep = 0f;

    /**
     * arc宽度
     */
    public float strokeWidth = 15f;

    /**
     * 当前值
     */
    public int currentValue;

    /**
     * 最大/小 值
     */
    public int maxValue;
    public int minValue;

    /**
     * Label
     */
    public String label = "";

    /**
     * 圆弧颜色变化
     */
    public int targetValue = 0;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //将dp转化为px
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    //设置相关的值
    public void setData(int minValue, int maxValue, int targetValue, String label) {

        this.label = label;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // The field keeps the unclamped target, so the color chosen in onDraw follows the original
        // value even above maxValue.
        this.targetValue = targetValue;

        //超过最大值则取最大值
        if (targetValue > maxValue) {
            // Only the local parameter is clamped: with max 500 and target 650, the sweep ends at
            // 500 / 500 * 290 = 290 degrees and the count stops at 500.
            targetValue = maxValue;
        }

        //------------------动画-------------------
        //Progress动画
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) targetValue / (float) maxValue * sweepAngle);
        animator.setDuration(2500);
        animator.setTarget(progressSweep);
        animator.addUpdateListener(new ArcProgressFloatUpdater(this));
        animator.start();
        //数量的动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentValue, targetValue);
        valueAnimator.setDuration(2500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ArcProgressIntUpdater(this));
        valueAnimator.start();
    }

    /**
     *  图形的绘制 Canvas
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Integer division happens before widening to float, so an odd width drops half a pixel.
        centerX = getWidth()/2;
        centerY = getHeight()/2;

        /**
         * strokePaint -> 画背景圆弧的时候用的
         */
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setAlpha(100);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(strokeWidth));

        /**
         * textPaint 画文字
         */
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FF4A40"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(25));

        // Left, top and right are inset by strokeWidth plus 5 dp, the bottom by strokeWidth only.
        RectF rectF = new RectF(strokeWidth + dpToPx(5),strokeWidth + dpToPx(5), getWidth()-strokeWidth-dpToPx(5), getHeight() - strokeWidth);
        //绘制背景圆弧
        canvas.drawArc(rectF,startAngle, sweepAngle, false, strokePaint);

        //绘制前景圆弧
        strokePaint.setColor(Color.parseColor(WeatherUtil.getAqiColor(targetValue)));
        // setColor replaces the alpha too, so the foreground arc is opaque while the background
        // used alpha 100.
        canvas.drawArc(rectF, startAngle, progressSweep, false, strokePaint);

        /**
         * 绘制文字
         */
        Rect textBound = new Rect();
        String progress = String.valueOf(currentValue);

        //label
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(dpToPx(16));
        textPaint.getTextBounds(label, 0, label.length(), textBound);
        canvas.drawText("AQI", centerX,centerY+ textBound.height()-130, textPaint);

        //进度值
        textPaint.getTextBounds(progress, 0, progress.length(), textBound);
        textPaint.setColor(Color.parseColor(WeatherUtil.getAqiColor(targetValue)));
        textPaint.setTextSize(dpToPx(50));
        canvas.drawText(String.valueOf(currentValue), centerX, centerY + textBound.height()+20, textPaint);

        //标签：中间位置
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(dpToPx(17));
        textPaint.getTextBounds(label, 0, label.length(), textBound);
        canvas.drawText(label, centerX, centerY + textBound.height() * 2 + dpToPx(10)+40, textPaint);

        //最小值
        String minText = String.valueOf(minValue);
        String maxText = String.valueOf(maxValue);
        textPaint.setTextSize(dpToPx(13));
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        // Alpha must be set after setColor, which would otherwise restore full opacity.
        textPaint.setAlpha(100);
        textPaint.getTextBounds(minText, 0, minText.length(), textBound);
        // For a 400 px wide view, centerX is 200, so the text sits at x = 200 - 96 - 5 dp, below
        // the arc's lower-left end.
        canvas.drawText(minText, (float) (centerX - centerX*0.48 - dpToPx(5)), (float) (centerY + centerY*0.85 + textBound.height() + dpToPx(5)), textPaint);

        //最大值
        textPaint.getTextBounds(maxText, 0, maxText.length(), textBound);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setAlpha(100);
        canvas.drawText(maxText, (float) (centerX + centerX*0.5 + dpToPx(5)), (float) (centerY + centerY*0.85 + textBound.height() + dpToPx(5)), textPaint);

    }

}
