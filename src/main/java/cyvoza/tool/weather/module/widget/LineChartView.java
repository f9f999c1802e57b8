/*
 * Draws up to several seven-point line series on a scale of five derived y labels and marks one
 * tapped point with its value. setDefaultData fills in missing labels, data, title and colour,
 * derives yLabels from the sorted values and resets selectedIndices; it runs at construction and
 * again in setData. onDraw sizes everything from the measured size, then computeDataPoints fills
 * dataPoints, which onTouchEvent hit-tests, so touch handling relies on at least one draw having
 * happened. touched and selectedIndices carry a selection from the touch handler to the next draw.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Line chart of one or more series, each of seven numeric strings, where one tapped point at a
 * time shows its value in a rounded label.
 */
public class LineChartView extends View {

    public Paint linePaint;

    public Paint gridPaint;

    public Paint textPaint;

    public Paint backgroundPaint;

    /**
     * onDraw draws one label per entry, under column i.
     */
    public String[] xLabels;

    public String[] yLabels;

    /**
     * Each string is parsed as an int in setDefaultData and as a float in computeDataPoints.
     */
    public ArrayList<String[]> data;

    public int[] drawColors;

    /**
     * These sizes are set at the start of every onDraw and then read by computeDataPoints and
     * onTouchEvent.
     */
    public float rowHeight;

    public float columnWidth;

    public float halfRowHeight;

    public float labelTextSize;

    public float xAxisStartOffset;

    public float yAxisTop;

    public String[] title;

    /**
     * One entry per series: -1 for no selection, otherwise a point index 0 to 6.
     */
    public int[] selectedIndices;

    public ArrayList<float[][]> dataPoints = new ArrayList<>();

    /**
     * Scratch bounds filled by getTextBounds for a selected value and also read when placing x
     * labels, so those use the last measured size, or zero before any selection.
     */
    public Rect textBounds = new Rect();

    /**
     * Set on the first hit and not cleared here; a miss hides the selection by resetting
     * selectedIndices.
     */
    public boolean touched;

    /**
     * Defaults are derived here. yLabels and selectedIndices come from data, at construction and
     * again in setData.
     */
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setDefaultData();
        initDraw();
    }

    private void setDefaultData() {
        if (xLabels == null) {
            // Labels count back whole days in epoch seconds: xLabels[0] is one day ago and
            // xLabels[6] seven days ago. Each label keeps the digits after the first five.
            long current = System.currentTimeMillis() / 1000;
            xLabels = new String[7];
            for (int i = 6; i >= 0; i--) {
                String s = current - (i + 1) * 86400 + "";
                xLabels[i] = s.substring(5, s.length());
            }
        }
        if (data == null) {
            data = new ArrayList<>();
            String[] seven = new String[]{"0", "0", "0", "0", "0", "0", "0"};
            data.add(seven);
        }
        // Re-created on every call, so new data always starts with no selection.
        selectedIndices = new int[data.size()];
        for (int i = 0; i < selectedIndices.length; i++) {
            selectedIndices[i] = -1;
        }
        if (title == null) {
            title = new String[]{"网点"};
        }
        // An empty list stops here, before temp[0] would be read after the sort.
        if (data.isEmpty()) {
            throw new NullPointerException("数据点为空");
        }
        // temp is sized from the first series, so every series must be as long as the first. Each
        // value must parse as an int, or parseInt throws NumberFormatException.
        int[] temp = new int[data.size() * data.get(0).length];
        for (int i = 0; i < data.size(); i++) {
            String[] datum = data.get(i);
            for (int j = 0; j < datum.length; j++) {
                // Series i fills slots i * length to i * length + length - 1 of the flat array.
                temp[i * datum.length + j] = Integer.parseInt(datum[j]);
            }
        }
        // After sorting, temp[0] is the smallest value of all series and the last slot the
        // largest.
        Arrays.sort(temp);
        // Five evenly spaced y labels are centred on the midpoint of min and max. Values 10 to 30
        // give middle 20, diff (20 + 4) / 4 = 6, and labels 8, 14, 20, 26, 32. The + 4 keeps diff
        // at least 1, so all zeros give -2..2 and computeDataPoints never divides by zero.
        int middle = (temp[0] + temp[temp.length - 1]) / 2;
        int diff = (temp[temp.length - 1] - temp[0] + 4) / 4;
        yLabels = new String[5];
        yLabels[0] = (middle - 2 * diff) + "";
        yLabels[1] = (middle - diff) + "";
        yLabels[2] = middle + "";
        yLabels[3] = (middle + diff) + "";
        yLabels[4] = (middle + 2 * diff) + "";
        for (int i = 0; i < 5; i++) {
            yLabels[i] = yLabels[i] + "";
        }
        // onDraw indexes drawColors by series, so it needs one colour per entry in data.
        if (drawColors == null) {
            drawColors = new int[1];
            drawColors[0] = Color.parseColor("#ff5400");
        }
    }

    /**
     * Only anti-aliasing is set here; colours, widths and text sizes depend on the width and are
     * set in each onDraw.
     */
    private void initDraw() {
        linePaint = new Paint();
        gridPaint = new Paint();
        textPaint = new Paint();
        backgroundPaint = new Paint();
        linePaint.setAntiAlias(true);
        gridPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chart is seven rows by seven and a half columns, and the half column is the left
        // margin. A width of 750 px gives columnWidth 100, the first point at x 50 and text size
        // 20.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        rowHeight = height / 7f;
        columnWidth = width / 7.5f;
        xAxisStartOffset = columnWidth / 2f;
        halfRowHeight = rowHeight / 2f;
        // The lowest grid row is at 5.5 rows; x labels sit half a row below it.
        yAxisTop = rowHeight * 5.5f;
        labelTextSize = columnWidth / 5f;
        backgroundPaint.setColor(0x11dede68);
        gridPaint.setStrokeWidth(columnWidth / 50f);
        gridPaint.setColor(0xffdedcd8);
        textPaint.setColor(0xff999999);
        textPaint.setTextSize(labelTextSize);
        linePaint.setStrokeWidth(columnWidth / 15f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setTextSize(labelTextSize * 1.5f);
        drawGrid();
        // One x label under each of the seven points.
        for (int i = 0; i < xLabels.length; i++) {
            int xLabel = i;
            String t = xLabels[xLabel];
            float x = xAxisStartOffset + xLabel * columnWidth
                    - textBounds.width() / 2;
            float y = halfRowHeight + yAxisTop + textBounds.height();
            // Baseline: half a row below yAxisTop plus the text height plus a fifteenth of a row,
            // e.g. rowHeight 100 gives 600 + height + 6.7.
            canvas.drawText(t, x,
                    y + rowHeight / (1 + 14f), textPaint);
        }
        drawAxes();
        // Must run after the size fields above, since point positions derive from them.
        computeDataPoints();
        // Six segments join the seven points, with a dot at each segment's start. The last dot is
        // drawn after the loop.
        for (int j = 0; j < data.size(); j++) {
            for (int i = 0; i < 6; i++) {
                linePaint.setColor(drawColors[j]);
                canvas.drawLine(dataPoints.get(j)[i][0],
                        dataPoints.get(j)[i][1], dataPoints.get(j)[i + 1][0],
                        dataPoints.get(j)[i + 1][1], linePaint);
                canvas.drawCircle(dataPoints.get(j)[i][0],
                        dataPoints.get(j)[i][1], columnWidth / 15f, linePaint);
            }
            canvas.drawCircle(dataPoints.get(j)[6][0], dataPoints.get(j)[6][1],
                    columnWidth / 15f, linePaint);
        }
        // The selected point gets a coloured ring with a white centre. Its value goes in a pill
        // whose corner radius is half its height and whose width is the larger of text width and
        // height, plus 15 px each side.
        for (int i = 0; i < data.size(); i++) {
            if (touched && selectedIndices[i] > -1) {
                linePaint.setColor(drawColors[i]);
                // Ring radius is a tenth of a column and the white centre a twentieth: with
                // columnWidth 100, radii 10 and 5.
                canvas.drawCircle(dataPoints.get(i)[selectedIndices[i]][0],
                        dataPoints.get(i)[selectedIndices[i]][1],
                        columnWidth / 10f, linePaint);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(dataPoints.get(i)[selectedIndices[i]][0],
                        dataPoints.get(i)[selectedIndices[i]][1],
                        columnWidth / 20f, linePaint);
                linePaint.getTextBounds(data.get(i)[selectedIndices[i]], 0,
                        data.get(i)[selectedIndices[i]].length(), textBounds);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(drawColors[i]);
                // The pill is never narrower than it is tall, so short values like "5" still give
                // a round shape.
                float startOffset = textBounds.height() > textBounds.width() ? textBounds.height() : textBounds.width();
                // Point (250, 400) with text 30 wide and 20 high: left 250 - 15 - 15 = 220, right
                // 280, top 400 - 40 - 17 = 343, bottom 400 - 40 + 20 + 13 = 393, so height 50 and
                // corner radius 25.
                RectF rectF = new RectF(dataPoints.get(i)[selectedIndices[i]][0] - 15 - startOffset / 2, dataPoints.get(i)[selectedIndices[i]][1]
                        - textBounds.height() * 2 - 17, dataPoints.get(i)[selectedIndices[i]][0] + 15 + startOffset / 2, dataPoints.get(i)[selectedIndices[i]][1]
                        - textBounds.height() * 2 + textBounds.height() + 13);
                canvas.drawRoundRect(rectF, rectF.height() / 2, rectF.height() / 2, linePaint);
                linePaint.setColor(Color.WHITE);
                // Text is centred on the point less 2 px, with its baseline at 400 - 20 - 2 = 378
                // in the same example, inside the pill.
                canvas.drawText(data.get(i)[selectedIndices[i]],
                        dataPoints.get(i)[selectedIndices[i]][0]
                                - textBounds.width() / 2 - 2,
                        dataPoints.get(i)[selectedIndices[i]][1]
                                - textBounds.height() * 1 - 2, linePaint);
            }
        }
    }

    /**
     * Every series fills a fixed 7x2 array, so a series needs exactly seven values. Fewer leave
     * points at (0, 0), and more throw ArrayIndexOutOfBoundsException.
     */
    private void computeDataPoints() {
        // Coordinates are recomputed on every draw for the current size
        dataPoints.clear();
        float startX = xAxisStartOffset;
        // startY is the y of yLabels[0], and each label step rises one rowHeight. rowHeight 100
        // and yAxisTop 550 give startY 500, and with labels 8 and 14 the value 14 lands at 500 - 6
        // * 100 / 6 = 400.
        float startY = yAxisTop + halfRowHeight - rowHeight;
        for (int i = 0; i < data.size(); i++) {
            float[][] dataPoint = new float[7][2];
            for (int j = 0; j < data.get(i).length; j++) {
                // Point j sits under x label j, one column apart from the half-column margin.
                dataPoint[j][0] = startX + j * columnWidth;
                float d = Float.parseFloat(data.get(i)[j]);
                dataPoint[j][1] = startY - ((d - Float.parseFloat(yLabels[0]))
                        * rowHeight / (Float.parseFloat(yLabels[1]) - Float
                        .parseFloat(yLabels[0])));
            }
            dataPoints.add(dataPoint);
        }
    }

    public final void drawAxes() {

    }

    public final void drawGrid() {

    }

    public void setXLabels(String[] xLabels) {
        this.xLabels = xLabels;
    }

    public int[] getDrawColors() {
        return drawColors;
    }

    public void setDrawColors(int[] drawColors) {
        this.drawColors = drawColors;
    }

    /**
     * Recomputes yLabels and clears the selection but does not redraw by itself; xLabels are kept
     * unless still null.
     */
    public void setData(ArrayList<String[]> data) {
        this.data = data;
        setDefaultData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // All selections are cleared first and the loop returns on the first hit, so at most one
        // point across all series is selected.
        for (int i = 0; i < data.size(); i++) {
            selectedIndices[i] = -1;
        }
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < 7; j++) {
                float pointX = dataPoints.get(i)[j][0];
                float pointY = dataPoints.get(i)[j][1];
                // A hit lies within a quarter column and a quarter row of the point: with
                // columnWidth and rowHeight 100, within 25 px each way.
                if (Math.abs(x - pointX) < columnWidth / 1f / 4
                        && Math.abs(y - pointY) < rowHeight / 4) {
                    touched = true;
                    selectedIndices[i] = j;
                    invalidate();
                    // A hit consumes the event. A miss redraws with no selection and falls back to
                    // the default handling.
                    return true;
                }
            }
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    public void setTitle(String[] title) {
        this.title = title;
    }
}
