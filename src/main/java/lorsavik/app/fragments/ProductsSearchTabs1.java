/*
 * Shows a two-tab product search screen made of two text views that act as toggle tabs, with the
 * chosen page hosted in the R.id.content_frame container through the child fragment manager.
 * onCreateView styles the Search tab as selected and loads a ProductsSearch page when the
 * container is empty. onClick restyles both tabs and swaps in a new page for the tapped tab. Every
 * page swap goes through setPage.
 */
package lorsavik.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import lorsavik.app.R;
import lorsavik.app.utility.AppSharedPreferences;

public class ProductsSearchTabs1 extends Fragment implements View.OnClickListener {

    private TabHost mTabHost;
    public static int pos;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView tabSearch, tabCatalogue;
    private TabsPagerAdapter mAdapter;
    private ViewPager mViewPager;

    /**
     * A null fragment is ignored. Each replace is added to the child back stack, so repeated taps,
     * even on the same tab, add new entries instead of overwriting the last one.
     */
    public void setPage(Fragment mFragment) {
        if (mFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, mFragment);
            ft.addToBackStack(null);
            // commit schedules the transaction rather than running it at once, so the new page may
            // not be found in the container until the manager runs its pending transactions.
            ft.commit();
        }
    }


    /**
     * Maps position 0 to a new ProductsSearch and position 1 to a new ProductSearchCatalogue. Any
     * other index gets null, which a count of 2 keeps out of range.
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.tabhost1, container, false);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        tabSearch = (TextView) rootView.findViewById(R.id.tabSearch);
        tabCatalogue = (TextView) rootView.findViewById(R.id.tabCatalogue);
        tabSearch.setBackgroundResource(R.drawable.bg_toggle_select);
        tabCatalogue.setBackgroundResource(0);
        tabSearch.setTextColor(getResources().getColor(R.color.blue));
        tabCatalogue.setTextColor(getResources().getColor(R.color.white));
        // The styling above marks Search as the selected tab, so the first fragment shown has to
        // be ProductsSearch to match it. A page kept by the child manager stays, and a kept
        // catalogue page moves the styling to its tab.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.content_frame);
        if (shown == null) {
            setPage(new ProductsSearch());
        } else if (shown instanceof ProductSearchCatalogue) {
            tabCatalogue.setBackgroundResource(R.drawable.bg_toggle_select);
            tabSearch.setBackgroundResource(0);
            tabCatalogue.setTextColor(getResources().getColor(R.color.blue));
            tabSearch.setTextColor(getResources().getColor(R.color.white));
        }


        tabSearch.setOnClickListener(this);
        tabCatalogue.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View mView) {
        Fragment mFragment;
        // Only the two tab ids are handled; any other view routed here reaches default and changes
        // nothing.
        switch (mView.getId()) {
            case R.id.tabSearch:
                // The selected tab gets the toggle background and blue text, and the other gets no
                // background (resource 0 clears it) and white text. The catalogue case repeats
                // this with the roles swapped.
                tabSearch.setBackgroundResource(R.drawable.bg_toggle_select);
                tabCatalogue.setBackgroundResource(0);
                tabSearch.setTextColor(getResources().getColor(R.color.blue));
                tabCatalogue.setTextColor(getResources().getColor(R.color.white));
                mFragment = new ProductsSearch();
                setPage(mFragment);
                break;
            case R.id.tabCatalogue:
                tabCatalogue.setBackgroundResource(R.drawable.bg_toggle_select);
                tabSearch.setBackgroundResource(0);
                tabCatalogue.setTextColor(getResources().getColor(R.color.blue));
                tabSearch.setTextColor(getResources().getColor(R.color.white));
                mFragment = new ProductSearchCatalogue();
                setPage(mFragment);
                break;
            default:
                break;


        }
    }
}
