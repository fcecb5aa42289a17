// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart lying on its side: each entry's x is a slot counted from the bottom (x = 0 is the
 * lowest bar), its value the bar's length from the left. The X axis labels (from its formatter)
 * name the bars, drawn inside over them; the right axis's labels run along the bottom. Bar
 * shadows and value texts are not drawn (the app switches both off).
 */
public class HorizontalBarChart extends BarLineChartBase<BarData> {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; no bar shadows are drawn. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Accepted; no value texts are drawn. */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Accepted; the x range always reaches half a slot beyond the outer bars, so they show whole. */
    public void setFitBars(boolean enabled) {
    }

    @Override
    protected float slotPadding() {
        return 0.5f;
    }

    @Override
    protected float rangeMin() {
        return mData == null ? 0f : mData.getXMin() - 0.5f;
    }

    @Override
    protected float rangeMax() {
        return mData == null ? 0f : mData.getXMax() + 0.5f;
    }

    @Override
    protected boolean xIsHorizontal() {
        return false;
    }

    /** Value labels go in a row below the bars (right axis), so they never cover a bar. */
    @Override
    protected RectF contentRect(RectF area) {
        RectF r = new RectF(area);
        r.inset(dp(8f), dp(8f));
        applyText(mAxisRight);
        r.bottom -= textPaint.getFontSpacing() + dp(4f);
        return r;
    }

    /** Vertical pixel of an x value (x grows upwards). */
    private float slotY(float x, float start, float range, RectF c) {
        if (range <= 0) {
            return c.centerY();
        }
        return c.bottom - (x - start) / range * c.height();
    }

    /** Horizontal pixel of a value. */
    private float valueX(float v, float min, float max, RectF c) {
        return c.left + (v - min) / (max - min) * c.width();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area, RectF c) {
        float start = windowStart();
        float range = visibleRange();
        float end = start + range;
        float vMin = valueMin();
        float vMax = valueMax();
        float vStep = niceStep((vMax - vMin) / 5f);
        float barWidth = mData.getBarWidth();

        int save = canvas.save();
        canvas.clipRect(c);

        // bars
        float zero = valueX(Math.max(vMin, Math.min(0f, vMax)), vMin, vMax, c);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() + barWidth / 2f < start || e.getX() - barWidth / 2f > end) {
                    continue;
                }
                float top = slotY(e.getX() + barWidth / 2f, start, range, c);
                float bottom = slotY(e.getX() - barWidth / 2f, start, range, c);
                float tip = valueX(e.getY(), vMin, vMax, c);
                fillPaint.setColor(set.getColor());
                canvas.drawRect(Math.min(zero, tip), top, Math.max(zero, tip), bottom, fillPaint);
            }
        }

        // bar labels from the X axis, drawn inside over the bars
        applyText(mXAxis);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = c.left + dp(4f);
        for (float xv = (float) Math.ceil(start); xv <= end + 1e-3f; xv += 1f) {
            String label = mXAxis.getFormattedLabel(xv);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float y = slotY(xv, start, range, c) + textPaint.getTextSize() / 3f;
            canvas.drawText(label, x, y, textPaint);
        }
        canvas.restoreToCount(save);

        // value labels of the right axis along the bottom
        applyText(mAxisRight);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = c.bottom + textPaint.getTextSize() + dp(2f);
        for (float v = vMin; v <= vMax + vStep / 100f; v += vStep) {
            String label = mAxisRight.getFormattedLabel(v);
            float lx = valueX(v, vMin, vMax, c);
            float half = textPaint.measureText(label) / 2f;
            lx = Math.max(c.left + half, Math.min(c.right - half, lx));
            canvas.drawText(label, lx, baseline, textPaint);
        }
    }
}
