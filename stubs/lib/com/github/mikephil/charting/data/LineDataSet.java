// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Entries drawn as a line, with circles on the points. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private int circleColor = 0xFF8CEAFF;
    private float circleRadiusDp = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Accepted; circles are always drawn. */
    public void setDrawCircles(boolean enabled) {
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleRadius(float radius) {
        this.circleRadiusDp = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadiusDp;
    }
}
