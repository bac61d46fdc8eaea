package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.restaurantdetail.ReviewList;
import com.selrora.chilli.bean.review.Photo;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.ImageDetailActivity;

import java.util.List;

/**
 * List adapter for restaurant reviews; each row shows the author, rating, price, comment and up to
 * four photo thumbnails.
 */
public class ResReviewListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReviewList> mData;

	public ResReviewListAdapter(Context con, List<ReviewList> data) {
		mContext = con;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReviewList review = mData.get(position);
		ViewHoder hoder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.review_detail_item, null);
			hoder = new ViewHoder();
			hoder.headImage = (ImageView) convertView
					.findViewById(R.id.review_detail_headimage);
			hoder.name = (TextView) convertView
					.findViewById(R.id.review_detail_username);
			hoder.stat = (ImageView) convertView
					.findViewById(R.id.review_detail_stat);
			hoder.price = (TextView) convertView
					.findViewById(R.id.review_detail_price);
			hoder.content = (TextView) convertView
					.findViewById(R.id.review_detail_content);
			hoder.imagelayout = (LinearLayout) convertView
					.findViewById(R.id.review_detail_imagelayout);
			hoder.img1 = (ImageView) convertView
					.findViewById(R.id.review_detail_image1);
			hoder.img2 = (ImageView) convertView
					.findViewById(R.id.review_detail_image2);
			hoder.img3 = (ImageView) convertView
					.findViewById(R.id.review_detail_image3);
			hoder.img4 = (ImageView) convertView
					.findViewById(R.id.review_detail_image4);
			hoder.count=(TextView)convertView.findViewById(R.id.review_detail_count);
			hoder.bg=(ImageView)convertView.findViewById(R.id.review_detail_bg);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Review, user and comment are read without null checks, so each must be present for every
		// row.
		Constants.imageLoader.displayImage(review.getmUser().getProfilePic(),
				hoder.headImage, Constants.image_display_options,
				new Constants.AnimateFirstDisplayListener());
		hoder.name.setText(review.getmUser().getNickname());
		// The rating is turned into a string before the image lookup, e.g. a rating of 4 becomes
		// "4".
		hoder.stat.setImageResource(Constants.getRatingImg(""
				+ review.getmRating()));
		// A per-person price that prints as "0" leaves the price empty instead of showing a
		// currency with zero.
		if ("0".equals("" + review.getmPresonPrice())) {
			hoder.price.setText("");
		} else {
			hoder.price.setText(review.getmCurrency() + review.getmPresonPrice()
					+ "/人");
		}
		// An empty comment hides the text view; otherwise the comment is shown trimmed.
		if (!review.getmComment().equals("")) {
			hoder.content.setVisibility(View.VISIBLE);
			hoder.content.setText("" + review.getmComment().toString().trim());
		} else {
			hoder.content.setVisibility(View.GONE);
		}

		// With no photos the whole image strip is hidden; otherwise the loop below fills at most
		// the four slots.
		if (review.getmPhotos().size() == 0) {
			hoder.imagelayout.setVisibility(View.GONE);
		} else {
			hoder.imagelayout.setVisibility(View.VISIBLE);
			// A recycled row must not keep the photos and listeners of the review it showed
			// before in the slots this review leaves empty.
			for (ImageView slot : new ImageView[] {hoder.img1, hoder.img2, hoder.img3, hoder.img4}) {
				slot.setImageDrawable(null);
				slot.setOnClickListener(null);
			}
			// Only indexes 0 to 3 have a slot; any later photo is counted in the badge below
			// instead of drawn. Each click opens the full photo list at that slot's index.
			for (int index = 0; index < review.getmPhotos().size(); index++) {
				if (index == 0) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), hoder.img1,
							Constants.image_display_options);
					hoder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 0);
						}
					});
				} else if (index == 1) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), hoder.img2,
							Constants.image_display_options);
					hoder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 1);
						}
					});
				} else if (index == 2) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), hoder.img3,
							Constants.image_display_options);
					hoder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 2);
						}
					});
				} else if (index == 3) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), hoder.img4,
							Constants.image_display_options);
					hoder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 3);
						}
					});
				}

			}
			
			// Beyond four photos the badge shows the rest, e.g. 7 photos give "+3"; with four or
			// fewer the badge and its background are cleared.
			if (review.getmPhotos().size() > 4) {
				hoder.bg.setVisibility(View.VISIBLE);
				hoder.count.setText("+" + (review.getmPhotos().size() - 4));
			} else {
				hoder.bg.setVisibility(View.GONE);
				hoder.count.setText("");
			}
		}
		return convertView;
	}

	class ViewHoder {
		ImageView headImage;
		TextView name;
		ImageView stat;
		TextView price;
		TextView content;
		LinearLayout imagelayout;
		TextView count;
		ImageView bg;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}

	/**
	 * Opens the image detail screen on the given photo list, starting at the given index.
	 */
	public void statImageView(List<Photo> url, int postion) {
		ImageDetailActivity.ImageDetailIntent(mContext, url, postion);
	}

}
