// Stand-in for MaterialTabs (it.neokree.materialtabs), written for this app.
package it.neokree.materialtabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width. Touching a tab that is not selected selects it and calls its
 * listener's onTabSelected (the app does nothing on the other two calls, so they are not made);
 * the selected tab is underlined. setSelectedNavigationItem moves the selection without calling
 * listeners (the app calls it when its pager changes page).
 */
public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
    private int selected;
    private int primaryColor;
    private int accentColor;
    private final Paint indicatorPaint = new Paint();

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        primaryColor = themeColor(context, android.R.attr.colorPrimary, 0xFF009688);
        accentColor = themeColor(context, android.R.attr.colorAccent, Color.WHITE);
        if (accentColor == primaryColor) {
            accentColor = Color.WHITE;
        }
        if (getBackground() == null) {
            setBackgroundColor(primaryColor);
        }
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            a.recycle();
        }
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        View view = tab.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    /** Accepted; addTab already brings the row up to date. */
    public void notifyDataSetChanged() {
    }

    /** Marks the tab at position as the selected one (no listener is called). */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        updateTabs();
    }

    void onTabClicked(MaterialTab tab) {
        int position = tabs.indexOf(tab);
        if (position < 0 || position == selected) {
            return;
        }
        selected = position;
        updateTabs();
        if (tab.getTabListener() != null) {
            tab.getTabListener().onTabSelected(tab);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            MaterialTab tab = tabs.get(i);
            boolean isSelected = i == selected;
            tab.getView().setSelected(isSelected);
            tab.getView().setTextColor(isSelected ? Color.WHITE : 0xB3FFFFFF);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected < tabs.size()) {
            View view = tabs.get(selected).getView();
            int height = Math.round(3 * getResources().getDisplayMetrics().density);
            indicatorPaint.setColor(accentColor);
            canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), indicatorPaint);
        }
    }
}
