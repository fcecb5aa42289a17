// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart: x runs left to right (labels below, from the X axis formatter), values bottom to
 * top; each data set is a line through its points, with circles and value texts. The value axes
 * draw no labels (the app hides the left one's and switches the right one off).
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    protected RectF contentRect(RectF area) {
        RectF r = new RectF(area);
        float margin = dp(8f);
        r.inset(margin, margin);
        // room for the circles and value texts above the highest point
        r.top += dp(mData.getValueTextSize()) + dp(4f);
        // room for the x labels below
        applyText(mXAxis);
        r.bottom -= textPaint.getFontSpacing() + dp(4f);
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

        // x labels
        applyText(mXAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = c.bottom + textPaint.getTextSize() + dp(3f);
        for (float x = (float) Math.ceil(start - 1e-4f); x <= end + 1e-3f; x += 1f) {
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

        // the data, clipped to the content (with room for the circles)
        int save = canvas.save();
        float slack = dp(8f);
        canvas.clipRect(c.left, area.top, c.right, c.bottom + slack);
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX(), start, range, c);
                float y = py(e.getY(), vMin, vMax, c);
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
                if (e.getX() < start - 1e-3f || e.getX() > end + 1e-3f) {
                    continue;
                }
                float x = px(e.getX(), start, range, c);
                float y = py(e.getY(), vMin, vMax, c);
                float radius = dp(set.getCircleRadius());
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, fillPaint);
                textPaint.setColor(mData.getValueTextColor());
                textPaint.setTextSize(dp(mData.getValueTextSize()));
                textPaint.setTypeface(set.getValueTypeface() != null ? set.getValueTypeface() : Typeface.DEFAULT);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(valueText(set, e.getY()), x, y - radius - dp(4f), textPaint);
            }
        }
        canvas.restoreToCount(save);
    }
}
