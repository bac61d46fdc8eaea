/*
 * Lists followed restaurants and lets the user tick rows for removal in an edit mode switched by
 * setShow. Ticked Follow entries collect in deleteId, which getDeleteId hands out as the live
 * list, and setShow empties it on every mode change. Rows are recycled through MyReviewHolder. On
 * every bind, setImage re-derives the checkbox's visibility, listener and icon from isShow and
 * deleteId.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.follow.Follow;
import com.selrora.chilli.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Follow> mData;
	/**
	 * Edit mode: when true, each row shows its checkbox area.
	 */
	private boolean isShow;
	/**
	 * Selected entries, matched through List.contains and so by Follow.equals.
	 */
	private List<Follow> deleteId;
	public MyAttentionListAdapter(Context c, List<Follow> d) {
		mContext = c;
		mData = d;
		deleteId= new ArrayList<Follow>();
		
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyReviewHolder holder = null;
		final Follow r = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_attention_list, null);

			holder = new MyReviewHolder();
			holder.checkLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_my_attention_check);
			holder.check = (ImageView) convertView
					.findViewById(R.id.item_my_attention_image_check);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_my_attention_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_my_attention_name);
			holder.recommend = (TextView) convertView
					.findViewById(R.id.item_my_attention_recommend);
			holder.rating = (ImageView) convertView
					.findViewById(R.id.item_my_attention_rating);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_my_attention_price);
			holder.category = (TextView) convertView
					.findViewById(R.id.item_my_attention_category);

			convertView.setTag(holder);
		} else {
			holder = (MyReviewHolder) convertView.getTag();
		}
		// Runs on every bind so the check state follows the item now in this row, not the one it
		// last showed.
		setImage(holder, position, r);
		holder.name.setText(""+r.getName());
		holder.recommend.setText(r.getCategory());
		holder.rating.setImageResource(Constants.getRatingImg(""+r.getRating()));
		// Currency, per-person price and the /人 suffix, for example "¥" and 60 give "¥60/人".
		holder.price.setText(r.getCurrency()+r.getPreson_price()+"/人");
		Constants.imageLoader.displayImage(r.getPhoto(), holder.img,
				Constants.image_display_options);
		holder.category.setText(r.getCategory());
		return convertView;
	}

	private void setImage(final MyReviewHolder holder, final int position,
			final Follow r) {
		// The listener captures this bind's Follow, so a recycled row toggles the item it now
		// shows.
		if (isShow) {
			holder.checkLayout.setVisibility(View.VISIBLE);
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// toggle this item in the delete selection
					if(deleteId.contains(r)){
						deleteId.remove(r);
						holder.check.setImageResource(R.drawable.unchecked);
					}else{
						deleteId.add(r);
						holder.check.setImageResource(R.drawable.checked);
					}
				}
			});
		} else {
			holder.checkLayout.setVisibility(View.GONE);
			// A no-op listener replaces any toggle listener a recycled row still carries, so taps
			// outside edit mode change nothing.
			holder.check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		// The icon is reset from deleteId each bind, because recycling would otherwise keep
		// another row's tick.
		if(deleteId.contains(r)){
			holder.check.setImageResource(R.drawable.checked);
		}else{
			holder.check.setImageResource(R.drawable.unchecked);
		}
	}

	public void clearList() {

	}

	class MyReviewHolder {
		ImageView img, rating ,check;
		TextView name, recommend, price, category;
		RelativeLayout checkLayout;
	}

	/**
	 * Clearing first means entering or leaving edit mode always starts with nothing ticked. The
	 * refresh then shows or hides every checkbox.
	 */
	public void setShow(boolean show) {
		deleteId.clear();
		isShow = show;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so the caller's changes to it alter the selection.
	 */
	public List<Follow> getDeleteId(){
		
		return deleteId;
	}
}
