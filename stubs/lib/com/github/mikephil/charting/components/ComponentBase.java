// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** What the chart's parts (axes, legend, description) share: on/off, text colour, size, face. */
public abstract class ComponentBase {

    int textColor = Color.BLACK;
    float textSizeDp = 10f;
    Typeface typeface;

    /** Accepted; each chart draws only the parts this app leaves on (see the charts). */
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSizeDp = size;
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
