/*
 * Shows a retailer's shortage book as a list of dates, each holding its products, and lets the
 * user add, edit, delete, re-quantify and order those products from one fragment. Every server
 * call goes through AsyncTaskService, which calls back getData. getData picks its handling from
 * apiFlag, so each request method sets apiFlag just before it starts the task. Name suggestions
 * for the add form come from a local DBHelper table, which syncMasterProducts refreshes from the
 * server after each first-page load. Dialogs and adapters pass values back through shared fragment
 * fields such as SHORT_BOOK_ID, productID, editFlag and the current dialog.
 */
package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import lorsavik.app.R;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.bean.DuplicateProductsBean;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.bean.ShortBookProductsBean;
import lorsavik.app.bean.ShortSupplyBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AlertNoNet;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.DBHelper;
import lorsavik.app.utility.KeyBoard;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.OnSwipeTouchListener;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

/**
 * Implements NetworkGetter so that every AsyncTaskService started here hands its response string
 * to getData. Implements OnClickListener so the buttons of the main layout share the single
 * onClick switch below.
 */
public class ShortageBookOld extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    public static int backFlag;
    /**
     * Static, so the order search adapter and the fragment read and write the same selected
     * product. An empty string means nothing was picked; the add flow relies on that to tell a
     * typed name from one chosen in the suggestion list.
     */
    public static String productID = "";
    public static String productNAME = "";
    /**
     * Date groups shown by DatesAdapter. Each full reload clears it and later pages append to it,
     * so its size tells getData whether a page response is the first one or a follow-up.
     */
    public ArrayList<ShortSupplyBean> allShortSupplyList = new ArrayList<ShortSupplyBean>();
    public ProgressBar progressBar;
    public String TAG = ShortageBookOld.class.getSimpleName();
    public AppSharedPreferences mAppSharedPreferences;
    public ProgressBar loadingPb, progressLoadMore;
    /**
     * apiFlag tells getData which request the next response belongs to: 1 first page, 2 next page,
     * 3 distributors, 4 product search, 5 order, 6 quantity, 7 delete or note, 8 product sync, 9
     * add or edit, 10 duplicates, 11 next or previous item. masterProductsPageCount is the page of
     * local suggestions already loaded.
     */
    public int apiFlag, masterProductsPageCount;
    public TextView tvNoData;
    public ProductsAdapter nAdapter;
    /**
     * pageCount is the server page last requested; every full reload sets it back to 1 and each
     * scroll-triggered fetch raises it by one. editFlag is 1 while the add form is editing an
     * existing item and 0 when it adds a new one.
     */
    public int pageCount = 1, editFlag;
    public OnSwipeTouchListener onSwipeTouchListener;
    public Dialog dialog, dialog1;
    public String statusFlag;
    public int scrolcount = 0;
    public EditText productSearch, changeProductSearch, etChangeProductField, etChangeProductQtyField, etChangeProductNoteField, etNote;
    public TextView etChangeProductTitleField;
    public int count1 = 1;
    public EditText reOrderQtyEt, etQty, etAddProduct;
    /**
     * Empty while more pages may exist; set to "completed" once a follow-up page comes back with
     * no dates, which stops the scroll listener from asking again until a full reload resets it to
     * empty.
     */
    public String pagination = "";
    public ProgressBar searchPb1;
    public LinearLayout search_layout;
    public RelativeLayout tvFiltersLyt, tvFiltersLyt1;
    public FrameLayout filterIconLyt;
    public RadioButton allRadio, reOrderedRadio, shortSuppliedRadio;
    public RecyclerView recyclerView;
    public Button btAdd;
    public RadioGroup radioGroup;
    public TextView filtersClear, filterSelected, searchAddProductIcon, closeAddProductIcon,
            closeNoteIcon, tvApply, tvCancel, searchProductIcon, closeProductIcon, changeDistributorText, tvPlus;
    /**
     * Id of the shortage-book item the open popup or edit form works on. It is set when an item's
     * action is tapped, sent with edit, search, duplicate and order requests, and cleared after a
     * delete or note response.
     */
    public String SHORT_BOOK_ID = "";
    public ListView productListView;
    public DatesAdapter datesAdapter;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * changeDistributorID empty means search across all distributors; a value limits searchAPI to
     * that distributor. distributorResponse caches the distributor list so it is fetched only
     * once. reOrderQty holds the quantity read from the order popup at the moment a product is
     * picked.
     */
    public String fromDate = "", toDate = "", oldProductID = "",
            changeDistributorID = "", distributorResponse = "", reOrderQty = "";
    public LinearLayout orderLyt;
    public TextView changeDistNoData;
    public JSONArray jaa;
    public SimpleDateFormat dateFormatter;
    public RecyclerView addProductRecyclerView;
    public List<ShortBookProductsBean> totalProductsList;
    /**
     * Sent as the "date" parameter of the product sync. syncMasterProducts sets it empty when the
     * local table has no rows for this retailer, and otherwise to the created_at of the last
     * stored record.
     */
    public String today_date = "";
    public ArrayList<ProductsBean> masterProductsList = new ArrayList<>();
    public String productName = "";
    public int pos = 0;
    public RelativeLayout addShortProduct, searchAddLyt;
    public TextView duplicateProductsNoData;
    /**
     * Set to 1 just before the add field's text is changed by code, so that one text change skips
     * the local suggestion lookup. The watcher sets it back to 0 after every change.
     */
    public int addProductSearchKey;
    public String duplicateProductTerm = "";
    public ArrayList<DuplicateProductsBean> duplicateProductsAList;
    public RecyclerView duplicateProductsList;
    /**
     * Sent as pick_date when duplicates are fetched. The three radios in the order popup set 1, 2
     * or 3; it starts at 2 until one of them is checked.
     */
    public int duplicateProductsDateKey = 2;
    public ArrayList<SearchProductsBean> names;
    public ArrayList<ProductsBean> productList;
    public Date date1, date2;
    public String[] search;
    public int flag;

    /**
     * Asks the user to confirm removing one item. On Yes it sends a delete request for the given
     * id with apiFlag 7; getData then closes the dialog and reloads the list. The view, context
     * and note arguments are not read here.
     */
    public void deletePopup(View v, Context context, String productName, String note, String id) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_delete, null);

        // Back presses and outside taps do not close this popup; only No, or the response handled
        // in getData, dismisses it.
        dialog.setCancelable(false);
        TextView title = (TextView) dialogLayout.findViewById(R.id.subTitle);
        title.setText("Do you want delete " + productName + "?");
        final TextView cancelBT = (TextView) dialogLayout.findViewById(R.id.no);
        final TextView updateBt = (TextView) dialogLayout.findViewById(R.id.yes);
        final ProgressBar loadingPb = (ProgressBar) dialogLayout.findViewById(R.id.loadingPb);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.no:
                        dialog.dismiss();
                        break;
                    case R.id.yes:
                        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            // Shares 7 with the note update, so getData handles both the same way:
                            // close the dialogs, clear SHORT_BOOK_ID, then reload the first page
                            // or show the server's "msg".
                            apiFlag = 7;
                            String deleteItemUrl = Common.BASEURL + Common.subBaseUrl +
                                    mAppSharedPreferences.getRetailerID() + Common.deleteShortageBookItemUrl;

                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("short_book_id", id);
                            Log.e("url", deleteItemUrl + builder);
                            AsyncTaskService asyncTaskService = new AsyncTaskService(ShortageBookOld.this,
                                    getActivity(), deleteItemUrl, builder, "", loadingPb);
                            asyncTaskService.execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            }

        };

        cancelBT.setOnClickListener(listener);
        updateBt.setOnClickListener(listener);
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Opens a popup prefilled with the item's note, sends the edited text for the given id with
     * apiFlag 7, and relies on getData to close it and reload the list.
     */
    public void editNotePopup(View v, Context context, String productName, String note, String id) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_note_update, null);
        dialog.setCancelable(false);

        TextView removeTitle = (TextView) dialogLayout.findViewById(R.id.removeTitle);
        final EditText etNote = (EditText) dialogLayout.findViewById(R.id.etNote);

        removeTitle.setText("Update Note");
        final TextView cancelBT = (TextView) dialogLayout.findViewById(R.id.cancel);
        final TextView updateBt = (TextView) dialogLayout.findViewById(R.id.update);
        final ProgressBar loadingPb = (ProgressBar) dialogLayout.findViewById(R.id.loadingPb);
        // The server sends a missing note as the string "null", so that value is shown as an empty
        // field instead of the literal word.
        etNote.setText(note.equals("null") ? "" : note);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        // Cancel clears SHORT_BOOK_ID, which the row's edit-note click set before
                        // this popup opened, so a later edit does not reuse it.
                        SHORT_BOOK_ID = "";
                        dialog.dismiss();
                        break;
                    case R.id.update:
                        // A blank or whitespace-only note is refused with a toast and no request
                        // is sent.
                        if (etNote.getText().toString().trim().equals("")) {
                            Toast.makeText(getActivity(), "Please enter note", Toast.LENGTH_SHORT).show();
                        } else if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                            apiFlag = 7;
                            String updateNoteUrl = Common.BASEURL + Common.subBaseUrl +
                                    mAppSharedPreferences.getRetailerID() + Common.updateNoteUrl;

                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                    .appendQueryParameter("short_book_id", id)
                                    .appendQueryParameter("quantity", etNote.getText().toString());
                            Log.e("url", updateNoteUrl + builder);
                            AsyncTaskService asyncTaskService = new AsyncTaskService(ShortageBookOld.this,
                                    getActivity(), updateNoteUrl, builder, "", loadingPb);
                            asyncTaskService.execute();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            }

        };

        updateBt.setOnClickListener(listener);
        cancelBT.setOnClickListener(listener);
        dialog.setContentView(dialogLayout);
        dialog.show();
    }

    /**
     * Starts a full reload: it hides the suggestion list, resets pagination and pageCount, and
     * clears allShortSupplyList before asking for page 1 filtered by searchTerm. Clearing first
     * lets getData see an empty list and treat the response as the first page. When offline it
     * shows an alert and leaves the list as it is.
     */
    public void getAddedShortageBookProducts(ProgressBar progressBar, String searchTerm) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            addProductRecyclerView.setVisibility(View.GONE);
            pagination = "";
            pageCount = 1;
            allShortSupplyList.clear();
            apiFlag = 1;
            String getShortageBookUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("page", "1");
            builder = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("product_name", searchTerm);
            AsyncTaskService asyncTaskService =
                    new AsyncTaskService(this, getActivity(), getShortageBookUrl + builder, null, "", progressBar);
            asyncTaskService.execute();

        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Loads the item next to or before the current one, depending on which direction constant is
     * passed. Example: with SHORT_BOOK_ID "42" the URL ends in "retailer/<retailer
     * id>/shortage-book/42" followed by the constant. The response (apiFlag 11) fills the open
     * order popup's fields.
     */
    public void getChangeProduct(String direction) {
        apiFlag = 11;
        String nextPrevTAG = "retailer/" + mAppSharedPreferences.getRetailerID() + "/shortage-book/";
        String nextUrl = Common.BASEURL + nextPrevTAG;
        nextUrl = nextUrl + SHORT_BOOK_ID + direction;

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("short_book_id", SHORT_BOOK_ID);
        Log.e("url ", nextUrl + builder);
        AsyncTaskService asyncTaskService =
                new AsyncTaskService(this, getActivity(), nextUrl + builder, null, "", loadingPb);
        asyncTaskService.execute();
    }

    /**
     * Fetches the retailer's connected distributors with apiFlag 3. getData stores the raw
     * response in distributorResponse and opens the picker dialog from it.
     */
    public void getConnectedDistributorList(ProgressBar progressBar) {
        apiFlag = 3;
        String url = Common.BASEURL + Common.CONNECTED_DISTRIBUTORS_URL;
        url = url + mAppSharedPreferences.getRetailerID();

        Uri.Builder builder = new Uri.Builder().appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
        Log.e("url ", url + builder);
        AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), url, builder, "", progressBar);
        asyncTaskService.execute();

    }

    /**
     * Single callback for every request started in this class. It branches on apiFlag as it is
     * when the response arrives. A null response only hides the two progress bars. Any parsing
     * exception is logged and dropped, so a bad response leaves the screen as it was.
     */
    @Override
    public void getData(String res) {
        Log.e("response - ", "" + res);
        // Both bars are hidden whichever request finished, because several requests show one of
        // them while running.
        searchPb1.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);
        try {
            if (res != null) {
                if (apiFlag == 1) {
                    // May start the product sync, which sets apiFlag to 8. This branch has already
                    // been chosen, so the rest of the page-1 handling below still runs.
                    syncMasterProducts();
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray resArray = jsonObject.getJSONArray("data");
                        // The list was cleared when the request started, so it is parsed only if
                        // nothing has filled it since; pagination is reset so scrolling can load
                        // page 2.
                        if (allShortSupplyList.size() == 0) {
                            pagination = "";
                            readDatesJson(resArray, allShortSupplyList);
                        }
                        if (allShortSupplyList.size() >= 1) {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                            recyclerView.setLayoutManager(manager);
                            ArrayList<ShortBookProductsBean> datesAList = new ArrayList<>();
                            datesAdapter = new DatesAdapter(allShortSupplyList, datesAList);
                            Log.e("listSize:", "" + allShortSupplyList.size());
                            recyclerView.setAdapter(datesAdapter);
                            // Loads the next page when the user scrolls down to the end. Example:
                            // 5 rows visible, first visible at 10, 15 rows in total gives 5 + 10
                            // >= 15, so pageCount goes up by one and the next page is fetched.
                            // Nothing is fetched while progressLoadMore is showing or after
                            // pagination became "completed".
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int visibleItemCount = layoutManager.getChildCount();
                                    int totalItemCount = layoutManager.getItemCount();
                                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                                    if (progressLoadMore.getVisibility() != View.VISIBLE) {
                                        if (dy > 0) //check for scroll down
                                        {
                                            if (pagination.equals("")) {
                                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                                    if (pastVisiblesItems >= 0) {
                                                        pageCount = pageCount + 1;
                                                        getMoreAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                                                    }


                                                }
                                            }

                                        }
                                    }
                                    // Scrolling down hides the search bar and scrolling up shows
                                    // it again; dy of 0 leaves it unchanged.
                                    if (dy > 0) {
                                        if (search_layout.getVisibility() == View.VISIBLE) {
                                            search_layout.setVisibility(View.GONE);
                                        }

                                    } else if (dy < 0) {
                                        if (search_layout.getVisibility() != View.VISIBLE) {
                                            search_layout.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }
                            });
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            // No dates came back, so the empty message is shown and any existing
                            // adapter is told the shared list is now empty.
                            allShortSupplyList.clear();
                            if (datesAdapter == null)
                                return;
                            datesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A response with "user_status" is only logged, with no toast.
                        if (jsonObject.has("user_status")) {
                            Log.e("user status", "" + jsonObject.getString("user_status"));
                            return;
                        }
                        // All entries of "errors" are joined, each on a new line, into one toast;
                        // without that key the "msg" field is shown instead.
                        if (jsonObject.has("errors")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("errors");
                            String errors = "";
                            for (int index = 0; index < jsonArray.length(); index++) {
                                errors = errors + "\n" + (String) jsonArray.get(index);
                                Log.e("errors", errors);
                            }
                            Toast.makeText(getActivity(), errors + "\n", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (apiFlag == 2) {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true")) {
                        // A follow-up page is appended only while the list still holds data; if a
                        // full reload has cleared it in the meantime, the late page is dropped.
                        if (allShortSupplyList.size() > 0) {
                            JSONArray resArray = jsonObject.getJSONArray("data");
                            // An empty page marks the end, so the scroll listener asks for no more
                            // pages.
                            if (resArray.length() == 0) {
                                pagination = "completed";
                            }
                            readDatesJson(resArray, allShortSupplyList);
                            if (datesAdapter == null)
                                return;
                            datesAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (apiFlag == 3) {
                    // Cached so that later taps on the distributor label reopen the picker without
                    // another request.
                    distributorResponse = res;
                    loadDistributorsData(res);
                } else if (apiFlag == 4) {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray resValue = jsonObject.getJSONArray("product_search");
                    // The search response also carries "duplicate_data", so the duplicates panel
                    // is refreshed from the same reply.
                    getDuplicateJsonResults(jsonObject);
                    if (changeProductSearch != null) {
                        changeProductSearch.setSelection((changeProductSearch.getText().toString()).length());
                    }
                    names = new ArrayList<>();
                    if (resValue.length() == 0) {
                        changeDistNoData.setVisibility(View.VISIBLE);
                        productListView.setVisibility(View.GONE);
                    } else {
                        changeDistNoData.setVisibility(View.GONE);
                        productListView.setVisibility(View.VISIBLE);
                    }

                    // Each result is parsed on its own; a result missing any expected key is
                    // skipped without stopping the others.
                    for (int index = 0; index < resValue.length(); index++) {
                        getJsonResults1(resValue.getJSONObject(index));
                        Log.e("sakbasjfasfajsfjas1", "lasddsjbajbf");
                    }
                    BaseAdapter adapter = new OrderProductSearchAdapter(this.getActivity(), names);
                    productListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (apiFlag == 5) {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true")) {
                        // The order was accepted, so the picked product and distributor are
                        // cleared and the popup moves on to the next shortage-book item.
                        productID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        Toast.makeText(this.getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        getChangeProduct(Common.shortageBookNextProduct);
                    } else {
                        Toast.makeText(this.getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 6) { // qty popup
                    // Closes whichever popup started the quantity update before the list is
                    // reloaded.
                    if (dialog != null)
                        dialog.dismiss();
                    if (dialog1 != null)
                        dialog1.dismiss();
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 with the current search text so the new quantity
                        // shows.
                        getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 7) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (dialog1 != null)
                        dialog1.dismiss();
                    JSONObject jsonObject = new JSONObject(res);
                    // Cleared on success and on failure, since the item the delete or note
                    // referred to is done either way.
                    SHORT_BOOK_ID = "";
                    if (jsonObject.getString("status").equals("true")) {
                        getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } else if (apiFlag == 8) {
                    // Parsing and storing the sync payload runs in an AsyncTask with a blocking
                    // dialog, off the main thread.
                    new InsertProducts(res).execute();
                } else if (apiFlag == 9) {
                    JSONObject jsonObject = new JSONObject(res);
                    addProductRecyclerView.setVisibility(View.GONE);
                    if (jsonObject.getString("status").equals("true")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // An empty productID means the name was typed rather than picked from the
                        // suggestions. It is then stored locally with the marker "2" and the
                        // current time, so it can be offered as a suggestion next time.
                        if (productID != null && productID.equals("")) {
                            DBHelper mydb = new DBHelper(getActivity());
                            mydb.insertProduct(getActivity(), etAddProduct.getText().toString(),
                                    "2", CommonUtil.getCurrentDate("yyyy-MM-dd hh:mm:ss"));
                        }
                        etAddProduct.setText("");
                        etNote.setText("");
                        etQty.setText("");
                        // Returns the form to add mode: "Add" label, editFlag 0, empty fields,
                        // focus and cursor in the name field.
                        btAdd.setText("Add");
                        etAddProduct.setCursorVisible(true);
                        etAddProduct.setSelection((etAddProduct.getText().toString()).length());
                        etAddProduct.requestFocus();
                        productID = "";
                        editFlag = 0;
                        getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (apiFlag == 10) {
                    JSONObject jsonObject = new JSONObject(res);
                    getDuplicateJsonResults(jsonObject);
                } else if (apiFlag == 11) {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Only the first entry of "data" is used. Its product name, quantity, note
                        // and id replace the values in the open order popup.
                        JSONObject jsonObject1 = array.getJSONObject(0);
                        if (etChangeProductField != null && etChangeProductQtyField != null && etChangeProductTitleField != null) {
                            etChangeProductTitleField.setText(jsonObject1.getString("product"));
                            // Only the first word goes into the search field. Example:
                            // "Paracetamol 500mg Tab" becomes "Paracetamol". Setting it fires that
                            // field's watcher, which starts a new product search when the word is
                            // longer than two characters.
                            etChangeProductField.setText(jsonObject1.getString("product").trim().split(" ", 2)[0]);
                            etChangeProductQtyField.setText(jsonObject1.getString("qty").trim());
                            etChangeProductNoteField.setText(jsonObject1.optString("note").trim());
                            SHORT_BOOK_ID = jsonObject1.getString("short_book_id");
                        }
                    } else {
                        // A false status is taken to mean there is no item in that direction.
                        Toast.makeText(getActivity(), "End of the List", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures from every branch above, including missing JSON keys and views that
            // are not initialised, and only logs them.
            String resp = "";
            Log.e(resp, "exception ", e);
        }

    }

    /**
     * Rebuilds the duplicates panel from the "duplicate_data" array. An empty array shows the
     * no-data text and hides the list. If the key is missing, the exception is logged and the
     * panel keeps what it showed before.
     */
    public void getDuplicateJsonResults(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("duplicate_data");
            duplicateProductsAList = new ArrayList<>();
            if (jsonArray.length() == 0) {
                duplicateProductsNoData.setVisibility(View.VISIBLE);
                duplicateProductsList.setVisibility(View.GONE);
            } else {
                duplicateProductsNoData.setVisibility(View.GONE);
                duplicateProductsList.setVisibility(View.VISIBLE);
            }

            // optString turns missing fields into empty strings, so a partial entry is still
            // listed.
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                DuplicateProductsBean bean = new DuplicateProductsBean();
                bean.setId(jsonObject1.optString("short_book_id"));
                bean.setName(jsonObject1.optString("product_name"));
                bean.setQty(jsonObject1.optString("quantity"));
                bean.setDistributor(jsonObject1.optString("dist_name"));
                bean.setDate(jsonObject1.optString("created_at"));
                duplicateProductsAList.add(bean);
            }

            GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
            duplicateProductsList.setLayoutManager(manager);
            DuplicateProductsAdapter adapter = new DuplicateProductsAdapter(duplicateProductsAList);
            duplicateProductsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            String resp = "";
            Log.e(resp, "parsing error", exception);
        }
    }

    /**
     * Asks for shortage-book items that match the current item's first word within the period
     * chosen by duplicateProductsDateKey, excluding nothing in particular but sending
     * SHORT_BOOK_ID with the query. The reply arrives under apiFlag 10 and goes to
     * getDuplicateJsonResults.
     */
    public void getDuplicateProducts(ProgressBar progressBar) {
        apiFlag = 10;
        String getShortageBookUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookDuplicates;
        String pageCountStr = duplicateProductsDateKey + "";
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("retailer_id", mAppSharedPreferences.getRetailerID())
                .appendQueryParameter("pick_date", pageCountStr)
                .appendQueryParameter("term", duplicateProductTerm)
                .appendQueryParameter("short_book_id", SHORT_BOOK_ID);
        Log.e("url ", getShortageBookUrl + builder);
        AsyncTaskService asyncTaskService =
                new AsyncTaskService(this, getActivity(), getShortageBookUrl + builder, null, "", progressBar);
        asyncTaskService.execute();
    }

    /**
     * Adds one search result to names. getString throws on any missing key, "value" included even
     * though it is only logged, and the catch then drops the whole result.
     */
    public void getJsonResults1(JSONObject json) {
        try {
            String value = json.getString("value");

            SearchProductsBean bean = new SearchProductsBean();
            bean.setProductName(json.getString("name"));
            bean.setID(json.getString("id"));
            bean.setPackSize(json.getString("pack_size"));
            bean.setDistributor(json.getString("distributor"));
            bean.setOffer(json.getString("offer"));
            bean.setMRP(json.getString("mrp"));
            bean.setRate(json.getString("rate"));
            bean.setMFR(json.getString("manufacturer"));
            bean.setDistributorCity(json.getString("dist_city"));
            bean.setProductStock(json.getString("stock"));
            bean.setStockDisplay(json.getString("display_stock"));
            Log.d("value", value);
            names.add(bean);
        } catch (Exception exception) {
            String resp = "";
            Log.e(resp, "data parsing", exception);
        }
    }

    /**
     * Fills the add form's suggestion list from the local product table for the typed text,
     * starting at offset 0. Further pages are read from the same DBHelper as the user scrolls.
     * With no matches the list is hidden and the adapter is told it is empty.
     */
    public void getMasterProducts(String productName) {
        masterProductsList.clear();
        final DBHelper mydb = new DBHelper(getActivity());
        if (masterProductsList.size() == 0) {
            masterProductsPageCount = 1;
            // masterProductsPageCount restarts at 1 for each new search text, so scrolling always
            // continues from the first page of that search.
            masterProductsList = mydb.getAllProducts(productName, 0);
        }
        mydb.close();
        if (masterProductsList != null) {
            if (masterProductsList.size() >= 1) {
                addProductRecyclerView.setVisibility(View.VISIBLE);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                addProductRecyclerView.setLayoutManager(manager);
                nAdapter = new ProductsAdapter(masterProductsList);
                addProductRecyclerView.setItemAnimator(new DefaultItemAnimator());
                addProductRecyclerView.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();
                addProductRecyclerView.clearOnScrollListeners();
                addProductRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Paging applies only once the list holds at least one full page, using
                        // the page size stored in preferences, and only when the last row is fully
                        // visible and the user is scrolling down.
                        if (masterProductsList.size() >= Integer.valueOf(mAppSharedPreferences.getPageLimit())) {
                            if (layoutManager != null && (layoutManager.findLastCompletelyVisibleItemPosition() == masterProductsList.size() - 1)) {
                                if (dy > 0) {
                                    masterProductsPageCount = masterProductsPageCount + 1;
                                    // Offset of the next page. Example: page limit "20" and
                                    // masterProductsPageCount now 3 gives 20 * (3 - 1) = 40, so
                                    // rows start at index 40.
                                    int count = Integer.parseInt(mAppSharedPreferences.getPageLimit()) * (masterProductsPageCount - 1);
                                    ArrayList<ProductsBean> moreList = mydb.getAllProducts(productName, count);
                                    if (moreList != null && moreList.size() > 0) {
                                        masterProductsList.addAll(moreList);
                                        mydb.close();
                                        if (nAdapter != null) {
                                            nAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // No matches: the list is hidden and cleared, and the old adapter, if any, is
                // refreshed so it shows nothing.
                addProductRecyclerView.setVisibility(View.GONE);
                masterProductsList.clear();
                if (nAdapter != null) {
                    nAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests page pageCount with the same filters as the first page, under apiFlag 2. It passes
     * progressLoadMore to the task; the scroll listener will not start another fetch while that
     * bar is visible.
     */
    public void getMoreAddedShortageBookProducts(ProgressBar progressBar, String searchTerm) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 2;
            String getShortageBookUrl = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookUrl;
            String pageCountStr = pageCount + "";
            Uri.Builder builder = new Uri.Builder();
            builder = builder.appendQueryParameter("page", pageCountStr);
            builder = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("product_name", searchTerm);
            Log.e("moreUrl:", getShortageBookUrl + builder);
            AsyncTaskService asyncTaskService =
                    new AsyncTaskService(this, getActivity(), getShortageBookUrl + builder, null, "", progressLoadMore);
            asyncTaskService.execute();

        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Downloads the product list for the local suggestion table under apiFlag 8, sending
     * today_date as "date". getData passes the reply to InsertProducts.
     */
    public void getShortageBookProducts() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 8;
            String getShortageBookMasterProductsURL = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.shortageBookMasterProductsUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("date", today_date);
            AsyncTaskService asyncTaskService = new AsyncTaskService(ShortageBookOld.this, getActivity(),
                    getShortageBookMasterProductsURL + builder, null, "", loadingPb);
            asyncTaskService.execute();
        } else {
            AlertNoNet.alertDialogFragment(getActivity(), getResources().getString(R.string.noNetMessage));
        }
    }

    /**
     * Binds all views of the main layout, loads the preference store, sets the filter and search
     * listeners, and starts the first list load. mAppSharedPreferences must be set before
     * getAddedShortageBookProducts runs, because that call reads the retailer and user ids from
     * it.
     */
    public void initUI(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        progressBar = v.findViewById(R.id.progressBar);
        loadingPb = v.findViewById(R.id.loadingPb);
        progressLoadMore = v.findViewById(R.id.progressLoadMore);
        productSearch = v.findViewById(R.id.productSearch);
        searchPb1 = v.findViewById(R.id.searchPb1);
        search_layout = v.findViewById(R.id.search_layout);
        searchProductIcon = v.findViewById(R.id.searchProductIcon);
        closeProductIcon = v.findViewById(R.id.closeProductIcon);
        tvFiltersLyt = v.findViewById(R.id.tvFiltersLyt);
        tvFiltersLyt1 = v.findViewById(R.id.tvFiltersLyt1);
        filterSelected = v.findViewById(R.id.filterSelected);
        filtersClear = v.findViewById(R.id.filtersClear);
        tvApply = v.findViewById(R.id.filtersApply);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvNoData = v.findViewById(R.id.tvNoData);
        filterIconLyt = v.findViewById(R.id.filterIconLyt);

        orderLyt = v.findViewById(R.id.ordersLyt);
        radioGroup = v.findViewById(R.id.radioGroup);
        allRadio = v.findViewById(R.id.allRadio);
        reOrderedRadio = v.findViewById(R.id.reOrderedRadio);
        shortSuppliedRadio = v.findViewById(R.id.shortSuppliedRadio);

        addShortProduct = (RelativeLayout) v.findViewById(R.id.addShortProduct);
        etAddProduct = v.findViewById(R.id.etAddProduct);
        etNote = (EditText) v.findViewById(R.id.etNote);
        etQty = (EditText) v.findViewById(R.id.etQty);
        btAdd = (Button) v.findViewById(R.id.btAdd);
        addProductRecyclerView = v.findViewById(R.id.addProductsRecyclerView);
        searchAddLyt = (RelativeLayout) v.findViewById(R.id.searchAddLyt);
        tvPlus = (TextView) v.findViewById(R.id.tvPlus);
        searchAddProductIcon = v.findViewById(R.id.searchAddProductIcon);
        closeAddProductIcon = v.findViewById(R.id.closeAddProductIcon);
        closeNoteIcon = v.findViewById(R.id.closeNoteIcon);

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Empty statusFlag matches the "All" radio that is checked below.
        statusFlag = "";
        allRadio.setChecked(true);
        reOrderedRadio.setChecked(false);
        shortSuppliedRadio.setChecked(false);
        addShortProduct.setOnClickListener(this);
        closeAddProductIcon.setOnClickListener(this);
        closeNoteIcon.setOnClickListener(this);
        // The plus sign starts rotated 45 degrees, the same rotation used when the add form is
        // shown.
        tvPlus.setRotation(45);
        count1 = 1;
        getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
        searchProducts();
        filterIconLyt.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        filtersClear.setOnClickListener(this);

        btAdd.setOnClickListener(this);

        // A touch on the outer filter layer hides it and returns false, so the touch is not
        // consumed.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        // Returning true consumes every touch on the inner filter panel, so it goes no further.
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Maps the checked radio to statusFlag ("" for all, "2" for re-ordered, "1" for short
        // supplied), shows the filter marker for the last two, closes the panel and reloads the
        // first page.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (allRadio.isChecked()) {
                    statusFlag = "";
                    allRadio.setChecked(true);
                    filterSelected.setVisibility(View.GONE);
                } else if (reOrderedRadio.isChecked()) {
                    statusFlag = "2";
                    reOrderedRadio.setChecked(true);
                    filterSelected.setVisibility(View.VISIBLE);

                } else if (shortSuppliedRadio.isChecked()) {
                    statusFlag = "1";
                    shortSuppliedRadio.setChecked(true);
                    filterSelected.setVisibility(View.VISIBLE);
                }
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
            }
        });


        // Typing more than two characters in the add field searches the local product table,
        // unless addProductSearchKey says the text was set by code. The clear icon shows whenever
        // there is any text.
        etAddProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etAddProduct.getText().toString().length() > 2) {
                    if (addProductSearchKey == 0) {
                        masterProductsList.clear();
                        getMasterProducts(etAddProduct.getText().toString());
                    }
                    addProductSearchKey = 0;
                }

                if (etAddProduct.getText().toString().length() > 0) {
                    closeAddProductIcon.setVisibility(View.VISIBLE);
                    searchAddProductIcon.setVisibility(View.GONE);
                } else {
                    closeAddProductIcon.setVisibility(View.GONE);
                    searchAddProductIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the key after every change, so a value of 1 suppresses exactly one
                // lookup.
                addProductSearchKey = 0;
            }
        });

        // Shows the note's clear icon only while the note field has text.
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etNote.getText().toString().length() > 0) {
                    closeNoteIcon.setVisibility(View.VISIBLE);
                } else {
                    closeNoteIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds and shows the distributor picker from a connected-distributors response. An "All" row
     * with an empty id comes first, then one row per distributor. An empty array shows the
     * no-distributors text and sets no adapter. A parse error is logged and the dialog still
     * opens.
     */
    public void loadDistributorsData(String res) {
        dialog1 = new Dialog(getActivity());
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog1 = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.drop_down_list);

        TextView tvTitle = (TextView) dialog1.findViewById(R.id.alertTitle);
        ImageView closePopup = (ImageView) dialog1.findViewById(R.id.closePopup);
        closePopup.setVisibility(View.VISIBLE);
        TextView noDistributors = (TextView) dialog1.findViewById(R.id.noDistributors);
        tvTitle.setText("Connected Distributors");
        ListView listDistributors = (ListView) dialog1.findViewById(R.id.list);
        ArrayList<DistributorBean> distributorBeanList;
        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray distributorsArray = jsonObject.getJSONArray("distributors");
            Log.e("Distributors array ", distributorsArray.toString());
            if (distributorsArray.length() == 0) {
                noDistributors.setVisibility(View.VISIBLE);
            } else {
                noDistributors.setVisibility(View.GONE);
                distributorBeanList = new ArrayList<>();
                // The "All" row has an empty id; picking it clears changeDistributorID, so
                // searchAPI searches every distributor.
                DistributorBean bean = new DistributorBean();
                bean.setDistributorName("All");
                bean.setDistributorCity("");
                bean.setDistributorLocation("");
                bean.setDistributorID("");
                distributorBeanList.add(bean);


                // Each row's own id is its index in the response array; the distributor id used
                // for searching comes from "distributor_id".
                for (int index = 0; index < distributorsArray.length(); index++) {
                    JSONObject object = distributorsArray.getJSONObject(index);
                    bean = new DistributorBean();
                    bean.setDistributorName(object.getString("dist_fullname"));
                    bean.setDistributorCity(object.getString("city"));
                    bean.setDistributorLocation(object.getString("location"));
                    bean.setDistributorID(object.getString("distributor_id"));
                    bean.setID(index);
                    distributorBeanList.add(bean);
                }
                FiltersBaseAdapter filtersBaseAdapter = new FiltersBaseAdapter(getActivity(), distributorBeanList);
                listDistributors.setAdapter(filtersBaseAdapter);
                listDistributors.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            }


        } catch (Exception e) {
            Log.e("", "Exception ", e);
        }

        dialog1.show();
    }

    /**
     * Handles the main layout's clicks. Add saves the form; Apply and Clear reload the list with
     * the current filter; the plus toggles the add form; the close icons empty their fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterIconLyt:
                tvFiltersLyt.setVisibility(View.VISIBLE);
                tvFiltersLyt1.setVisibility(View.VISIBLE);
                break;
            case R.id.btAdd:
                // A blank or whitespace-only product name is refused with a toast and nothing is
                // sent.
                if (etAddProduct.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "Please enter product name", Toast.LENGTH_LONG).show();
                } else {
                    saveShortageBookItem();
                    // The button is disabled for 1500 ms after a save starts, so a second tap in
                    // that time cannot send a second save.
                    btAdd.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btAdd.setEnabled(true);
                        }
                    }, 1500);
                }
                break;
            case R.id.filtersApply:
                getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                tvFiltersLyt.setVisibility(View.GONE);
                tvFiltersLyt1.setVisibility(View.GONE);
                break;
            case R.id.filtersClear:
                statusFlag = "";
                allRadio.setChecked(true);
                reOrderedRadio.setChecked(false);
                shortSuppliedRadio.setChecked(false);
                getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                tvFiltersLyt.setVisibility(View.GONE);
                filterSelected.setVisibility(View.GONE);
                break;
            // Toggles the add form. Hiding it also hides the suggestion list and sets the plus
            // rotation to 0; showing it sets the rotation to 45.
            case R.id.addShortProduct:
                if (searchAddLyt.getVisibility() == View.VISIBLE) {
                    searchAddLyt.setVisibility(View.GONE);
                    addProductRecyclerView.setVisibility(View.GONE);
                    tvPlus.setRotation(0);
                } else {
                    searchAddLyt.setVisibility(View.VISIBLE);
                    tvPlus.setRotation(45);
                }

                break;
            case R.id.closeProductIcon:
                closeProductIcon.setVisibility(View.GONE);
                searchProductIcon.setVisibility(View.VISIBLE);
                // Clearing the search text fires the search watcher, which reloads the unfiltered
                // list.
                productSearch.setText("");
                orderLyt.setVisibility(View.VISIBLE);
                break;
            case R.id.closeNoteIcon:
                etNote.setText("");
                break;
            case R.id.closeAddProductIcon:
                etAddProduct.setText("");
                addProductRecyclerView.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Inflates the shortage-book layout and hands it to initUI, which also starts the first data
     * load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shortage_book, container, false);
        initUI(v);
        return v;
    }

    /**
     * On each resume, turns analytics collection on, names the current screen with TAG, and logs a
     * view-item event with category "screen" and the class name.
     */
    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());

        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(true);
            analytics.setCurrentScreen(getActivity(), TAG,
                    this.getClass().getSimpleName());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    /**
     * Opens the full-screen order popup for the item at pos. It prefills the quantity and searches
     * products by the item's first word. Swipes and the back and next buttons move to neighbouring
     * items through getChangeProduct. Picking a search result places the order through
     * OrderProductSearchAdapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void orderProductPopup(int pos, List<ShortBookProductsBean> totalProductsList) {
        final ShortBookProductsBean snb = totalProductsList.get(pos);
        // Recorded before anything else, because search, duplicate, order and navigation requests
        // from this popup all send SHORT_BOOK_ID.
        SHORT_BOOK_ID = snb.getId();
        RelativeLayout backLayout, nextLayout, duplicateProductsLyt, productsDetailsLyt;
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.distributor_change_popup1, null);
        // Status-bar colouring needs API 21 or higher, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        dialog.setCancelable(false);
        TextView removeTitle = (TextView) dialogLayout.findViewById(R.id.removeTitle);
        TextView hint = (TextView) dialogLayout.findViewById(R.id.hint);
        removeTitle.setText("Order To");
        hint.setText(snb.getProductName());
        final TextView cancelBT = (TextView) dialogLayout.findViewById(R.id.cancel);
        final TextView updateBt = (TextView) dialogLayout.findViewById(R.id.submit);
        productListView = dialogLayout.findViewById(R.id.list);
        changeProductSearch = (EditText) dialogLayout.findViewById(R.id.productSearch);
        final ProgressBar searchPb = (ProgressBar) dialogLayout.findViewById(R.id.searchPb1);
        final ProgressBar loadingPb = (ProgressBar) dialogLayout.findViewById(R.id.loadingPb);
        final TextView searchIcon = (TextView) dialogLayout.findViewById(R.id.searchProductIcon);
        final TextView closeSearchIcon = (TextView) dialogLayout.findViewById(R.id.closeProductIcon);
        changeDistributorText = (TextView) dialogLayout.findViewById(R.id.distributor);
        ImageView filter = (ImageView) dialogLayout.findViewById(R.id.filters);
        changeDistNoData = (TextView) dialogLayout.findViewById(R.id.noData);
        final RelativeLayout tvFiltersLyt = (RelativeLayout) dialogLayout.findViewById(R.id.tvFiltersLyt);
        final RelativeLayout tvFiltersLyt1 = (RelativeLayout) dialogLayout.findViewById(R.id.tvFiltersLyt1);
        final RadioGroup stockRadioGroup = (RadioGroup) dialogLayout.findViewById(R.id.stockRadioGroup);
        final RadioGroup schemeRadioGroup = (RadioGroup) dialogLayout.findViewById(R.id.schemeRadioGroup);
        final TextView clearFilters = (TextView) dialogLayout.findViewById(R.id.filtersClear);
        final TextView applyFilters = (TextView) dialogLayout.findViewById(R.id.filtersApply);
        final TextView filterSelected = (TextView) dialogLayout.findViewById(R.id.filterSelected);
        final EditText qty = (EditText) dialogLayout.findViewById(R.id.qty);
        backLayout = (RelativeLayout) dialogLayout.findViewById(R.id.backLyt);
        nextLayout = (RelativeLayout) dialogLayout.findViewById(R.id.nextLyt);
        duplicateProductsLyt = (RelativeLayout) dialogLayout.findViewById(R.id.duplicateProductsLyt);
        productsDetailsLyt = (RelativeLayout) dialogLayout.findViewById(R.id.productsDetailsLyt);
        // The duplicates panel is a bottom sheet; its callback shows the product details and close
        // button only while it is expanded.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(duplicateProductsLyt);
        RadioGroup rg = (RadioGroup) dialogLayout.findViewById(R.id.lyt3);
        duplicateProductsList = (RecyclerView) dialogLayout.findViewById(R.id.duplicatesList);
        duplicateProductsNoData = (TextView) dialogLayout.findViewById(R.id.duplicateProductsNoData);
        final TextView closeDuplicates = (TextView) dialogLayout.findViewById(R.id.closeDuplicates);

        ImageView backIm = (ImageView) dialogLayout.findViewById(R.id.backIm);

        // Each radio sets the period key (1, 2 or 3) and fetches duplicates for the first word of
        // the item's name shown in the hint.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        duplicateProductsDateKey = 1;
                        duplicateProductTerm = hint.getText().toString().trim().split(" ", 2)[0];
                        getDuplicateProducts(loadingPb);
                        break;
                    case R.id.radio2:
                        duplicateProductsDateKey = 2;
                        duplicateProductTerm = hint.getText().toString().trim().split(" ", 2)[0];
                        getDuplicateProducts(loadingPb);
                        break;
                    case R.id.radio3:
                        duplicateProductsDateKey = 3;
                        duplicateProductTerm = hint.getText().toString().trim().split(" ", 2)[0];
                        getDuplicateProducts(loadingPb);
                        break;
                }
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        productsDetailsLyt.setVisibility(View.VISIBLE);
                        closeDuplicates.setVisibility(View.VISIBLE);
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        productsDetailsLyt.setVisibility(View.GONE);
                        closeDuplicates.setVisibility(View.GONE);
                        break;

                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        qty.setVisibility(View.VISIBLE);
        // A quantity of "null" from the server leaves the field empty rather than showing the
        // word.
        if (!snb.getQty().equals("null")) {
            qty.setText(snb.getQty());
        }
        // Kept in a field so the search adapter can read the quantity at the moment a product is
        // picked.
        reOrderQtyEt = qty;
        final RadioButton inStockRadio = (RadioButton) dialogLayout.findViewById(R.id.inStock);
        final RadioButton allRadioButton = (RadioButton) dialogLayout.findViewById(R.id.allStock);
        final RadioButton schemeRadio = (RadioButton) dialogLayout.findViewById(R.id.schemeOnly);
        final RadioButton allScheme = (RadioButton) dialogLayout.findViewById(R.id.schemeAll);

        changeDistributorText.setText("All");

        // Every time the popup opens, the scheme filter is reset to all schemes; the stock filter
        // keeps its saved value.
        mAppSharedPreferences.setSearchAllScheme(true);
        if (mAppSharedPreferences.getAllStock()) {
            allRadioButton.setChecked(true);
            filterSelected.setVisibility(View.VISIBLE);
        } else {
            inStockRadio.setChecked(true);
            filterSelected.setVisibility(View.GONE);
        }


        // The field is filled before its watcher is attached, so this setText does not search; the
        // explicit searchAPI call on the next line starts the first search instead.
        changeProductSearch.setText(snb.getProductName().trim().split(" ", 2)[0]);
        changeProductSearch.setSelection((changeProductSearch.getText().toString()).length());
        searchAPI(searchPb, changeProductSearch);

        // These fields let the apiFlag 11 branch of getData fill the popup when the user moves to
        // another item. The note field used is the main form's etNote.
        etChangeProductTitleField = hint;
        etChangeProductField = changeProductSearch;
        etChangeProductQtyField = qty;
        etChangeProductNoteField = etNote;

        // More than two characters search again. One or two characters only switch the icons. An
        // empty field also hides the results and the no-data text.
        etChangeProductField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeProductSearch.getText().toString().length() > 2) {
                    searchIcon.setVisibility(View.GONE);
                    closeSearchIcon.setVisibility(View.VISIBLE);
                    searchAPI(searchPb, changeProductSearch);
                } else if (changeProductSearch.getText().toString().length() > 0) {
                    searchIcon.setVisibility(View.GONE);
                    closeSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    closeSearchIcon.setVisibility(View.GONE);
                    changeDistNoData.setVisibility(View.GONE);
                    productListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayout lyt = (LinearLayout) dialogLayout.findViewById(R.id.listLyt);

        // Swiping right loads the previous item and swiping left the next; vertical swipes do
        // nothing.
        OnSwipeTouchListener swipeTouchListener = new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                getChangeProduct(Common.shortageBookPreviousProduct);
            }

            @Override
            public void onSwipeLeft() {
                getChangeProduct(Common.shortageBookNextProduct);
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        };

        lyt.setOnTouchListener(swipeTouchListener);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backIm:
                    case R.id.cancel:
                        // Leaving the popup clears the picked product and distributor, closes it,
                        // and reloads the list so changes made inside show up.
                        productID = "";
                        productNAME = "";
                        changeDistributorID = "";
                        oldProductID = "";
                        dialog.dismiss();
                        getAddedShortageBookProducts(loadingPb, productSearch.getText().toString());
                        break;
                    // Opens the stock and scheme filter panel and hides the keyboard.
                    case R.id.filters:
                        tvFiltersLyt.setVisibility(View.VISIBLE);
                        tvFiltersLyt1.setVisibility(View.VISIBLE);
                        CommonUtil.hideKeyboard(getActivity(), v);
                        break;
                    case R.id.closeDuplicates:
                        productsDetailsLyt.setVisibility(View.GONE);
                        closeDuplicates.setVisibility(View.GONE);
                        break;
                    case R.id.filtersApply:
                        tvFiltersLyt.setVisibility(View.GONE);
                        break;
                    case R.id.closeProductIcon:
                        changeProductSearch.setText("");
                        searchIcon.setVisibility(View.VISIBLE);
                        closeSearchIcon.setVisibility(View.GONE);
                        changeDistNoData.setVisibility(View.GONE);
                        productListView.setVisibility(View.GONE);
                        break;
                    case R.id.filtersClear:
                        tvFiltersLyt.setVisibility(View.GONE);
                        tvFiltersLyt1.setVisibility(View.GONE);
                        filterSelected.setVisibility(View.GONE);
                        // Resets the stored stock and scheme filters and their radios, then
                        // searches again when the field holds more than two characters.
                        CommonUtil.clearProductSearchFilers(mAppSharedPreferences, inStockRadio, allRadioButton, allScheme, schemeRadio);
                        if (changeProductSearch.getText().toString().length() > 2) {
                            searchAPI(searchPb, changeProductSearch);
                        }
                        break;
                    // Clears the picked product, then opens the distributor picker, from the
                    // cached response if one exists or by fetching the list first.
                    case R.id.distributor:
                        productNAME = "";
                        productID = "";
                        if (distributorResponse.equals("")) {
                            getConnectedDistributorList(loadingPb);
                        } else {
                            loadDistributorsData(distributorResponse);
                        }
                        break;
                    case R.id.nextLyt:
                        getChangeProduct(Common.shortageBookNextProduct);

                        break;
                    case R.id.backLyt:
                        getChangeProduct(Common.shortageBookPreviousProduct);
                        break;
                    default:
                        break;
                }
            }
        };

        updateBt.setOnClickListener(listener);
        cancelBT.setOnClickListener(listener);
        clearFilters.setOnClickListener(listener);
        applyFilters.setOnClickListener(listener);
        filter.setOnClickListener(listener);
        closeSearchIcon.setOnClickListener(listener);
        changeDistributorText.setOnClickListener(listener);
        backLayout.setOnClickListener(listener);
        nextLayout.setOnClickListener(listener);
        closeDuplicates.setOnClickListener(listener);
        backIm.setOnClickListener(listener);

        dialog.setContentView(dialogLayout);
        dialog.show();

        // Same touch handling as the main layout: the outer layer hides itself and lets the touch
        // pass on, and the inner panel consumes its touches.
        tvFiltersLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvFiltersLyt.setVisibility(View.GONE);
                return false;
            }
        });
        tvFiltersLyt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Saves the stock choice to preferences, since searchAPI reads it from there, and searches
        // again when the field has more than two characters.
        stockRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvFiltersLyt.setVisibility(View.GONE);
                if (allRadioButton.isChecked()) {
                    mAppSharedPreferences.setAllStock(true);
                } else {
                    mAppSharedPreferences.setAllStock(false);
                }

                if (changeProductSearch.getText().toString().length() > 2) {
                    searchAPI(loadingPb, changeProductSearch);
                }
                // The marker is shown when "all stock" is chosen and hidden only when both filters
                // are back at in-stock and all schemes.
                if (allRadioButton.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else if (inStockRadio.isChecked() && allScheme.isChecked()) {
                    filterSelected.setVisibility(View.GONE);
                }
            }
        });

        // Saves the scheme choice to preferences for searchAPI and searches again when the field
        // has more than two characters.
        schemeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tvFiltersLyt.setVisibility(View.GONE);
                if (allScheme.isChecked()) {
                    mAppSharedPreferences.setSearchAllScheme(true);
                } else {
                    mAppSharedPreferences.setSearchAllScheme(false);
                }

                if (changeProductSearch.getText().toString().length() > 2) {
                    searchAPI(loadingPb, changeProductSearch);
                }
                // The marker shows for "scheme only" and hides only when both filters are back at
                // in-stock and all schemes.
                if (schemeRadio.isChecked()) {
                    filterSelected.setVisibility(View.VISIBLE);
                } else if (inStockRadio.isChecked() && allScheme.isChecked()) {
                    filterSelected.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Appends one ShortSupplyBean per entry of the array to datesList. Each bean keeps its
     * "shortbook" array unparsed for DatesAdapter. A parse error stops the loop but keeps the
     * beans already added.
     */
    public void readDatesJson(JSONArray resArray, ArrayList<ShortSupplyBean> datesList) {

        try {
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject jsonObject = resArray.getJSONObject(i);
                ShortSupplyBean bean = new ShortSupplyBean();
                bean.setDate(jsonObject.optString("date"));
                bean.setItems(jsonObject.optString("items"));
                bean.setProductsArray(jsonObject.optJSONArray("shortbook"));
                datesList.add(bean);
            }
        } catch (Exception exception) {
            String resp = "";
            Log.e(resp, "parsing error", exception);
        }

    }

    /**
     * Appends one ShortBookProductsBean per array entry, with missing fields stored as empty
     * strings by optString. The "status" field becomes the delete flag that DistProductsAdapter
     * tests for "1".
     */
    public void readDistProductsJson(JSONArray resArray, ArrayList<ShortBookProductsBean> productsBeans) {

        try {
            for (int i = 0; i < resArray.length(); i++) {
                JSONObject jsonObject = resArray.getJSONObject(i);
                ShortBookProductsBean bean = new ShortBookProductsBean();
                bean.setId(jsonObject.optString("short_book_id"));
                bean.setProductName(jsonObject.optString("product"));
                bean.setQty(jsonObject.optString("qty"));
                bean.setNote(jsonObject.optString("notes"));
                bean.setAddedBy(jsonObject.optString("added_by"));
                bean.setAddedTime(jsonObject.optString("added_at"));
                bean.setOrderedTo(jsonObject.optString("ordered_to"));
                bean.setOrderedDate(jsonObject.optString("order_at"));
                bean.setMappedProduct(jsonObject.optString("mapped_name"));
                bean.setDeleteFlag(jsonObject.optString("status"));
                productsBeans.add(bean);
            }
        } catch (Exception exception) {
            String resp = "";
            Log.e(resp, "parsing error", exception);
        }

    }

    /**
     * Sends the add form under apiFlag 9. With editFlag 1 it updates the item in SHORT_BOOK_ID
     * through the edit URL; otherwise it creates a new item. Quantity, name and note are sent as
     * typed, and getData resets the form on success.
     */
    public void saveShortageBookItem() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 9;
            if (editFlag == 1) {
                String updateShortageBookItemUrl = Common.BASEURL + Common.subBaseUrl +
                        mAppSharedPreferences.getRetailerID() + Common.editShortageBookItemUrl;
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("short_book_id", SHORT_BOOK_ID)
                        .appendQueryParameter("qty", etQty.getText().toString())
                        .appendQueryParameter("product_name", etAddProduct.getText().toString())
                        .appendQueryParameter("note", etNote.getText().toString());
                AsyncTaskService asyncTaskService = new AsyncTaskService(ShortageBookOld.this,
                        getActivity(), updateShortageBookItemUrl, builder, "", loadingPb);
                asyncTaskService.execute();
            } else {
                String addShortBookItemUrl = Common.BASEURL + Common.subBaseUrl +
                        mAppSharedPreferences.getRetailerID() + Common.addShortageBookItemUrl;
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("qty", etQty.getText().toString())
                        .appendQueryParameter("product_name", etAddProduct.getText().toString())
                        .appendQueryParameter("note", etNote.getText().toString());
                AsyncTaskService asyncTaskService = new AsyncTaskService(ShortageBookOld.this,
                        getActivity(), addShortBookItemUrl, builder, "", loadingPb);
                asyncTaskService.execute();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Searches orderable products for the text in editText under apiFlag 4. With no distributor
     * chosen it uses the general search URL; otherwise the by-distributor URL with
     * distributor_ids. Filters come from preferences: all-stock true sends no_stock_flag "1", and
     * all-schemes true sends scheme_flag "0". Example: in-stock only and scheme only gives "0" and
     * "1".
     */
    public void searchAPI(ProgressBar progressBar, EditText editText) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            apiFlag = 4;
            String searchUrl;
            Uri.Builder builder;
            if (changeDistributorID.equals("")) {
                searchUrl = Common.BASEURL + Common.NewOrder_Product_Search_URL;
                searchUrl = searchUrl + mAppSharedPreferences.getRetailerID();
                builder = new Uri.Builder();
                builder = builder.appendQueryParameter("term", editText.getText().toString());
                builder = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", mAppSharedPreferences.getSearchAllScheme() ? "0" : "1");

            } else {
                searchUrl = Common.BASEURL + Common.PRODUCT_SEARCH_BYDISTRIBUTORURL;
                searchUrl = searchUrl + mAppSharedPreferences.getRetailerID();
                builder = new Uri.Builder();
                builder = builder.appendQueryParameter("term", editText.getText().toString());
                builder = builder.appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("distributor_ids", changeDistributorID)
                        .appendQueryParameter("no_stock_flag", (mAppSharedPreferences.getAllStock() ? "1" : "0"))
                        .appendQueryParameter("scheme_flag", (mAppSharedPreferences.getSearchAllScheme() ? "0" : "1"));
            }
            // short_book_id is added to both kinds of search, because the reply also carries the
            // duplicates for that item.
            builder = builder.appendQueryParameter("short_book_id", SHORT_BOOK_ID);
            Log.e("url", searchUrl + builder);
            AsyncTaskService searchTask =
                    new AsyncTaskService(this, getActivity(), searchUrl, builder, "", progressBar);
            searchTask.execute();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Attaches the watcher that filters the main list by product name, and makes the search clear
     * icon use the fragment's onClick.
     */
    public void searchProducts() {
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than two characters reload the list filtered by the text. One or two
                // characters only switch the icons.
                if (productSearch.getText().toString().length() > 2) {
                    getAddedShortageBookProducts(searchPb1, productSearch.getText().toString());
                }

                if (productSearch.getText().toString().length() > 0) {
                    searchProductIcon.setVisibility(View.GONE);
                    closeProductIcon.setVisibility(View.VISIBLE);
                } else {
                    searchProductIcon.setVisibility(View.VISIBLE);
                    closeProductIcon.setVisibility(View.GONE);
                    // Emptying the field reloads the full, unfiltered list.
                    getAddedShortageBookProducts(searchPb1, productSearch.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeProductIcon.setOnClickListener(this);
    }

    /**
     * Decides whether the local suggestion table needs a download. With no rows for this retailer
     * it fetches everything with an empty date. Otherwise it takes created_at of the last record
     * as the date and fetches only if the stored sync date is not today's "yyyy-MM-dd". Every
     * cursor and the helper are closed on each path.
     */
    public void syncMasterProducts() {
        DBHelper mydb = new DBHelper(getActivity());

        Cursor items = mydb.getCount(mAppSharedPreferences.getRetailerID(), "", "");
        if (items.getCount() == 0) {
            items.close();
            today_date = "";
            getShortageBookProducts();
        } else {
            items.close();
            Cursor itemsDB = mydb.getProductsLastRecord(mAppSharedPreferences.getRetailerID());
            if (itemsDB.getCount() > 0) {
                itemsDB.moveToNext();
                // Needs a column named "created_at"; its value becomes the sync request's "date"
                // parameter.
                today_date = itemsDB.getString(itemsDB.getColumnIndex("created_at"));
                if (!mAppSharedPreferences.getShortageBookProductsSyncDate().equals(CommonUtil.getCurrentDate("yyyy-MM-dd"))) {
                    getShortageBookProducts();
                }
            }
            itemsDB.close();
        }
        mydb.close();
    }

    public enum Action {
        LR,
        RL,
        TB,
        BT,
        None
    }

    /**
     * Suggestion list for the add form. Tapping a row fills the name field with that product and
     * records its name and id, so a later save counts as a picked product.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {

        public List<ProductsBean> settingsList;

        public ProductsAdapter(List<ProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_product_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            ProductsBean bean = settingsList.get(position);
            holder.name.setText(bean.getProductName());
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProductsBean bean = settingsList.get(position);
                    productName = bean.getProductName();
                    productID = bean.getProductID();
                    // Set before the text change so the watcher does not search again for the name
                    // just picked.
                    addProductSearchKey = 1;
                    etAddProduct.setText(bean.getProductName());
                    etAddProduct.setSelection((etAddProduct.getText().toString()).length());
                    addProductRecyclerView.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                lyt = view.findViewById(R.id.lyt);
            }
        }
    }

    /**
     * Rows for the products of one date. Items whose status is "1" are shown struck through and
     * cannot be edited or deleted; other rows offer quantity, note, name, order and delete
     * actions.
     */
    public class DistProductsAdapter extends RecyclerView.Adapter<DistProductsAdapter.MyViewHolder> {

        public List<ShortBookProductsBean> settingsList;
        public String statusName = "";

        public DistProductsAdapter(List<ShortBookProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public DistProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortage_book_products_adapter, parent, false);
            return new DistProductsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DistProductsAdapter.MyViewHolder holder, final int position) {
            final ShortBookProductsBean bean = settingsList.get(position);
            holder.productName.setText(bean.getProductName());

            holder.addedBy.setText(bean.getAddedBy());
            // Shows only the time of the "added at" value, read as "dd MMM yy hh:mm a" and written
            // as "hh:mm a".
            holder.time.setText(CommonUtil.changeDateFormate(bean.getAddedTime(), "dd MMM yy hh:mm a", "hh:mm a"));
            holder.orderTo.setText(bean.getOrderedTo() + " on " + bean.getOrderedDate());
            holder.qty.setText(bean.getQty());
            holder.tvNotes.setText(bean.getNote().equals("null") ? "" : bean.getNote());

            // Both an empty string and the server's "null" hide the mapped name; otherwise it is
            // shown in brackets.
            if (bean.getMappedProduct().equals("") || bean.getMappedProduct().equals("null")) {
                holder.mappedProduct.setVisibility(View.GONE);
                holder.mappedProduct.setText("");
            } else {
                holder.mappedProduct.setVisibility(View.VISIBLE);
                holder.mappedProduct.setText("(" + bean.getMappedProduct() + ")");
            }

            // Status "1": ordering stays available, delete and rename are hidden, the name is
            // struck through in black, and the ordered-to line shows. Otherwise the strike is
            // removed, the name is blue and the ordered-to line is hidden.
            if (bean.getDeleteFlag().equals("1")) {
                holder.orderLyt.setVisibility(View.VISIBLE);
                holder.deleteLyt.setVisibility(View.GONE);
                holder.editNameLyt.setVisibility(View.GONE);
                holder.productName.setPaintFlags(holder.productName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.productName.setTextColor(getResources().getColor(R.color.black));
                holder.addedByLyt.setVisibility(View.VISIBLE);
                holder.orderedToLyt.setVisibility(View.VISIBLE);

            } else {
                holder.orderLyt.setVisibility(View.VISIBLE);
                holder.deleteLyt.setVisibility(View.VISIBLE);
                holder.editNameLyt.setVisibility(View.VISIBLE);
                holder.productName.setPaintFlags(holder.productName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.productName.setTextColor(getResources().getColor(R.color.profile_bg_blue));
                holder.addedByLyt.setVisibility(View.VISIBLE);
                holder.orderedToLyt.setVisibility(View.GONE);
            }


            holder.lay0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row shows the ordered details for three seconds and then hides
                    // them; a tap while they are showing hides them at once.
                    if (holder.orderedDetailsLyt.getVisibility() == View.GONE) {
                        holder.orderedDetailsLyt.setVisibility(View.VISIBLE);
                        holder.orderedDetailsLyt.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.orderedDetailsLyt.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        holder.orderedDetailsLyt.setVisibility(View.GONE);
                    }
                }
            });
            // The quantity popup opens only for items whose status is not "1"; the quantity text
            // itself has the same handler.
            holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.getDeleteFlag().equals("1")) {
                        final ShortBookProductsBean snb = settingsList.get(position);
                        DialogBoxUpdate alertBox = new DialogBoxUpdate();
                        alertBox.showPopUp(v, getActivity(), snb.getId(), snb.getProductName(), snb.getQty());
                    }
                }
            });

            holder.qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.getDeleteFlag().equals("1")) {
                        final ShortBookProductsBean snb = settingsList.get(position);
                        DialogBoxUpdate alertBox_ = new DialogBoxUpdate();
                        alertBox_.showPopUp(v, getActivity(), snb.getId(), snb.getProductName(), snb.getQty());
                    }
                }
            });

            holder.editNoteLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShortBookProductsBean snb = settingsList.get(position);
                    SHORT_BOOK_ID = snb.getId();
                    editNotePopup(v, getActivity(), snb.getProductName(), snb.getNote(), snb.getId());
                }
            });

            // Puts the item into the top add form in edit mode: shows and shakes the form, sets
            // editFlag 1 and the "Update" label, and fills name, note and quantity.
            // addProductSearchKey stops the name change from opening suggestions.
            holder.editNameLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchAddLyt.setVisibility(View.VISIBLE);
                    tvPlus.setRotation(45);
                    addProductSearchKey = 1;
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    searchAddLyt.startAnimation(shake);
                    final ShortBookProductsBean snb = settingsList.get(position);
                    SHORT_BOOK_ID = snb.getId();
                    editFlag = 1;
                    btAdd.setText("Update");
                    etAddProduct.setText(snb.getProductName());
                    etNote.setText(snb.getNote());
                    etQty.setText(snb.getQty());
                    etAddProduct.setSelection((etAddProduct.getText().toString()).length());
                    etAddProduct.requestFocus();
                }
            });
            // Set on every bind, so it holds whichever date's list was bound last.
            totalProductsList = settingsList;
            holder.orderLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ShortBookProductsBean bean = settingsList.get(position);
                    orderProductPopup(position, settingsList);
                }
            });

            // Passes the product name and id to the confirm dialog, which sends the delete
            // request.
            holder.deleteLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ShortBookProductsBean snb = settingsList.get(position);
                    deletePopup(v, getActivity(), snb.getProductName(), snb.getNote(), snb.getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView productName, addedBy, time, orderTo, qty,
                    tvNotes, mappedProduct;
            public LinearLayout qtyLyt, editNoteLyt, orderLyt, deleteLyt, editNameLyt, orderByLyt, actionsLyt;
            public RelativeLayout lay0, orderedDetailsLyt;
            public LinearLayout addedByLyt, orderedToLyt;

            public MyViewHolder(View view) {
                super(view);
                productName = (TextView) view.findViewById(R.id.productName);
                addedBy = (TextView) view.findViewById(R.id.addedBy);
                time = (TextView) view.findViewById(R.id.time);
                orderTo = (TextView) view.findViewById(R.id.orderTo);
                qty = (TextView) view.findViewById(R.id.qty);
                qtyLyt = (LinearLayout) view.findViewById(R.id.qtyLyt);
                editNoteLyt = (LinearLayout) view.findViewById(R.id.editNoteLyt);
                orderLyt = (LinearLayout) view.findViewById(R.id.orderLyt);
                deleteLyt = (LinearLayout) view.findViewById(R.id.deleteLyt);
                editNameLyt = (LinearLayout) view.findViewById(R.id.editNameLyt);
                orderByLyt = (LinearLayout) view.findViewById(R.id.orderByLyt);
                actionsLyt = (LinearLayout) view.findViewById(R.id.actionsLyt);
                tvNotes = (TextView) view.findViewById(R.id.tvNotes);
                lay0 = (RelativeLayout) view.findViewById(R.id.lay0);
                orderedDetailsLyt = (RelativeLayout) view.findViewById(R.id.orderedDetailsLyt);
                addedByLyt = (LinearLayout) view.findViewById(R.id.addedByLyt);
                orderedToLyt = (LinearLayout) view.findViewById(R.id.orderedToLyt);
                mappedProduct = (TextView) view.findViewById(R.id.mappedProduct);
            }
        }
    }

    /**
     * One row per date. Each bind parses that date's product array into a new list and gives the
     * nested RecyclerView its own DistProductsAdapter.
     */
    public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.MyViewHolder> {

        public List<ShortSupplyBean> settingsList;
        public ArrayList<ShortBookProductsBean> allProductsList;
        public String statusName = "";

        public DatesAdapter(List<ShortSupplyBean> settingsList, ArrayList<ShortBookProductsBean> productsList) {
            this.settingsList = settingsList;
            this.allProductsList = productsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_book_date_header, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            ShortSupplyBean bean = settingsList.get(position);
            // The date arrives as "dd-MMM-yy" and is shown as "dd MMM yy". It gets the "Today, "
            // prefix when it equals today's date in the same format.
            String currentDate = CommonUtil.changeDateFormate(bean.getDate(), "dd-MMM-yy", "dd MMM yy");

            if (currentDate.equals(CommonUtil.getCurrentDate("dd MMM yy"))) {
                holder.tvDate.setText("Today, " + currentDate);
            } else {
                holder.tvDate.setText(currentDate);
            }

            holder.itemsCount.setText(bean.getItems());
            // A date without a product array shows only its header and count. A nested list is set
            // up only when at least one product was parsed.
            if (bean.getProductsArray() != null) {
                JSONArray jsonArray = bean.getProductsArray();
                allProductsList = new ArrayList<>();
                readDistProductsJson(jsonArray, allProductsList);

                if (allProductsList.size() >= 1) {
                    holder.productsRecyclerView.setVisibility(View.VISIBLE);
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                    holder.productsRecyclerView.setLayoutManager(manager);
                    DistProductsAdapter adapter = new DistProductsAdapter(allProductsList);
                    Log.e("listSize:", "" + allProductsList.size());
                    holder.productsRecyclerView.setAdapter(adapter);
                }
            }

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvDate, itemsCount;
            public RecyclerView productsRecyclerView;

            public MyViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.date);
                itemsCount = (TextView) view.findViewById(R.id.itemsCount);
                productsRecyclerView = view.findViewById(R.id.productsRecyclerView);
            }
        }
    }

    /**
     * Rows of the duplicates panel: name, quantity, and a line of distributor plus formatted date.
     */
    public class DuplicateProductsAdapter extends RecyclerView.Adapter<DuplicateProductsAdapter.MyViewHolder> {

        public List<DuplicateProductsBean> settingsList;

        public DuplicateProductsAdapter(List<DuplicateProductsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public DuplicateProductsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortage_duplicate_products_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DuplicateProductsAdapter.MyViewHolder holder, final int position) {
            final DuplicateProductsBean bean = settingsList.get(position);
            // A distributor of "null" adds nothing; any other value is shown followed by ", "
            // before the date.
            String distributor = bean.getDistributor().equals("null") ? "" : bean.getDistributor() + ", ";
            holder.name.setText(bean.getName());
            // Rows that have a distributor are struck through in black; rows without one are plain
            // and blue.
            if (!bean.getDistributor().equals("null")) {
                holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.name.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.name.setPaintFlags(holder.name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.name.setTextColor(getResources().getColor(R.color.profile_bg_blue));
            }
            // Created time is read as "yyyy-MM-dd hh:mm:ss" and shown as "dd MMM yy hh:mm a".
            holder.tvDate.setText(distributor + CommonUtil.changeDateFormate(bean.getDate(), "yyyy-MM-dd hh:mm:ss", "dd MMM yy hh:mm a"));
            holder.qty.setText(bean.getQty());
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, tvDate, qty;
            public LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.productName);
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                qty = (TextView) view.findViewById(R.id.qty);
            }
        }
    }

    /**
     * List adapter for product search results in the order popup. Each row shows name, stock, MRP,
     * rate, offer, manufacturer and distributor. Tapping a row highlights it and sends an order
     * for the current shortage-book item with the quantity from the popup.
     */
    public class OrderProductSearchAdapter extends BaseAdapter {
        private static final int MAX_RESULTS = 10;
        public int placeSearchAdapter;
        public EditText productAutoComplete;
        public String productName = "";
        /**
         * Position of the tapped row, or -1 for none. It drives the highlight colour and survives
         * list redraws because it belongs to the adapter.
         */
        public int lastSelectedPosition = -1;
        public Activity fragmentActivity;
        public LayoutInflater inflater;
        private ArrayList<SearchProductsBean> originalList;
        private RadioButton lastCheckedRB = null;

        public OrderProductSearchAdapter(Activity context, ArrayList<SearchProductsBean> list) {
            super();
            this.fragmentActivity = context;
            this.originalList = list;
            this.productAutoComplete = productAutoComplete;

        }

        public int getCount() {
            return originalList.size();
        }

        public SearchProductsBean getItem(int position) {
            return originalList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragmentActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.change_dist_product_search_adapter, parent, false);
            }

            SearchProductsBean bean = originalList.get(position);
            // The name string is built as HTML with colour based on stock and pack size, then
            // parsed into styled text below.
            productName = Wrapper.getProductNameColorSpanned(fragmentActivity, bean.getProductStock(),
                    bean.getProductName(), bean.getPackSize());

            // The two-argument Html.fromHtml exists from API 24; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName, 0));
            } else {
                ((TextView) view.findViewById(R.id.name)).setText(Html.fromHtml(productName));
            }

            TextView offerTV = (TextView) view.findViewById(R.id.offer);
            TextView distributorTV = (TextView) view.findViewById(R.id.distributor);
            TextView mfrTV = (TextView) view.findViewById(R.id.mfr);
            TextView distCityTV = (TextView) view.findViewById(R.id.rate);
            TextView mrpTV = (TextView) view.findViewById(R.id.mrp);
            TextView stockTV = (TextView) view.findViewById(R.id.stock);
            RelativeLayout lyt = (RelativeLayout) view.findViewById(R.id.lyt);
            LinearLayout addLyt = (LinearLayout) view.findViewById(R.id.add_pdct);
            TextView outOfStock = (TextView) view.findViewById(R.id.outOfStock);
            Log.e("offer -- ", originalList.get(position).getOffer());
            Log.e("MFR -- ", originalList.get(position).getMFR());
            mfrTV.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

            Wrapper.getProductStockWithColor(fragmentActivity, stockTV, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());
            // "null" MRP and rate values show as empty text; the rate goes into the view with id
            // rate.
            if (originalList.get(position).getMRP().equals("null"))
                mrpTV.setText("");
            else
                mrpTV.setText(originalList.get(position).getMRP());

            if (originalList.get(position).getRate().equals("null"))
                distCityTV.setText("");
            else
                distCityTV.setText(originalList.get(position).getRate());

            // An offer of "--" means none, so the offer view becomes invisible while still taking
            // up space.
            if (originalList.get(position).getOffer().equals("--")) {
                offerTV.setVisibility(View.INVISIBLE);
                offerTV.setText("");
            } else {
                offerTV.setVisibility(View.VISIBLE);
                offerTV.setText(originalList.get(position).getOffer());
            }

            String dName;
            // When the raw name contains "Pharmaceutical", that word is shortened to "Pharma" in
            // the camel-cased text shown.
            if (originalList.get(position).getDistributor().contains("Pharmaceutical"))
                dName = TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma");
            else
                dName = TextString.toCamelCase(originalList.get(position).getDistributor());
            distributorTV.setText(dName);


            if (lastSelectedPosition == position) {
                lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
            } else {
                lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));
            }

            // Records the picked product, clears editFlag, hides the keyboard and redraws the list
            // to move the highlight. It then orders under apiFlag 5 with the quantity typed in the
            // popup. An empty id only shows a toast; offline shows the internet error.
            lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked", "click");
                    SearchProductsBean bean = originalList.get(position);
                    productNAME = bean.getProductName();
                    productID = bean.getID();
                    editFlag = 0;

                    CommonUtil.hideKeyboard(fragmentActivity, v);

                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    // reOrderQtyEt is set when the order popup opens; if it was never set, the
                    // last stored reOrderQty is sent.
                    if (reOrderQtyEt != null) {
                        reOrderQty = reOrderQtyEt.getText().toString();
                    }
                    if (productID.equals("")) {
                        Toast.makeText(getActivity(), "Please select product", Toast.LENGTH_SHORT).show();
                    } else if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        apiFlag = 5;
                        String url = Common.BASEURL + Common.subBaseUrl +
                                mAppSharedPreferences.getRetailerID() + Common.shortageBookNewOrderUrl;
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("qty", reOrderQty)
                                .appendQueryParameter("id", SHORT_BOOK_ID)
                                .appendQueryParameter("product_id", productID);

                        Log.e("url", url + builder);
                        AsyncTaskService asyncTaskService =
                                new AsyncTaskService(ShortageBookOld.this, getActivity(),
                                        url, builder, "", loadingPb);
                        asyncTaskService.execute();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetError)
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Quantity editor for one item. It keeps the item id and the EditText so the click handler can
     * read them when Update is pressed.
     */
    public class DialogBoxUpdate {
        public EditText qty;
        public ProgressDialog progressDialog;
        public Context context;
        public String addProductUrl;
        public String qtyString;
        public String id;

        /**
         * Opens the quantity popup with the keyboard shown. Update sends a quantity of at least 1
         * under apiFlag 6; getData closes the popup and reloads the list. Plus and minus step the
         * value by one.
         */
        public void showPopUp(View view, Context context, String id,
                              String productName, String quantity) {

            this.context = context;
            this.id = id;
            dialog = new Dialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            Window window = dialog.getWindow();
            // Clearing these window flags lets the dialog's EditText take focus and receive
            // keyboard input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(context).inflate(R.layout.popup_qty_update, null);

            TextView removeTitle = (TextView) dialogLayout.findViewById(R.id.removeTitle);
            removeTitle.setText(productName);
            qty = (EditText) dialogLayout.findViewById(R.id.qty);

            // An empty or "null" quantity shows as empty. Otherwise it is cut to a whole number,
            // so "12.0" shows as 12 and "2.7" as 2.
            String productQty = (quantity.trim().isEmpty() || quantity.equals("null")) ? "" : "" + (new Double(quantity)).intValue();
            qty.setText(productQty);
            qty.setSelection(qty.getText().length());
            final TextView updateBt = (TextView) dialogLayout.findViewById(R.id.update);
            final TextView notAvailable = (TextView) dialogLayout.findViewById(R.id.notAvailable);
            TextView topRemove = (TextView) dialogLayout.findViewById(R.id.topRemove);
            TextView offer = (TextView) dialogLayout.findViewById(R.id.offer);
            TextView offerName = (TextView) dialogLayout.findViewById(R.id.offerName);
            TextView distributorName = (TextView) dialogLayout.findViewById(R.id.distributorName);
            TextView stock = (TextView) dialogLayout.findViewById(R.id.stock);
            TextView stockHint = (TextView) dialogLayout.findViewById(R.id.stockHint);
            stockHint.setVisibility(View.GONE);
            stock.setVisibility(View.GONE);
            offer.setVisibility(View.GONE);
            offerName.setVisibility(View.GONE);
            distributorName.setVisibility(View.GONE);
            stock.setVisibility(View.GONE);
            final ProgressBar loadingPb = (ProgressBar) dialogLayout.findViewById(R.id.loadingPb);
            final ImageView qtyPlus = dialogLayout.findViewById(R.id.qtyPlus);
            final ImageView qtyMinus = dialogLayout.findViewById(R.id.qtyMinus);
            // With no starting quantity the plus and minus buttons stay hidden; the watcher shows
            // them once there is text to parse.
            if (productQty.isEmpty()) {
                qtyPlus.setVisibility(View.GONE);
                qtyMinus.setVisibility(View.GONE);
            }

            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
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

            // Opens the keyboard on the quantity field as soon as the popup appears.
            KeyBoard.showKeyboard(context, qty);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.topRemove:
                            dialog.dismiss();
                            break;
                        case R.id.update:
                            qtyString = qty.getText().toString();
                            // Empty text, or any value under 1 such as "0" or "0.5", shows an
                            // error line instead of sending.
                            if (qty.getText().toString().isEmpty() || !(Double.valueOf(qtyString) >= 1)) {
                                notAvailable.setText("Please enter valid quantity");
                                notAvailable.setVisibility(View.VISIBLE);
                            } else {
                                if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                    apiFlag = 6;
                                    notAvailable.setVisibility(View.INVISIBLE);
                                    String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() +
                                            Common.shortageBookProductQtyUpdate;
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                            .appendQueryParameter("short_book_id", id);
                                    builder = builder.appendQueryParameter("qty", qty.getText().toString());
                                    AsyncTaskService asyncTaskService =
                                            new AsyncTaskService(ShortageBookOld.this, getActivity(), url, builder, "", loadingPb);
                                    asyncTaskService.execute();
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.networkConection), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case R.id.qtyMinus:
                            // Minus never goes below 1. Example: 3 becomes 2, while 1 stays 1.
                            int quantityA = Integer.parseInt(qty.getText().toString());
                            if (quantityA > 1) {
                                quantityA = quantityA - 1;
                                qty.setText("" + quantityA);
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        case R.id.qtyPlus:
                            // Plus adds one to any value of 0 or more. Example: 0 becomes 1.
                            int quantity = Integer.parseInt(qty.getText().toString());
                            if (quantity >= 0) {
                                quantity = quantity + 1;
                                qty.setText("" + quantity);
                                qty.setSelection(qty.getText().toString().trim().length());
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            updateBt.setOnClickListener(listener);
            topRemove.setOnClickListener(listener);
            qtyMinus.setOnClickListener(listener);
            qtyPlus.setOnClickListener(listener);
            dialog.setContentView(dialogLayout);
            // Set last, so this is the cancelable setting the shown dialog keeps.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Writes the product sync response into the local table off the main thread, with a blocking
     * dialog shown until it ends.
     */
    public class InsertProducts extends AsyncTask<Boolean, Boolean, Boolean> {
        public Dialog dialog;
        public String res;

        public InsertProducts(String res) {
            this.res = res;
        }

        /**
         * Deletes the rows passed the marker "2", then bulk-inserts the response array. The sync
         * date is saved as today only when the insert reports success, so a failed import is
         * retried on the next first-page load. Any exception is printed and yields false.
         */
        @Override
        public Boolean doInBackground(Boolean... booleans) {
            Boolean insertFlag = false;
            try {
                DBHelper mydb = new DBHelper(getActivity());
                int deleteIicDetails =
                        mydb.deleteProducts(mAppSharedPreferences.getRetailerID(), "2");

                Log.e("deleted", "status 2 products: " + deleteIicDetails);
                JSONArray array = new JSONArray(res);
                insertFlag = mydb.insertProductsFast(array);

                if (insertFlag) {
                    Log.e("Data", "Products data imported successfully");
                    mAppSharedPreferences.setShortageBookProductsSyncDate(CommonUtil.getCurrentDate("yyyy-MM-dd"));
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Closes the blocking dialog whether the import succeeded or not.
         */
        @Override
        public void onPostExecute(Boolean sucess) {
            super.onPostExecute(sucess);
            if (dialog != null) {
                dialog.dismiss();
            }

        }

        /**
         * Shows a full-screen, non-cancelable dialog on the main thread before the import starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity());
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_products_save, null);
            dialog.setCancelable(false);
            dialog.setContentView(dialogLayout);
            dialog.show();
        }
    }

    /**
     * Rows of the distributor picker. Tapping a row sets changeDistributorID and the popup's
     * distributor label, closes the picker and searches again. Picking "All" clears the id.
     */
    public class FiltersBaseAdapter extends BaseAdapter {

        public String check;
        public boolean[] checkBoxState;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public List<DistributorBean> listDistributors = null;

        public FiltersBaseAdapter(Context act, ArrayList<DistributorBean> lstCountries) {
            checkBoxState = new boolean[lstCountries.size()];
            this.fragmentActivity = act;
            this.listDistributors = lstCountries;
            inflater = LayoutInflater.from(act);

        }

        public int getCount() {
            return listDistributors.size();

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"NewApi", "InflateParams"})
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            View view = convertView;
            // Views are inflated once per recycled row and their lookups kept in a ViewHolder tag,
            // so later binds reuse them.
            if (view == null) {
                view = inflater.inflate(R.layout.change_distributor_adapter, null, true);
                viewHolder = new ViewHolder();
                viewHolder.tvName = view.findViewById(R.id.name);
                viewHolder.tvCity = view.findViewById(R.id.city);
                viewHolder.checkLyt = view.findViewById(R.id.checkLyt);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final DistributorBean bean = listDistributors.get(position);
            viewHolder.tvName.setText(bean.getDistributorName());
            viewHolder.tvCity.setText(bean.getDistributorLocation() + ", " + bean.getDistributorCity());
            bean.getDistributorName().equals("All");
            viewHolder.tvName.setVisibility(View.VISIBLE);
            // Only the name is shown; the city line is filled in but hidden.
            viewHolder.tvCity.setVisibility(View.GONE);


            viewHolder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributorBean bean = listDistributors.get(position);
                    changeDistributorID = String.valueOf(bean.getDistributorID());
                    changeDistributorText.setText(bean.getDistributorName());
                    if (dialog1 != null)
                        dialog1.dismiss();

                    // Checked after the id was copied, so "All" ends with an empty id and
                    // searchAPI uses the general search URL.
                    if (bean.getDistributorName().equals("All")) {
                        changeDistributorID = "";
                    }
                    searchAPI(loadingPb, changeProductSearch);

                }
            });

            return view;
        }

        public class ViewHolder {
            public TextView tvName, tvCity;
            public LinearLayout checkLyt;
        }
    }

}
