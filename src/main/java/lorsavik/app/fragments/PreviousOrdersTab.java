/*
 * A fragment that shows a customer's previous orders in three tabs, "BY DATE", "BY DISTRIBUTOR"
 * and "BY PRODUCT", with a TabHost strip kept in step with a ViewPager of pages. onCreateView
 * inflates the layout, builds and styles the tabs, then attaches TabsPagerAdapter, whose pages are
 * PreviousOrder, ByDistributor and ByProduct. Picking a tab moves the pager to the same index, and
 * scrolling the pager moves the tab back to the pager's current item. The starting page is read
 * from the static MainActivity.distributorSelectedTab field shared with the activity.
 */
package lorsavik.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.utility.MyTabFactory;

public class PreviousOrdersTab extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {


    public static String findLoadsTrips = "";
    public static int distributorPageFlag;
    /**
     * Written by the tab listener with the index of the tab just chosen, so other code can read
     * the last selected tab without holding this fragment.
     */
    public static int pos;
    public int tab = 1;
    public ImageView back;
    public TextView title;
    public View backLyt;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsPagerAdapter mAdapter;

    /**
     * Tab contents come from a MyTabFactory built on the given context, and addTab places each
     * spec after those already added.
     */
    private static void AddTab(Context activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new MyTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a ViewPager with id viewpager and a TabHost with id
        // android.R.id.tabhost, or the lookups below return null and setup fails.
        View v = inflater.inflate(R.layout.tabhost, container, false);
        // Initialise ViewPager
        this.mViewPager = v.findViewById(R.id.viewpager);
        mTabHost = v.findViewById(android.R.id.tabhost);
        // Tab Initialisation
        initialiseTabHost();
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        mAdapter = new TabsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The activity can ask for a starting page, for example 1 to open on "BY DISTRIBUTOR"; the
        // field is then reset to 0 so a later creation opens on "BY DATE" unless it is set again.
        mViewPager.setCurrentItem(MainActivity.distributorSelectedTab);
        MainActivity.distributorSelectedTab = 0;
        // The listener is added after the starting page is set, so later scrolls keep the tab
        // strip matching the pager.
        mViewPager.addOnPageChangeListener(this);
        back = v.findViewById(R.id.back);
        title = v.findViewById(R.id.title);
        backLyt = v.findViewById(R.id.backLyt);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Tabs must be added in this order, because index 0, 1 and 2 here must match both the
     * adapter's pages and the getChildAt indices used for styling.
     */
    private void initialiseTabHost() {
        mTabHost.setup();
        AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("BY DATE").setIndicator("BY DATE"));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("BY DISTRIBUTOR").setIndicator("BY DISTRIBUTOR"));
        AddTab(getActivity(), this.mTabHost, this.mTabHost.newTabSpec("BY PRODUCT").setIndicator("BY PRODUCT"));
        // The first tab starts highlighted with the button_label drawable at full alpha, while the
        // other two get a plain blue background and half alpha.
        this.mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
        this.mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
        this.mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);

        TextView tv1 = (TextView) this.mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv1.setTextColor(this.getResources().getColor(R.color.white));
        tv1.setTextSize(12);
        tv1.setAlpha(1.0f);
        tv1.setSingleLine(true);
        tv1.scrollTo(0, Integer.MAX_VALUE);

        TextView tv2 = (TextView) this.mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv2.setTextColor(this.getResources().getColor(R.color.white));
        tv2.setTextSize(12);
        tv2.setAlpha(0.5f);
        tv2.setSingleLine(true);
        tv2.scrollTo(0, Integer.MAX_VALUE);

        TextView tv4 = (TextView) this.mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv4.setTextColor(this.getResources().getColor(R.color.white));
        tv4.setTextSize(12);
        tv4.setAlpha(0.5f);
        tv4.setSingleLine(true);
        tv4.scrollTo(0, Integer.MAX_VALUE);

        mTabHost.setOnTabChangedListener(this);
        // The selected tab gets the button_label background and alpha 1.0 and the others go blue
        // at 0.5. tv1, tv2 and tv4 are captured from the enclosing method, so their alpha can be
        // changed here.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                String STR = "BY DATE";
                String str = "BY DISTRIBUTOR";
                String strHistroy = "BY PRODUCT";
                // The tab ids compared below are the same strings passed to newTabSpec, so each
                // branch matches exactly one tab.
                int i = PreviousOrdersTab.this.mTabHost.getCurrentTab();
                if (tabId.equals(STR)) {
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);
                    try {
                        TextView tv = (TextView) PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                        tv.setTextColor(PreviousOrdersTab.this.getResources().getColor(R.color.white));
                        tv.setText(STR);
                        tv.setTextSize(12);
                        tv.setSingleLine(true);
                        tv.scrollTo(0, Integer.MAX_VALUE);
                        tv1.setAlpha(1.0f);
                        tv2.setAlpha(0.5f);
                        tv4.setAlpha(0.5f);
                    } catch (Exception exception) {
                    }
                } else if (tabId.equals(str)) {
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.button_label);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.blue);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);
                    try {
                        TextView tv = (TextView) PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                        tv.setTextColor(PreviousOrdersTab.this.getResources().getColor(R.color.white));
                        tv.setText(str);
                        tv.setTextSize(12);
                        tv.setSingleLine(true);
                        tv.scrollTo(0, Integer.MAX_VALUE);
                        tv1.setAlpha(0.5f);
                        tv2.setAlpha(1.0f);
                        tv4.setAlpha(0.5f);
                    } catch (Exception exception) {
                    }
                } else if (tabId.equals(strHistroy)) {
                    Log.e("tab ", "REFER tab");
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.blue);
                    PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.button_label);
                    try {
                        TextView tv = (TextView) PreviousOrdersTab.this.mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
                        tv.setTextColor(PreviousOrdersTab.this.getResources().getColor(R.color.white));
                        tv.setText(strHistroy);
                        tv.setTextSize(12);
                        tv.setSingleLine(true);
                        tv.scrollTo(0, Integer.MAX_VALUE);
                        tv1.setAlpha(0.5f);
                        tv2.setAlpha(0.5f);
                        tv4.setAlpha(1.0f);
                    } catch (Exception exception) {
                    }
                }
                Log.e("error ", "" + i);

                // Moving the pager here fires onPageScrolled, which calls setCurrentTab with the
                // same index; TabHost ignores a request for the tab already shown, so the two
                // listeners do not call each other in a loop.
                PreviousOrdersTab.pos = PreviousOrdersTab.this.mTabHost.getCurrentTab();
                Log.e("position  ", "" + PreviousOrdersTab.pos);
                PreviousOrdersTab.this.mViewPager.setCurrentItem(PreviousOrdersTab.pos);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager's current item is used instead of the position argument, which during a drag
        // can still name the page to the left of the one being shown.
        int pos = this.mViewPager.getCurrentItem();
        this.mTabHost.setCurrentTab(pos);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabChanged(String tabId) {
        // Keeps the pager on the same index as the chosen tab, for example tab 2 shows the
        // ByProduct page.
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    // Supplies one fragment per tab

    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            switch (arg0) {

                case 0:
                    // Tab 1
                    return new PreviousOrder();
                case 1:
                    // Tab 2
                    return new ByDistributor();
                case 2:
                    // Tab 3
                  return new ByProduct();
                default:
                    // Positions outside 0 to 2 are never asked for, because getCount limits the
                    // pager to three pages.
                    return null;
            }

        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 3;
        }

    }
}
