// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

/** The legend: one coloured square and label per data set. */
public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    boolean drawInside;
    float formSizeDp = 8f;
    float xEntrySpaceDp = 6f;

    public Legend() {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        this.orientation = value;
    }

    public void setDrawInside(boolean value) {
        this.drawInside = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** Size of the coloured square, in dp. */
    public void setFormSize(float size) {
        this.formSizeDp = size;
    }

    public float getFormSize() {
        return formSizeDp;
    }

    /** Space between legend entries, in dp. */
    public void setXEntrySpace(float space) {
        this.xEntrySpaceDp = space;
    }

    public float getXEntrySpace() {
        return xEntrySpaceDp;
    }
}
