package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Fragment for building a new order. It also hosts the distributor and contact adapters and the
 * add-product dialog, which read and write its fields directly.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, View.OnTouchListener {

    public AppSharedPreferences mAppSharedPreferences;
    public Dialog dialog;
    public ProgressBar loadingPb;
    public static boolean activity;
    public String pagination = "";
    public String pageFlag = "1";
    private List<ProductsBean> listProducts = new ArrayList<ProductsBean>();
    /**
     * Static, so every instance of this fragment shares one search field. A successful add in
     * AddProduct focuses it again.
     */
    public static EditText searchEt;
    /**
     * Indexed by DistributorBean.getID(), not by row position. ByProductConnectedDistListAdapter
     * reallocates it, so IDs must fall in 0..size-1.
     */
    public boolean[] checkBoxState;
    public int distributorSelectedPos = -1;
    public ArrayList<String> byProductDistArray;
    /**
     * Kept as a string and parsed on each checkbox click. The default "0" lets no distributor be
     * selected.
     */
    public String connectDistLimit = "0";

    public class ByProductConnectedDistListAdapter extends RecyclerView.Adapter<ByProductConnectedDistListAdapter.MyViewHolder> {

        public List<DistributorBean> listDistributors = null;
        public ProgressBar loadingPb;
        public int distCheckedItem;
        public LayoutInflater inflater;
        public Context fragmentActivity;
        public List<Boolean> checkboxState;
        public DistributorBean db;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName,tvCity,tvDisconnect;
            public RelativeLayout checkLyt;
            public CheckBox checkBox;
            public View viewLine;

            public MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.name);
                tvCity = (TextView) view.findViewById(R.id.city);
                checkLyt = (RelativeLayout) view.findViewById(R.id.checkLyt);
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                tvDisconnect = (TextView) view.findViewById(R.id.tvDisconnect);
                viewLine = view.findViewById(R.id.viewLine);
            }
        }


        public ByProductConnectedDistListAdapter(final Context fragmentActivity, final ArrayList<DistributorBean> listDistributors, ProgressBar loadingPb, int distCheckedItem) {
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
            // byProductDistArray must be non-null before this adapter is built, or this line
            // throws.
            checkboxState = new ArrayList<Boolean>(Collections.nCopies(byProductDistArray.size(), true));
            // This assigns the fragment's checkBoxState, sized to the list, because the adapter
            // declares no array of its own.
            checkBoxState = new boolean[listDistributors.size()];
            this.loadingPb = loadingPb;
            this.distCheckedItem = distCheckedItem;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.distributor_filter_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // db is one field shared by all rows. The click handlers reload it from their own
            // position rather than trusting its current value.
            db = listDistributors.get(position);
            // Wraps the name in a font tag so the checkbox label renders in that color.
            String distName = "<font color=" + "#373737" + ">" + db.getDistributorName();
            db.getDistributorLocation();
            // distCheckedItem is 1-based: 3 highlights row index 2, and 0 highlights no row.
            if (position == distCheckedItem - 1) {
                holder.viewLine.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                holder.viewLine.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }

            // The two-argument fromHtml exists only from API 24. Older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.checkBox.setText(Html.fromHtml(distName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.checkBox.setText(Html.fromHtml(distName));
            }

            Log.e("checked ids", db.getDistributorChecked());
            // A distributor flagged "1" is marked checked again on every bind, whatever the stored
            // state was.
            if (db.getDistributorChecked().equals("1")) {
                checkBoxState[db.getID()] = (true);
                holder.checkBox.setChecked(true);
            }
            // Rows are recycled, so the checkbox is always reset from the array rather than left
            // with a previous row's state.
            holder.checkBox.setChecked(checkBoxState[db.getID()]);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. removeAt rebinds the following rows
                    // so this stays current.
                    db = listDistributors.get(position);
                    Log.e("fdaf id ", db.getID() + " " + db.getDistributorID());
                    if (((CheckBox) v).isChecked()) {
                        // Only up to connectDistLimit priority distributors may be selected
                        if (byProductDistArray.size() < Integer.valueOf(connectDistLimit)) {
                            Log.e("Position id ", db.getID() + "");
                            checkBoxState[db.getID()] = (true);
                            Log.e("NAME", db.getDistributorID());
                            // The contains check keeps IDs unique, so the list size counts
                            // distinct distributors against the limit.
                            if (!byProductDistArray.contains(db.getDistributorID())) {
                                byProductDistArray.add(db.getDistributorID());
                            } else {
                                Log.e("added already", "added");
                            }
                            System.out.println("added" + byProductDistArray);
                            Log.e("Checked ", "already checked");
                        } else {
                            // The click has already ticked the box, so it is unticked here.
                            // Example: with limit "3" and three IDs held, a fourth click is undone
                            // and the toast is shown.
                            holder.checkBox.setChecked(false);
                            checkBoxState[db.getID()] = (false);
                            ToastMessage.showCustomToast1(getActivity(), "You can only select a maximum of " + connectDistLimit + " priority distributors");
                        }

                    } else {
                        Log.e("Position id ", db.getID() + "");
                        checkBoxState[db.getID()] = (false);
                        Log.e("NAME remove", db.getDistributorID());
                        if (byProductDistArray.contains(db.getDistributorID())) {
                            // remove is given a String, so it removes that element by value, not
                            // by index.
                            byProductDistArray.remove(db.getDistributorID());
                        } else {
                            Log.e("already", "removed");
                        }
                        System.out.println("removed" + byProductDistArray);
                    }
                    System.out.println("ARRAY" + byProductDistArray);
                }
            });
            holder.tvDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        db = listDistributors.get(position);
                        // Records the row on the fragment before the disconnect popup opens.
                        distributorSelectedPos = position;
                        disconnectDistributorPopup(db, 1);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }

        /**
         * Removes one row and then rebinds every row after it. Their click listeners captured old
         * positions that are now off by one.
         */
        public void removeAt(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listDistributors.size());
        }
    }


    public class DistContactsAdapter extends BaseAdapter {
        public List<DistContactsBean> listDistributors = null;
        public boolean[] checkBoxState;
        public LayoutInflater inflater;
        public Context fragmentActivity;

        public class ViewHolder {
            public TextView number;
            public RelativeLayout lyt;
        }

        public DistContactsAdapter(Context fragmentActivity, ArrayList<DistContactsBean> listDistributors) {
            checkBoxState = new boolean[listDistributors.size()];
            this.fragmentActivity = fragmentActivity;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so callers cannot use them to identify a
            // contact.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null root the attach flag has no effect, and the row's root layout
                // parameters from XML are not applied.
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);

                holder.lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
                holder.number = (TextView) convertView.findViewById(R.id.number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DistContactsBean db = listDistributors.get(position);
            holder.number.setText(db.getMobile());

            // The listener is set again on every getView because convertView may belong to another
            // position.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        DistContactsBean db = listDistributors.get(position);
                        // ACTION_DIAL only opens the dialer with the number filled in. It does not
                        // place the call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                "tel", db.getMobile(), null));
                        startActivity(phoneIntent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

    }


    public class DialogBoxProductAdd {

        public Dialog dialog;
        public boolean visiblePopUp = false;
        public Activity contex;
        public EditText qty;
        public String qtyString, productID, addProductUrl, pageFlag;
        public AppSharedPreferences mAppSharedPreferences;
        public int addInt;

        /**
         * Stores the product, page flag and activity in fields that AddProduct reads later. Always
         * returns true.
         */
        public boolean showPopUp(final View v, final Activity context, String productName, final String productId, String distName, String offerName, final String stockValue, final String stockColor, final String pageFlag) {
            contex = context;
            productID = productId;
            this.pageFlag = pageFlag;
            mAppSharedPreferences = AppSharedPreferences.getInstance(context);
            visiblePopUp = true;
            dialog = new Dialog(context, R.style.AppBaseTheme);
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View subView = inflater.inflate(R.layout.popup_productadd, null);
            dialog.setCanceledOnTouchOutside(false);
            final Window window = dialog.getWindow();
            // Clearing these flags lets the dialog's EditText take focus and bring up the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            TextView removeTitle, add, addAndContinue, topRemove, offer, stock, offerName1, distName1;
            ProgressBar loadingPb;
            ImageView qtyPlus, qtyMinus;
            removeTitle = (TextView) subView.findViewById(R.id.removeTitle);
            removeTitle.setText(productName);
            qty = (EditText) subView.findViewById(R.id.qty);
            add = (TextView) subView.findViewById(R.id.add);
            addAndContinue = (TextView) subView.findViewById(R.id.addAndContinue);
            topRemove = (TextView) subView.findViewById(R.id.topRemove);
            offer = (TextView) subView.findViewById(R.id.offer);
            offerName1 = (TextView) subView.findViewById(R.id.offerName);
            distName1 = (TextView) subView.findViewById(R.id.distributorName);
            stock = (TextView) subView.findViewById(R.id.stock);
            loadingPb = (ProgressBar) subView.findViewById(R.id.loadingPb);
            qtyPlus = (ImageView) subView.findViewById(R.id.qtyPlus);
            qtyMinus = (ImageView) subView.findViewById(R.id.qtyMinus);
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Plus and minus show only when the field has text, so their parse never sees
                    // an empty string.
                    if (qty.getText().toString().length() > 0) {
                        qtyPlus.setVisibility(View.VISIBLE);
                        qtyMinus.setVisibility(View.VISIBLE);
                    } else {
                        qtyPlus.setVisibility(View.GONE);
                        qtyMinus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            distName1.setText(distName);
            // "--" is the marker for no offer and hides the offer line.
            if (offerName.equals("--")) {
                offer.setVisibility(View.GONE);
            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(offerName);
            }


            KeyBoard.showKeyboard(context, qty);

            Wrapper.getProductStockWithColor(context, stock, stockValue, stockColor);
            final TextView notAvailable = (TextView) subView.findViewById(R.id.notAvailable);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.add:
                            qtyString = qty.getText().toString();
                            // The empty check must come first, because Integer.valueOf throws on
                            // an empty string. Quantities below 1 are rejected.
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(context).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    // addInt records which button started the request: 1 for add,
                                    // 0 for add-and-continue.
                                    addInt = 1;
                                    new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.addAndContinue:
                            qtyString = qty.getText().toString();
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(context).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    addInt = 0;
                                    new AddProduct(dialog, notAvailable, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.topRemove:
                            dialog.dismiss();
                            break;
                        case R.id.qtyPlus:
                            int i = Integer.valueOf(qty.getText().toString());
                            // Only non-negative values are incremented, for example 4 becomes 5.
                            if (i >= 0) {
                                i = ++i;
                                qty.setText("" + i);
                                // setText moves the cursor to the start, so it is put back at the
                                // end.
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyMinus:
                            int m = Integer.valueOf(qty.getText().toString());
                            // The minus button stops at 1: 2 becomes 1, and 1 stays 1.
                            if (m > 1) {
                                m = --m;
                                qty.setText("" + m);
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                    }
                }
            };

            addAndContinue.setOnClickListener(onClickListener);
            topRemove.setOnClickListener(onClickListener);
            qtyPlus.setOnClickListener(onClickListener);
            qtyMinus.setOnClickListener(onClickListener);

            dialog.setContentView(subView);
            // The back key cannot close the dialog. It closes only through topRemove, a successful
            // add, or error_type "1".
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        public class AddProduct extends AsyncTask<String, String, String> {
            public Dialog dialog;
            public TextView notAvailable;
            public String pageFlag;
            public ProgressBar loadingPb;

            public AddProduct(Dialog dialog, TextView notAvailable, String pageFlag, ProgressBar loadingPb) {
                this.dialog = dialog;
                this.notAvailable = notAvailable;
                this.pageFlag = pageFlag;
                this.loadingPb = loadingPb;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(String... param) {
                // The user ID is appended to the URL and also sent as a form parameter.
                addProductUrl = Common.BASEURL + Common.ADD_PRODUCT_SEARCH_URL + mAppSharedPreferences.getUserID();
                return UrlPostConnect.sendPost(contex, addProductUrl, new Uri.Builder().appendQueryParameter("product_id", productID)
                        .appendQueryParameter("page_flag", pageFlag)
                        .appendQueryParameter("quantity", qtyString)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID()));
            }

            @Override
            public void onPostExecute(String res) {
                super.onPostExecute(res);
                // A null response changes nothing: the dialog stays open and the progress bar
                // keeps showing.
                if (res != null) {
                    Log.e("add product res", res);
                    notAvailable.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(res);
                        String status = json.getString("status");
                        if (status.equals("true")) {
                            dialog.dismiss();
                            // Pagination and the product list are reset before loadProducts so the
                            // list is rebuilt from empty after the add.
                            pagination = "";
                            listProducts.clear();
                            KeyBoard.showKeyboard(getActivity(), searchEt);
                            loadProducts();
                        } else {
                            // The mere presence of user_status forces a logout, whatever its
                            // value.
                            if (json.has("user_status")) {
                                new ForceLogout();
                                ForceLogout.forceLogout(contex);
                            } else if (json.getString("error_type").equals("1")) {
                                loadingPb.setVisibility(View.GONE);
                                dialog.dismiss();
                                ToastMessage.showCustomToastShort(contex, json.getString("message"));
                            } else {
                                loadingPb.setVisibility(View.GONE);
                                notAvailable.setText(json.getString("message"));
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged. The dialog and the progress bar stay as
                        // they were.
                        e.printStackTrace();
                    }
                }
            }

        }
    }


}
