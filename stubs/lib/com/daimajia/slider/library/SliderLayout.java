// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * An image slider: its slides are the pages of a ViewPagerEx that the user can swipe, and a
 * handler moves to the next slide (wrapping round) every duration ms until stopAutoCycle. The
 * dot indicator given to setCustomIndicator shows the current slide. Listeners added with
 * addOnPageChangeListener are told of each slide selected. Page transformers and description
 * animations are accepted only: slides move plainly.
 */
public class SliderLayout extends RelativeLayout {

    public enum PresetIndicators {
        Center_Bottom
    }

    public enum Transformer {
        Tablet
    }

    private static final long DEFAULT_DURATION = 4000L;

    private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();
    private final List<ViewPagerEx.OnPageChangeListener> listeners = new ArrayList<ViewPagerEx.OnPageChangeListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPagerEx pager;
    private SlideAdapter adapter;
    private long duration = DEFAULT_DURATION;
    private boolean autoCycle = true;
    private boolean cycleScheduled;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            cycleScheduled = false;
            int count = adapter.getCount();
            if (!autoCycle || count < 2) {
                return;
            }
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            scheduleCycle();
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        pager = new ViewPagerEx(context);
        pager.setId(View.generateViewId());
        adapter = new SlideAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<ViewPagerEx.OnPageChangeListener>(listeners)) {
                    l.onPageSelected(position);
                }
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        adapter.notifyDataSetChanged();
        scheduleCycle();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Accepted; slides move plainly. */
    public void setPresetTransformer(Transformer transformer) {
    }

    /** Accepted; the app always gives its own dots with setCustomIndicator. */
    public void setPresetIndicator(PresetIndicators preset) {
    }

    /** Shows the given indicator (for example one in the app's layout) for this slider. */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(pager);
    }

    /** Accepted; the slides have no description to animate. */
    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    /** Time each slide is shown before the slider moves on, in ms. */
    public void setDuration(long period) {
        duration = period > 0 ? period : DEFAULT_DURATION;
        if (cycleScheduled) {
            handler.removeCallbacks(cycle);
            cycleScheduled = false;
            scheduleCycle();
        }
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(cycle);
        cycleScheduled = false;
    }

    private void scheduleCycle() {
        if (!autoCycle || cycleScheduled || adapter.getCount() < 2 || !isAttachedToWindow()) {
            return;
        }
        cycleScheduled = true;
        handler.postDelayed(cycle, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        cycleScheduled = false;
        super.onDetachedFromWindow();
    }

    /** The slides as pages. */
    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((BaseSliderView) object).getView() == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseSliderView slide = slides.get(position);
            View view = slide.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((BaseSliderView) object).getView());
        }
    }
}
