// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app.
package com.github.mikephil.charting.components;

/** The chart's description text (this app only switches it off). */
public class Description extends ComponentBase {

    public Description() {
    }
}
