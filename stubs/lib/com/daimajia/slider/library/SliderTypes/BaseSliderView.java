// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One slide: an image URL, a click listener and a Bundle of extras. Subclasses build the slide's
 * view; its image is loaded with Glide, fitted to the slide.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String url;
    private OnSliderClickListener clickListener;
    private Bundle bundle;
    private View view;

    protected BaseSliderView(Context context) {
        this.mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /** Fit, the only scale type, is what every slide does. */
    public BaseSliderView setScaleType(ScaleType type) {
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The slide's view, built on first use (the SliderLayout shows it as a page). */
    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** Builds the slide's view. */
    protected abstract View createView();

    /** Fits the image into target and loads the URL into it (nothing when no URL). */
    protected void bindImage(ImageView target) {
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            Glide.with(mContext.getApplicationContext()).load(url).into(target);
        } catch (RuntimeException e) {
            Log.w("BaseSliderView", "image not loaded: " + url, e);
        }
    }

    /** Called when the slide is touched: tells the click listener. */
    protected void onSlideClicked() {
        if (clickListener != null) {
            clickListener.onSliderClick(this);
        }
    }
}
