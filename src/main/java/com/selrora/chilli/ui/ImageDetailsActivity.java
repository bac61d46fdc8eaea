package com.selrora.chilli.ui;

import android.content.Context;

import java.util.ArrayList;

/**
 * Full-screen receipt photos, from the first; the same viewer as ImageDetailActivity.
 */
public class ImageDetailsActivity extends ImageDetailActivity {

	/**
	 * Always opens at the first photo.
	 */
	public static void ImageDetailsIntent(Context c, ArrayList<String> urls) {
		start(c, ImageDetailsActivity.class, urls, 0);
	}
}
