/*
 * Owns a list of Restaurant items that callers fill with append and empty with removeAll, and
 * binds each one into a must-eat row using the musteat_list_item layout. A row shows a full-width
 * image with a refund-label overlay, name, per-person price, category, neighborhood and must-eat
 * note, and only the first row shows the header. The distance field is shown only when both the
 * raw distance and its formatted text are non-empty. The label colour comes from getLabelColor,
 * then dealColor, then Color.parseColor, and its text comes from getReturnMoney.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.restaurant.Refund;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LocalMustEatListAdapter extends BaseAdapter{

	private Context mContext;
	public int mScreenWidth;
	/**
	 * The adapter owns this list; append copies the given items in, so the caller's list is not
	 * shared.
	 */
	private List<Restaurant> mData = new ArrayList<Restaurant>();
	
	public LocalMustEatListAdapter(Context context , int screen_width) {
		this.mContext = context;
		this.mScreenWidth = screen_width;
	}
	
	/**
	 * Clears the data and notifies, leaving an empty list view.
	 */
	public void removeAll(){
		mData.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * New items go after the existing ones, in the order given.
	 */
	public void append(List<Restaurant> data){
		mData.addAll(data);
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		Restaurant data = mData.get(position);
		MainHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.musteat_list_item, null);
			holder = new MainHolder();
			holder.image = (SelectableRoundedImageView) view
					.findViewById(R.id.item_main_store_image);
			// Keeps a 750:450 ratio at full width; 720 pixels wide gives a 432-pixel-high image.
			// It is set only at inflation, so recycled rows keep it.
			int _imageHeight = mScreenWidth*450/750;
			LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams( mScreenWidth,_imageHeight);
			holder.image.setLayoutParams( imageparams);
			holder.name = (TextView) view.findViewById(R.id.item_main_store_name);
			holder.price = (TextView) view.findViewById(R.id.item_main_store_price);
			holder.category = (TextView) view.findViewById(R.id.item_main_store_category);
			holder.neighborhood = (TextView) view.findViewById(R.id.item_main_store_neighborhood);
			holder.must_content = (TextView) view.findViewById(R.id.item_main_special);
			holder.header = (LinearLayout) view.findViewById(R.id.header_list);
			holder.distance=(TextView) view.findViewById(R.id.item_distance);
			view.setTag(holder);
		} else {
			holder = (MainHolder) view.getTag();
		}
		// The refund label is set on every bind, so a recycled row shows this restaurant's.
		if(data.getRefund() !=null){
			// The money string is parsed as a float; only a positive amount shows a label, while
			// zero or a negative amount clears it with colour 1 and empty text.
			if(Float.valueOf(data.getRefund().getMoney()) > 0 ){
				// For level "green" with money "3" and currency "$": "#5f9f81" becomes
				// "#995F9F81", parsed with alpha 0x99, and the label reads "返现3$".
				holder.image.setLabelColorAndContent(Color.parseColor(dealColor(getLabelColor(data.getRefund().getLevel())) ), getReturnMoney( data.getRefund() ));
			}else{
				holder.image.setLabelColorAndContent(1, "");
			}
		}else {
			holder.image.setLabelColorAndContent(1, "");
		}
		// Only the first row shows the header; hiding it elsewhere resets recycled rows.
		if (position == 0) {
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		if (data != null) {
			Constants.imageLoader.displayImage(data.getPhoto(), holder.image, Constants.image_display_options);
			holder.name.setText(data.getName());
			// Currency, per-person price and "/人" are concatenated, e.g. "$" and "15" give
			// "$15/人".
			holder.price.setText(data.getCurrency() + data.getPresonPrice() + "/人");
			holder.category.setText(data.getCategory());
			holder.neighborhood.setText(data.neighborhood);
			holder.must_content.setText(data.must_content);
			if(!TextUtils.isEmpty(data.getDistance())){
				// The formatted text is checked too, so a distance that UIUtils formats to nothing
				// also hides the field.
				String _distance = UIUtils.getDistanceDisplay(data.getDistance());
				if(!TextUtils.isEmpty(_distance)){
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(_distance);
				}else{
					holder.distance.setVisibility(View.GONE);
				}
			}else{
				holder.distance.setVisibility(View.GONE);
			}	
		}
		return view;
	}
	
	class MainHolder {
		SelectableRoundedImageView image;   //餐厅图片
		TextView category;   //餐厅种类
		TextView neighborhood;    //所在街道
		TextView must_content;    //必吃感想
		TextView price;          //平均价格
		TextView name;			//餐厅名字
		TextView distance;
		LinearLayout header;
	}
	
	/**
	 * The three named levels map to fixed colours; any other level is returned unchanged and must
	 * already be a colour string for parseColor.
	 */
	public String getLabelColor(String level) {
		String label_color;
		if ( level.equals("green") ) {
			label_color = "#5f9f81";
		} else if ( level.equals("red") ) {
			label_color = "#cc473c";
		} else if ( level.equals("orange") ) {
			label_color = "#fd8c6e";
		} else {
			label_color = level;
		}
		return label_color;
	}
	
	/**
	 * Inserts "99" after the first '#' and upper-cases the result, e.g. "#fd8c6e" becomes
	 * "#99FD8C6E". Null or empty input gives "", and a value with no '#' is only upper-cased.
	 */
	public String dealColor(String color) {
		String resultColor = "";
		if(!TextUtils.isEmpty(color)) {
			resultColor = color.replaceFirst("#", "#99").toUpperCase();
		}
		return resultColor;
	}
	
	/**
	 * Builds "返现" followed by the money and then the currency; a null refund gives "".
	 */
	public String getReturnMoney( Refund refund ){
		String money = "";
		if( refund  != null ){
			StringBuilder builder = new StringBuilder("返现");
			builder.append( refund.getMoney()).append( refund.getCurrency() );
			money = builder.toString();
		}
		return money;
	}
	
}
