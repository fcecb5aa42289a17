/*
 * Shows a right-aligned, full-width dialog that lists distributors as check boxes and reports
 * Apply, Clear and Cancel to a listener the caller supplies. The constructor builds and shows the
 * dialog at once, and the caller then calls setListener. Each check box tap updates the bean's
 * checked flag, the caller's selectedFilters list and a comma-separated id string saved in
 * AppSharedPreferences, so the selection is stored before Apply is tapped.
 */
package lorsavik.app.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorsavik.app.utility.SharedHelpers;

import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorDrugsBean;
import lorsavik.app.utility.AppSharedPreferences;

public class FilterDialogMenu implements View.OnClickListener {

    public ArrayList<DistributorDrugsBean> arrayList;
    private OnClickListener listener;
    private Dialog dialog;
    public RecyclerView recyclerView;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView tvCancel, filtersClear, tvApply;
    public FilterListAdapter adapter;
    public RelativeLayout mainLyt;

    /**
     * selectedFilters is kept by reference, so each toggle changes the caller's list directly. The
     * views are looked up on the dialog after setContentView has run.
     */
    public FilterDialogMenu(Context mContext, ArrayList<DistributorDrugsBean> mArrayList, ArrayList<Integer> selectedFilters) {

        this.arrayList = mArrayList;
        mAppSharedPreferences = AppSharedPreferences.getInstance(mContext);
        dialog = new Dialog(mContext, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.distributor_all_filter_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Gravity RIGHT with MATCH_PARENT width and WRAP_CONTENT height spreads the panel across
        // the screen width, with its height following the list.
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialog.getWindow().setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();


        recyclerView = dialog.findViewById(R.id.recyclerView);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        filtersClear = dialog.findViewById(R.id.filtersClear);
        tvApply = dialog.findViewById(R.id.tvApply);
        mainLyt= dialog.findViewById(R.id.mainLyt);
        recyclerView.setNestedScrollingEnabled(false);

        filtersClear.setOnClickListener(FilterDialogMenu.this);
        tvCancel.setOnClickListener(FilterDialogMenu.this);
        tvApply.setOnClickListener(FilterDialogMenu.this);
        mainLyt.setOnClickListener(FilterDialogMenu.this);


        Log.e("adasaaaa",mArrayList.size()+" "+arrayList.size());

        // With an empty list no layout manager or adapter is set, so the RecyclerView shows
        // nothing.
        if (arrayList != null && arrayList.size() != 0) {
            // A one-column grid lays the check boxes out as a single vertical list.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 1);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new FilterListAdapter(arrayList, selectedFilters);
            recyclerView.setAdapter(adapter);
        }


    }

    @Override
    public void onClick(View view) {

        // setListener must have been called before Apply, Clear or Cancel is tapped, because these
        // branches call the listener without a null check.
        switch (view.getId()) {

            case R.id.tvApply:
                listener.submit();
                dialog.dismiss();
                break;
            case R.id.filtersClear:
                // Clear also empties the saved distributor id string, undoing what the check box
                // taps stored.
                listener.clear();
                mAppSharedPreferences.setSelectedDistributorID("");
                dialog.dismiss();
                break;

            case R.id.tvCancel:
                listener.cancel();
                dialog.dismiss();
                break;
            // A tap on the outer layout closes the dialog without notifying the listener. The back
            // key does the same, since the dialog is cancelable.
            case R.id.mainLyt:
                dialog.dismiss();
                break;

        }

    }


    public interface OnClickListener {
        void submit();

        void cancel();

        void clear();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.MyViewHolder> {
        public ArrayList<DistributorDrugsBean> originalList;
        public ArrayList<Integer> selectedFilters;


        public FilterListAdapter(ArrayList<DistributorDrugsBean> originalList, ArrayList<Integer> selectedFilters) {
            this.originalList = originalList;
            this.selectedFilters=selectedFilters;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public MyViewHolder(View view) {
                super(view);

                checkBox = view.findViewById(R.id.checkBox);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = SharedHelpers.inflate(parent, R.layout.distributor_all_filter_popup_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final DistributorDrugsBean mDistributorDrugsBean = originalList.get(position);
            holder.checkBox.setText(mDistributorDrugsBean.getName());


            // Both states are set explicitly because recycled holders keep the previous row's
            // check state; only the text "1" counts as checked.
            if (mDistributorDrugsBean.getChecked().equals("1")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time rather than the bound position,
                    // which can be out of date after the list changes.
                    int position = holder.getAdapterPosition();

                    final DistributorDrugsBean mDistributorDrugsBean = originalList.get(position);
                    // A CheckBox toggles itself before its click listener runs, so this flip
                    // restores the state from before the tap, and the branches below set the new
                    // state. For example, tapping an unchecked box: Android checks it, this line
                    // unchecks it, and the else branch checks it again and adds the id.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());

                    if (holder.checkBox.isChecked()) {
                        Log.e("Array11","hhhjhj");
                        holder.checkBox.setChecked(false);
                        // remove receives an Integer object, so it removes that id value rather
                        // than the element at that index.
                        selectedFilters.remove (Integer.valueOf(mDistributorDrugsBean.getId()));
                        mDistributorDrugsBean.setChecked("0");


                    } else {
                        holder.checkBox.setChecked(true);
                        selectedFilters.add(Integer.valueOf(mDistributorDrugsBean.getId()));
                        mDistributorDrugsBean.setChecked("1");
                    }

                    Log.e("Array",selectedFilters+"");
                    // Stores the ids without brackets or spaces: [3, 7] becomes "3,7", and an
                    // empty list becomes an empty string.
                    mAppSharedPreferences.setSelectedDistributorID(selectedFilters.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", ""));
                }
            });

        }


        @Override
        public int getItemCount() {
            return originalList.size();
        }
    }
}
