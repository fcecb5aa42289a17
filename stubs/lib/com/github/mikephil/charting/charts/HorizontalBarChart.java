// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart lying on its side: each entry's x is a slot counted from the bottom (x = 0 is the
 * lowest bar), its value the bar's length from the left. The X axis labels (from its formatter)
 * name the bars, the value axes' labels run along the top (left axis) and bottom (right axis).
 */
public class HorizontalBarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Pads the x range by half a bar on each side so the outer bars are shown whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    private float halfSlot() {
        if (mData == null) {
            return 0.5f;
        }
        return fitBars ? Math.max(0.5f, mData.getBarWidth() / 2f) : 0.5f;
    }

    @Override
    protected float slotPadding() {
        return halfSlot();
    }

    @Override
    protected float rangeMin() {
        return mData == null ? 0f : mData.getXMin() - halfSlot();
    }

    @Override
    protected float rangeMax() {
        return mData == null ? 0f : mData.getXMax() + halfSlot();
    }

    @Override
    protected boolean xIsHorizontal() {
        return false;
    }

    @Override
    protected float xPixelSpan() {
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return mData == null ? 0f : contentRect(area).height();
    }

    /** Value labels go in a row above (left axis) or below (right axis) the bars, so they never cover a bar. */
    private boolean labelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private boolean xLabelsOutside() {
        return mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
    }

    @Override
    protected RectF contentRect(RectF area) {
        RectF r = new RectF(area);
        r.inset(dp(8f), dp(8f));
        if (labelsOutside(mAxisLeft)) {
            applyText(mAxisLeft);
            r.top += textPaint.getFontSpacing() + dp(4f);
        }
        if (labelsOutside(mAxisRight)) {
            applyText(mAxisRight);
            r.bottom -= textPaint.getFontSpacing() + dp(4f);
        }
        if (xLabelsOutside()) {
            applyText(mXAxis);
            float w = 0f;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IBarDataSet set = mData.getDataSets().get(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    w = Math.max(w, textPaint.measureText(mXAxis.getFormattedLabel(set.getEntryForIndex(j).getX())));
                }
            }
            r.left += Math.min(w + dp(6f), r.width() / 3f);
        }
        if (mData.isDrawValuesEnabled() && drawValueAboveBar) {
            // room for the value written after the longest bar
            textPaint.setTextSize(dp(mData.getValueTextSize()));
            r.right -= textPaint.measureText("0000.00") ;
        }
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
        float slotHeight = range > 0 ? c.height() / range : c.height();
        float barWidth = mData.getBarWidth();

        // grid lines
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setColor(0xFFDDDDDD);
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled()) {
            for (float v = vMin; v <= vMax + vStep / 100f; v += vStep) {
                float p = valueX(v, vMin, vMax, c);
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
            }
        }

        int save = canvas.save();
        canvas.clipRect(c.left, c.top, area.right, c.bottom);

        // bars (and shadows), values
        float xLimit = mData.getXMin() + phaseX * (mData.getXMax() - mData.getXMin());
        float zero = valueX(Math.max(vMin, Math.min(0f, vMax)), vMin, vMax, c);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getX() + barWidth / 2f < start || e.getX() - barWidth / 2f > end) {
                    continue;
                }
                float top = slotY(e.getX() + barWidth / 2f, start, range, c);
                float bottom = slotY(e.getX() - barWidth / 2f, start, range, c);
                if (drawBarShadow) {
                    fillPaint.setColor(0xFFE8E8E8);
                    canvas.drawRect(c.left, top, c.right, bottom, fillPaint);
                }
                if (e.getX() > xLimit + 1e-3f) {
                    continue;
                }
                float v = e.getY() * phaseY;
                float tip = valueX(v, vMin, vMax, c);
                fillPaint.setColor(set.getColor());
                canvas.drawRect(Math.min(zero, tip), top, Math.max(zero, tip), bottom, fillPaint);
                if (mData.isDrawValuesEnabled()) {
                    textPaint.setColor(valueColor(set));
                    textPaint.setTextSize(dp(mData.getValueTextSize()));
                    textPaint.setTypeface(set.getValueTypeface() != null ? set.getValueTypeface() : Typeface.DEFAULT);
                    String text = valueText(set, e.getY());
                    float textY = (top + bottom) / 2f + textPaint.getTextSize() / 3f;
                    if (drawValueAboveBar) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(text, tip + dp(4f), textY, textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(text, tip - dp(4f), textY, textPaint);
                    }
                }
            }
        }

        // bar labels from the X axis, drawn over the bars when inside
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            applyText(mXAxis);
            boolean inside = !xLabelsOutside();
            textPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = inside ? c.left + dp(4f) : c.left - dp(4f);
            if (!inside) {
                canvas.restoreToCount(save);
                save = canvas.save();
            }
            float step = Math.max(mXAxis.isGranularityEnabled() ? mXAxis.getGranularity() : 1f, 1e-3f);
            while (slotHeight * step < textPaint.getFontSpacing() * 0.9f && step < 1e6f) {
                step *= 2f;
            }
            for (float xv = (float) Math.ceil(start / step) * step; xv <= end + 1e-3f; xv += step) {
                String label = mXAxis.getFormattedLabel(xv);
                if (label == null || label.isEmpty()) {
                    continue;
                }
                float y = slotY(xv, start, range, c) + textPaint.getTextSize() / 3f;
                canvas.drawText(label, x, y, textPaint);
            }
        }
        canvas.restoreToCount(save);

        // axis lines
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(0xFF888888);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.top, c.left, c.bottom, linePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.top, c.right, c.top, linePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, linePaint);
        }

        // value labels: left axis along the top, right axis along the bottom
        drawValueLabels(canvas, mAxisLeft, true, c, vMin, vMax, vStep);
        drawValueLabels(canvas, mAxisRight, false, c, vMin, vMax, vStep);
    }

    private void drawValueLabels(Canvas canvas, YAxis axis, boolean top, RectF c,
                                 float vMin, float vMax, float vStep) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        applyText(axis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = top ? c.top - dp(4f) : c.bottom + textPaint.getTextSize() + dp(2f);
        for (float v = vMin; v <= vMax + vStep / 100f; v += vStep) {
            boolean isTop = v + vStep > vMax + vStep / 100f;
            if (isTop && !axis.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            String label = axis.getFormattedLabel(v);
            float x = valueX(v, vMin, vMax, c);
            float half = textPaint.measureText(label) / 2f;
            x = Math.max(c.left + half, Math.min(c.right - half, x));
            canvas.drawText(label, x, baseline, textPaint);
        }
    }
}
