/*
 * Hosts three tabs, Search, Connected and Pending, that page between DistributorSearchAll,
 * DistributorConnected1 and DistributorPending. initUI builds the tab titles and the pager adapter
 * only when the device is online. Offline, it shows a connection toast and leaves the pager
 * without an adapter. Selecting a tab sets the pager item, and scrolling the pager selects the
 * matching tab.
 */
package lorsavik.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

public class Distributors extends Fragment implements MaterialTabListener {

    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private MaterialTabHost mTabHost;
    /**
     * Holds the tab titles. It is cleared before being refilled so a repeated initUI does not add
     * duplicate titles.
     */
    public ArrayList<String> list = new ArrayList<>();
    public AppSharedPreferences mAppSharedPreferences;

    public void initUI(View view) {


        mTabHost = (MaterialTabHost) view.findViewById(R.id.materialTabHost);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        NetworkStatus mNetworkStatus = NetworkStatus.getInstance(getActivity());
        boolean isInternetPresent = mNetworkStatus.isOnline();

        if (isInternetPresent) {
            list.clear();
            list.add("Search");
            list.add("Connected");
            list.add("Pending");
            mAdapter = new ViewPagerAdapter(getChildFragmentManager());

            // Set adpater for viewPager
            mViewPager.setAdapter(mAdapter);

            // viewPager page change listener
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                }

                // arg0 is the index of the first page being displayed during a scroll. As a
                // result, the selected tab follows the left-hand page while a swipe is in
                // progress.
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // while the viewpager scrolls, select the matching tab
                    mTabHost.setSelectedNavigationItem(arg0);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // insert all tabs from pagerAdapter data
            for (int i = 0; i < list.size(); i++) {
                mTabHost.addTab(mTabHost.newTab().setText(list.get(i))
                        .setTabListener(this));

                mTabHost.notifyDataSetChanged();
                mAdapter.setCount(i + mAdapter.getCount());
                Log.e("titles--", list.get(i));

            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.distributor_activity, container, false);

        Wrapper.animActivityForward(getActivity());
        initUI(v);

        return v;
    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        // The tab position maps directly to the pager index.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


    // Adaper class for viewPager
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts at 0, so the pager shows no pages until initUI calls setCount.
         */
        public int count = 0;
        public FragmentManager fragmentManager;

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }


        /**
         * Returns a new fragment for positions 0 to 2 and null for any other position.
         * FragmentStatePagerAdapter calls this whenever it needs to create or recreate a page.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            if (position == 0) {
                fragment = new DistributorSearchAll();

            } else if (position == 1) {
                fragment = new DistributorConnected1();
            } else if (position == 2) {
                fragment =new DistributorPending();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return count;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the tabs string array resource, not from list. An index past the
            // end of that array throws.
            return getResources().getStringArray(R.array.tabs)[position];
        }

        /**
         * notifyDataSetChanged makes the ViewPager read getCount again after each change.
         */
        public void setCount(int count) {
            this.count = count;
            notifyDataSetChanged();
        }
    }


}
