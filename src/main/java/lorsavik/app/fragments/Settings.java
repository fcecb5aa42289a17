package lorsavik.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import lorsavik.app.R;
import lorsavik.app.utility.AppSharedPreferences;

public class Settings extends Fragment {

    public AppSharedPreferences mAppSharedPreferences;
    public RadioGroup stock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.settings, container, false);
        initUI(mView);

        return mView;
    }


    public void initUI(View mView) {

        stock = (RadioGroup) mView.findViewById(R.id.radioStock);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // The stored flag is applied before the listener is attached, so this programmatic check
        // does not write the preferences back. The choice is the all-stock flag product search
        // reads (mAllStock): noStock means all products, including no stock.
        if (!mAppSharedPreferences.getAllStock())
            stock.check(R.id.inStock);
        else
            stock.check(R.id.noStock);

        stock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two flags are always written as opposites. Any other id leaves both
                // unchanged.
                switch (checkedId) {

                    case R.id.inStock:
                        mAppSharedPreferences.setInStock(true);
                        mAppSharedPreferences.setAllStock(false);
                        break;
                    case R.id.noStock:
                        mAppSharedPreferences.setInStock(false);
                        mAppSharedPreferences.setAllStock(true);
                        break;
                    default:
                        break;
                }

            }
        });
    }
}
