/*
 * Binds Review entries to the same review row layout used for ReviewList entries: avatar,
 * nickname, rating image, price per person, comment, and up to four clickable photo thumbnails
 * plus a "+N" count. A ViewHoder stored in the view tag lets rows be reused, so each bind sets or
 * clears every field it shows. A thumbnail tap goes through statImageView to ImageDetailActivity
 * with the review's full photo list and the tapped index.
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
import com.selrora.chilli.bean.review.Photo;
import com.selrora.chilli.bean.review.Review;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.ImageDetailActivity;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored as given and read by every adapter method; a null list would fail in getCount.
	 */
	private List<Review> mData;

	public ReviewListAdapter(Context con, List<Review> data) {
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
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Review review = mData.get(position);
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
		// The avatar is loaded with the avatar-specific display options and no display listener.
		Constants.imageLoader.displayImage(review.getUser().getProfile_pic(),
				holder.headImage, Constants.image_avatar_display_options);
		holder.name.setText(review.getUser().getNickname());
		// The rating goes to Constants.getRatingImg as getRating() returns it, with no string
		// conversion here.
		holder.stat.setImageResource(Constants.getRatingImg(review.getRating()));
		// A price whose string form is "0" leaves the field blank; any other value is shown as
		// currency, price and "/人", e.g. "$" and 30 give "$30/人".
		if ("0".equals("" + review.getPreson_price())) {
			holder.price.setText("");
		} else {
			holder.price.setText(review.getCurrency() + review.getPreson_price()
					+ "/人");
		}
		// A non-empty comment is shown as it is, untrimmed; an empty one hides the view.
		if (!review.getComments().equals("")) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(review.getComments());
		} else {
			holder.content.setVisibility(View.GONE);
		}

		// With no photos the strip is hidden and its slots are not touched.
		if (review.getPhotos().size() == 0) {
			holder.imagelayout.setVisibility(View.GONE);
		} else {
			holder.imagelayout.setVisibility(View.VISIBLE);
			// A recycled row must not keep the photos and listeners of the review it showed
			// before in the slots this review leaves empty.
			for (ImageView slot : new ImageView[] {holder.img1, holder.img2, holder.img3, holder.img4}) {
				slot.setImageDrawable(null);
				slot.setOnClickListener(null);
			}
			// Loop index i fills slot i+1, so a review with two photos fills img1 and img2 and
			// leaves img3 and img4 cleared by the loop above.
			for (int index = 0; index < review.getPhotos().size(); index++) {
				if (index == 0) {
					Constants.imageLoader.displayImage(review.getPhotos()
							.get(index).getB(), holder.img1,
							Constants.image_display_options);
					// The slot number is fixed in each listener, and the photo list is read only
					// when the tap happens.
					holder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getPhotos(), 0);
						}
					});
				} else if (index == 1) {
					Constants.imageLoader.displayImage(review.getPhotos()
							.get(index).getB(), holder.img2,
							Constants.image_display_options);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getPhotos(), 1);
						}
					});
				} else if (index == 2) {
					Constants.imageLoader.displayImage(review.getPhotos()
							.get(index).getB(), holder.img3,
							Constants.image_display_options);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getPhotos(), 2);
						}
					});
				} else if (index == 3) {
					Constants.imageLoader.displayImage(review.getPhotos()
							.get(index).getB(), holder.img4,
							Constants.image_display_options);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							statImageView(review.getPhotos(), 3);
						}
					});
				}

			}
			
			// Any photos after the fourth are counted, e.g. five photos show "+1" on the visible
			// bg overlay.
			if (review.getPhotos().size() > 4) {
				holder.bg.setVisibility(View.VISIBLE);
				holder.count.setText("+" + (review.getPhotos().size() - 4));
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
	 * Opens the image detail screen from the stored context, starting at the given index of the
	 * list.
	 */
	public void statImageView(List<Photo> image, int postion) {
		ImageDetailActivity.ImageDetailIntent(mContext, image, postion);
	}

}
