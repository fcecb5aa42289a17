package lorsavik.app.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

import lorsavik.app.R;
import lorsavik.app.activity.BestSchemesNew;
import lorsavik.app.bean.ProductsBean;
import lorsavik.app.common.Permissions;
import lorsavik.app.utility.AsyncTaskService;
import lorsavik.app.utility.Wrapper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewOrder extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, View.OnTouchListener {
    public TextView total;
    /**
     * -1 means no row is marked as deleted. Quantity taps compare against this value.
     */
    public int deletedItemPos = -1;

    /**
     * This adapter binds ProductsBean rows to new_order_added_products_adapter. Its own
     * listProducts field hides the fragment's field of the same name, so row callbacks read the
     * adapter's list.
     */
    public class ProductsBaseAdapter extends BaseAdapter {
        public List<ProductsBean> listProducts = null;
        public Context fragmentActivity;
        public LayoutInflater inflater;
        public String productName;

        /**
         * This holds each row's view lookups. It is stored as the row's tag so a recycled row
         * skips findViewById.
         */
        public class ViewHolder {

            public RelativeLayout adapterLyt;


            public TextView tvPackSize;
            public TextView tvProductName;
            public TextView tvDistributor;
            public TextView tvQty;
            public TextView tvTotal;
            public TextView tvRate;
            public TextView tvMRP;
            public TextView tvOFFER;
            public TextView tvFreeQty;
            public TextView tvPlus;
            public LinearLayout freeQtyLyt;
            public ImageView dial;
            public TextView tvID;
            public RelativeLayout detailLyt;
            public LinearLayout lyt;
            public TextView notAvailable;

            public ImageView tvDelete;

            public LinearLayout qtyLyt, qtyLyt1, distributorLyt, change_distributor;

            public TextView tvOFFERName;
            public TextView stock;

            public TextView benefitAmt;
            public LinearLayout benefitAmtLyt;
            public TextView tvSchemes;
            public TextView tvPTRValue;
            public LinearLayout schemesLyt;
            public TextView tvCloseText;

            public TextView tvLocation;
        }

        /**
         * setBackground needs API 16. This annotation silences lint for it.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // The holder is final so the click listeners below can capture it.
            final ProductsBaseAdapter.ViewHolder holder;

            // A new row is inflated only when nothing is offered for reuse. A reused view must
            // have been built here so that its tag is a ViewHolder.
            if (convertView == null) {

                holder = new ProductsBaseAdapter.ViewHolder();

                // The inflater must be set before the first call. With a null parent, the layout_
                // attributes on the layout's root are not applied.
                convertView = inflater.inflate(R.layout.new_order_added_products_adapter, null);

                holder.adapterLyt= (RelativeLayout) convertView.findViewById(R.id.adapterLyt);


                holder.tvProductName = (TextView) convertView.findViewById(R.id.productName);
                holder.tvDistributor = (TextView) convertView.findViewById(R.id.distributor);
                holder.tvQty = (TextView) convertView.findViewById(R.id.qty2);
                holder.tvFreeQty = (TextView) convertView.findViewById(R.id.qty3);
                holder.notAvailable = (TextView) convertView.findViewById(R.id.notAvailable);
                holder.tvDelete = (ImageView) convertView.findViewById(R.id.remove);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.total);
                holder.tvRate = (TextView) convertView.findViewById(R.id.rate);
                holder.tvMRP = (TextView) convertView.findViewById(R.id.mrp);
                holder.tvOFFER = (TextView) convertView.findViewById(R.id.offer);
                holder.tvPlus = (TextView) convertView.findViewById(R.id.plus);
                holder.freeQtyLyt = (LinearLayout) convertView.findViewById(R.id.freeQtyLyt);
                holder.stock = (TextView) convertView.findViewById(R.id.stock);
                holder.dial = (ImageView) convertView.findViewById(R.id.dial);
                holder.distributorLyt = (LinearLayout) convertView.findViewById(R.id.distributorLyt);
                holder.qtyLyt = (LinearLayout) convertView.findViewById(R.id.qtyLyt);
                holder.qtyLyt1 = (LinearLayout) convertView.findViewById(R.id.qtyLyt1);
                holder.benefitAmtLyt=(LinearLayout)convertView.findViewById(R.id.benefitAmtLyt);
                holder.benefitAmt=(TextView)convertView.findViewById(R.id.benefitAmt);
                holder.tvPTRValue=(TextView)convertView.findViewById(R.id.ptr_value);
                holder.tvLocation=(TextView) convertView.findViewById(R.id.location);
                holder.tvCloseText=(TextView)convertView.findViewById(R.id.store_close_text);
                holder.change_distributor=(LinearLayout) convertView.findViewById(R.id.change_distributor);
                holder.tvSchemes=(TextView)convertView.findViewById(R.id.schemes);
                holder.schemesLyt=(LinearLayout)convertView.findViewById(R.id.schemesLyt);

                convertView.setTag(holder);
            } else {
                holder = (ProductsBaseAdapter.ViewHolder) convertView.getTag();
            }

            // The position must be within listProducts, or get throws IndexOutOfBoundsException.
            ProductsBean productsBean = listProducts.get(position);

            // "" and "null" are ruled out before parsing. Any other non-numeric text makes
            // Double.valueOf throw a NumberFormatException, and nothing here catches it.
            if(!(productsBean.getBenefitAmount().equals("")) && !(productsBean.getBenefitAmount().equals("null"))
                    && Double.valueOf(Wrapper.decimalFormateAfterZero(productsBean.getBenefitAmount()))>0)
            {
                holder.benefitAmtLyt.setVisibility(View.GONE);
                holder.benefitAmt.setText(Wrapper.decimalFormateAfterZero(productsBean.getBenefitAmount()));

                // The position is captured, and the item is read from the list again at click
                // time. A click therefore acts on whatever item sits at that index then, not on
                // the one bound here.
                holder.benefitAmtLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsBean productInfo = listProducts.get(position);
                        if(!(productInfo.getOriginalProductInfo().equals("null")) && !(productInfo.getOriginalProductInfo().equals(null)))
                        {
                            showOriginalProductInfo(productInfo);
                        }
                    }
                });

                holder.benefitAmt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsBean productInfo = listProducts.get(position);
                        if(!(productInfo.getOriginalProductInfo().equals("null")) && !(productInfo.getOriginalProductInfo().equals(null)))
                        {
                            showOriginalProductInfo(productInfo);
                        }
                    }
                });

            }
            else
            {
                holder.benefitAmtLyt.setVisibility(View.GONE);
                holder.benefitAmt.setText("");
            }

            // This adapter field is overwritten on each bind, so it holds the markup of the last
            // row bound.
            productName=Wrapper.getProductNameColorSpanned(getActivity(),productsBean.getStock(),productsBean.getProductName(),productsBean.getPackSize());
            // Html.fromHtml(String, int) exists from API 24. Flag 0 is FROM_HTML_MODE_LEGACY.
            // Older devices use the single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                holder.tvProductName.setText(Html.fromHtml(productName,0));
            }
            else {
                holder.tvProductName.setText(Html.fromHtml(productName));
            }

            Wrapper.getProductStockWithColor(fragmentActivity,holder.stock,productsBean.getStock(),productsBean.getStockDisplay());

            holder.tvQty.setText(productsBean.getQty());
            // Free quantity counts as absent only for the exact strings "0", "0.0", "0.00" or "".
            // This is a text match, not a numeric one.
            if(productsBean.getFreeQty().equals("0") || productsBean.getFreeQty().equals("0.0") || productsBean.getFreeQty().equals("0.00") || productsBean.getFreeQty().equals("")){
                holder.tvPlus.setText("");
                holder.tvFreeQty.setText("");
                // Resource id 0 removes the background.
                holder.tvFreeQty.setBackgroundResource(0);
            }
            else{
                holder.tvPlus.setText("+");
                holder.tvFreeQty.setText(productsBean.getFreeQty());

            }
            holder.tvTotal.setText(productsBean.getTotal());

            // This shortens the name, for example "North Pharmaceutical Agency" becomes "North
            // Pharma Agency". Every occurrence is replaced.
            if(productsBean.getDistributor().contains("Pharmaceutical"))
            {
                holder.tvDistributor.setText(productsBean.getDistributor().replace("Pharmaceutical","Pharma"));
            }
            else
                holder.tvDistributor.setText(productsBean.getDistributor());


            if(productsBean.getLocation()!=null && !productsBean.getLocation().equals(""))
            {
                holder.tvLocation.setVisibility(View.VISIBLE);
                holder.tvLocation.setText(productsBean.getLocation());
            }

            // Scheme icon codes: "1" hides the badge, "2" uses scheme_bg and "3" uses
            // scheme_bg_blue. Any other value leaves the visibility and background from the
            // recycled row.
            if(productsBean.getSchemeIconDisplay().equals("1")){
                holder.schemesLyt.setVisibility(View.GONE);
            }
            else if(productsBean.getSchemeIconDisplay().equals("2")){
                holder.schemesLyt.setVisibility(View.VISIBLE);
                holder.schemesLyt.setBackground(getResources().getDrawable(R.drawable.scheme_bg));
            }
            else if(productsBean.getSchemeIconDisplay().equals("3")){
                holder.schemesLyt.setVisibility(View.VISIBLE);
                holder.schemesLyt.setBackground(getResources().getDrawable(R.drawable.scheme_bg_blue));
            }

            // Non-empty close text is shown. Close status "1" gives red text on red_bg, and any
            // other status gives blue text on green_bg. Empty close text hides the label and uses
            // green_bg.
            if(!productsBean.getClose_text().equals(""))
            {
                holder.tvCloseText.setVisibility(View.VISIBLE);
                holder.tvCloseText.setText(productsBean.getClose_text());
                if(productsBean.getClose_status().equalsIgnoreCase("1"))
                {
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.red_dark));
                    holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.red_bg));
                }
                else
                {
                    holder.tvCloseText.setTextColor(getResources().getColor(R.color.blue));
                    holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.green_bg));
                }
            }
            else
            {
                holder.distributorLyt.setBackground(getResources().getDrawable(R.drawable.green_bg));
                holder.tvCloseText.setVisibility(View.GONE);
            }

            holder.tvRate.setText(productsBean.getRate());
            if(productsBean.getRate().equalsIgnoreCase("null") || productsBean.getRate().equals("0.00") || productsBean.getRate().equals("0")|| productsBean.getRate().equals("0.0") || productsBean.getRate().equals("") || productsBean.getRate()==null)
            {
                holder.tvRate.setText("");
            }
            holder.tvMRP.setText(productsBean.getMRP());
            holder.tvOFFER.setText(productsBean.getOffer());

            try {
                // PTR is hidden when billing is on PTR (any case) or when PTR is "null", empty or
                // a zero written as "0", "0.0" or "0.00". If anything here throws, the catch only
                // logs it and the visibility stays as the recycled row had it.
                if ((productsBean.getBilling_on().equalsIgnoreCase("ptr") || productsBean.getPTR().equalsIgnoreCase("null") || productsBean.getPTR() == null || productsBean.getPTR().equals("0.00") || productsBean.getPTR().equals("0.0") || productsBean.getPTR().equals("0") || productsBean.getPTR().equals(""))) {
                    holder.tvPTRValue.setVisibility(View.GONE);
                }
                else
                {
                    holder.tvPTRValue.setVisibility(View.VISIBLE);
                    holder.tvPTRValue.setText("PTR : "+Wrapper.decimalFormateAfterZero(productsBean.getPTR()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // "--" marks no offer. INVISIBLE keeps the offer's space, so the row layout does not
            // shift.
            if (productsBean.getOffer().equals("--")) {
                holder.tvOFFER.setVisibility(View.INVISIBLE);
            } else {
                holder.tvOFFER.setVisibility(View.VISIBLE);
                holder.tvOFFER.setText(productsBean.getOffer());
            }

            // Stock checks run in this order: zero stock, then paid plus free quantity over stock,
            // then zero paid quantity. The paid quantity is read back from the text set on tvQty
            // above. For example, stock 10, qty 8 and free 3 give 11 > 10, so the row shows "Order
            // Upto:10". Stock, quantity and free quantity must all parse as numbers here.
            if (Double.valueOf(productsBean.getStock()) == 0.0) {
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.notAvailable.setText("No Stock");
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
            } else if (Double.valueOf(productsBean.getStock()) < Double.valueOf(holder.tvQty.getText().toString())+Double.valueOf(productsBean.getFreeQty())) {
                // ordered plus free quantity exceeds the available stock
                if(productsBean.getStockDisplay().equals("1"))
                {
                    holder.notAvailable.setVisibility(View.VISIBLE);
                    // An offer that is "--", "" or "null" counts as no offer. Any other offer adds
                    // "(Total)", because the limit covers paid and free units together.
                    if(productsBean.getOffer().equals("--") || productsBean.getOffer().equals("") || productsBean.getOffer().equals("null"))
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock());
                    else
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock() + "(Total)");
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                }
                else
                {

                    holder.notAvailable.setVisibility(View.VISIBLE);
                    if(productsBean.getOffer().equals("--") || productsBean.getOffer().equals("") || productsBean.getOffer().equals("null"))
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock());
                    else
                        holder.notAvailable.setText("Order Upto:" + productsBean.getStock() + "(Total)");
                    holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                    holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
                }
            }
            else if (Double.valueOf(holder.tvQty.getText().toString())==0){
                holder.notAvailable.setVisibility(View.VISIBLE);
                holder.notAvailable.setText("Enter valid Qty");
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_error_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.red_error));
            }
            else {
                holder.notAvailable.setVisibility(View.GONE);
                holder.qtyLyt.setBackgroundResource(R.drawable.qty_bg);
                holder.tvQty.setTextColor(getResources().getColor(R.color.blue));
            }

            // The dial icon shows only when at least one of the primary, other or owner numbers is
            // neither "null" nor "", and showDialIcon is "1".
            if (!(productsBean.getPrimaryNumber().equals("null") || productsBean.getPrimaryNumber().equals("")) ||
                    !(productsBean.getOtherNumbers().equals("null") || productsBean.getOtherNumbers().equals("")) ||
                    !(productsBean.getOwnerNumber().equals("null") || productsBean.getOwnerNumber().equals("")))
            {
                if(productsBean.getShowDialIcon().equals("1")){
                    holder.dial.setVisibility(View.VISIBLE);
                }
                else{
                    holder.dial.setVisibility(View.GONE);
                }

            } else {
                holder.dial.setVisibility(View.GONE);
            }


            holder.distributorLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dial icon's visibility gates the contact lookup. A row without numbers
                    // does nothing on tap.
                    if (holder.dial.getVisibility() == View.VISIBLE) {
                        ProductsBean productsBean = listProducts.get(position);
                        loadContacts(productsBean);
                    }
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String errMsg="", errType="";

                    try {
                        // block repeated taps for two seconds
                        holder.tvDelete.setEnabled(false);
                        // The button is re-enabled on this delay whether or not the delete popup
                        // opens. It also re-enables when permission is missing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.tvDelete.setEnabled(true);
                            }
                        },2000);
                        // Deletion is allowed only when the permission list contains the
                        // deleleRetailerProduct string resource.
                        if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.deleleRetailerProduct))) {
                            Log.e("product id",""+listProducts.get(position).getProductID());
                            DialogBox dialBox = new DialogBox();
                            dialBox.showPopUp(v, position, fragmentActivity, listProducts.get(position).getProductName(), listProducts.get(position).getID(),listProducts.get(position).getDistributorID(),listProducts.get(position).getDistributor());
                        }
                        else
                            Toast.makeText(getActivity(), "Sorry you don't have permissions to delete", Toast.LENGTH_SHORT).show();
                    } catch (IndexOutOfBoundsException e) {
                        errType = "IOBException";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    } catch (IllegalStateException e) {
                        errType = "ISException";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    } catch (Exception e) {
                        errType = "Exception";
                        errMsg = "" + e.getMessage();
                        Log.e(errType, errMsg);
                    }
                }
            });

            holder.qtyLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Taps on the row whose position is recorded in deletedItemPos are
                        // ignored, so a quantity edit cannot open for an item being removed. The
                        // value -1 matches no row.
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvFreeQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(deletedItemPos!=position)
                        {
                        ProductsBean productsBean = listProducts.get(position);
                        qtyUpdate(v, productsBean);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        Log.e("IOBException", "" + e.getMessage());
                    }
                }
            });

            holder.tvProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count=holder.tvProductName.getLineCount();
                    boolean isEllipsis=holder.tvProductName.getLayout().getEllipsisCount(count)>0;
                    if(isEllipsis)
                    {
                        showProductFullNamePopUp(listProducts.get(position).getProductName(),listProducts.get(position).getDistributor());
                    }
                }
            });

            holder.change_distributor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductsBean productsBean = listProducts.get(position);
                    // These fragment fields are overwritten on every tap, even when no new popup
                    // opens. So they always describe the last row tapped, not the row shown in an
                    // open dialog.
                    oldProductID=productsBean.getID();
                    changePreviousDistributor=productsBean.getDistributorID();
                    changeDistributorFrom=productsBean.getDistributor();
                    // A new change-distributor popup opens only when changeDistDialog is null.
                    if(changeDistDialog==null)
                    showChangeDistributorPopup(productsBean);
                }
            });

            holder.schemesLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String itemVal=listProducts.get(position).getID();
                    Intent intent=new Intent(getActivity(),BestSchemesNew.class);
                    // BestSchemesNew receives page_flag "1" and the row's getID() as item_id.
                    intent.putExtra("page_flag","1");
                    intent.putExtra("item_id",itemVal);
                    startActivity(intent);

                }
            });


            return convertView;
        }
    }

    private List<ProductsBean> listProducts = new ArrayList<ProductsBean>();

    /**
     * changeDistributorFrom starts as null, while the other two fields start as "".
     */
    public String oldProductID="",changePreviousDistributor="",changeDistributorFrom;
    public Dialog changeDistDialog;

}
