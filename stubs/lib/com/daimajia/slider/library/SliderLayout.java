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
 * handler moves to the next slide (wrapping round) every duration ms until stopAutoCycle. A dot
 * indicator (its own, centred at the bottom, or the one given to setCustomIndicator) shows the
 * current slide. Page-change listeners added with addOnPageChangeListener are told of each change.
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
    private PagerIndicator ownIndicator;
    private PagerIndicator customIndicator;
    private DescriptionAnimation animation;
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

    public SliderLayout(Context context) {
        super(context);
        init(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pager = new ViewPagerEx(context);
        pager.setId(View.generateViewId());
        adapter = new SlideAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ownIndicator = new PagerIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(ownIndicator, lp);
        ownIndicator.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<ViewPagerEx.OnPageChangeListener>(listeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (animation != null && position >= 0 && position < slides.size()) {
                    animation.onSlideShown(slides.get(position).getView());
                }
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<ViewPagerEx.OnPageChangeListener>(listeners)) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // a slide the user moves to stays its full duration
                    handler.removeCallbacks(cycle);
                    cycleScheduled = false;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleCycle();
                }
                for (ViewPagerEx.OnPageChangeListener l : new ArrayList<ViewPagerEx.OnPageChangeListener>(listeners)) {
                    l.onPageScrollStateChanged(state);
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

    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(true, new TabletTransformer());
    }

    public void setPresetIndicator(PresetIndicators preset) {
        // Center_Bottom: the slider's own dots, centred along the bottom
        if (customIndicator != null) {
            customIndicator.setVisibility(View.GONE);
            customIndicator = null;
        }
        ownIndicator.setVisibility(View.VISIBLE);
    }

    /** Shows the given indicator (for example one in the app's layout) instead of the slider's own. */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (indicator == null) {
            return;
        }
        customIndicator = indicator;
        customIndicator.setVisibility(View.VISIBLE);
        customIndicator.setViewPager(pager);
        ownIndicator.setVisibility(View.GONE);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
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

    /** Turns the pages like the faces of a box as they slide. */
    private static class TabletTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position >= 1f) {
                page.setRotationY(0f);
                return;
            }
            float rotation = -30f * position;
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(rotation);
        }
    }
}
