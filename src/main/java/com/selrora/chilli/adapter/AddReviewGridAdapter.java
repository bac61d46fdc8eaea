/*
 * Abstract grid adapter over a list of strings that builds square cells each one quarter of the
 * given screen width. getView inflates or reuses a cell and then always calls init with the
 * position and the cached holder, so subclasses fill in the images and the cancel button. The
 * holder's fields are public for that reason.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrora.chilli.R;

import java.util.List;

	/**
	 * 我评论现成的GridView 适配器
	 */
	public abstract class AddReviewGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mData;
		private DisplayMetrics dm;
		private int mScreenWidth;
		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param data
		 *            数据源
		 */
		public AddReviewGridAdapter(Context context, List<String> data,int screenWidth ) {
			this.mContext = context;
			this.mData = data;
			dm = mContext.getResources().getDisplayMetrics();
			this.mScreenWidth=screenWidth;
			Log.e("TAG", "width=" + dm.widthPixels + "heit=" + dm.heightPixels );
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
			AddReviewHolder myreview;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.add_review_grid_item, null);
				myreview = new AddReviewHolder();
				myreview.bgImage = (ImageView) convertView.findViewById(R.id.add_review_item_image);
				myreview.cancelImage = (ImageView) convertView.findViewById(R.id.item_praise_recommendt_cancle);
				myreview.layout=(RelativeLayout) convertView.findViewById(R.id.add_review_item_layout);
				
				// The size is set only when a cell is inflated; recycled cells keep it. With
				// screenWidth 1080 each cell is 270 by 270.
				ViewGroup.LayoutParams lp = myreview.layout.getLayoutParams();
				lp.width = (mScreenWidth /4);
				lp.height = lp.width;
				myreview.layout.setLayoutParams(lp);
				convertView.setTag(myreview);
			} else {
				myreview = (AddReviewHolder) convertView.getTag();
			}
			// Called on every bind, recycled cells included, so init must set every view state the
			// cell can show.
			init( position,myreview);
			return convertView;
		}

		/**
		 * Subclasses bind the string at this position into the holder's views.
		 */
		public abstract void init(final int position, AddReviewHolder holder);

        /**
         * Public so subclass init code can reach the cell's views.
         */
        public class AddReviewHolder {
			public ImageView bgImage;
			public ImageView cancelImage;
			public RelativeLayout layout;
		}
	}
