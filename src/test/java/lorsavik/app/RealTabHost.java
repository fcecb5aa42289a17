package lorsavik.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host: lets TabHost run its own code. Robolectric's ShadowTabHost only keeps the tab specs in a
 * list and never adds their indicators to the TabWidget, while the app's tab screens (PreviousOrdersTab,
 * Distributors1) style getTabWidget().getChildAt(i) as soon as the tabs are added. With TabSpec too
 * (whose shadow keeps only the label), registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
