// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.formatter;

/** Turns a value into the text drawn for it. Subclasses override getFormattedValue. */
public abstract class ValueFormatter {

    public ValueFormatter() {
    }

    public abstract String getFormattedValue(float value);
}
