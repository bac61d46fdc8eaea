/*
 * Binds a list of Fiance records into balance-detail rows, choosing between a refund layout and a
 * withdrawal layout per record. A REFUND record shows its status_cn1 text, the restaurant name, a
 * green "+" amount, the refund time and a tappable photo, plus a review link only while status1 is
 * WAIT_REVIEW. Any other type hides the name and review link, shows a "-" pickup amount in orange
 * with the request time, and loads one of two bundled drawables picked by the payment method. Row
 * views are cached in a holder stored in the view tag, so every branch resets the views it does
 * not use.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.fiance.Fiance;
import com.selrora.chilli.bean.fiance.Photo;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.AddReviewActivity;
import com.selrora.chilli.ui.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceDetailListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list appear once the list view
	 * refreshes.
	 */
	private List<Fiance> mData;

	public AccountBalanceDetailListAdapter(Context context, List<Fiance> data) {
		mContext = context;
		mData = data;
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
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final Fiance fiance = mData.get(position);
		AccountDetailHolder holder;
		// A new row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_balance_detail_new,null);
			holder = new AccountDetailHolder();
			holder.status = (TextView) convertView.findViewById(R.id.item_balance_detail_status);
			holder.name = (TextView) convertView.findViewById(R.id.item_balance_detail_name);
			holder.price= (TextView) convertView.findViewById(R.id.item_balance_detail_price);
			holder.time= (TextView) convertView.findViewById(R.id.item_balance_detail_time);
			holder.message= (TextView) convertView.findViewById(R.id.item_balance_detail_content);
			holder.image=(ImageView) convertView.findViewById(R.id.item_balance_detail_image);
			holder.review =(TextView) convertView.findViewById(R.id.item_balance_detail_review);
			convertView.setTag(holder);
		}else{
			holder = (AccountDetailHolder) convertView.getTag();
		}
		// The constant goes first, so a null type falls into the withdrawal branch instead of
		// throwing.
		if("REFUND".equals(fiance.getType())){
			holder.status.setText(fiance.getStatus_cn1());
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(fiance.getRestaurant().getName());
			// For currency "$" and refund money "12" the text reads "+$12".
			holder.price.setText("+" + fiance.getCurrency() + fiance.getRefund_money());
			holder.price.setTextColor(Color.rgb(93, 160, 128));
			holder.time.setText(fiance.getRefund_time());
			final Photo photo=fiance.getPhotos();
			Constants.imageLoader.displayImage(photo.getS(), holder.image,Constants.image_display_options_rounded);
			// Set on every bind so the listener captures this row's photo; the tap opens the
			// large-image list from getB().
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageDetailsActivity.ImageDetailsIntent(mContext,(ArrayList<String>) photo.getB());
				}
			});
			// Only WAIT_REVIEW shows the review link; any other status hides it, which also clears
			// a recycled refund row.
			if(fiance.getStatus1().equals("WAIT_REVIEW")){
				holder.review.setVisibility(View.VISIBLE);
				holder.review.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AddReviewActivity.addReviewIntent(mContext, fiance.getRestaurant().getId(), fiance.getRestaurant().getName(), false);
					}
				});
			}else{
				holder.review.setVisibility(View.GONE);
			}
		}else{
			holder.status.setText(fiance.getStatus_cn());
			holder.name.setVisibility(View.GONE);
			// For currency "$" and pickup money "30" the text reads "-$30".
			holder.price.setText("-" + fiance.getCurrency()
					+ fiance.getPickup_money());
			holder.price.setTextColor(Color.rgb(255, 140, 93));
			holder.time.setText(fiance.getRequest_time());
			holder.review.setVisibility(View.GONE);
			// A recycled refund row must not keep its photo listener.
			holder.image.setOnClickListener(null);
			// "CHECK" picks one bundled drawable and any other method picks the other; both go
			// through the shared image loader via its drawable scheme.
			if(fiance.getMethod().equals("CHECK")){
				Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130838014"), holder.image, Constants.image_display_options);
			}else{
				Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837670"), holder.image, Constants.image_display_options);
			}
		}
		String message=fiance.getMessage();
		// An empty message hides the message row; a row reused from a record with a message is
		// hidden again here.
		if(!message.equals("")){
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(message);
		}else{
			holder.message.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the seven child views of one row so rebinding skips findViewById.
	 */
	class AccountDetailHolder {
		TextView status;
		TextView name;
		TextView price;
		TextView time;
		TextView message;
		ImageView image;
		TextView review;
	}
}
