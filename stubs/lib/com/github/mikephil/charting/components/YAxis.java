// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

/** A value axis; a chart has a left and a right one. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    YAxisLabelPosition position;
    boolean drawTopYLabelEntry = true;

    public YAxis() {
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** The set label position, or null for labels outside the chart area. */
    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }
}
