// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library.Animations;

import android.view.View;

/**
 * Slides a slide's description (a child view tagged "description") up into place when the slide
 * is shown. Slides without a description are left as they are.
 */
public class DescriptionAnimation {

    public DescriptionAnimation() {
    }

    /** Called by the SliderLayout when slide becomes the current one. */
    public void onSlideShown(View slide) {
        if (slide == null) {
            return;
        }
        View description = slide.findViewWithTag("description");
        if (description == null || description.getVisibility() != View.VISIBLE) {
            return;
        }
        description.animate().cancel();
        float height = description.getHeight();
        description.setTranslationY(height);
        description.animate().translationY(0f).setDuration(400).start();
    }
}
