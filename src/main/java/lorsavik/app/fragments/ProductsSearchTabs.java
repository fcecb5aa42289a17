/*
 * Builds a two-tab screen whose tab row and swipeable pager stay in step. initialiseTabHost
 * creates the SEARCH and CATALOGUE tabs. The selected tab gets a full-opacity title on a label
 * background, and the other gets a half-transparent title on blue. Tapping a tab restyles both
 * tabs and moves the pager to that index, while swiping the pager sets the tab host to the pager's
 * item. The pager adapter creates ProductsSearch for index 0 and ProductSearchCatalogue for index
 * 1.
 */
package lorsavik.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lorsavik.app.R;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.MyTabFactory;

// Tab Host
public class ProductsSearchTabs extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    public AppSharedPreferences mAppSharedPreferences;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsPagerAdapter mAdapter;
    /**
     * Last selected tab index, written on each tab change; it is static, so all instances share
     * it.
     */
    public static int pos;

    /**
     * Each string serves as both the tab's tag and its title, and the tab listener compares the
     * changed tag against them.
     */
    public String tab1 = "SEARCH";
    public String tab2 = "CATALOGUE";


    /**
     * Gives the tab its content from a MyTabFactory on the given context, then adds it; tabs are
     * indexed in the order they are added.
     */
    private static void AddTab(Context activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new MyTabFactory(activity));
        tabHost.addTab(tabSpec);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabhost, container, false);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

        // Tabs are built before the pager gets its adapter and page listener.
        initialiseTabHost();

        // Fragment Pager Adapter
        mAdapter = new TabsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        return rootView;
    }


    private void initialiseTabHost() {

        // setup must run before any tab is added, because this TabHost is found in an inflated
        // layout.
        mTabHost.setup();
        FragmentActivity activity = getActivity();
        AddTab(activity, mTabHost, mTabHost.newTabSpec(tab1).setIndicator(tab1));
        AddTab(getActivity(), mTabHost, mTabHost.newTabSpec(tab2).setIndicator(tab2));


        // The initial look marks tab 0 as selected, matching the pager's default first page.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
        mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);

        TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv1.setTextSize(14);
        tv1.setAlpha(1.0f);
        tv1.setSingleLine(true);
        tv1.scrollTo(0, Integer.MAX_VALUE);

        TextView tv2 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv2.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextSize(14);
        tv2.setAlpha(0.5f);
        tv2.setSingleLine(true);
        tv2.scrollTo(0, Integer.MAX_VALUE);

        mTabHost.setOnTabChangedListener(this);
        // Runs on each tab change. It swaps backgrounds and title opacity so the chosen tab is the
        // full-opacity one, then moves the pager to the chosen index.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                int i = mTabHost.getCurrentTab();
                if (tabId.equals(tab1)) {
                    Log.e("tab ", tab1);
                    mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
                    mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);

                    // Title updates are wrapped so that a missing title view does not stop the
                    // pager from being moved below.
                    try {
                        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setText(tab1);
                        tv.setTextSize(14);
                        tv.setSingleLine(true);
                        tv.scrollTo(0, Integer.MAX_VALUE);
                        tv1.setAlpha(1.0f);
                        tv2.setAlpha(0.5f);

                    } catch (Exception e) {

                    }

                } else if (tabId.equals(tab2)) {
                    Log.e("tab ", tab2);
                    mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.button_label);
                    mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.blue);

                    try {
                        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setText(tab2);
                        tv.setTextSize(14);
                        tv.setSingleLine(true);
                        tv.scrollTo(0, Integer.MAX_VALUE);
                        tv1.setAlpha(0.5f);
                        tv2.setAlpha(1.0f);
                    } catch (Exception e) {

                    }
                }

                Log.e("error ", "" + i);
                // The index is stored in the static pos before the pager moves to it.
                ProductsSearchTabs.pos = mTabHost.getCurrentTab();
                Log.e("position  ", "" + ProductsSearchTabs.pos);
                mViewPager.setCurrentItem(ProductsSearchTabs.pos);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // on changing the page
        // make respected tab selected
        int i = mViewPager.getCurrentItem();
        // Runs on every scroll frame and sets the tab to the pager's current item each time,
        // keeping the tab row in step during a swipe.
        mTabHost.setCurrentTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onTabChanged(String arg0) {
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }


    /**
     * Builds the pager page for each tab index. Because getCount returns 2, only indexes 0 and 1
     * are requested, and each request gets a new fragment.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            switch (index) {
                case 0:
                    return new ProductsSearch();
                case 1:
                    return new ProductSearchCatalogue();
            }

            return null;
        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 2;
        }

    }
}
