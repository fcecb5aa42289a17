// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * The view part shared by LineChart and HorizontalBarChart: it keeps the data and settings the
 * app gives it, works out the visible window of x values (setVisibleXRangeMaximum, moveViewTo,
 * dragging scrolls it) and the value range, and draws the no-data text and the border.
 * Subclasses draw labels and data in drawChart. The legend and description are not drawn (the
 * app switches both off); settings that change nothing drawn here only accept the call.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();

    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    protected boolean drawBorders;
    protected int borderColor = Color.BLACK;

    /** Largest x range shown at once; 0 = everything. */
    protected float visibleXRangeMax;
    /** Lowest x value of the window; NaN = start at the lowest x of the data. */
    protected float windowStart = Float.NaN;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float lastTouch;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    // ------------------------------------------------------------------ members the app calls

    public void setData(T data) {
        mData = data;
        windowStart = Float.NaN;
        clampWindow();
        invalidate();
    }

    /** Drops the data, so the no-data text shows again. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** Accepted; the chart does not zoom (dragging scrolls it). */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Accepted; the chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMax = maxXRange;
        clampWindow();
        invalidate();
    }

    /** Scrolls the window so that it starts at xValue (as far as the data allows). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        windowStart = xValue - slotPadding();
        clampWindow();
        invalidate();
    }

    /** Accepted; the data is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = area();
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(dp(12f));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, area.centerX(), area.centerY(), textPaint);
            return;
        }
        RectF content = contentRect(area);
        drawChart(canvas, area, content);
        if (drawBorders) {
            linePaint.setColor(borderColor);
            linePaint.setStrokeWidth(dp(1f));
            canvas.drawRect(content, linePaint);
        }
    }

    /** The view inside its padding. */
    private RectF area() {
        return new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    /** The rectangle the data goes into, inside area, leaving room for axis labels. */
    protected abstract RectF contentRect(RectF area);

    /** Draws labels and data. */
    protected abstract void drawChart(Canvas canvas, RectF area, RectF content);

    /** Lowest x shown when scrolled fully to the start (bars add half a slot). */
    protected abstract float rangeMin();

    /** Highest x shown when scrolled fully to the end. */
    protected abstract float rangeMax();

    /** How far the range reaches beyond an entry's x (half a slot for bars, 0 for points). */
    protected float slotPadding() {
        return 0f;
    }

    /** Size in pixels of the content along the x direction (width, or height for horizontal bars). */
    private float xPixelSpan() {
        if (mData == null) {
            return 0f;
        }
        RectF content = contentRect(area());
        return xIsHorizontal() ? content.width() : content.height();
    }

    /** Whether dragging along x goes with the finger's x (else y, for horizontal bars). */
    protected abstract boolean xIsHorizontal();

    protected float visibleRange() {
        float full = rangeMax() - rangeMin();
        if (visibleXRangeMax > 0 && visibleXRangeMax < full) {
            return visibleXRangeMax;
        }
        return full;
    }

    protected float windowStart() {
        clampWindow();
        return Float.isNaN(windowStart) ? rangeMin() : windowStart;
    }

    private void clampWindow() {
        if (mData == null) {
            return;
        }
        float min = rangeMin();
        float max = rangeMax() - visibleRange();
        if (Float.isNaN(windowStart) || windowStart < min) {
            windowStart = min;
        }
        if (windowStart > max) {
            windowStart = Math.max(min, max);
        }
    }

    /** Lowest value of the value axis: 0, or the smallest value when that is below 0. */
    protected float valueMin() {
        return Math.min(0f, mData.getYMin());
    }

    /** Highest value of the value axis: a rounded step above the largest value. */
    protected float valueMax() {
        float min = valueMin();
        float max = mData.getYMax();
        if (max <= min) {
            max = min + 1f;
        }
        float step = niceStep((max - min) / 5f);
        return (float) (Math.ceil((max * 1.05f) / step) * step);
    }

    /** A round step near raw (1, 2, 2.5 or 5 times a power of ten). */
    protected static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return 1f;
        }
        double exp = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / exp;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 2.5 ? 2.5 : f <= 5 ? 5 : 10;
        return (float) (nice * exp);
    }

    protected String valueText(IDataSet<? extends Entry> set, float value) {
        ValueFormatter formatter = set.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    protected void applyText(AxisBase axis) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTypeface(axis.getTypeface() != null ? axis.getTypeface() : Typeface.DEFAULT);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ------------------------------------------------------------------ dragging scrolls the window

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || visibleRange() >= rangeMax() - rangeMin()) {
            return super.onTouchEvent(event);
        }
        float pos = xIsHorizontal() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = pos;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (xPixelSpan() > 0) {
                    float delta = (pos - lastTouch) / xPixelSpan() * visibleRange();
                    // Dragging right (or down, for horizontal bars) shows lower x values.
                    windowStart = windowStart() - (xIsHorizontal() ? delta : -delta);
                    clampWindow();
                    lastTouch = pos;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
