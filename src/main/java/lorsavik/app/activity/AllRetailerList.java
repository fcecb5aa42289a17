/*
 * Shows a searchable, paged list of retailers from the server and lets the user pick one; a
 * successful pick stores the login details from the answer and opens MainActivity. Each request
 * goes through AsyncTaskService, and its answer comes back through getData, which takes the
 * request's kind from the sentFlags queue. pageCount is shared by getList, the scroll listener,
 * the search box and getData, and decides whether an answer replaces the list or is appended to
 * it. The activity finishes itself in onStop.
 */
package lorsavik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import lorsavik.app.R;
import lorsavik.app.bean.RetailerBean;
import lorsavik.app.common.Common;
import lorsavik.app.utility.AppSharedPreferences;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.EndlessRecyclerViewScrollListener;
import lorsavik.app.utility.NetworkStatus;
import lorsavik.app.utility.Wrapper;

public class AllRetailerList extends Activity implements AsyncTaskService.NetworkGetter {
    public boolean data;
    public ProgressBar loadingPb,loadingMorePb, pb;
    public TextView noData, title;
    public RecyclerView recyclerView;
    public AgentsBaseAdapter nAdapter;
    /**
     * Page of the newest list request; 1 means the answer replaces the list and higher values mean
     * it is appended. The search box and the close icon reset it to 1, and the scroll listener
     * raises it.
     */
    public int pageCount;
    /**
     * Kind of request, 1 for a list page and 2 for a retailer pick; it is set when a request is
     * sent and set again in getData from sentFlags, so while an answer is handled it holds that
     * answer's kind.
     */
    public int flag;
    /**
     * Kinds of the requests sent and not yet answered, oldest first. AsyncTask runs them one at a
     * time, so the answers come back in this order.
     */
    private final ArrayDeque<Integer> sentFlags = new ArrayDeque<>();
    /**
     * Rebuilt on each successful list answer; it only collects rows of pages after the first,
     * which are then appended to list.
     */
    public ArrayList<RetailerBean> loadMoreList;
    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once it is notified.
     */
    public ArrayList<RetailerBean> list = new ArrayList<>();
    /**
     * Raw text of the last answer that got past the stale check; it is null when that answer was
     * null.
     */
    public String firstResponse = "", errors = "";
    public EditText etSearch;
    public ImageView imSearch,imClose;
    /**
     * Sent URL-encoded as the search_key parameter; when empty, the parameter is sent with no
     * value.
     */
    public String searchKey = "";
    public AppSharedPreferences mAppSharedPreferences;
    public String TAG = AllRetailerList.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_list);
        initUI();
        pageCount = 1;
        getList(pageCount);
    }

    public void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        loadingPb = findViewById(R.id.loadingPb);
        etSearch = findViewById(R.id.search);
        pb = findViewById(R.id.progressBar);
        imSearch = findViewById(R.id.imSearch);
        imClose = findViewById(R.id.imClose);
        loadingMorePb = findViewById(R.id.loadingMorePb);
        loadingPb = findViewById(R.id.loadingPb);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etSearch.setCursorVisible(true);
                // before is a character count and never negative, so this holds on every change,
                // and each edit restarts the list from page 1.
                if (start > 0 || before >= 0) {
                    // Old rows are removed at once, so results for the previous search text don't
                    // stay visible while the new first page loads.
                    list.clear();
                    if (nAdapter != null) {
                        nAdapter.notifyDataSetChanged();
                    }
                    searchKey = etSearch.getText().toString();
                    pageCount = 1;
                    // Typing fast sends one request per keystroke; getData keeps only the answer
                    // to the newest of them.
                    getList(pageCount);
                    if (etSearch.getText().toString().length() == 0) {
                        imClose.setVisibility(View.GONE);
                        imSearch.setVisibility(View.VISIBLE);
                    } else {
                        imClose.setVisibility(View.VISIBLE);
                        imSearch.setVisibility(View.GONE);
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged, which already clears the list and requests page
                // 1; the call below sends a second page-1 request, so the first answer is dropped
                // as stale.
                etSearch.setText("");
                pageCount = 1;
                searchKey = "";
                getList(pageCount);
            }

        });


    }

    /**
     * The parameter hides the field of the same name; the URL carries the page and the encoded
     * searchKey, and page 1 shows loadingPb while later pages show loadingMorePb.
     */
    public void getList(int pageCount) {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 1;
            // The kind is queued before execute so the queue order matches the order of answers;
            // when offline nothing is queued, so the queue stays in step with the requests
            // actually sent.
            sentFlags.add(flag);
            String url = Common.BASEURL + Common.retailerListUrl+"?page="+pageCount+"&search_key="+Uri.encode(searchKey);
            if (pageCount == 1) {
                AsyncTaskService asyncTaskService = new AsyncTaskService(this, this, url, null, "", loadingPb);
                asyncTaskService.execute();

            } else {
                AsyncTaskService asyncTaskService = new AsyncTaskService(this, this, url, null, "", loadingMorePb);
                asyncTaskService.execute();

            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getData(String response) {
        // Example: typing "a" then "b" quickly queues [1, 1]; the first answer polls a 1, a 1 is
        // still queued, so it is dropped; the second answer polls a 1, the queue is empty, and it
        // is handled. If the queue is empty, flag keeps its last value.
        if (!sentFlags.isEmpty()) {
            flag = sentFlags.poll();
        }
        // A list answer is dropped when a newer list request is still on its way, since pageCount
        // already belongs to that request.
        if (flag == 1 && sentFlags.contains(1)) {
            return;
        }
        this.firstResponse = response;
        Log.e("response - ", "" + response);

        // Returns with nothing shown; firstResponse has already been set to null.
        if (response == null) {
            return;
        }
        JSONTokener jsonTokener = new JSONTokener(response);
        try {
            // nextValue only checks that the top level is a JSON object; arrays or bare values
            // fall through with no message, and an object is parsed a second time below.
            Object object = jsonTokener.nextValue();

            if (object instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(response);
                // flag is the kind of the request that produced this response, taken from
                // sentFlags above: 1 is a list page, 2 is a retailer selection.
                switch (flag) {
                    case 1:
                        // getString throws when status is missing; the outer catch then only logs
                        // it.
                        String success = jsonObject.getString("status");
                        if (success.equals("true")) {
                            try {
                                loadMoreList = new ArrayList<>();
                                JSONObject nitifObj = jsonObject.getJSONObject("data");
                                JSONArray jArrayRequest = nitifObj.getJSONArray("data");
                                if (jArrayRequest.length() == 0) {
                                    // An empty first page shows the noData view; an empty later
                                    // page leaves the list as it is, so scrolling just asks for
                                    // further empty pages.
                                    if (pageCount == 1) {
                                        list.clear();
                                        noData.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        if (nAdapter != null) {
                                            nAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Log.e("Notifications", "Pagination completed");
                                    }

                                } else {
                                    if (pageCount == 1) {
                                        noData.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Cleared again here because rows from earlier pages may
                                        // still be in list when a new first page arrives.
                                        list.clear();
                                    }

                                    noData.setVisibility(View.GONE);
                                    for (int i = 0; i < jArrayRequest.length(); i++) {
                                        JSONObject pObj = jArrayRequest.getJSONObject(i);
                                        RetailerBean retailerBean = new RetailerBean();
                                        // optString gives an empty string for a missing key, so a
                                        // retailer with missing fields still gets a row.
                                        retailerBean.setLorsavikId(pObj.optString("user_id"));
                                        retailerBean.setName(pObj.optString("name"));
                                        retailerBean.setLocation(pObj.optString("location"));
                                        retailerBean.setRetailerID(pObj.optString("retailer_id"));

                                        if (pageCount == 1) {
                                            list.add(retailerBean);
                                        } else {
                                            loadMoreList.add(retailerBean);
                                        }
                                    }
                                    // A first page gets a new layout manager, adapter and scroll
                                    // listener; later pages only append to the list the adapter
                                    // already holds.
                                    if (pageCount == 1) {

                                        GridLayoutManager lLayout;
                                        lLayout = new GridLayoutManager(getApplicationContext(), 1);

                                        recyclerView.setLayoutManager(lLayout);
                                        nAdapter = new AgentsBaseAdapter(list);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(nAdapter);
                                        nAdapter.notifyDataSetChanged();

                                        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(lLayout) {
                                            @Override
                                            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                                Log.e("totalItemsCount", "" + totalItemsCount);
                                                // pageCount is raised before the request is sent, so
                                                // when the answer is handled it sees a page above 1
                                                // and appends; for example, scrolling to the end
                                                // after page 1 requests page=2, and its rows go
                                                // through loadMoreList onto the end of list.
                                                pageCount++;
                                                loadingMorePb.setVisibility(View.VISIBLE);

                                                getList(pageCount);
                                            }
                                        };
                                        // Adds the scroll listener to RecyclerView
                                        recyclerView.addOnScrollListener(scrollListener);

                                    } else {
                                        list.addAll(loadMoreList);
                                        nAdapter.notifyDataSetChanged();
                                    }

                                }

                            } catch (Exception e) {
                                // A parse failure inside the data block is only logged, and the
                                // rows already shown stay unchanged.
                                Log.e("Exception ", e.getMessage());
                                e.printStackTrace();
                            }
                        } else if (jsonObject.has("user_status")) {
                            // An answer whose status is not "true" but that has user_status is
                            // only logged; nothing is shown to the user.
                            Log.e("user status", "" + jsonObject.getString("user_status"));

                        } else if (jsonObject.has("errors")) {
                            JSONArray jArray = jsonObject.getJSONArray("errors");
                            String errorText = "";
                            for (int i = 0; i < jArray.length(); i++) {
                                errorText = (String) jArray.get(i);
                                Log.e("errors", errorText);
                            }
                            // Only the last error of the list is shown
                            Toast.makeText(getApplicationContext(), errorText + "\n", Toast.LENGTH_LONG).show();


                        } else {
                            // If message is missing, getString throws and the outer catch logs it,
                            // so no toast appears.
                            Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:

                        // On success, the retailer flag is stored, the whole answer is passed to
                        // LoginActivity.setLoginDetails, and the main screen opens; this order
                        // means the details are saved before MainActivity starts.
                        if (jsonObject.getString("status").equals("true")) {
                            mAppSharedPreferences.setRetailer("retailer");
                            LoginActivity.setLoginDetails(response, mAppSharedPreferences);
                            homePage();
                        } else {
                            Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }

                        break;
                }
            }
        } catch (Exception e) {
            // Any JSON error in either case ends here with only a log line, and the screen is not
            // changed.
            Log.e("", "exception " + e);
        }
    }

    /**
     * Binds rows from the activity's shared list, showing the name and Lorsavik id; tapping a row
     * sends the selection request handled by case 2 of getData.
     */
    public class AgentsBaseAdapter extends RecyclerView.Adapter<AgentsBaseAdapter.MyViewHolder> {
        public List<RetailerBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, code;
            public LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                code = (TextView) view.findViewById(R.id.code);
                lyt = (LinearLayout) view.findViewById(R.id.lyt);
            }

        }

        public AgentsBaseAdapter(List<RetailerBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.retailer_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            RetailerBean nitication = settingsList.get(position);
            holder.name.setText(nitication.getName());
            holder.code.setText(nitication.getLorsavikId());
            // A new listener is set on every bind, replacing the one from the holder's previous
            // row.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The holder's current adapter position is read at click time to pick the
                    // retailer.
                    int current = holder.getAdapterPosition();
                    // NO_POSITION means the holder has no current place in the adapter, for
                    // example while it is being removed, so the tap is ignored.
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RetailerBean nitification = settingsList.get(current);
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                        flag = 2;
                        // Queued like a list request, so a list answer arriving after this one is
                        // not dropped as stale, because contains(1) only looks for list requests.
                        sentFlags.add(flag);
                        // The pick URL is the list URL followed by "/" and the retailer id.
                        String url = Common.BASEURL + Common.retailerListUrl+"/"+nitification.getRetailerID();
                        Log.e("url ",""+url);
                        // Unlike list requests, this call passes a progress message string, and it
                        // uses the application context where getList passes the activity.
                        AsyncTaskService asyncTaskService = new AsyncTaskService(AllRetailerList.this, getApplicationContext(), url, null, getResources().getString(R.string.progressDialogLogin), loadingPb);
                        asyncTaskService.execute();

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so rows added or cleared in getData show up after
            // notifyDataSetChanged.
            return settingsList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-view event is logged each time the activity resumes, and analytics collection
        // is switched on first.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        if (null != mFirebaseAnalytics) {

            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setCurrentScreen(this, TAG, this.getClass().getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity ends whenever it leaves the foreground, so coming back means launching it
        // again and starting from page 1.
        finish();
    }

    /**
     * Opens MainActivity, finishes this screen, and then calls Wrapper.animActivityForward on it.
     */
    public void homePage() {
        Intent iP = new Intent(this, MainActivity.class);
        startActivity(iP);
        finish();
        Wrapper.animActivityForward(this);
    }
}
