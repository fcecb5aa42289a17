/*
 * Shows a promotions screen as a fragment: a list of distributor rows, each expanding into a
 * nested product list, plus a filter panel of checkable distributors. Tapping a distributor's dial
 * icon opens a full-screen contacts dialog whose rows launch the phone dialer. Tapping a product
 * opens a quantity dialog that posts the order line to the server in an AsyncTask and reacts to
 * the JSON reply. The inner adapters are non-static, so they read and write fragment state
 * directly: the filter checkboxes fill selectedDistributors, the Apply and Clear buttons read and
 * empty it, and each distributor row replaces the promotionProductsAdapter field. initUI must run
 * from onCreateView before any click handler fires, because the handlers use the views it looks
 * up.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistContactsBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Common;
import lorsavik.app.common.UrlPostConnect;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.CartCount;
import lorsavik.app.utility.ForceLogout;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.ToastMessage;
import lorsavik.app.utility.Wrapper;

/**
 * Implements the click listener itself, so the filter icon and the three filter buttons share one
 * onClick that dispatches by view id.
 */
public class Promotions extends Fragment implements View.OnClickListener {

    private EditText productSearch, distSearch;
    private ProgressBar searchPb1, searchPb2, loadingPb, loadingMorePb;
    private TextView noProducts, searchProductIcon, closeProductIcon, filtersCancel, filtersApply, filtersClear;
    private FrameLayout searchIconLyt;
    /**
     * Holds the most recent contacts dialog built by loadContacts; the close icon cancels
     * whichever dialog this field points to at click time.
     */
    public Dialog dialog;
    private ImageView promotionDistFilter;
    private RecyclerView rv_dist, rv_promotionDistributors;
    private PromotionalDistAdapter promotionalDistAdapter;
    private PromotionProductsAdapter promotionProductsAdapter;
    private ConnectedDistAdapter connectedDistAdapter;
    /**
     * Distributor positions ticked in the filter panel, stored as decimal strings such as "3".
     * ConnectedDistAdapter adds and removes entries and onClick reads or clears them, so ticks
     * survive closing and reopening the panel.
     */
    public ArrayList<String> selectedDistributors = new ArrayList<>();
    private RelativeLayout promotionDistLyt;
    private LinearLayout distributorFilterLyt, actionsLyt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_promotions, container, false);

        // Views must be looked up before the view is returned, since every listener set in initUI
        // relies on the fields it fills.
        initUI(rootview);

        return rootview;
    }


    /**
     * Looks up the views, routes the filter icon and the Apply, Cancel and Clear buttons to this
     * fragment's onClick, and attaches the distributor list adapter at once; the filter list gets
     * its adapter only when the panel is opened.
     */
    private void initUI(View rootview) {
        productSearch = rootview.findViewById(R.id.productSearch);
        searchPb1 = rootview.findViewById(R.id.searchPb1);
        searchProductIcon = rootview.findViewById(R.id.searchProductIcon);
        closeProductIcon = rootview.findViewById(R.id.closeProductIcon);
        promotionDistFilter = rootview.findViewById(R.id.promotionDistFilter);
        noProducts = rootview.findViewById(R.id.noProducts);
        loadingPb = rootview.findViewById(R.id.loadingPb);
        rv_dist = rootview.findViewById(R.id.rv_dist);
        rv_promotionDistributors = rootview.findViewById(R.id.rv_promotionDistributors);
        filtersApply = rootview.findViewById(R.id.filtersApply);
        filtersCancel = rootview.findViewById(R.id.filtersCancel);
        filtersClear = rootview.findViewById(R.id.filtersClear);
        promotionDistLyt = rootview.findViewById(R.id.promotionDistLyt);
        distributorFilterLyt = rootview.findViewById(R.id.distributorFilterLyt);
        actionsLyt = rootview.findViewById(R.id.actionsLyt);

        promotionDistFilter.setOnClickListener(this);
        filtersApply.setOnClickListener(this);
        filtersCancel.setOnClickListener(this);
        filtersClear.setOnClickListener(this);

        promotionalDistAdapter = new PromotionalDistAdapter();
        rv_dist.setAdapter(promotionalDistAdapter);
    }

    /**
     * Builds and shows a full-screen dialog listing a distributor's phone numbers, each row
     * opening the dialer through DistContactsAdapter. Example: primary number "111" and other
     * numbers "222,333" give three rows in that order; if both are empty or the text "null", the
     * owner number becomes the single row.
     */
    public void loadContacts(ProductsBean distBean) {
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title feature has to be dropped before setContentView, because requestWindowFeature
        // throws once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dist_contacts_popup);
        // Back presses do not close this dialog; only the close icon does, through cancel().
        dialog.setCancelable(false);

        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        TextView empty = dialog.findViewById(R.id.empty);
        ImageView closePopup = dialog.findViewById(R.id.closePopup);

        alertTitle.setText(distBean.getDistributor());

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closePopup:
                        dialog.cancel();
                        break;
                }
            }
        });

        ListView distDetailsList = dialog.findViewById(R.id.list);

        try {
            // The empty view starts hidden and is shown further down only if no number row was
            // built.
            empty.setVisibility(View.GONE);
            ArrayList<DistContactsBean> contactsBeans = new ArrayList<>();
            // A number counts as present only when it is neither empty nor the four-character text
            // "null"; the branch runs if either the primary or the other numbers pass that test.
            if ((!distBean.getPrimaryNumber().equals("null") && !distBean.getPrimaryNumber().equals("")) || (!distBean.getOtherNumbers().equals("null") && !distBean.getOtherNumbers().equals(""))) {

                DistContactsBean contactsBean;


                if (!distBean.getPrimaryNumber().equals("null") && !distBean.getPrimaryNumber().equals("")) {
                    contactsBean = new DistContactsBean();
                    contactsBean.setMobile(distBean.getPrimaryNumber());
                    contactsBeans.add(contactsBean);
                }


                if (!distBean.getOtherNumbers().equals("null") && !distBean.getOtherNumbers().equals("")) {

                    // Other numbers arrive as one comma-separated string; each piece becomes its
                    // own row without trimming, so "222, 333" yields a second entry that starts
                    // with a space.
                    List<String> othNum = Arrays.asList((distBean.getOtherNumbers().split(",")));
                    for (int i = 0; i < othNum.size(); i++) {
                        System.out.println("" + othNum.get(i));
                        contactsBean = new DistContactsBean();
                        contactsBean.setMobile(othNum.get(i));
                        contactsBeans.add(contactsBean);
                    }
                }

            } else {
                // Fallback when neither primary nor other numbers are present: the owner number is
                // listed without the empty or "null" check applied above.
                DistContactsBean contactsBean = new DistContactsBean();
                contactsBean.setMobile(distBean.getOwnerNumber());
                contactsBeans.add(contactsBean);
            }
            if (contactsBeans.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            }
            distDetailsList.setAdapter(new Promotions.DistContactsAdapter(getActivity(), contactsBeans));
            distDetailsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            // Any exception while building rows is only logged; the dialog is still shown
            // afterwards, possibly without a list adapter.
            Log.e("Exception ", "" + e.getMessage());
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opening the panel creates a fresh adapter each time; the checkboxes are restored
            // from selectedDistributors during binding, so earlier ticks reappear.
            case R.id.promotionDistFilter:
                promotionDistLyt.setVisibility(View.VISIBLE);
                connectedDistAdapter = new ConnectedDistAdapter();
                rv_promotionDistributors.setAdapter(connectedDistAdapter);
                break;

            // Clear empties the selection and falls through into Cancel's case so the panel is
            // also hidden; Cancel alone hides the panel but keeps the ticks.
            case R.id.filtersClear:
                selectedDistributors.clear();
            case R.id.filtersCancel:
                promotionDistLyt.setVisibility(View.GONE);
                break;

            // Apply needs at least one tick; it hides the panel and turns the list into a
            // comma-separated string by stripping the brackets from toString(). For example, the
            // entries "3" and "7" print as "[3, 7]" and become "3, 7".
            case R.id.filtersApply:
                if (selectedDistributors.size() > 0) {
                    promotionDistLyt.setVisibility(View.GONE);
                    String array = "";
                    if (selectedDistributors.toString().contains("[")) {
                        array = selectedDistributors.toString().replace("[", "");
                    }
                    if (array.contains("]")) {
                        array = array.replace("]", "");
                    }
                    Log.e("array ", array);
                } else {
                    Toast.makeText(getActivity(), "Please select at least one Distributor", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Outer list of distributor rows, each with a dial icon and a collapsible nested product list;
     * the row count is fixed at five.
     */
    public class PromotionalDistAdapter extends RecyclerView.Adapter<PromotionalDistAdapter.MyHolder> {

        public Context context;
        /**
         * Set to a row's position when that row is expanded and left unchanged when it collapses;
         * -1 until the first expansion.
         */
        public int selectedPos = -1;

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_dist_adapter_layout, parent, false);
            return new MyHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {

            holder.distName.setText("Acme Agencies (25)");


            // Each bind builds a new nested product adapter and also stores it in the fragment
            // field, so that field ends up pointing at the adapter of whichever row was bound
            // last.
            promotionProductsAdapter = new PromotionProductsAdapter();
            holder.rv_products.setAdapter(promotionProductsAdapter);


            // Tapping the header toggles the nested list; the arrow is flipped vertically with
            // scaleY -1 while open and restored to 1 when closed.
            holder.dist_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rv_products.getVisibility() == View.VISIBLE) {
                        holder.arrow.setScaleY(1);
                        holder.rv_products.setVisibility(View.GONE);
                    } else {
                        selectedPos = position;
                        holder.arrow.setScaleY(-1);
                        holder.rv_products.setVisibility(View.VISIBLE);
                    }

                }
            });

            // loadContacts reads the distributor name and numbers from the bean it receives, so
            // the dialog shows whatever a newly constructed ProductsBean holds.
            holder.dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductsBean productsBean = new ProductsBean();
                    loadContacts(productsBean);

                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position as the view type gives every row its own type, so RecyclerView's
         * recycled pool only hands a holder back to the same position and never mixes one row's
         * expanded state into another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            public TextView distName;
            public RecyclerView rv_products;
            public ImageView dial, arrow;
            public RelativeLayout dist_lyt;

            public MyHolder(@NonNull View itemView) {
                super(itemView);

                distName = itemView.findViewById(R.id.distName);
                rv_products = itemView.findViewById(R.id.rv_products);
                dial = itemView.findViewById(R.id.dial);
                arrow = itemView.findViewById(R.id.arrow);
                dist_lyt = itemView.findViewById(R.id.dist_lyt);


            }
        }
    }

    /**
     * Filter panel list of 35 checkable distributors; a row's identity in the selection is just
     * its adapter position written as a string.
     */
    public class ConnectedDistAdapter extends RecyclerView.Adapter<ConnectedDistAdapter.MyHolder> {

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_connected_dist_adapter, parent, false);
            return new MyHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ConnectedDistAdapter.MyHolder holder, int position) {

            // detach the previous listener so restoring the checked state does not alter the selection
            holder.distCheck.setOnCheckedChangeListener(null);
            // Checked state is rebuilt from the shared selection on every bind, because the
            // CheckBox otherwise keeps whatever state it had when the holder was last shown.
            if (selectedDistributors.contains(position + "")) {
                holder.distCheck.setChecked(true);
            } else {
                holder.distCheck.setChecked(false);
            }


            // getAdapterPosition is read at change time rather than the bound position, so the
            // stored string matches the row's current place; remove(Object) drops the first equal
            // string in the list.
            holder.distCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedDistributors.add(holder.getAdapterPosition() + "");
                    } else {
                        selectedDistributors.remove(holder.getAdapterPosition() + "");
                    }
                }
            });


        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * As in the other adapters, one view type per position keeps each holder tied to a single
         * row.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {
            return 35;
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            public CheckBox distCheck;
            public TextView name;

            public MyHolder(@NonNull View itemView) {
                super(itemView);

                distCheck = itemView.findViewById(R.id.distCheck);
                name = itemView.findViewById(R.id.name);
            }
        }
    }


    /**
     * Nested product list shown inside each distributor row: ten items, each with a notes block
     * that only the selected item shows.
     */
    public class PromotionProductsAdapter extends RecyclerView.Adapter<PromotionProductsAdapter.MyViewHolder> {

        public Context context;
        /**
         * Position whose notes block is open, or -1 when none; only one product per adapter can be
         * selected at a time.
         */
        public int selectedPos = -1;

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_product_adapter_layout, parent, false);
            return new MyViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            holder.productName.setText("THROMBOPHOB OIN 25g");
            holder.manufacture.setText("ZYDUS CADILA ALIDAC");

            // Notes count and scheme text alternate by parity: position 4 gets three notes and
            // "10+1", position 5 gets five notes and "NA".
            int notesCount = 0;
            if (position % 2 == 0) {
                notesCount = 3;
                holder.reg_scheme.setText("10+1");
            } else {
                notesCount = 5;
                holder.reg_scheme.setText("NA");
            }

            // rebinding must not append the notes a second time
            holder.notes_lyt.removeAllViews();
            for (int i = 0; i < notesCount; i++) {
                holder.notes_lyt.invalidate();
                addNotes(holder.notes_lyt);
            }


            // Visibility is decided on every bind from selectedPos, so the notifyDataSetChanged
            // after a new selection also closes the previously open item.
            if (selectedPos == position) {
                holder.notes_lyt.setVisibility(View.VISIBLE);
            } else {
                holder.notes_lyt.setVisibility(View.GONE);
            }


            // Tapping the same item's more icon only toggles its notes; tapping another item moves
            // the selection and rebinds all rows, which refills and shows the new item's notes and
            // hides the old one's.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPos == position) {
                        if (holder.notes_lyt.getVisibility() == View.VISIBLE) {
                            holder.notes_lyt.setVisibility(View.GONE);
                        } else {
                            holder.notes_lyt.setVisibility(View.VISIBLE);

                        }
                    } else {
                        holder.notes_lyt.removeAllViews();
                        selectedPos = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // Tapping the product body opens the add-to-cart dialog, passing this row's offer and
            // stock text together with fixed product, colour and page-flag values and a minimum
            // quantity of 20.
            holder.lyt_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogBoxProductAdd dialogBoxProductAdd = new DialogBoxProductAdd();
                    dialogBoxProductAdd.showPopUp(view, getActivity(), "THROMBOPHOB OIN 25g", "1", "Acme", holder.offer.getText().toString(), holder.stock.getText().toString(), "1", "1", 20);


                }
            });

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 10;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView productName, manufacture, mrp, rate, stock, discount, pack, offer, reg_scheme;
            public LinearLayout notes_lyt, lyt_reg;
            public ImageView more;
            public RelativeLayout lyt_main;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                productName = itemView.findViewById(R.id.productName);
                manufacture = itemView.findViewById(R.id.manufacture);
                mrp = itemView.findViewById(R.id.mrp);
                rate = itemView.findViewById(R.id.rate);
                stock = itemView.findViewById(R.id.stock);
                reg_scheme = itemView.findViewById(R.id.regularScheme);
                offer = itemView.findViewById(R.id.Offer);
                discount = itemView.findViewById(R.id.discount);
                lyt_main = itemView.findViewById(R.id.lyt0);
                more = itemView.findViewById(R.id.more);
                notes_lyt = itemView.findViewById(R.id.notes_lyt);
                lyt_reg = itemView.findViewById(R.id.lyt_reg);

            }
        }
    }

    /**
     * ListView adapter for the contacts dialog, using the convertView and tag pattern to reuse
     * rows.
     */
    public class DistContactsAdapter extends BaseAdapter {

        public Context fragmentActivity;
        public List<DistContactsBean> listDistributors = null;
        public boolean[] checkBoxState;
        public LayoutInflater inflater;

        public DistContactsAdapter(Context context, ArrayList<DistContactsBean> listDistributors) {

            // checkBoxState gets one flag per contact, sized from the list passed in at
            // construction.
            checkBoxState = new boolean[listDistributors.size()];
            this.fragmentActivity = context;
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDistributors.size();
        }

        /**
         * getItem and getItemId return constants, so callers must read rows through
         * listDistributors rather than through these methods.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when ListView has none to recycle; its looked-up views are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dist_contacts_adapter, null, true);
                holder = new ViewHolder();
                holder.lyt = convertView.findViewById(R.id.lyt);
                holder.number = convertView.findViewById(R.id.number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DistContactsBean aBean = listDistributors.get(position);
            holder.number.setText(aBean.getMobile());

            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // presses call; the number is read again from the list at click time using the
            // position captured for this row.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DistContactsBean bean = listDistributors.get(position);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", bean.getMobile(), null));
                    startActivity(callIntent);

                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView number;
            public RelativeLayout lyt;
        }
    }

    /**
     * Quantity dialog for adding one product to the cart. showPopUp stores productID, pageFlag,
     * the activity and the preferences in fields that AddProductToCart reads later, and qtyString
     * is copied from the box just before the task starts.
     */
    public class DialogBoxProductAdd {

        public Dialog dialog;
        public Activity contex;
        public int addInt;
        public boolean visiblePopUp = false;
        public String qtyString;
        public EditText qty;
        public AppSharedPreferences mAppSharedPreferences;
        public String addProductUrl, pageFlag, productID;

        public DialogBoxProductAdd() {

        }

        /**
         * Always returns true. minimumQty is the starting quantity and steers which stepper
         * buttons are visible.
         */
        public boolean showPopUp(View v, Activity activity, String productName, String productId, String distributorName, String offerName, String stockId, String colorId, String pageFlag, final int minimumQty) {
            contex = activity;
            productID = productId;
            this.pageFlag = pageFlag;
            visiblePopUp = true;

            mAppSharedPreferences = AppSharedPreferences.getInstance(activity);
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            @SuppressLint("ResourceType") View v1 = LayoutInflater.from(activity).inflate(R.layout.popup_productadd, null);

            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            // Clearing these two flags lets the quantity box inside the dialog take focus and
            // receive the soft keyboard, and ALWAYS_VISIBLE asks for the keyboard as soon as the
            // window gains focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            TextView removeTitle = v1.findViewById(R.id.removeTitle);
            qty = v1.findViewById(R.id.qty);
            TextView addAndContinue = v1.findViewById(R.id.addAndContinue);
            TextView topRemove = v1.findViewById(R.id.topRemove);
            final TextView offer = v1.findViewById(R.id.offer);
            final TextView distName = v1.findViewById(R.id.distributorName);
            final TextView stockTv = v1.findViewById(R.id.stock);
            final ProgressBar loadingPb = v1.findViewById(R.id.loadingPb);
            final ImageView qtyPlus = v1.findViewById(R.id.qtyPlus);
            final ImageView qtyMinus = v1.findViewById(R.id.qtyMinus);

            removeTitle.setText(productName);
            qty.setText("" + minimumQty);

            // The box was just set to minimumQty, so this comparison is false and the popup opens
            // with plus shown and minus hidden; for example, 20 is not above 20.
            if (Integer.parseInt(qty.getText().toString()) > minimumQty) {
                qtyPlus.setVisibility(View.VISIBLE);
                qtyMinus.setVisibility(View.VISIBLE);
            } else {
                qtyPlus.setVisibility(View.VISIBLE);
                qtyMinus.setVisibility(View.GONE);
            }


            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Above the minimum both buttons show; from 1 up to the minimum only plus
                    // shows; an empty box hides both; zero leaves them as they were. With a
                    // minimum of 20, typing 21 shows both and typing 5 shows only plus.
                    if (qty.getText().toString().trim().length() > 0) {
                        if (Integer.parseInt(qty.getText().toString()) > minimumQty) {
                            qtyPlus.setVisibility(View.VISIBLE);
                            qtyMinus.setVisibility(View.VISIBLE);
                        } else if (Integer.parseInt(qty.getText().toString()) > 0) {
                            qtyPlus.setVisibility(View.VISIBLE);
                            qtyMinus.setVisibility(View.GONE);
                        }
                    } else {
                        qtyPlus.setVisibility(View.GONE);
                        qtyMinus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            distName.setText(distributorName);


            // An offer text of exactly "--" hides the offer line; any other text is shown as
            // given.
            if (offerName.equals("--")) {
                offer.setVisibility(View.GONE);
            } else {
                offer.setVisibility(View.VISIBLE);
                offer.setText(offerName);
            }

            KeyBoard.showKeyboard(activity, qty);

            Wrapper.getProductStockWithColor(activity, stockTv, stockId, colorId);

            final TextView notAvailable = v1.findViewById(R.id.notAvailable);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.qtyMinus:
                            // An empty box counts as 0. Minus only acts above 1, so the stepper
                            // never goes below 1, and the cursor is moved to the end after each
                            // change.
                            int minusQty = Integer.parseInt(qty.getText().toString().trim().equals("") ? "0" : qty.getText().toString().trim());
                            if (minusQty > 1) qty.setText("" + (minusQty - 1));
                            else return;
                            qty.setSelection(qty.getText().toString().trim().length());
                            break;
                        case R.id.qtyPlus:
                            // Plus turns an empty box into 1 and otherwise adds one, with no upper
                            // limit.
                            int plusQty = Integer.parseInt(qty.getText().toString().trim().equals("") ? "0" : qty.getText().toString().trim());
                            if (plusQty >= 0) qty.setText("" + (plusQty + 1));
                            else return;
                            qty.setSelection(qty.getText().toString().trim().length());
                            break;
                        case R.id.addAndContinue:
                            qtyString = qty.getText().toString();
                            // Adding needs a whole number of at least 1; the minimum passed to
                            // showPopUp is not applied here. The network check comes next, so an
                            // offline tap only shows a toast and keeps the dialog open.
                            if (!qtyString.equals("") && Integer.valueOf(qtyString) >= 1) {
                                if (NetworkStatus.getInstance(activity).isOnline()) {
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    addInt = 0;
                                    new AddProductToCart(dialog, notAvailable, pageFlag, loadingPb).execute();
                                } else {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            }

                            break;
                        case R.id.topRemove:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            addAndContinue.setOnClickListener(clickListener);
            topRemove.setOnClickListener(clickListener);

            qtyMinus.setOnClickListener(clickListener);
            qtyPlus.setOnClickListener(clickListener);

            // The content view is set only after every listener is wired. The dialog is
            // non-cancelable, so it closes only through the top remove button or a server reply.
            dialog.setContentView(v1);
            dialog.setCancelable(false);
            dialog.show();

            return true;
        }

        /**
         * Posts the cart line on a background thread and updates the dialog from the reply on the
         * main thread; onPreExecute shows the spinner before the request starts.
         */
        public class AddProductToCart extends AsyncTask<String, String, String> {

            public String pageFlag;
            public ProgressBar loadingPb;
            public Dialog dialog;
            public TextView notAvailable;

            public AddProductToCart(Dialog dialog, TextView notAvailable, String pageFlag, ProgressBar loadingPb) {
                this.dialog = dialog;
                this.notAvailable = notAvailable;
                this.pageFlag = pageFlag;
                this.loadingPb = loadingPb;
            }

            @Override
            public String doInBackground(String... params) {

                // The URL is the base, the add-product path and the user id joined together; the
                // same user id is also sent as a form field, and quantity is sent from qtyString
                // as typed.
                addProductUrl = new StringBuilder().append(Common.BASEURL).append(Common.ADD_PRODUCT_SEARCH_URL).append(mAppSharedPreferences.getUserID()).toString();
                Uri.Builder parameters = new Uri.Builder()
                        .appendQueryParameter("product_id", productID)
                        .appendQueryParameter("page_flag", pageFlag)
                        .appendQueryParameter("quantity", qtyString)
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
                // sendPost runs on the worker thread; its result is turned into a string and
                // handed to onPostExecute.
                String result = UrlPostConnect.sendPost(contex, addProductUrl, parameters).toString();
                return result;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result leaves the dialog untouched and the spinner still visible.
                if (result != null) {
                    Log.e("add product res", result);
                    notAvailable.setVisibility(View.GONE);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Replies are handled in order: status "true" closes the dialog, shows the
                        // server message and creates a CartCount; a user_status key forces a
                        // logout; otherwise error_type "1" closes the dialog with a toast, and any
                        // other error keeps it open with the message inline.
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            dialog.dismiss();
                            ToastMessage.showCustomToastShort(contex, jsonObject.getString("message"));
                            new CartCount(getActivity(), mAppSharedPreferences);
                        } else if (jsonObject.has("user_status")) {
                            new ForceLogout();
                            ForceLogout.forceLogout(contex);
                        } else {
                            String errorStatus = jsonObject.getString("error_type");
                            if (errorStatus.equals("1")) {
                                loadingPb.setVisibility(View.GONE);
                                dialog.dismiss();
                                ToastMessage.showCustomToastShort(contex, jsonObject.getString("message"));
                            } else {
                                loadingPb.setVisibility(View.GONE);
                                notAvailable.setText(jsonObject.getString("message"));
                                notAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key ends up here and shows a retry message
                        // inside the dialog, which stays open.
                        e.printStackTrace();
                        loadingPb.setVisibility(View.GONE);
                        notAvailable.setText("Could not add the product, please try again");
                        notAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingPb.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Appends one note line with fixed text; padding is in pixels and the size 14 is in scaled
     * pixels, the TextView default. It is called once per note after the layout was emptied, so a
     * three-note item gets exactly three lines.
     */
    private void addNotes(LinearLayout notesLayout) {

        TextView note = new TextView(getActivity());
        note.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        note.setText(" - Minimum Quantity of product is 20.");
        note.setTextColor(getResources().getColor(R.color.black));
        note.setPadding(5, 5, 5, 5);
        note.setTextSize(14);
        notesLayout.addView(note);
    }

}
