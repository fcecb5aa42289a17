// Stand-in for AndroidImageSlider (com.daimajia.slider.library), written for this app.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

/** A row of dots, one per slide of a slider, the current slide's dot filled. */
public class PagerIndicator extends View {

    private ViewPagerEx pager;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float gap;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Unlike the library's PagerIndicator, which takes its colours, shape and sizes from XML
        // attributes, this stub never reads the attrs passed to the constructor: the dots are
        // always white (others half transparent), 3.5 dp in radius and 6 dp apart.
        float density = getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        gap = 6f * density;
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFFFFFFFF);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setColor(0x88FFFFFF);
    }

    /** Follows the given slider pager (used by SliderLayout, again after slides are added). */
    public void setViewPager(ViewPagerEx pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        requestLayout();
        invalidate();
    }

    private int count() {
        if (pager == null || pager.getAdapter() == null) {
            return 0;
        }
        return pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (n > 0 ? n * 2 * radius + (n - 1) * gap : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        int current = pager.getCurrentItem();
        float total = n * 2 * radius + (n - 1) * gap;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(x, y, radius, i == current ? selectedPaint : otherPaint);
            x += 2 * radius + gap;
        }
    }
}
