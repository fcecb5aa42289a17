/*
 * Binds SearchProductsBean items to rows of a product search list with the same fields as the
 * distributor-change list, but with an extra offer label and a hidden add-to-cart icon. Each tap
 * is routed by pageFlag. When it is "3", the product's name and ID go into MyCartDetails static
 * fields, and that screen's product list is replaced by a text line naming the product and
 * distributor. For any other flag, a product with non-zero stock opens DialogBoxProductAdd, and
 * pageFlag is passed along to it. This adapter keeps no selection highlight.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.activity.MyCartDetails;
import lorsavik.app.bean.SearchProductsBean;
import lorsavik.app.dialogbox.DialogBoxProductAdd;
import lorsavik.app.utility.CommonUtil;
import lorsavik.app.utility.TextString;
import lorsavik.app.utility.Wrapper;

public class ProductSearchAdapter extends BaseAdapter {

    public Activity fragmentActivity;
    private ArrayList<SearchProductsBean> originalList;
    public LayoutInflater inflater;
    /**
     * pageFlag picks the click behaviour. The click handler calls equals on it, so it must not be
     * null.
     */
    public String pageFlag, productName = "";
    private static final int MAX_RESULTS = 10;
    public EditText productAutoComplete;
    public int placeSearchAdapter;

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

    public ProductSearchAdapter(Activity fragmentActivity, ArrayList<SearchProductsBean> originalList, String pageFlag) {
        this.fragmentActivity = fragmentActivity;
        this.originalList = originalList;
        this.pageFlag = pageFlag;
        this.productAutoComplete = productAutoComplete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the previous product's values, so every field below is set again on
        // each bind.
        if (convertView == null) {
        LayoutInflater vi = (LayoutInflater)fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = vi.inflate(R.layout.neworder_product_search_adapter, parent, false);

        }

        SearchProductsBean bean = originalList.get(position);
        productName = Wrapper.getProductNameColorSpanned(fragmentActivity, bean.getProductStock(), bean.getProductName(), bean.getPackSize());

        // The fromHtml overload with a mode flag exists only from API 24 (N), so earlier versions
        // use the one-argument call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName, Html.FROM_HTML_MODE_LEGACY));
        else ((TextView) convertView.findViewById(R.id.name)).setText(Html.fromHtml(productName));

        TextView distributor = (TextView) convertView.findViewById(R.id.distributor);
        TextView offer = convertView.findViewById(R.id.offer);
        TextView offerName = convertView.findViewById(R.id.offerName);
        TextView mfr = convertView.findViewById(R.id.mfr);
        TextView rate = convertView.findViewById(R.id.rate);
        TextView mrp = convertView.findViewById(R.id.mrp);
        TextView stock = convertView.findViewById(R.id.stock);
        RelativeLayout lyt = (RelativeLayout) convertView.findViewById(R.id.lyt);
        LinearLayout add_pdct = (LinearLayout)convertView.findViewById(R.id.add_pdct);
        TextView outOfStock = (TextView)convertView.findViewById(R.id.outOfStock);
        ImageView addCart = convertView.findViewById(R.id.addCart);

        Log.e("offer -- ", originalList.get(position).getOffer());
        Log.e("MFR -- ", originalList.get(position).getMFR());

        mfr.setText(TextString.toCamelCase(originalList.get(position).getMFR()));

        // The add-to-cart icon from the layout is hidden on every row. Taps on the row itself take
        // its place.
        addCart.setVisibility(View.GONE);

        Wrapper.getProductStockWithColor(fragmentActivity, stock, originalList.get(position).getProductStock(), originalList.get(position).getStockDisplay());

        // An MRP or rate sent as the literal text "null" is shown as an empty field.
        if(originalList.get(position).getMRP().equals("null")) mrp.setText("");
        else mrp.setText(originalList.get(position).getMRP());

        if(originalList.get(position).getRate().equals("null")) rate.setText("");
        else rate.setText(originalList.get(position).getRate());

        // The label and the value are shown or hidden together. INVISIBLE keeps their space, so
        // the row layout does not shift between products.
        if(!originalList.get(position).getOffer().equals("--")) { offerName.setVisibility(View.VISIBLE); offer.setVisibility(View.VISIBLE); offer.setText(originalList.get(position).getOffer()); }
        else { offerName.setVisibility(View.INVISIBLE); offer.setVisibility(View.INVISIBLE); }

        // The containment test uses the raw name while the replacement uses the camel-cased text.
        // "Pharmaceutical" is shortened to "Pharma" only when that exact casing survives
        // toCamelCase.
        distributor.setText(originalList.get(position).getDistributor().contains("Pharmaceutical") ? TextString.toCamelCase(originalList.get(position).getDistributor()).replace("Pharmaceutical", "Pharma") : TextString.toCamelCase(originalList.get(position).getDistributor()));

        lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("clicked","click");
                // The bean is fetched at tap time, using the position this row was bound with.
                SearchProductsBean bean = originalList.get(position);

                // Flag "3" selects a product for the distributor-change flow and does not open the
                // add dialog.
                if(pageFlag.equals("3"))
                {
                    MyCartDetails.productNAME = bean.getProductName(); // product name
                    MyCartDetails.productID = bean.getID();

                    // These are static views of MyCartDetails, so that screen must have assigned
                    // them before this row is tapped. For example, product "Abc" from distributor
                    // "Xyz" shows the text "Abc, Xyz".
                    MyCartDetails.changeDistNoData.setVisibility(View.VISIBLE);
                    MyCartDetails.productList.setVisibility(View.GONE);
                    MyCartDetails.changeDistNoData.setText(bean.getProductName() + ", " + bean.getDistributor());

                    CommonUtil.hideKeyboard(fragmentActivity, v);
                }
                else
                {
                    // The stock string is parsed with Double.valueOf, so both "0" and "0.0" count
                    // as zero and only log. A non-numeric stock string throws
                    // NumberFormatException here.
                    if(Double.valueOf(bean.getProductStock()) == 0) Log.e("stock = 0", "To add product");
                    else new DialogBoxProductAdd().showPopUp(v, fragmentActivity, bean.getProductName(), bean.getID(), bean.getDistributor(), bean.getOffer(), bean.getProductStock(), bean.getStockDisplay(), pageFlag);
                }
            }
        });

      return convertView;
    }
}
