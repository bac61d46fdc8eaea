/*
 * Binds the user's own reviews to list rows, one Review per position. getView inflates a row once
 * and caches its child views in a MyReviewHolder stored as the view tag. On every call it rewrites
 * the restaurant name, rating icon, per-person price, text, post time and photo slots from the
 * Review at that position. Tapping the restaurant area opens RestaurantDetailActivity for that
 * review's restaurant. setImage maps a photo index onto one of the four holder image views.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.review.Photo;
import com.selrora.chilli.bean.review.Review;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.RestaurantDetailActivity;

import java.util.List;

/**
 * 我的评价页面适配器
 */
public class MyReviewsListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the next time rows are rebound they show whatever the caller's list
     * then contains.
     */
    private List<Review> mData;
    private Context mContext;

    public MyReviewsListAdapter(Context mContext, List<Review> mData) {
        super();
        this.mContext = mContext;
        this.mData = mData;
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
        // The row id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyReviewHolder holder = null;
        // Declared final so the click listener below can open this review's restaurant.
        final Review review = mData.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the layout_* attributes of
            // the item layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_review_list, null);
            holder = new MyReviewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_my_review_name);
            holder.rating = (ImageView) convertView.findViewById(R.id.item_my_review_rating);
            holder.price = (TextView) convertView.findViewById(R.id.item_my_review_price);
            holder.content = (TextView) convertView.findViewById(R.id.item_my_review_content);
            holder.img1 = (ImageView) convertView.findViewById(R.id.item_my_review_image1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.item_my_review_image2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.item_my_review_image3);
            holder.img4 = (ImageView) convertView.findViewById(R.id.item_my_review_image4);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_my_review_imagelayout);
            holder.restaurant = (RelativeLayout) convertView.findViewById(R.id.item_my_review_restaurant);
            holder.time = (TextView) convertView.findViewById(R.id.item_my_review_time);
            holder.last = (RelativeLayout) convertView.findViewById(R.id.item_my_review_last_layout);
            holder.lastText = (TextView) convertView.findViewById(R.id.item_my_review_last_text);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its looked-up child views in the tag, so no
            // findViewById runs here.
            holder = (MyReviewHolder) convertView.getTag();
        }
        //跳转餐厅详情
        holder.restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext,RestaurantDetailActivity.class);
                // The restaurant id arrives as a string and is parsed to a long; a non-numeric id
                // throws NumberFormatException inside the click.
                i.putExtra("id",Long.parseLong(review.getRestaurant().getId()));
                i.putExtra("name",review.getRestaurant().getName());
                mContext.startActivity(i);

            }
        });

        //为itemView设置数据
        holder.name.setText(review.getRestaurant().getName());
        holder.name.setText(review.getRestaurant().getName());
        // Constants.getRatingImg turns the review's rating into a drawable resource id.
        holder.rating.setImageResource(Constants.getRatingImg(review.getRating()));
        // Example: currency "¥" and per-person price "80" display as "¥80/人".
        holder.price.setText(review.getCurrency()+review.getPreson_price()+"/人");
        holder.content.setText(review.getComments());
        holder.time.setText(review.getPost_time());
        //图片操作
        List<Photo> photos = review.getPhotos();
        // A review with no photos hides the whole image strip.
        if (photos.size() != 0) {
            holder.layout.setVisibility(View.VISIBLE);
            // A recycled row must not keep the images of the review it showed before.
            for (ImageView slot : new ImageView[] {holder.img1, holder.img2, holder.img3, holder.img4}) {
                slot.setImageDrawable(null);
            }
            // Each index goes to setImage, which fills slots 0 to 3 from the URL returned by getB
            // and ignores higher indices, so only the first four photos load.
            for (int i = 0; i < photos.size(); i++) {
                setImage(holder, i, photos.get(i).getB());
            }
            // More than four photos puts an overflow count on the last layout: with 6 photos the
            // text reads "+2". Otherwise the background and text are cleared, so a recycled row
            // loses an earlier count.
            if (photos.size() > 4) {
                holder.last.setBackgroundResource(R.color.backgroud);
                holder.lastText.setText("+" + (photos.size() - 4));
            } else {
                holder.last.setBackgroundResource(0);
                holder.lastText.setText("");
            }
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Only indices 0 to 3 have a case; any other index falls through the switch and loads nothing.
     */
    private void setImage(MyReviewHolder holder, int i, String path) {
        switch (i) {
            case 0:
                Constants.imageLoader.displayImage(path, holder.img1, Constants.image_display_options);
                break;
            case 1:
                Constants.imageLoader.displayImage(path, holder.img2, Constants.image_display_options);
                break;
            case 2:
                Constants.imageLoader.displayImage(path, holder.img3, Constants.image_display_options);
                break;
            case 3:
                Constants.imageLoader.displayImage(path, holder.img4, Constants.image_display_options);
                break;
        }
    }

    /**
     * 优化使用ViewHolder
     */
    class MyReviewHolder {
        /**
         * Image slots in display order, filled by index 0 to 3 in setImage; last and lastText
         * carry the "+n" overflow count.
         */
        ImageView img1, img2, img3, img4;
        TextView name, price, content, time, lastText;
        LinearLayout layout;
        ImageView rating;
        RelativeLayout restaurant, last;
    }
}
