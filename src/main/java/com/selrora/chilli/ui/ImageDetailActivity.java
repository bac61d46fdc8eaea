/*
 * Turns each URL in the urls extra into a tappable full-screen ImageView page, loaded through the
 * shared image loader. Those pages go into a ViewPager opened at the position extra. Both launch
 * helpers go through start, which packs these two extras for whatever class it is given. A
 * subclass can therefore reuse this onCreate unchanged.
 */
package com.selrora.chilli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selrora.chilli.R;
import com.selrora.chilli.adapter.ViewPagerAdapter;
import com.selrora.chilli.bean.review.Photo;
import com.selrora.chilli.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos, swiped from the one tapped; a tap closes the viewer.
 */
public class ImageDetailActivity extends BaseActivity {
	static final String EXTRA_URLS = "urls";
	static final String EXTRA_POSITION = "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_activity);
		List<View> pages = new ArrayList<View>();
		// All pages are built and their images requested up front, one per URL, when the screen
		// opens.
		for (String url : getIntent().getStringArrayListExtra(EXTRA_URLS)) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Constants.imageLoader.displayImage(url, image, Constants.image_display_options);
			pages.add(image);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.image_detail_pager);
		pager.setAdapter(new ViewPagerAdapter(pages));
		// The position defaults to the first page when the extra is absent.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}

	/** Shows the big images of a review's photos, starting at position. */
	public static void ImageDetailIntent(Context c, List<Photo> photos, int position) {
		ArrayList<String> urls = new ArrayList<String>();
		for (Photo photo : photos) {
			// Each photo contributes its getB() value as the page URL, in list order.
			urls.add(photo.getB());
		}
		start(c, ImageDetailActivity.class, urls, position);
	}

	static void start(Context c, Class<?> screen, ArrayList<String> urls, int position) {
		Intent intent = new Intent(c, screen);
		intent.putStringArrayListExtra(EXTRA_URLS, urls);
		intent.putExtra(EXTRA_POSITION, position);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}
}
