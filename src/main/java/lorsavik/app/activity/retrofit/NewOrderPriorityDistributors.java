/*
 * Loads the retailer's priority distributors from the server and shows them in a one-column list.
 * Rows can be dragged to reorder and swiped to disconnect, and each change is posted back.
 * getDistributorsList fetches the data, and setDetails builds connectedDistList and distIds from
 * it; while NewOrder.reorderRefresh is 0, setDetails also attaches the adapter and both touch
 * helpers. When a drag ends, clearView sends the IDs in list order to updateRanks. A swipe removes
 * the row and opens a confirm dialog; confirming runs disconnectDistributor and then
 * updateDistributorRank, and a successful rank update restarts the activity so it reloads from the
 * server.
 */
package lorsavik.app.activity.retrofit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.bean.DistributorBean;
import lorsavik.app.fragments.DistributorSearchAll;
import lorsavik.app.fragments.NewOrder;
import lorsavik.app.retrofit.ApiClient;
import lorsavik.app.retrofit.ApiInterface;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.RetrofitErrors;
import lorsavik.app.utility.SwipeToDeleteCallback;

/**
 * Implements View.OnClickListener so that one onClick handles the info icon, done, cancel and the
 * add-distributor row.
 */
public class NewOrderPriorityDistributors extends FragmentActivity implements View.OnClickListener{

    public Context context;
    private static final String TAG = NewOrderPriorityDistributors.class.getSimpleName();
    public AppSharedPreferences mAppSharedPreferences;
    public RecyclerView filterList;
    /**
     * Rows in display order, rebuilt as a new list by setDetails on each non-empty load. The
     * adapter built in setDetails keeps this same list object, so swaps in onMove and removals
     * through the adapter change both at once.
     */
    public ArrayList<DistributorBean> connectedDistList;
    public PriorityDistListAdapter distListAdapter;
    public TextView title, noDistributors, done, cancel;
    public ImageView imInfo;
    public ProgressBar loadingPb;
    public String medicalReqID = "";
    /**
     * Set to 1 in initUI when the launching intent carries refreshOrder equal to "1"; otherwise it
     * stays 0.
     */
    public int refreshFlag = 0;
    public RelativeLayout backLyt, headerLyt;
    public Dialog infoDialog, distDisconnectDialog;
    /**
     * Distributor IDs parsed as integers in the order the server returned them. setDetails fills
     * it, disconnectDistributor removes entries from it, and it is posted as a rank order.
     */
    public List<Integer> distIds;
    public Intent in;
    public int noOfQuestions;
    public Button tvSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drop_down_list1);

        // The preferences supply the retailer and user IDs that every request in this class sends.
        mAppSharedPreferences = new AppSharedPreferences(getApplicationContext());

        context = getApplicationContext();
        initUI();
    }

    public void initUI()
    {
        filterList = (RecyclerView) findViewById(R.id.filterList);

        LinearLayout addDistributorLyt = (LinearLayout) findViewById(R.id.addDistributorLyt);

        title = (TextView) findViewById(R.id.head);
        imInfo = (ImageView) findViewById(R.id.imInfo);
        noDistributors= (TextView) findViewById(R.id.noDistributors);
        cancel= (TextView) findViewById(R.id.cancel);
        done= (TextView) findViewById(R.id.done);
        loadingPb= (ProgressBar) findViewById(R.id.loadingPb);
        headerLyt= (RelativeLayout) findViewById(R.id.headerLyt);
        TextView helpText = (TextView) findViewById(R.id.helpText);
        // The header and help text are shown explicitly, because this screen reuses the generic
        // drop_down_list1 layout.
        headerLyt.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        title.setText("Connected Distributors");

        // getStringExtra is checked against the literal "1", so a missing extra leaves refreshFlag
        // at 0 without a null check on the string.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if ("1".equals(getIntent().getStringExtra("refreshOrder"))) {
                refreshFlag = 1;
            }
        }


        // The request is asynchronous, so the listeners below are attached before any data
        // arrives; the list fills in later, from the callback.
        getDistributorsList();

        imInfo.setOnClickListener(this);
        done.setOnClickListener(this);
        cancel.setOnClickListener(this);
        addDistributorLyt.setOnClickListener(this);
    }

    /**
     * Requests the priority distributors only when NetworkStatus reports a connection; otherwise
     * it just shows the no-network toast and leaves the screen as it is.
     */
    public void getDistributorsList() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // apiFlag becomes 1 for the list load, while the rank-update methods set it to 2.
            apiFlag = 1;
            loadingPb.setVisibility(View.VISIBLE);
            final Call<ResponseBody> login = ApiClient.getClient().create(ApiInterface.class).newOrderPriorityDistributors(mAppSharedPreferences.getRetailerID(), mAppSharedPreferences.getUserID());
            login.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    // Only a successful HTTP status reaches JSON parsing; any other status is
                    // passed to RetrofitErrors below.
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.e("res", "" + res);

                            JSONObject jsonObj = new JSONObject(res);
                            // The server's status field is compared as the string "true"; any
                            // other value, or a missing one, shows the server's message instead.
                            if (jsonObj.optString("status").equals("true")) {
                                // The old list is emptied and the adapter notified before
                                // setDetails builds a new list. This way, an adapter that
                                // setDetails does not rebuild shows no stale rows.
                                if (connectedDistList != null) {
                                    connectedDistList.clear();
                                }
                                if (distListAdapter != null) {
                                    distListAdapter.notifyDataSetChanged();
                                }
                                setDetails(jsonObj);

                                // setDetails has already run while the flag was still 1, so no new
                                // adapter was built. The flag is then reset, and the fresh server
                                // order in distIds is posted straight back, but only when it has
                                // at least one ID.
                                if (NewOrder.reorderRefresh == 1) {
                                    NewOrder.reorderRefresh = 0;
                                    if(distIds.size()>0) {
                                        updateRanks(distIds);
                                    }
                                }
                            } else {
                                Toast.makeText(NewOrderPriorityDistributors.this, "" + jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RetrofitErrors retrofitErrors = new RetrofitErrors(getApplicationContext(), response);
                        retrofitErrors.showMessages();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Runs for transport failures such as no connection or a timeout; the spinner
                    // is hidden and a generic internet-error toast is shown.
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setting data to adapter once received from API
     */
    public void setDetails(JSONObject jsonObject) {
        try {

            // getJSONArray throws when the key is missing. The catch below then leaves the
            // previous views and lists unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("priority_distributors");
            Log.e("Distributors array ", "" + jsonArray.toString());

            // With an empty array, only the visibility changes: connectedDistList and distIds keep
            // whatever they held before.
            if (jsonArray.length() == 0) {
                noDistributors.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
            } else {
                noDistributors.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);

                connectedDistList = new ArrayList<>();
                distIds = new ArrayList<>();
                // getString throws for a missing name, city, location, ID, is_checked or
                // is_radio_checked, and that aborts the whole load. The optString fields fall back
                // to an empty string instead.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    DistributorBean distributorBean = new DistributorBean();
                    distributorBean.setDistributorName(jsonObj.getString("distributor_name"));
                    distributorBean.setDistributorCity(jsonObj.getString("dist_city"));
                    distributorBean.setDistributorLocation(jsonObj.getString("dist_location"));
                    distributorBean.setDistributorID(jsonObj.getString("distributor_id"));
                    distributorBean.setDistributorChecked(jsonObj.getString("is_checked"));
                    distributorBean.setDistributorRadioChecked(jsonObj.getString("is_radio_checked"));
                    distributorBean.setRank(jsonObj.optString("rank"));
                    // The local ID is the index in server order; for example, the third element
                    // gets 2.
                    distributorBean.setID(i);
                    // distributor_id must parse as an int. A non-numeric value throws here, which
                    // leaves both lists only partly filled.
                    distIds.add(Integer.valueOf(Integer.parseInt(jsonObj.getString("distributor_id"))));
                    distributorBean.setCloseFrom(jsonObj.optString("close_from"));
                    distributorBean.setCloseTo(jsonObj.optString("close_to"));
                    distributorBean.setCloseStatus(jsonObj.optString("close_status"));
                    distributorBean.setCloseText(jsonObj.optString("close_text"));

                    connectedDistList.add(distributorBean);
                }
                // The adapter and touch helpers are created only when no reorder refresh is
                // pending. On a reorder-refresh load, the rows are parsed but not attached here.
                if (NewOrder.reorderRefresh == 0) {

                    // A GridLayoutManager with a span count of 1 lays the rows out as a single
                    // vertical column.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                    filterList.setLayoutManager(mLayoutManager);
                    distListAdapter = new PriorityDistListAdapter(getApplicationContext(), connectedDistList, loadingPb);
                    distListAdapter.notifyDataSetChanged();
                    // Two separate ItemTouchHelpers are attached to the same RecyclerView.
                    // _ithCallback handles up/down dragging with swipe turned off, while the
                    // SwipeToDeleteCallback below handles swipes.
                    ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
                    ith.attachToRecyclerView(filterList);
                    filterList.setAdapter(distListAdapter);

                    // call the SwipeToDeleteCallback for removing the Distributor
                    SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this, 1) {
                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                            // The position is read before anything is removed, so it still points
                            // at the swiped bean in connectedDistList.
                            final int pos = viewHolder.getAdapterPosition();
                            Log.e("ppooooos", "" + pos);

                            DistributorBean bean = connectedDistList.get(pos);

                            // distributorPos and selectedBean are kept so that choosing "no", or a
                            // refused disconnect, can put the same bean back at the same index.
                            distributorPos = pos;
                            disconnectDistributorPopup(bean);

                            selectedBean = connectedDistList.get(pos);
                            selectedBean.setDistributorName(bean.getDistributorName());
                            selectedBean.setDistributorCity(bean.getDistributorCity());
                            selectedBean.setDistributorLocation(bean.getDistributorLocation());
                            selectedBean.setDistributorID(bean.getDistributorID());
                            selectedBean.setDistributorChecked(bean.getDistributorChecked());
                            selectedBean.setDistributorRadioChecked(bean.getDistributorRadioChecked());
                            selectedBean.setRank(bean.getRank());

                            // Removing through the adapter also removes the bean from
                            // connectedDistList, because both hold the same list. That is why the
                            // bean is fetched before this line.
                            distListAdapter.removeItem(pos);

                        }
                    };

                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
                    itemTouchHelper.attachToRecyclerView(filterList);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drag-to-reorder handler. onMove keeps connectedDistList in the on-screen order, and
     * clearView posts that order once the drag is released.
     */
    public ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
        public int targetPos;
        // Set by each onMove call; clearView reads it and clears it, so a drag that moves nothing
        // posts nothing.
        private boolean mOrderChanged;
        // get the viewHolder's and target's positions in your adapter data, swap them
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each call swaps the two entries and then notifies the move. For example, dropping
            // row 0 onto row 1 turns [A, B, C] into [B, A, C].
            Collections.swap(connectedDistList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            distListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

            targetPos = target.getAdapterPosition();
            mOrderChanged = true;
            return true;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            Log.e("drag positions", current.getItemViewType()+"   "+target.getItemViewType());
            // The adapter does not override getItemViewType, so every row has the same type and a
            // drop is allowed over any row.
            return current.getItemViewType() == target.getItemViewType();
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only vertical dragging is enabled, and the swipe flags are 0. As a result, this
            // helper never swipes, and its onSwiped does nothing.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            final int fromPos = viewHolder.getAdapterPosition();
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Ranks are posted only when the drag actually moved a row, and the flag is cleared
            // for the next drag. The posted order is the current order of connectedDistList,
            // which onMove keeps in step with the screen.
            if(mOrderChanged) {
                mOrderChanged = false;
                // The list is rebuilt from connectedDistList at release time. For example, with
                // rows A, B, C having IDs 5, 7, 9, dragging B above A posts [7, 5, 9].
                List<Integer> distributors = new ArrayList<>();
                for (int i = 0; i < connectedDistList.size(); i++)
                    distributors.add(Integer.valueOf(Integer.parseInt(connectedDistList.get(i).getDistributorID())));
                updateRanks(distributors);
            }
            // The base clearView resets the dragged row's view state after the drag.
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // fragmentManager is non-null only after moveToDistributorPage has run. In that case, its
        // back stack is popped before the activity finishes.
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The done and cancel buttons both just close the screen. Rank changes have already been
        // posted when each drag ended, so there is nothing left to save.
        switch (v.getId()) {
            case R.id.imInfo:
                infoPopup();
                break;
            case R.id.backLyt:
                back();
                break;
            case R.id.done:
            case R.id.cancel:
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                finish();
                break;

            case R.id.addDistributorLyt:
                moveToDistributorPage();
                break;
            default:
                break;
        }
    }

    public void moveToDistributorPage() {
        // The manager is stored in the field so that back, cancel and done can pop it later.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new DistributorSearchAll();
        Bundle args = new Bundle();
        // The static tab index on MainActivity is set before DistributorSearchAll is created, and
        // "from" tells that fragment which screen opened it.
        MainActivity.distributorSelectedTab = 1;
        args.putString("from", "PriorityDistributorsList");
        fragment.setArguments(args);
        // Replacing android.R.id.content places the fragment over the whole activity layout.
        transaction.replace(android.R.id.content, fragment, "New Order").commit();
    }

    /**
     * Posts the IDs in the given order as the new ranking. The parameter shadows the distIds
     * field: clearView passes a fresh list, while getDistributorsList passes the field.
     */
    public void updateRanks(List<Integer> distIds) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            loadingPb.setVisibility(View.VISIBLE);

            final Call<ResponseBody> login = ApiClient.getClient().create(ApiInterface.class).priorityDistributorsRankUpdate(mAppSharedPreferences.getRetailerID(), mAppSharedPreferences.getUserID(), distIds);
            login.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.e("res", "" + res);

                            JSONObject jsonObj = new JSONObject(res);
                            if (jsonObj.optString("status").equals("true")) {
                                // On success, the activity restarts so the list and rank numbers
                                // are reloaded from the server.
                                reLoadActivity();
                            } else {
                                Toast.makeText(NewOrderPriorityDistributors.this, "" + jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RetrofitErrors retrofitErrors = new RetrofitErrors(getApplicationContext(), response);
                        retrofitErrors.showMessages();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * finish and startActivity with the same intent create a new instance, which runs onCreate
     * again and so reloads the list. The same extras are kept, and overridePendingTransition(0, 0)
     * suppresses the transition animation.
     */
    public void reLoadActivity() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
    }

    /**
     * Back navigation
     */
    public FragmentManager fragmentManager;
    public void back() {
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
        finish();
    }

    /**
     * Builds a full-theme dialog that shows an animated help image. The status-bar colour is set
     * only on API 21 and later, where Window.setStatusBarColor exists.
     */
    public void infoPopup() {
        infoDialog = new Dialog(this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            infoDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title feature is requested before setContentView below, which is the order Dialog
        // requires.
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(this);
        final View deleteDialogView = factory.inflate(R.layout.info_popup, null);
        TextView title = (TextView) deleteDialogView.findViewById(R.id.title);
        TextView closePopup = (TextView) deleteDialogView.findViewById(R.id.closePopup);

        ImageView infoImage = (ImageView) deleteDialogView.findViewById(R.id.infoImage);
        infoImage.setVisibility(View.VISIBLE);
        closePopup.setVisibility(View.VISIBLE);
        title.setText(R.string.byProductInfo);
        // Glide decodes the drawable as a GIF and plays it in the ImageView.
        Glide.with(this).asGif().load(R.drawable.priority_dist_disconnect_new).into(infoImage);

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.closePopup) {
                    infoDialog.dismiss();
                }
            }
        });
        infoDialog.setContentView(deleteDialogView);
        infoDialog.show();
    }

    /**
     * Set to 1 by the list load and to 2 by both rank-update requests.
     */
    public int apiFlag = 0;
    /**
     * This class is for getting list of Distributors
     */
    public class PriorityDistListAdapter extends RecyclerView.Adapter<PriorityDistListAdapter.MyViewHolder> {

        public Context fragmentActivity;
        public LayoutInflater inflater;
        public List<Boolean> checkboxState;
        public List<DistributorBean> listDistributors = null;
        /**
         * Holds the most recently bound bean and is overwritten on every bind; the listeners below
         * capture holder and position rather than this field.
         */
        public DistributorBean db;
        public ProgressBar loadingPb;

        public PriorityDistListAdapter(Context fragmentActivity, ArrayList<DistributorBean> listDistributors, ProgressBar loadingPb) {


            this.fragmentActivity = fragmentActivity;
            // Keeps the list reference passed in, so the activity's changes to connectedDistList
            // are what this adapter displays.
            this.listDistributors = listDistributors;
            inflater = LayoutInflater.from(fragmentActivity);
            this.loadingPb = loadingPb;
        }

        @Override
        public PriorityDistListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.priority_distributor_adapter, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            db = listDistributors.get(position);
            String loc = db.getDistributorLocation();
            holder.tvName.setText(db.getDistributorName());

            // optString turned a missing close_text into "", which gives a blue name and hides the
            // close text. When close text is present, close_status "1" colours both views
            // red_dark; any other value colours them black.
            if (!db.getCloseText().equals("")) {
                holder.tvCloseText.setVisibility(View.VISIBLE);
                holder.tvCloseText.setText(db.getCloseText());
                if (db.getCloseStatus().equalsIgnoreCase("1")) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.red_dark));
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.red_dark));
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.black));
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.blue));
                holder.tvCloseText.setVisibility(View.GONE);
            }

            // The rank is shown as the server sent it, or as an empty string when the rank key was
            // missing.
            holder.tvRank.setText(db.getRank());

            // A tap records the position captured at bind time and rebinds every row. The check at
            // the end of onBindViewHolder then paints only that row orange and all others white.
            holder.checkLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkLyt.setBackgroundColor(getResources().getColor(R.color.selected_orange));
                    rowindex = position;
                    notifyDataSetChanged();
                }
            });

            // Paints the row orange as soon as it is touched. Returning false lets the click
            // listener and the drag helper still receive the event.
            holder.checkLyt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    holder.checkLyt.setBackgroundColor(getResources().getColor(R.color.selected_orange));
                    return false;
                }
            });

            // rowindex starts at -1, so no row is highlighted until one has been tapped.
            if (rowindex == position) {
                holder.checkLyt.setBackgroundColor(getResources().getColor(R.color.selected_orange));
            } else {
                holder.checkLyt.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            return listDistributors.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName, tvCloseText, tvRank;
            public RelativeLayout checkLyt;

            public MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvCloseText = (TextView) view.findViewById(R.id.tvCloseText);
                tvRank = (TextView) view.findViewById(R.id.tvRank);
                checkLyt = (RelativeLayout) view.findViewById(R.id.checkLyt);
            }

        }

        /**
         * Besides the removal, this rebinds the rows after the removed one. removeItem, which the
         * swipe handler uses, notifies only the removal.
         */
        public void removeAt(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listDistributors.size());
        }

        public void removeItem(int position) {
            listDistributors.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Reinserts a bean at its old index after a cancelled or refused disconnect.
         */
        public void restoreItem(DistributorBean bean, int position) {
            listDistributors.add(position, bean);
            notifyItemInserted(position);
        }

        /**
         * Position of the highlighted row, or -1 for none.
         */
        public int rowindex = -1;
    }

    /**
     * Written by the swipe handler and read when restoring the row; distributorPos is the index
     * the row had before removal.
     */
    public int distributorPos;
    public DistributorBean selectedBean;
    /**
     * Asks the user to confirm a disconnect. setCancelable(false) stops the back key and outside
     * taps from closing it, so the user must choose yes or no.
     */
    public void disconnectDistributorPopup(DistributorBean db) {

        distDisconnectDialog = new Dialog(this, R.style.AppBaseTheme);
        if (Build.VERSION.SDK_INT >= 21) {
            distDisconnectDialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        distDisconnectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        distDisconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        final View deleteDialogView = factory.inflate(R.layout.popup_delete, null);

        distDisconnectDialog.setCancelable(false);

        TextView text1 = (TextView) deleteDialogView.findViewById(R.id.subTitle);
        text1.setText("Do you want to disconnect " + db.getDistributorName() + "?");
        TextView no = (TextView) deleteDialogView.findViewById(R.id.no);
        TextView yes = (TextView) deleteDialogView.findViewById(R.id.yes);
        // This progress bar belongs to the dialog layout and is separate from the activity's
        // loadingPb; it is the one disconnectDistributor shows and hides.
        ProgressBar loadingPb = (ProgressBar) deleteDialogView.findViewById(R.id.loadingPb);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.yes:
                        // The dialog stays open while the request runs, and the response handler
                        // dismisses it.
                        Log.e("SSSS", db.getDistributorID());
                        disconnectDistributor(loadingPb, db.getDistributorID());
                        break;
                    case R.id.no:
                        // Cancelling puts the swiped bean back where it was and scrolls to it.
                        distDisconnectDialog.dismiss();
                        distListAdapter.restoreItem(selectedBean, distributorPos);
                        filterList.scrollToPosition(distributorPos);
                        break;
                }
            }
        };
        yes.setOnClickListener(onClickListener);
        no.setOnClickListener(onClickListener);

        distDisconnectDialog.setContentView(deleteDialogView);
        distDisconnectDialog.show();
    }

    /**
     * Sends the disconnect request for one distributor ID with the retailer and user IDs. On
     * success, it removes that ID from distIds and posts the remaining order through
     * updateDistributorRank.
     */
    public void disconnectDistributor(final ProgressBar loadingPb, final String distributorId) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

            loadingPb.setVisibility(View.VISIBLE);

            // The first argument is sent as the fixed string "2".
            final Call<ResponseBody> login = ApiClient.getClient().create(ApiInterface.class).disconnectDistributor("2", distributorId, mAppSharedPreferences.getRetailerID(), mAppSharedPreferences.getUserID());
            login.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.e("res", "" + res);

                            JSONObject jsonObj = new JSONObject(res);
                            if (jsonObj.optString("status").equals("true")) {
                                if (distDisconnectDialog != null) {
                                    distDisconnectDialog.dismiss();
                                }

                                // Removes the disconnected ID from the order loaded last. For
                                // example, distIds [5, 7, 9] with distributorId "7" becomes [5,
                                // 9].
                                for(int a=0; a<distIds.size(); a++) {
                                    if(distIds.get(a).equals(Integer.parseInt(distributorId)))
                                        distIds.remove(a);
                                }
                                Log.e("Adsadasdasda", Arrays.toString(new List[]{distIds}));
                                // The shortened list is posted as the new ranking, and a
                                // successful post reloads the activity.
                                updateDistributorRank(distIds);
                            } else {
                                // If the server refuses, the dialog closes, the row is restored at
                                // its old index and scrolled into view, and the server's message
                                // is shown.
                                if (distDisconnectDialog != null) {
                                    distDisconnectDialog.dismiss();
                                }
                                distListAdapter.restoreItem(selectedBean, distributorPos);
                                filterList.scrollToPosition(distributorPos);
                                Toast.makeText(NewOrderPriorityDistributors.this, "" + jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RetrofitErrors retrofitErrors = new RetrofitErrors(getApplicationContext(), response);
                        retrofitErrors.showMessages();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure, only the dialog's spinner is hidden and a toast is
                    // shown.
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same rank-update request as updateRanks, using the ID list left after a
     * disconnect. On success, it reloads the activity so the screen matches the server.
     */
    public void updateDistributorRank(List<Integer> distIds) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            apiFlag = 2;
            loadingPb.setVisibility(View.VISIBLE);

            final Call<ResponseBody> login = ApiClient.getClient().create(ApiInterface.class).priorityDistributorsRankUpdate(mAppSharedPreferences.getRetailerID(), mAppSharedPreferences.getUserID(), distIds);
            login.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.e("Url", "" + response.raw().request().url());
                    loadingPb.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            String res = response.body().string();
                            Log.e("res", "" + res);

                            JSONObject jsonObj = new JSONObject(res);
                            if (jsonObj.optString("status").equals("true")) {
                                reLoadActivity();
                            } else {
                                Toast.makeText(NewOrderPriorityDistributors.this, "" + jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RetrofitErrors retrofitErrors = new RetrofitErrors(getApplicationContext(), response);
                        retrofitErrors.showMessages();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadingPb.setVisibility(View.GONE);
                    call.cancel();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.noNetMessage), Toast.LENGTH_SHORT).show();
        }
    }
}
