// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

/** The axis of the entries' x values (horizontal in a LineChart, vertical in a HorizontalBarChart). */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM, TOP_INSIDE
    }

    XAxisPosition position;
    boolean avoidFirstLastClipping;

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** The set position, or null when none was set (the chart's own default). */
    public XAxisPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
