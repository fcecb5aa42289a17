// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library.Animations;

/** The slide description animation; this app's slides have no description, so it does nothing. */
public class DescriptionAnimation {

    public DescriptionAnimation() {
    }
}
