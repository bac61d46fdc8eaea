/*
 * Binds RecommendList items, held in the ArrayAdapter's own list, to grid cells that show a
 * rounded photo and a name. Cells are reused through a ViewHoder kept in each view's tag. Only the
 * last cell can show the overlay image. When the count given to the constructor is above five,
 * that last cell also shows a two-line text in place of the name.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.restaurantdetail.RecommendList;
import com.selrora.chilli.constants.Constants;

public class ResRecommendGridAda extends ArrayAdapter<RecommendList> {

	private Context mContext;
	/**
	 * Count from the caller, read only when binding the last cell and compared against 5; it is
	 * separate from getCount(), which is the size of the adapter's list.
	 */
	private int mCount;

	public ResRecommendGridAda(Context con,int count) {
		super(con, R.layout.item_res_recommend);
		mContext = con;
		mCount=count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendList s = getItem(position);
		ViewHoder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_res_recommend, null);
			holder = new ViewHoder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_res_recommend_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_res_recommend_name);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_res_recommend_count);
			holder.layout = (ImageView) convertView
					.findViewById(R.id.item_res_recommend_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}
		// The image loader fills the photo slot with the rounded display options and a listener
		// that animates the first display.
		Constants.imageLoader.displayImage(s.getmPhoto(), holder.img, Constants.
				image_display_options_rounded, new Constants.AnimateFirstDisplayListener());
		holder.name.setText(s.getmName());
		

		// Every other position hides the overlay, so a reused cell that was last before does not
		// carry it over.
		if (position == this.getCount() - 1) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.layout.setAlpha(90);
			if(mCount>5){
				// Each letter "n" in the literal becomes a line break, which splits the text over
				// two lines; the name is hidden so the text has the cell.
				holder.count.setText(("\u67e5\u770bn\u66f4\u591a".replace("n", "\n")));
				holder.name.setVisibility(View.GONE);
			}else {
				// With a count of five or less, the overlay is hidden and the count text is
				// cleared, so the last cell looks like the others.
				holder.layout.setVisibility(View.GONE);
				holder.count.setText("");
			}
		} else {
			holder.layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHoder {
		ImageView img;
		TextView name;
		TextView count;
		ImageView layout;
	}

}
