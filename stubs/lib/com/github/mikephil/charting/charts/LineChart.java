// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart: x runs left to right (labels below or above from the X axis formatter), values
 * bottom to top (labels from the left/right axis formatters when those axes draw labels); each
 * data set is a line through its points, with circles and value texts if enabled.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float rangeMin() {
        return mData == null ? 0f : mData.getXMin();
    }

    @Override
    protected float rangeMax() {
        return mData == null ? 0f : mData.getXMax();
    }

    @Override
    protected boolean xIsHorizontal() {
        return true;
    }

    @Override
    protected float xPixelSpan() {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return mData == null ? 0f : contentRect(area).width();
    }

    private boolean yLabelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() != YAxis.YAxisLabelPosition.INSIDE_CHART;
    }

    private float yLabelWidth(YAxis axis) {
        applyText(axis);
        float min = valueMin();
        float max = valueMax();
        return Math.max(textPaint.measureText(axis.getFormattedLabel(min)),
                textPaint.measureText(axis.getFormattedLabel(max))) + dp(6f);
    }

    @Override
    protected RectF contentRect(RectF area) {
        RectF r = new RectF(area);
        float margin = dp(8f);
        r.inset(margin, margin);
        // room for the circles and value texts above the highest point
        r.top += dp(mData.getValueTextSize()) + dp(4f);
        if (yLabelsOutside(mAxisLeft)) {
            r.left += yLabelWidth(mAxisLeft);
        }
        if (yLabelsOutside(mAxisRight)) {
            r.right -= yLabelWidth(mAxisRight);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            applyText(mXAxis);
            float h = textPaint.getFontSpacing() + dp(4f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                // labels are drawn inside, along the top
            } else {
                r.bottom -= h;
            }
        }
        return r;
    }

    /** Horizontal pixel of an x value; the data keeps a little room from the left and right edges. */
    private float px(float x, float start, float range, RectF c) {
        if (range <= 0) {
            return c.centerX();
        }
        float pad = Math.min(dp(16f), c.width() / 8f);
        return c.left + pad + (x - start) / range * (c.width() - 2 * pad);
    }

    private float py(float v, float min, float max, RectF c) {
        return c.bottom - (v - min) / (max - min) * c.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area, RectF c) {
        float start = windowStart();
        float range = visibleRange();
        float end = start + range;
        float vMin = valueMin();
        float vMax = valueMax();
        float vStep = niceStep((vMax - vMin) / 5f);

        // grid lines
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setColor(0xFFDDDDDD);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float x = firstTick(start); x <= end + 1e-3f; x += xStep()) {
                float p = px(x, start, range, c);
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
            }
        }
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled()) {
            for (float v = vMin; v <= vMax + vStep / 100f; v += vStep) {
                float p = py(v, vMin, vMax, c);
                canvas.drawLine(c.left, p, c.right, p, linePaint);
            }
        }

        // axis lines
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(0xFF888888);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE ? c.top : c.bottom;
            canvas.drawLine(c.left, y, c.right, y, linePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.top, c.left, c.bottom, linePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.right, c.top, c.right, c.bottom, linePaint);
        }

        // value axis labels
        drawYLabels(canvas, mAxisLeft, true, c, vMin, vMax, vStep);
        drawYLabels(canvas, mAxisRight, false, c, vMin, vMax, vStep);

        // x labels
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            applyText(mXAxis);
            textPaint.setTextAlign(Paint.Align.CENTER);
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
            float baseline = top ? c.top + textPaint.getTextSize() + dp(2f)
                    : c.bottom + textPaint.getTextSize() + dp(3f);
            for (float x = firstTick(start); x <= end + 1e-3f; x += xStep()) {
                String label = mXAxis.getFormattedLabel(x);
                if (label == null || label.isEmpty()) {
                    continue;
                }
                float p = px(x, start, range, c);
                float half = textPaint.measureText(label) / 2f;
                if (p - half < area.left) {
                    p = area.left + half;
                }
                if (p + half > area.right) {
                    p = area.right - half;
                }
                canvas.drawText(label, p, baseline, textPaint);
            }
        }

        // the data, clipped to the content (with room for the circles)
        int save = canvas.save();
        float slack = dp(8f);
        canvas.clipRect(c.left, area.top, c.right, c.bottom + slack);
        float xLimit = mData.getXMin() + phaseX * (mData.getXMax() - mData.getXMin());
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > xLimit + 1e-3f) {
                    break;
                }
                float x = px(e.getX(), start, range, c);
                float y = py(vMin + (e.getY() - vMin) * phaseY, vMin, vMax, c);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(1.5f));
            canvas.drawPath(path, linePaint);

            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > xLimit + 1e-3f) {
                    break;
                }
                if (e.getX() < start - 1e-3f || e.getX() > end + 1e-3f) {
                    continue;
                }
                float x = px(e.getX(), start, range, c);
                float y = py(vMin + (e.getY() - vMin) * phaseY, vMin, vMax, c);
                float radius = 0f;
                if (set.isDrawCirclesEnabled()) {
                    radius = dp(set.getCircleRadius());
                    fillPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, fillPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    textPaint.setColor(valueColor(set));
                    textPaint.setTextSize(dp(mData.getValueTextSize()));
                    textPaint.setTypeface(set.getValueTypeface() != null ? set.getValueTypeface() : Typeface.DEFAULT);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(valueText(set, e.getY()), x, y - radius - dp(4f), textPaint);
                }
            }
        }
        canvas.restoreToCount(save);
    }

    private float xStep() {
        float g = mXAxis.isGranularityEnabled() ? mXAxis.getGranularity() : 1f;
        float step = Math.max(g, 1e-3f);
        // keep the labels from crowding: at most about 12 ticks
        while (visibleRange() / step > 12f) {
            step *= 2f;
        }
        return step;
    }

    private float firstTick(float start) {
        float step = xStep();
        return (float) (Math.ceil(start / step - 1e-4) * step);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left, RectF c,
                             float vMin, float vMax, float vStep) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        applyText(axis);
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        float x;
        if (left) {
            textPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = inside ? c.left + dp(3f) : c.left - dp(3f);
        } else {
            textPaint.setTextAlign(inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = inside ? c.right - dp(3f) : c.right + dp(3f);
        }
        for (float v = vMin; v <= vMax + vStep / 100f; v += vStep) {
            boolean isTop = v + vStep > vMax + vStep / 100f;
            if (isTop && !axis.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            float y = py(v, vMin, vMax, c) + textPaint.getTextSize() / 3f;
            canvas.drawText(axis.getFormattedLabel(v), x, y, textPaint);
        }
    }
}
