/*
 * Shows the user's notifications as a paged list, lets the user clear all of them or delete one by
 * swipe or from a detail dialog, and marks them read on the server. initUI builds the views and
 * asks for page 1. Each network request records its kind in flag and sentFlags, and getData takes
 * that kind back out to route the reply. A successful list reply goes to loadNotifications, which
 * either rebuilds the adapter for page 1 or appends a later page, and then, for login types other
 * than "1" and "-1", a mark-as-read request follows. A clear or delete reply either only updates
 * the shared count badge (deleteFlag 1, after a swipe) or resets the list and fetches page 1 again
 * (deleteFlag 2).
 */
package lorsavik.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.activity.MainActivity;
import lorsavik.app.activity.PreviousOrderDetails;
import lorsavik.app.bean.NotificationBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.EndlessRecyclerViewScrollListener;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.SwipeToDeleteCallback;

/**
 * The fragment is its own click listener for the Skip and Clear all views and the receiver of
 * network replies. All list state lives in the fields below and is shared by the request methods,
 * the reply handler and the inner adapter.
 */
public class Notifications extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    public String TAG = Notifications.class.getSimpleName();
    public NotificationsAdapter nAdapter;
    public RecyclerView recyclerView;
    public TextView noData, clearAll;
    /**
     * This is the list the adapter shows, and the adapter holds this same object, so clearing or
     * appending here changes what appears once a notify call runs. Page 1 rows are added here
     * directly; later pages pass through arrayListLoadMore first.
     */
    public ArrayList<NotificationBean> arrayList = new ArrayList<>();
    /**
     * Holds the rows parsed from one later page. It is rebuilt on each such reply and then
     * appended to arrayList.
     */
    public ArrayList<NotificationBean> arrayListLoadMore;
    /**
     * Outside getData, flag holds the kind of the request sent most recently. Inside getData, it
     * holds the kind of the request being answered.
     */
    public int flag = 1, selectedPos = -1;
    /**
     * Kinds (flag values) of the requests sent and not yet answered, oldest first. AsyncTask runs
     * them one at a time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    public ImageView back;
    public CoordinatorLayout coordinatorLayout;
    public AppSharedPreferences mAppSharedPreferences;
    public TextView tvSkip;
    public ProgressBar loadingPb, loadingMorePb;
    /**
     * pageCount is the page last asked for, and loadNotifications uses it to decide whether a
     * reply replaces the list (1) or extends it. deleteFlag is 1 after a swipe delete and 2 after
     * Clear all or the dialog's delete; it is read when the clear reply arrives.
     */
    public int pageCount, deleteFlag;
    public NotificationBean nb;
    public RelativeLayout hintsLyt;

    // swipe
    private void enableSwipeToDeleteAndUndo() {
        // onSwiped hands the swiped row's position to removeItem. That method drops the row
        // locally at once and then asks the server to delete it.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The position is read from the holder at swipe time, so it already reflects
                // earlier removals.
                final int position = viewHolder.getAdapterPosition();

                nAdapter.removeItem(position);
            }
        };

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Sends one clear request. Type 2 (Clear all) sends an empty notification_id, and any other
     * type sends notID. The caller must set deleteFlag first, because the reply branch reads it.
     * When offline, only a toast is shown and nothing is queued.
     */
    public void clearNotifications(String notID, int type){

        if(NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag=2;

            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.clearNotifications;
            Uri.Builder b = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("notification_id", type==2?"":notID);
            Log.e("url ", url);
            // The kind is queued before the task starts, so getData can take it back out when this
            // reply arrives.
            sentFlags.add(flag);
            new AsyncTaskService(this, getActivity(), url, b , getResources().getString(R.string.progressDialogLogin), loadingPb).execute();

        }
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvSkip:
                hintsLyt.setVisibility(View.GONE);
                // Storing "No" keeps the hint hidden on later visits, because initUI checks this
                // value.
                mAppSharedPreferences.setNotificationsHintsDisplay("No");
                break;

            case R.id.clearAll:
                // The clear time is saved before the request is sent, so it is stored even if the
                // device is offline or the clear fails.
                mAppSharedPreferences.setNotificationClearDate(CommonUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                // deleteFlag 2 makes the reply clear and reload the list, even after a swipe left 1.
                deleteFlag=2;
                clearNotifications("", 2);
                break;

        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.notifications1, container, false);
        initUI(v);
        return v;
    }

    public void initUI(View v){
        recyclerView= v.findViewById(R.id.recyclerView);
        coordinatorLayout=v.findViewById(R.id.coordinatorLayout);
        noData= v.findViewById(R.id.noData);
        clearAll= v.findViewById(R.id.clearAll);
        back =v.findViewById(R.id.back);
        tvSkip =v.findViewById(R.id.tvSkip);

        hintsLyt =v.findViewById(R.id.hintsLyt);
        loadingPb = v.findViewById(R.id.loadingPb);
        loadingMorePb = v.findViewById(R.id.loadingMorePb);


        // Preferences must be loaded before getNotifications, which reads the retailer and user
        // ids from them.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        Log.e("date", mAppSharedPreferences.getNotificationClearDate());
        // The hints panel shows unless the stored value is exactly "No".
        hintsLyt.setVisibility(mAppSharedPreferences.getNotificationsHintsDisplay().equals("No")? View.GONE:View.VISIBLE);
        clearAll.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        // With pageCount at 1, the first reply rebuilds the adapter and uses the full-screen
        // loader.
        pageCount=1;
        getNotifications(1);
        enableSwipeToDeleteAndUndo();
    }

    /**
     * Asks the server for one page of notifications. The page number travels in the url's query
     * string. The loader is loadingPb for page 1 and loadingMorePb for later pages, chosen by
     * pageCount rather than by the page argument, so every caller sets the two equal.
     */
    public void getNotifications(int page){

        if(NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag=1;

            // For example, page 3 yields BASEURL + "retailer/" + the retailer id + the
            // getNotifications path + "?user_id=" + the user id + "&page=3".
            String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.getNotifications + "?user_id=" + mAppSharedPreferences.getUserID() + "&page=" + page;
            Uri.Builder b = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID());
            Log.e("url ", url);
            sentFlags.add(flag);
            if(pageCount==1)
            new AsyncTaskService(this, getActivity(), url, null, "", loadingPb).execute();
            else
                new AsyncTaskService(this, getActivity(), url, null, "", loadingMorePb).execute();

        }
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(String res) {
        Log.e("response - ", "" + res);
        // If the queue is empty, flag keeps its last value, so the reply is routed by the last
        // request sent.
        if (!sentFlags.isEmpty()) {
            flag = sentFlags.poll();
        }
        if (res != null) {
            try {
                // The tokener only reads the first value to check that it is an object; the text
                // is then parsed again in full as a JSONObject.
                Object json = new JSONTokener(res).nextValue();
                if (json instanceof JSONObject) {

                    JSONObject responseObject = new JSONObject(res);
                    // flag routes every response. 1 is the list fetch, 2 is a clear or delete,
                    // and 3 is mark-as-read. Each request sets flag and queues it in sentFlags,
                    // and getData takes the kind of the request that answered from there, so a
                    // newer request cannot send an older reply to the wrong branch.
                    switch (flag) {
                        case 1:
                            // A list reply is dropped when a newer list request is still on its
                            // way, as that one reloads or extends the list.
                            if (sentFlags.contains(1)) return;
                            // The status field is compared as the string "true"; any other value
                            // falls through to the checks for user_status, errors and message.
                            if (responseObject.getString("status").equals("true")) {
                                loadNotifications(res);

                                        // Login types "1" and "-1" stop once the list is shown, so
                                        // only other login types send the mark-as-read request.
                                        if(mAppSharedPreferences.getmLoginType().equals("1") || mAppSharedPreferences.getmLoginType().equals("-1"))
                                        return;


                                if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                                    // The mark-as-read request sends an empty notification_id and
                                    // passes no loader view. Its reply updates the badge count and
                                    // redraws the rows.
                                    flag=3;
                                String url = Common.BASEURL + "retailer/" + mAppSharedPreferences.getRetailerID() + Common.readNotification;
                                Uri.Builder b = new Uri.Builder()
                                        .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                                        .appendQueryParameter("notification_id", "");
                                 Log.e("url ", url);
                                sentFlags.add(flag);
                                new AsyncTaskService(this, getActivity(), url, b, "", null).execute();

                            }
                            else{
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                            }

                            } else if (responseObject.has("user_status")) {
                                // A user_status reply is only logged, and no toast is shown.
                                Log.e("user status", responseObject.getString("user_status") + "");

                            } else if (responseObject.has("errors")) {
                                // Every entry in errors is logged, but only the last one reaches
                                // the toast. An empty array shows a toast that holds just a
                                // newline.
                                JSONArray error = responseObject.getJSONArray("errors");
                                String errorS = "";
                                for (int i = 0; i < error.length(); i++) {
                                    errorS = (String) error.get(i);
                                    Log.e("errors", errorS);
                                }
                                Toast.makeText(getActivity(), errorS + "\n", Toast.LENGTH_SHORT).show();
                            } else {
                                // A reply with none of the keys above must carry a message;
                                // otherwise getString throws and the catch logs it.
                                Toast.makeText(getActivity(), responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            break;


                        case 2:
                            if (responseObject.getString("status").equals("true")) {
                                // deleteFlag 1 means the swiped row is already gone from the list,
                                // so only the badge count from the reply is applied and the list
                                // is not reloaded.
                                if(deleteFlag==1){
                                    Log.e("Notification ", "Notification deleted");
                                    MainActivity.notificationCount.setText(responseObject.optString("count"));

                                    return;
                                }
                                Log.e("Notification ", "Notification deleted from popup");
                                // Clearing the list and then reloading page 1 replaces every row
                                // with the server's current list. Resetting pageCount makes
                                // loadNotifications rebuild the adapter and the scroll listener.
                                if (arrayList != null) {
                                    arrayList.clear();
                                }
                                pageCount=1;
                                getNotifications(1);
                            } else{
                                // A failed delete is only logged. A row removed by swipe stays off
                                // the screen until the next reload.
                                Log.e("Notification ", "Notification not deleted");

                            }
                            break;

                        case 3:
                            if (responseObject.getString("status").equals("true")) {

                                // optString gives an empty string when count is missing, and that
                                // empties the badge text.
                                MainActivity.notificationCount.setText(responseObject.optString("count"));
                                // nAdapter is null only if no non-empty list has been shown yet.
                                if(nAdapter!=null)
                                nAdapter.notifyDataSetChanged();
                            }
                            else{
                                Log.e("Notification ", "Notification not read");

                            }
                            break;


                    }

                }
            } catch (Exception e) {
                Log.e("exception ", e + "");
            }

        }
    }


    /**
     * Parses notifications.data from a list reply and shows it. With pageCount 1, an empty array
     * switches to the no-data view, and a non-empty one fills arrayList and builds a fresh layout
     * manager, adapter and endless scroll listener. With a later page, an empty array ends paging
     * quietly, and a non-empty one is appended. A parse error stops the method, so on page 1 the
     * rows read before the error stay in arrayList, but a later page adds none of its rows.
     */
    public void loadNotifications(String res) {

        try {
            JSONObject obj = new JSONObject(res);
            JSONArray jsonarray;
            jsonarray = obj.getJSONObject("notifications").getJSONArray("data");
            if (jsonarray.length() == 0) {

                if(pageCount!=1){
                    Log.e("Notifications", "Pagination completed");

                }
                else {

                    noData.setVisibility(View.VISIBLE);
                    clearAll.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // nAdapter is still null when the very first page comes back empty, so there
                    // is nothing to notify.
                    if (nAdapter == null) return;
                    nAdapter.notifyDataSetChanged();
                }
            } else {
                if(pageCount==1) {
                    noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    clearAll.setVisibility(View.VISIBLE);
                }
                arrayListLoadMore=new ArrayList<>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    NotificationBean nc = new NotificationBean();
                    JSONObject obj1 = jsonarray.getJSONObject(i);
                    // getString throws on a missing id, message, title, created_at or order_id,
                    // while read uses optString and becomes an empty string when absent. A JSON
                    // null order_id comes back as the text "null", which the dialog checks for.
                    nc.setId(obj1.getString("id"));
                    nc.setMessage(obj1.getString("message"));
                    nc.setPurpose(obj1.getString("title"));
                    nc.setDate(obj1.getString("created_at"));
                    nc.setOrderId(obj1.getString("order_id"));
                    nc.setStatus(obj1.optString("read"));

                    if (pageCount==1) {
                        arrayList.add(nc);
                    }
                    else {
                        arrayListLoadMore.add(nc);
                    }
                }

                if (pageCount==1) {
                    // A span count of 1 gives a single-column list.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    nAdapter = new NotificationsAdapter(arrayList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();

                    // Old scroll listeners are removed first, so a reload does not leave two
                    // listeners both asking for pages.
                    recyclerView.clearOnScrollListeners();
                    recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                            Log.e("totalItemsCount", totalItemsCount + "");
                            // Whenever the listener reports that the end is near, the next page is
                            // requested. pageCount is advanced first, so the reply is treated as
                            // an append and shows the smaller loader.
                            pageCount = pageCount + 1;
                            loadingMorePb.setVisibility(View.VISIBLE);
                            getNotifications(pageCount);
                        }
                    });
                }
                else {
                    // The page is appended only after every row has parsed.
                    arrayList.addAll(arrayListLoadMore);

                    nAdapter.notifyDataSetChanged();
                }


            }

        } catch (Exception e) {
            Log.e("Exception ", e + "");
        }

    }

    /**
     * Binds NotificationBean rows over the fragment's arrayList. It reaches back into the fragment
     * for the dialog context, clearNotifications and deleteFlag.
     */
    public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {
        public List<NotificationBean> settingsList;
        public LayoutInflater inflater;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView purpose, message, date;
            public RelativeLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                purpose = view.findViewById(R.id.purpose);
                message = view.findViewById(R.id.message);
                date = view.findViewById(R.id.date);
                lyt = view.findViewById(R.id.lyt);

            }
        }

        public NotificationsAdapter(ArrayList<NotificationBean> tList) {
            this.settingsList = tList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.from(parent.getContext()).inflate(R.layout.notifications_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            NotificationBean pro = settingsList.get(position);

            holder.purpose.setText(pro.getPurpose());
            // Three newline forms are flattened to spaces for the preview before the text is read
            // as HTML: a literal backslash followed by n, the URL-encoded %0A, and real CR LF
            // pairs.
            String message = pro.getMessage().replaceAll("\\\\n", " ").replaceAll("%0A", " ").replaceAll("\\r\\n", " ");
            holder.message.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);

            // Only a read status of exactly "1" gets bg_right_corners, the read row. Any other
            // value, including empty, gets bg_right_corners_read, the unread row.
            holder.lyt.setBackgroundResource(pro.getStatus().equals("1")? R.drawable.bg_right_corners:R.drawable.bg_right_corners_read);

            Log.e("adasdas", pro.getDate() + "=" + CommonUtil.getCurrentDate("yyyy-MM-dd hh:mm:ss"));

            // A date that contains today's yyyy-MM-dd text is shown as a time through
            // convertToTime; any other date goes through changeDateFormate.
            holder.date.setText(pro.getDate().contains(CommonUtil.getCurrentDate("yyyy-MM-dd"))? CommonUtil.convertToTime(pro.getDate()) : CommonUtil.changeDateFormate(pro.getDate()));

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's current position is read at the click, so rows moved up by a
                    // swipe open their own item.
                    final NotificationBean reports = settingsList.get(holder.getAdapterPosition());
                    // The dialog uses a full theme and cannot be dismissed by the back key or an
                    // outside tap, so only its three buttons close it.
                    final Dialog dialog = new Dialog(getActivity(), R.style.AppBaseTheme);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // setStatusBarColor exists only from API 21.
                    if (Build.VERSION.SDK_INT >= 21) {
                        dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    }
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.notification_dialog, null);

            final TextView purpose = dialogView.findViewById(R.id.purpose);
            final TextView message = dialogView.findViewById(R.id.message);
                    final TextView delete = dialogView.findViewById(R.id.delete);
            final TextView tvView = dialogView.findViewById(R.id.tvView);
                    final TextView tvClose = dialogView.findViewById(R.id.tvClose);

                    // Here the same newline forms become <br>, so the dialog shows the full
                    // message with its line breaks. Phone numbers then become tappable links.
                    message.setText(Html.fromHtml(reports.getMessage().replaceAll("\\\\n", "<br>").replaceAll("%0A", "<br>").replaceAll("\\r\\n", "<br>")), TextView.BufferType.SPANNABLE);
                    Linkify.addLinks(message, Linkify.PHONE_NUMBERS);
                    purpose.setText(reports.getPurpose());

                    // With no order, the view button reads OK and only closes the dialog.
                    if (reports.getOrderId().equals("null") || reports.getOrderId().equals("")) {
                        tvView.setText("OK");
                    }

                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.delete:
                                    // deleteFlag 2 makes the reply reload the whole list, which is
                                    // needed because this row is still in arrayList.
                                    deleteFlag=2;
                                    clearNotifications(String.valueOf(reports.getId()),1);
                                    break;
                                case R.id.tvView:
                                    if (!reports.getOrderId().equals("null") && !reports.getOrderId().equals("")) {
                                        Intent in = new Intent(getActivity(), PreviousOrderDetails.class).putExtra("from", TAG).
                                                putExtra("orderID", reports.getOrderId());
                                        startActivity(in);
                                    }
                                    break;


                            }
                            // Each button, close included, dismisses the dialog after its own
                            // action.
                            dialog.dismiss();
                            holder.lyt.setEnabled(true);
                            holder.lyt.setClickable(true);
                        }
                    };
                    tvView.setOnClickListener(onClickListener);
                    delete.setOnClickListener(onClickListener);
                    tvClose.setOnClickListener(onClickListener);

                    dialog.setContentView(dialogView);
                    dialog.show();

                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Removes the row from the shared list and from the screen before the server answers. It
         * then sets deleteFlag to 1, so the reply only refreshes the badge, and sends the delete.
         */
        public void removeItem(int position) {
            NotificationBean item = settingsList.get(position);
            deleteFlag = 1;
            Log.e("NotID ", item.getId()+", "+position+", "+item.getMessage());
            settingsList.remove(position);
            notifyItemRemoved(position);
            clearNotifications(String.valueOf(item.getId()), 1);

        }

        /**
         * Puts an item back at the given position in the shared list and animates the insert.
         */
        public void restoreItem(NotificationBean item, int position) {
            settingsList.add(position, item);
            notifyItemInserted(position);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume enables collection and records this screen. It also logs a VIEW_ITEM event
        // whose category is "screen" and whose item name is the class's simple name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }
}
