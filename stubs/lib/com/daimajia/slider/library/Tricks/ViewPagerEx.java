// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library.Tricks;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** The pager inside a SliderLayout (an androidx ViewPager), with its own page-change listener type. */
public class ViewPagerEx extends ViewPager {

    /** Told about the slider's page changes (see SliderLayout.addOnPageChangeListener). */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerEx(Context context) {
        super(context);
    }
}
