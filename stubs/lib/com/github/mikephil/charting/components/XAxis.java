// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

/**
 * The axis of the entries' x values (horizontal in a LineChart, vertical in a HorizontalBarChart).
 * Its labels go where this app puts them (below a LineChart, inside a HorizontalBarChart), so the
 * position settings are accepted only.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM, TOP_INSIDE
    }

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
