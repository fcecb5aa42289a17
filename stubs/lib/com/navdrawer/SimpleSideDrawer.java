// Stand-in for SimpleSideDrawer (com.navdrawer), written for this app.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side panel for an activity. The panel's layout is inflated into a FrameLayout that is added
 * to the activity's content frame (android.R.id.content) beside the activity's own content, so
 * activity.findViewById finds the panel's views. The panel is hidden until opened; while it is
 * open a dimmed scrim covers the rest of the screen and a touch on the scrim closes the panel.
 */
public class SimpleSideDrawer {

    private static final String TAG_LEFT = "SimpleSideDrawer.left";
    private static final String TAG_RIGHT = "SimpleSideDrawer.right";
    private static final String TAG_SCRIM = "SimpleSideDrawer.scrim";

    private final Activity activity;
    private View scrim;
    private FrameLayout leftPanel;
    private FrameLayout rightPanel;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    /** Inflates the layout into a panel on the left side (hidden until toggleLeftDrawer). */
    public void setLeftBehindContentView(int layoutId) {
        leftPanel = makePanel(layoutId, Gravity.START, TAG_LEFT, leftPanel);
    }

    /** Inflates the layout into a panel on the right side (hidden until toggleRightDrawer). */
    public void setRightBehindContentView(int layoutId) {
        rightPanel = makePanel(layoutId, Gravity.END, TAG_RIGHT, rightPanel);
    }

    /** The right panel (the container the right layout was inflated into), or null. */
    public View getRightBehindView() {
        return rightPanel;
    }

    public void toggleLeftDrawer() {
        toggle(leftPanel, rightPanel);
    }

    public void toggleRightDrawer() {
        toggle(rightPanel, leftPanel);
    }

    /** Closes the drawer: whichever side is open (the app closes its left menu with this too). */
    public void closeRightSide() {
        close(rightPanel);
        close(leftPanel);
        updateScrim();
    }

    /** True when no panel of this drawer is open. */
    public boolean isClosed() {
        return !isOpen(leftPanel) && !isOpen(rightPanel);
    }

    // ---------------------------------------------------------------- internals

    private void toggle(FrameLayout panel, FrameLayout other) {
        if (panel == null) {
            return;
        }
        if (isOpen(panel)) {
            close(panel);
        } else {
            close(other);
            panel.setVisibility(View.VISIBLE);
            panel.setActivated(true);
            panel.bringToFront();
        }
        updateScrim();
    }

    private static boolean isOpen(View panel) {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    private static void close(View panel) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
            panel.setActivated(false);
        }
    }

    private void updateScrim() {
        if (scrim == null) {
            return;
        }
        boolean open = !isClosed();
        scrim.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            scrim.bringToFront();
            if (isOpen(leftPanel)) {
                leftPanel.bringToFront();
            }
            if (isOpen(rightPanel)) {
                rightPanel.bringToFront();
            }
        }
    }

    private FrameLayout makePanel(int layoutId, int gravity, String tag, FrameLayout old) {
        // The activity's content frame (a FrameLayout) holds the panels beside the content.
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        // A panel set again on the same side of this activity replaces the earlier one, so that
        // findViewById finds the new panel's views.
        View previous = frame.findViewWithTag(tag);
        if (previous != null && previous.getParent() == frame) {
            frame.removeView(previous);
        }
        if (old != null && old.getParent() == frame) {
            frame.removeView(old);
        }
        if (scrim == null || scrim.getParent() != frame) {
            View existing = frame.findViewWithTag(TAG_SCRIM);
            if (existing != null && existing.getParent() == frame) {
                scrim = existing;
            } else {
                scrim = new View(activity);
                scrim.setTag(TAG_SCRIM);
                scrim.setBackgroundColor(0x66000000);
                scrim.setClickable(true);
                scrim.setVisibility(View.GONE);
                frame.addView(scrim, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            scrim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeRightSide();
                }
            });
        }

        FrameLayout panel = new FrameLayout(activity);
        panel.setTag(tag);
        panel.setClickable(true); // touches on the panel do not reach the content below
        View inflated = LayoutInflater.from(activity).inflate(layoutId, panel, false);
        panel.addView(inflated);
        if (inflated.getBackground() == null) {
            panel.setBackground(new ColorDrawable(Color.WHITE));
        }
        panel.setVisibility(View.GONE);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = Math.round(dm.widthPixels * 0.8f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.TOP);
        frame.addView(panel, lp);
        return panel;
    }
}
