/*
 * Supplies the navigation drawer's rows from a list of MenuBean entries, each row showing its
 * image and its name in black. getView inflates a fresh row on every call. It adds a notification
 * badge at position 9 and a second icon at positions 14 and 15. It highlights the row whose index
 * equals the static MenuClass.mSelectedItem. The context must be an Activity, since rows are
 * inflated through it.
 */
package lorsavik.app.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorsavik.app.R;
import lorsavik.app.bean.MenuBean;

public class DrawerItemCustomAdapter extends BaseAdapter
{
	
	public Context mContext;
	public int layoutResourceId;
	public ArrayList<MenuBean> mResults;
	public int mSelectedItem;
	public ListView mDrawerList;


	public int getCount()
	{
		System.out.println("length "+mResults.size());
		return mResults.size();
	}
	
	public Object getItem(int position)
	{
		// Returns the position itself, not the MenuBean at that position.
		return position;
	}
	
	public long getItemId(int id)
	{
		return id;
	}
	public AppSharedPreferences mAppSharedPreferences;
	
	public DrawerItemCustomAdapter(Context mContext, ListView mDrawerList, int layoutResourceId,
								   ArrayList<MenuBean> results, int mSelectedItem)
	{

		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		mResults = results;
		this.mSelectedItem = mSelectedItem;
		this.mDrawerList = mDrawerList;
		// The preferences supply the notification count that each getView call reads for the
		// badge.
		mAppSharedPreferences=AppSharedPreferences.getInstance(mContext);
	}
	
	public class Holder
	{
		public ImageView mImageButton;
		public TextView trainername;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// The context passed in must be an Activity, or this cast throws.
		LayoutInflater lay = ((Activity)mContext).getLayoutInflater();
		convertView = lay.inflate(layoutResourceId, parent, false);
		ImageView icon = (ImageView)convertView.findViewById(R.id.imageViewIcon);
		TextView tvmenu=(TextView)convertView.findViewById(R.id.textViewName);
		TextView tvmenununber=(TextView)convertView.findViewById(R.id.textViewCount);
		TextView tvmenupromotion=(TextView)convertView.findViewById(R.id.textPromotionCount);
		ImageView waticon = convertView.findViewById(R.id.whatsapp_icon);
		RelativeLayout lyt = convertView.findViewById(R.id.lyt);
		TextView tvNewIndication = convertView.findViewById(R.id.new_indication);

		MenuBean obj = mResults.get(position);

		icon.setImageResource(obj.getImage());


		tvmenu.setText(obj.getName());
		tvmenu.setTextColor(mContext.getResources().getColor(R.color.black));

		// The badge shows only at position 9, and only when the stored count is neither "0" nor
		// empty; a count of "4" shows 4.
		if(position==9 && !mAppSharedPreferences.getNotificationCount().equals("0") && !mAppSharedPreferences.getNotificationCount().equals("")){
			tvmenununber.setVisibility(View.VISIBLE);
			tvmenununber.setText(mAppSharedPreferences.getNotificationCount());
		}else {
			tvmenununber.setVisibility(View.GONE);
		}
		if (position ==14 || position == 15){
			waticon.setVisibility(View.VISIBLE);
		}else {
			waticon.setVisibility(View.GONE);
		}

		// Marks the matching row as checked, sets the list selector and tints the row; every other
		// row gets the transparent colour.
		if(position==MenuClass.mSelectedItem){
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelector(R.color.light_gray);
			lyt.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
		}else {
			lyt.setBackgroundColor(mContext.getResources().getColor(R.color.transperency));
		}


		return convertView;
	}

}
