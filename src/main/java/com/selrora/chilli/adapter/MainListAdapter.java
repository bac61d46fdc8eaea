/*
 * Binds restaurants to rows of a main list showing photo, name, recommended dishes, rating image,
 * per-person price, category, a refund line, distance, a coloured level label, the first review
 * and the neighbourhood. The list passed in is held by reference, so removeAll empties the
 * caller's list too. Rows are recycled through a MainHolder stored in the view tag. Each optional
 * part therefore sets its visibility or text in both branches, so an earlier row's content does
 * not carry over.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.bean.restaurantdetail.ReviewList;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.util.List;

public class MainListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Restaurant> mData;

	public MainListAdapter(Context c, List<Restaurant> d) {
		mContext = c;
		// Not copied; additions made by the caller show up after notifyDataSetChanged.
		mData = d;
	}

	public void removeAll() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The holder caches every child view on first inflation, so later binds skip findViewById.
		MainHolder holder = null;
		final Restaurant r = mData.get(i);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.main_list_item, null);
			
			holder = new MainHolder();
			holder.image = (ImageView) view.findViewById(R.id.item_main_store_image);
			holder.name = (TextView) view.findViewById(R.id.item_main_store_name);
			holder.recommend = (TextView) view.findViewById(R.id.item_main_store_recommend);
			holder.rating = (ImageView) view.findViewById(R.id.item_main_store_rating);
			holder.price = (TextView) view.findViewById(R.id.item_main_store_price);
			holder.category = (TextView) view.findViewById(R.id.item_main_store_category);
			holder.backPrice = (TextView) view.findViewById(R.id.item_main_store_back_price);
			holder.distance = (TextView) view.findViewById(R.id.item_main_store_distance);
			holder.sa = (RelativeLayout) view.findViewById(R.id.item_main_store_sa);
			holder.recommendLayout = (LinearLayout) view.findViewById(R.id.item_main_store_recommend_layout);
			holder.pricecontainer = view.findViewById(R.id.price_container);
			
			holder.commentLayout = (RelativeLayout) view.findViewById(R.id.comment_container);
			holder.commentNameView = (TextView) view.findViewById(R.id.comment_name);
			holder.commentContentView = (TextView) view.findViewById(R.id.comment);
			holder.avatarView = (SelectableRoundedImageView) view.findViewById(R.id.avatar);
			
			holder.location = (TextView) view.findViewById(R.id.item_main_location);
			
			view.setTag(holder);
		} else {
			holder = (MainHolder) view.getTag();
		}
		// A null entry leaves all child views as they were.
		if (r != null) {
			Constants.imageLoader.displayImage(r.getPhoto(),holder.image, Constants.image_display_options_rounded);
			holder.name.setText(r.getName());
			
			// ----设置推荐菜品----
			String str = r.getRecommendMenus().toString().replace("]", "").replace("[", "");
			// The menus list prints as, say, [Noodles, Rice]. Stripping brackets gives "Noodles,
			// Rice", and an empty list gives "", which hides the recommend row.
			if (str != null  && str.length() >= 1) {

				holder.recommendLayout.setVisibility(View.VISIBLE);
			} else {

				holder.recommendLayout.setVisibility(View.GONE);
			}
			holder.recommend.setText(str);
			// The rating is turned into a string before Constants.getRatingImg picks the drawable.
			holder.rating.setImageResource(Constants.getRatingImg("" + r.getRating()));
			
			// Currency, per-person price and the /人 suffix, so "¥" and 80 give "¥80/人".
			holder.price.setText(r.getCurrency() + r.getPresonPrice()+"/人");
			holder.category.setText(r.getCategory());
			
			// Each branch sets visibility explicitly because the row may be recycled. Any status
			// other than available or refunded hides the line.
			if(r.getRefund().status.equals("available")){
				holder.pricecontainer.setVisibility(View.VISIBLE);
				holder.backPrice.setText(r.getRefund().getCurrency()+ r.getRefund().getMoney());
			}else if(r.getRefund().status.equals("refunded")){
				holder.pricecontainer.setVisibility(View.VISIBLE);
				holder.backPrice.setText("本月已返");
			}else{
				holder.pricecontainer.setVisibility(View.GONE);
			}
			
			
			holder.distance.setText(UIUtils.getDistanceDisplay(r.getDistance()));
			// The label colour comes from the refund level and is only applied when the level is
			// non-empty.
			String slevel = r.getRefund().getLevel();
			if(!TextUtils.isEmpty(slevel)){
				holder.sa.setBackgroundColor(Color.parseColor(getLabelColor(slevel)));
			}
			
			// Needs a review object with a non-empty list. Only the first review's nickname,
			// comment and avatar are shown.
			if(r.mReview!=null&&r.mReview.getLists()!=null&&r.mReview.getLists().size()>0){
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentNameView.setText(r.mReview.getLists().get(0).getmUser().getNickname());
				holder.commentContentView.setText(r.mReview.getLists().get(0).getmComment());
				Constants.imageLoader.displayImage(r.mReview.getLists().get(0).getmUser().getProfilePic(), holder.avatarView,Constants.image_avatar_display_options);
			}else{
				holder.commentLayout.setVisibility(View.GONE);
			}
			
			// An empty neighbourhood blanks the text so a recycled row does not show the previous
			// location.
			if(!TextUtils.isEmpty(r.neighborhood))
				holder.location.setText(r.neighborhood);
			else
				holder.location.setText("");
		}
		return view;
	}

	class MainHolder {
		ImageView image, rating;
		TextView name, recommend,price,category,backPrice,distance,location;
		RelativeLayout sa,commentLayout;
		LinearLayout recommendLayout;
		View pricecontainer;
		SelectableRoundedImageView avatarView;
		TextView commentNameView, commentContentView;
	}
	
	/**
	 * Maps green, red and orange to fixed hex colours and returns any other level unchanged. That
	 * value goes to Color.parseColor, so it must already be a colour string that parseColor
	 * accepts.
	 */
	public String getLabelColor(String level){
		String result = level;
		if(level.equals("green")){
			result = "#5f9f81";
		}else if(level.equals("red")){
			result = "#cc473c";
		}else if(level.equals("orange")){
			result = "#fd8c6e";
		}
		
		return result;
	}
}
