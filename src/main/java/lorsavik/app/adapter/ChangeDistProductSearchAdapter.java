/*
 * Binds a list of SearchProductsBean items to rows of a product search list. Each row shows the
 * product name with its pack size as HTML, plus manufacturer, coloured stock, MRP, rate, offer and
 * distributor. Tapping a row copies the product's name and ID into static fields of MyCartDetails,
 * hides the keyboard and marks that row as selected. The only selection state is
 * lastSelectedPosition, which getView reads to paint the highlight and the click listener writes
 * before calling notifyDataSetChanged to redraw.
 */
package lorsavik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

public class ChangeDistProductSearchAdapter extends BaseAdapter {

    public Activity fragmentActivity;
    private ArrayList<SearchProductsBean> originalList;
    public LayoutInflater inflater;
    public String productName = "";
    private static final int MAX_RESULTS = 10;
    private RadioButton lastCheckedRB = null;
    public EditText productAutoComplete;
    /**
     * lastSelectedPosition starts at -1, which matches no row, so nothing is highlighted until the
     * first tap.
     */
    public int placeSearchAdapter, lastSelectedPosition = -1;

    @Override
    public int getCount() {
        return originalList.size();
    }

    @Override
    public SearchProductsBean getItem(int position) {
        return originalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public ChangeDistProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList) {
        this.fragmentActivity = fragmentActivity;
        // Only the list reference is stored, so getCount and getView see any later changes made to
        // that same list.
        this.originalList = originalList;
        this.productAutoComplete = productAutoComplete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps whatever the previous product set on it, so every view below is set
        // again on each call.
        if (convertView == null) {
        LayoutInflater vi = (LayoutInflater)fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = vi.inflate(R.layout.change_dist_product_search_adapter, parent, false);

        }

        SearchProductsBean bean = originalList.get(position);
        // productName is rebuilt for every row as an HTML string, which the next line turns into
        // styled text.
        productName = Wrapper.getProductNameColorSpanned(fragmentActivity, bean.getProductStock(), bean.getProductName(), bean.getPackSize());

        // The fromHtml overload that takes a mode flag exists only from API 24 (N), so older
        // devices use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
        else ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));

        TextView distributor = (TextView) convertView.findViewById(R.id.distributor);
        TextView offer = (TextView)convertView.findViewById(R.id.offer);
        TextView mfr = convertView.findViewById(R.id.mfr);
        TextView rate = convertView.findViewById(R.id.rate);
        TextView mrp = convertView.findViewById(R.id.mrp);
        TextView stock = convertView.findViewById(R.id.stock);
        RelativeLayout lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
        LinearLayout add_pdct = (LinearLayout)convertView.findViewById(R.id.add_pdct);
        TextView outOfStock = (TextView)convertView.findViewById(R.id.outOfStock);

        Log.e("offer -- ", originalList.get(position).getOffer());
        Log.e("MFR -- ", originalList.get(position).getMFR());

        mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

        Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

        // An MRP given as the literal text "null" is shown blank instead of printing that word.
        if(originalList.get(position).getMRP().equals("null")) mrp.setText("");
        else mrp.setText(originalList.get(position).getMRP());

        if(originalList.get(position).getRate().equals("null")) rate.setText("");
        else rate.setText(originalList.get(position).getRate());

        // An offer of "--" means there is no offer. INVISIBLE keeps the view's space, so rows with
        // and without offers line up. Clearing the text stops a recycled row from showing another
        // product's offer.
        if(!originalList.get(position).getOffer().equals("--")) { offer.setVisibility(View.VISIBLE); offer.setText(originalList.get(position).getOffer()); }
        else { offer.setVisibility(View.INVISIBLE); offer.setText(""); }

        // The check runs on the raw distributor name, but the replacement runs on the camel-cased
        // text. The name is shortened only if "Pharmaceutical" still appears with that casing
        // after toCamelCase.
        distributor.setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ? TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma") : TextString.toCamelCase(originalList.get(position).getDistributor()));


        // Both branches set a colour, because a recycled row could otherwise keep the highlight of
        // a row that is no longer selected.
        if (lastSelectedPosition == position) lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.previous_order_bg));
        else lyt.setBackgroundColor(fragmentActivity.getResources().getColor(R.color.white));

        lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("clicked","click");
                // The bean is read again at tap time, using the position captured when this row
                // was bound.
                SearchProductsBean bean = originalList.get(position);

                MyCartDetails.productNAME = bean.getProductName(); // product name
                MyCartDetails.productID = bean.getID();

                CommonUtil.hideKeyboard(fragmentActivity, v);
                // notifyDataSetChanged redraws every visible row, so the old highlight clears and
                // the tapped row turns highlighted in one pass.
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

      return convertView;
    }

}
