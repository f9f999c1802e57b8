/*
 * Draws a horizontally scrollable polyline with one dot and value label per distinct day, over
 * fixed level lines, and places each value vertically through levelPosition. Each onDraw
 * recomputes the scroll bounds from the view width and the number of days and clamps scrollOffset,
 * which onTouchEvent then moves by drag steps. On release, the last step seeds a ValueAnimator
 * whose listeners receive this view; isAnimating lets the next ACTION_DOWN cancel it. The three
 * public data fields must be filled before the first draw.
 */
package cyvoza.tool.weather.module.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.animation.ChartAnimationListener;
import app.animation.ChartScrollAnimator;

/**
 * PM2.5 曲线图: one point per day of valueMap, in the order of xLabels, on the level scale of
 * yLevels (each level one row, and one more row above the last). AirCurveView sets the three
 * fields. When the days are wider than the view, a drag scrolls the curve and the release keeps
 * it going through ChartScrollAnimator, within minScrollOffset..maxScrollOffset.
 */
public class ChartView extends View {

    /**
     * Every distinct entry of xLabels needs a key here, since onDraw unboxes each lookup straight
     * into an int.
     */
    public Map<String, Integer> valueMap = new HashMap<>();
    public List<String> xLabels = new ArrayList<>();
    /**
     * Read bottom-up and assumed ascending: grid line i sits i rows above the bottom, and
     * levelPosition interpolates between neighbours.
     */
    public List<Integer> yLevels = new ArrayList<>();

    /**
     * Set by ChartAnimationListener while the release animation runs.
     */
    public boolean isAnimating = false;
    /**
     * 0 shows the first day at the left; negative values move the curve left.
     */
    public float scrollOffset = 0;
    public float minScrollOffset = 0;
    public float maxScrollOffset = 0;

    /**
     * Created only on ACTION_UP; ACTION_DOWN cancels it only while isAnimating is set.
     */
    public ValueAnimator scrollAnimator;
    public float lastX;
    /**
     * Reset to 0 on ACTION_DOWN, so a tap without any move starts no release animation.
     */
    public float lastDx;

    public Paint linePaint;
    public Paint gridPaint;
    public Paint textPaint;

    public ChartView(Context context) {
        super(context);
        initPaint();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Both constructors call this. linePaint serves both the dots (FILL) and the path (STROKE), so
     * onDraw switches its style around drawPath.
     */
    public final void initPaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#ff5400"));
        linePaint.setStrokeWidth(dpToPx(2));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(0x33ffffff);
        gridPaint.setStrokeWidth(1);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dpToPx(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A day can appear more than once in xLabels; valueMap holds one value per day, and each
        // day is drawn once.
        List<String> days = new ArrayList<>(new LinkedHashSet<>(xLabels));
        // The left margin holds the level labels and the bottom margin the day labels. rows is at
        // least 1, so an empty yLevels gives one row of full plot height instead of a division by
        // zero.
        float left = dpToPx(36);
        float top = dpToPx(20);
        float bottom = getHeight() - dpToPx(24);
        float columnWidth = dpToPx(56);
        int rows = Math.max(yLevels.size(), 1);
        float rowHeight = (bottom - top) / rows;

        // 分级横线和刻度，不随滑动
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLevels.size(); i++) {
            float y = bottom - i * rowHeight;
            canvas.drawLine(left, y, getWidth(), y, gridPaint);
            canvas.drawText(String.valueOf(yLevels.get(i)), left - dpToPx(4), y + dpToPx(4), textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);

        // With density 1, a width of 400 and 10 days: 400 - 36 - 560 = -196, so the curve can move
        // 196 px left; when the days fit, the bound stays 0.
        minScrollOffset = Math.min(0, getWidth() - left - days.size() * columnWidth);
        maxScrollOffset = 0;
        // Clamping here also pulls back an offset left over from a wider range after the width or
        // the data changed.
        scrollOffset = Math.max(minScrollOffset, Math.min(maxScrollOffset, scrollOffset));

        canvas.save();
        // The clip keeps scrolled dots and labels out of the level-label margin.
        canvas.clipRect(left, 0, getWidth(), getHeight());
        Path path = new Path();
        for (int i = 0; i < days.size(); i++) {
            int value = valueMap.get(days.get(i));
            // Column centre shifted by the scroll, e.g. density 1, i = 2, offset -50: 36 + 28 +
            // 112 - 50 = 126.
            float x = left + columnWidth / 2 + i * columnWidth + scrollOffset;
            float y = bottom - levelPosition(value) * rowHeight;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dpToPx(3), linePaint);
            canvas.drawText(String.valueOf(value), x, y - dpToPx(8), textPaint);
            canvas.drawText(days.get(i), x, bottom + dpToPx(16), textPaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }

    /**
     * The value's height in rows: between two levels it is placed in proportion, above the last
     * level the top row spans one more step of the last width, e.g. levels 0, 50, ..., 200, 300
     * put 75 at 1.5 and 350 at 5.5.
     */
    public float levelPosition(int value) {
        int n = yLevels.size();
        if (n < 2 || value <= yLevels.get(0)) {
            return 0;
        }
        for (int i = 0; i < n - 1; i++) {
            if (value < yLevels.get(i + 1)) {
                // A value equal to a level is not below it, so it falls into the next interval and
                // lands exactly on that level's row.
                return i + (value - yLevels.get(i)) / (float) (yLevels.get(i + 1) - yLevels.get(i));
            }
        }
        float step = yLevels.get(n - 1) - yLevels.get(n - 2);
        // The cap at 1 keeps values far above the last level on the top edge: with the last step
        // 100, 500 gives 5 + min(1, 2) = 6.
        return n - 1 + Math.min(1, (value - yLevels.get(n - 1)) / step);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops the running release animation.
                if (isAnimating) {
                    scrollAnimator.cancel();
                }
                lastX = event.getX();
                lastDx = 0;
                // Keeps the parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                lastDx = event.getX() - lastX;
                lastX = event.getX();
                // The offset never leaves the bounds computed by the last onDraw.
                scrollOffset = Math.max(minScrollOffset, Math.min(maxScrollOffset, scrollOffset + lastDx));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The last move's step, decreasing to 0, is added frame by frame in its direction.
                if (Math.abs(lastDx) > 1) {
                    // The animated value falls from the step's size to 0 in 300 ms;
                    // ChartScrollAnimator receives the signed step for the direction.
                    scrollAnimator = ValueAnimator.ofFloat(Math.abs(lastDx), 0);
                    scrollAnimator.setDuration(300);
                    scrollAnimator.addUpdateListener(new ChartScrollAnimator(this, lastDx));
                    scrollAnimator.addListener(new ChartAnimationListener(this));
                    scrollAnimator.start();
                }
                return true;
        }
        // Other actions, such as a cancel, get the default handling.
        return super.onTouchEvent(event);
    }
}
