/*
 * Binds Follow entries to rows showing a photo, name, recommended menus, rating image, price per
 * person and category. Each row has a button that opens AddReviewActivity for that entry. Rows are
 * reused through a WaitReviewHolder kept in the view tag. deleteFollow removes one entry by id
 * from the shared list and redraws.
 */
package com.selrora.chilli.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.follow.Follow;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.AddReviewActivity;

import java.util.List;

public class WaitReviewListAdapter extends BaseAdapter {

	/**
	 * An Activity rather than a plain Context, because it is also passed to
	 * AddReviewActivity.addReviewIntent.
	 */
	private Activity mActivity;
	private List<Follow> mData;
	
	public WaitReviewListAdapter(Activity activity,List<Follow> data){
		mActivity=activity;
		mData=data;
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
		final Follow follow=mData.get(position);
		WaitReviewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_wait_review_list, null);
			holder=new WaitReviewHolder();
			holder.image=(ImageView)convertView.findViewById(R.id.item_wait_review_image);
			holder.name=(TextView)convertView.findViewById(R.id.item_wait_review_name);
			holder.recommend=(TextView)convertView.findViewById(R.id.item_wait_review_recommend);
			holder.rating=(ImageView)convertView.findViewById(R.id.item_wait_review_rating);
			holder.price=(TextView)convertView.findViewById(R.id.item_wait_review_price);
			holder.cateory=(TextView)convertView.findViewById(R.id.item_wait_review_category);
			holder.go=(Button)convertView.findViewById(R.id.item_wait_review_go);
			convertView.setTag(holder);
		}else {
			holder=(WaitReviewHolder)convertView.getTag();
		}
		// The id is turned into a string once and captured with follow for the button's click.
		final String id=""+follow.getId();
		Constants.imageLoader.displayImage(follow.getPhoto(), holder.image, Constants.image_display_options);
		holder.name.setText(follow.getName());
		// Whatever getRecommend_menus returns is shown through its toString form.
		holder.recommend.setText(follow.getRecommend_menus().toString());
		holder.rating.setImageResource(Constants.getRatingImg(""+follow.getRating()));
		// Unlike the review adapters, the price is always shown with currency and "/人", even when
		// it is zero.
		holder.price.setText(follow.getCurrency()+follow.getPreson_price()+"/人");
		holder.cateory.setText(follow.getCategory());
		// A new listener is set on every bind, replacing the old one, so a reused row's button
		// opens the entry it now shows.
		holder.go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddReviewActivity.addReviewIntent(mActivity, id, follow.getName(), false);
			}
		});
		return convertView;
	}
	
	class WaitReviewHolder{
		ImageView image;
		TextView name;
		TextView recommend;
		ImageView rating;
		TextView price;
		TextView cateory;
		Button go;
	}
	
	/**
	 * Ids of 0 or less and a null list are ignored; otherwise the first entry whose id string
	 * matches is removed from the list this adapter shares with its caller.
	 */
	public void deleteFollow(int id){
		if(id>0){
			if(mData!=null){
				for(Follow f : mData){
					// The match is by string, e.g. id 12 matches an entry whose getId() is "12".
					if(f.getId().equals(String.valueOf(id))){
						mData.remove(f);
						// Stopping here is required, because going on with the for-each loop after
						// remove would make the iterator of standard lists such as ArrayList throw
						// ConcurrentModificationException.
						break;
					}
				}
				// The view is refreshed even when no entry matched.
				notifyDataSetChanged();
			}
		}
	}

}
