/*
 * Binds ReviewList entries to review rows: avatar, nickname, rating image, price per person,
 * comment, and a strip of up to four photo thumbnails with a "+N" label for the rest. Rows are
 * reused through a ViewHoder kept in the view tag, so getView sets or clears each field it shows.
 * Tapping a thumbnail calls statImageView with the review's whole photo list and that thumbnail's
 * index, and statImageView opens ImageDetailActivity at that position.
 */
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

public class ResReviewListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept as passed in; getCount, getItem and getView all read this list directly, so it must not
	 * be null.
	 */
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
		// The row id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReviewList review = mData.get(position);
		ViewHoder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.review_detail_item, null);
			holder = new ViewHoder();
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.review_detail_headimage);
			holder.name = (TextView) convertView
					.findViewById(R.id.review_detail_username);
			holder.stat = (ImageView) convertView
					.findViewById(R.id.review_detail_stat);
			holder.price = (TextView) convertView
					.findViewById(R.id.review_detail_price);
			holder.content = (TextView) convertView
					.findViewById(R.id.review_detail_content);
			holder.imagelayout = (LinearLayout) convertView
					.findViewById(R.id.review_detail_imagelayout);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.review_detail_image1);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.review_detail_image2);
			holder.img3 = (ImageView) convertView
					.findViewById(R.id.review_detail_image3);
			holder.img4 = (ImageView) convertView
					.findViewById(R.id.review_detail_image4);
			holder.count=(TextView)convertView.findViewById(R.id.review_detail_count);
			holder.bg=(ImageView)convertView.findViewById(R.id.review_detail_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}
		// The avatar uses the general display options plus the first-display animation listener.
		Constants.imageLoader.displayImage(review.getmUser().getProfilePic(),
				holder.headImage, Constants.image_display_options,
				new Constants.AnimateFirstDisplayListener());
		holder.name.setText(review.getmUser().getNickname());
		// The rating is turned into a string by concatenation before it is looked up in
		// Constants.getRatingImg.
		holder.stat.setImageResource(Constants.getRatingImg(""
				+ review.getmRating()));
		// The price is compared as text: a value whose string form is "0" blanks the field;
		// otherwise currency, price and "/人" are joined, e.g. "$" and 45 give "$45/人".
		if ("0".equals("" + review.getmPresonPrice())) {
			holder.price.setText("");
		} else {
			holder.price.setText(review.getmCurrency() + review.getmPresonPrice()
					+ "/人");
		}
		// An empty comment hides the view so the row has no blank gap; otherwise the comment is
		// shown with surrounding whitespace trimmed.
		if (!review.getmComment().equals("")) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText("" + review.getmComment().toString().trim());
		} else {
			holder.content.setVisibility(View.GONE);
		}

		// With no photos the whole strip is hidden, and the slots inside it are left as they were,
		// unseen.
		if (review.getmPhotos().size() == 0) {
			holder.imagelayout.setVisibility(View.GONE);
		} else {
			holder.imagelayout.setVisibility(View.VISIBLE);
			// A recycled row must not keep the photos and listeners of the review it showed
			// before in the slots this review leaves empty.
			for (ImageView slot : new ImageView[] {holder.img1, holder.img2, holder.img3, holder.img4}) {
				slot.setImageDrawable(null);
				slot.setOnClickListener(null);
			}
			// Photo i goes into slot i+1; indexes of 4 and above match no branch, so only the
			// first four are drawn.
			for (int index = 0; index < review.getmPhotos().size(); index++) {
				if (index == 0) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), holder.img1,
							Constants.image_display_options);
					// Each slot's listener has its index fixed and reads the review's photo list
					// when clicked, so the detail screen gets the full list and not just the
					// tapped image.
					holder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 0);
						}
					});
				} else if (index == 1) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), holder.img2,
							Constants.image_display_options);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 1);
						}
					});
				} else if (index == 2) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), holder.img3,
							Constants.image_display_options);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 2);
						}
					});
				} else if (index == 3) {
					Constants.imageLoader.displayImage(review.getmPhotos()
							.get(index).getB(), holder.img4,
							Constants.image_display_options);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getmPhotos(), 3);
						}
					});
				}

			}
			
			// Photos beyond four are counted on the bg overlay, e.g. seven photos give four
			// thumbnails and "+3"; four or fewer hide the overlay and clear the label.
			if (review.getmPhotos().size() > 4) {
				holder.bg.setVisibility(View.VISIBLE);
				holder.count.setText("+" + (review.getmPhotos().size() - 4));
			} else {
				holder.bg.setVisibility(View.GONE);
				holder.count.setText("");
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
	 * Passes the constructor's context, the photo list and the start index to
	 * ImageDetailActivity.ImageDetailIntent.
	 */
	public void statImageView(List<Photo> url, int postion) {
		ImageDetailActivity.ImageDetailIntent(mContext, url, postion);
	}

}
