/*
 * A three-tab screen (ALL, CONNECTED, REFER) whose TabHost strip is kept in step with a ViewPager
 * that holds three child fragments. onCreateView builds the tab strip, attaches the pager adapter,
 * opens the page index stored in MainActivity.distributorSelectedTab and then resets that value to
 * 0. Picking a tab moves the pager through the anonymous tab listener, and scrolling the pager
 * moves the tab back. When the arguments carry a "from" string, a back control is shown that
 * restarts MainActivity and clears the static distributorPageFlag.
 */
package lorsavik.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.utility.MyTabFactory;

public class Distributors1 extends Fragment
		implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

	public int			tab						= 1;

	/**
	 * Static, so every instance shares it; the anonymous tab listener writes the selected tab
	 * index here.
	 */
	public static int	pos						= 0;

	private TabsPagerAdapter	mAdapter;
	private ViewPager			mViewPager;
	private TabHost				mTabHost;

	/**
	 * Set to 1 only when the screen is opened with a "from" argument, and back to 0 in
	 * replaceToNewOrderPage.
	 */
	public static int			distributorPageFlag;
	public static String findLoadsTrips = "";

	public ImageView			back;
	public View backLyt;
	public TextView				title;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tabhost, container, false);
		// The pager is looked up before initialiseTabHost runs, because the tab listener
		// registered there calls mViewPager.
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		initialiseTabHost();
		mAdapter = new TabsPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The requested start page is used once and then reset, so a later creation opens on ALL
		// (index 0) unless the value is set again; for example, 2 opens the REFER page.
		mViewPager.setCurrentItem(MainActivity.distributorSelectedTab);
		MainActivity.distributorSelectedTab = 0;
		mViewPager.addOnPageChangeListener(this);

        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        backLyt = view.findViewById(R.id.backLyt);
        // Without a "from" argument, the back layout keeps its layout visibility and gets no click
        // listener.
        if (getArguments() != null) {
            if (getArguments().getString("from") != null) {
                title.setText("Distributors");
                distributorPageFlag = 1;
                backLyt.setVisibility(View.VISIBLE);
                back.setOnClickListener(this);
            }
        }

		return view;
	}

	// Initialization of tab host
	private void initialiseTabHost() {

		mTabHost.setup();
		AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("ALL").setIndicator("ALL"));
		AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("CONNECTED").setIndicator("CONNECTED"));
		AddTab(getActivity(), mTabHost, mTabHost.newTabSpec("REFER").setIndicator("REFER"));
		// The selected tab is marked by the button_label drawable and full text alpha, and the
		// others by a blue background and 0.5 alpha.
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
		mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);

		TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv1.setTextColor(getResources().getColor(R.color.white));
		tv1.setTextSize(12);
		tv1.setAlpha(1);
		tv1.setSingleLine(true);
		tv1.scrollTo(0, Integer.MAX_VALUE);
		TextView tv2 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		tv2.setTextColor(getResources().getColor(R.color.white));
		tv2.setTextSize(12);
		tv2.setAlpha(0.5f);
		tv2.setSingleLine(true);
		tv2.scrollTo(0, Integer.MAX_VALUE);
		TextView tv4 = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
		tv4.setTextColor(getResources().getColor(R.color.white));
		tv4.setTextSize(12);
		tv4.setAlpha(0.5f);
		tv4.setSingleLine(true);
		tv4.scrollTo(0, Integer.MAX_VALUE);
		// TabHost keeps one tab-change listener, so the anonymous listener set next replaces this
		// one and is the one that runs.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				int i = mTabHost.getCurrentTab();

				// These ids must match the tag strings given to newTabSpec above; a new tab needs
				// its own branch here.
				if (tabId.equals("ALL")) {
					mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.button_label);
					mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
					mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);
					// Any exception from the title lookup is swallowed, leaving the background
					// changes already made.
					try {
						TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
						tv.setTextColor(getResources().getColor(R.color.white));
						tv.setText("ALL");
						tv.setTextSize(12);
						tv.setSingleLine(true);
						tv.scrollTo(0, Integer.MAX_VALUE);
						tv1.setAlpha(1.0f);
						tv2.setAlpha(0.5f);
						tv4.setAlpha(0.5f);

					} catch (Exception e) {
					}
				} else if (tabId.equals("CONNECTED")) {
					mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.button_label);
					mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.blue);
					mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.color.blue);
					try {
						TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
						tv.setTextColor(getResources().getColor(R.color.white));
						tv.setText("CONNECTED");
						tv.setTextSize(12);
						tv.setSingleLine(true);
						tv.scrollTo(0, Integer.MAX_VALUE);
						tv1.setAlpha(0.5f);
						tv2.setAlpha(1.0f);
						tv4.setAlpha(0.5f);

					} catch (Exception e) {
					}
				} else if (tabId.equals("REFER")) {
					Log.e("tab ", "REFER tab");
					mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.color.blue);
					mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.blue);
					mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.button_label);
					try {
						TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
						tv.setTextColor(getResources().getColor(R.color.white));
						tv.setText("REFER");
						tv.setTextSize(12);
						tv.setSingleLine(true);
						tv.scrollTo(0, Integer.MAX_VALUE);
						tv1.setAlpha(0.5f);
						tv2.setAlpha(0.5f);
						tv4.setAlpha(1.0f);
					} catch (Exception e) {
					}

				}
				Log.e("error ", "" + i);
				// Tab indices and adapter pages share the order 0 to 2, so the tab index can be
				// used directly as the pager item.
				pos = mTabHost.getCurrentTab();
				Log.e("position  ", "" + pos);
				mViewPager.setCurrentItem(pos);

			}
		});
	}

	/**
	 * Each tab gets placeholder content from MyTabFactory; the visible content comes from the
	 * pager's fragments.
	 */
	private static void AddTab(Context context, TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(context));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		// This local pos shadows the static field, so this handler never updates the shared value.
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Reads the pager's current item and selects the matching tab; a tab change then runs the
		// tab listener, which sets the pager to that same index.
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			replaceToNewOrderPage(getActivity());
		}
	}

	/**
	 * Static, so it works from any context: it starts MainActivity with the extra "tab" set to "0"
	 * and clears distributorPageFlag.
	 */
	public static void replaceToNewOrderPage(final Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("tab", "0");
		context.startActivity(i);
		distributorPageFlag = 0;
	}

	/**
	 * Page order here must match the order in which tabs were added, since tab and page indices
	 * are used interchangeably.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			switch (index) {
				case 0:
					return new DistributorSearchAll();
				case 1:
					return new DistributorConnected1();
				case 2:
					return new DistributorRecommended();

			}

			// Indices outside 0 to 2 give null; getCount keeps the pager inside that range.
			return null;
		}

		@Override
		public int getCount() {
			// Must equal the number of tabs added in initialiseTabHost.
			return 3;
		}

	}

}
