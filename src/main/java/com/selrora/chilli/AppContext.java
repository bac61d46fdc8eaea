package com.selrora.chilli;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selrora.chilli.bean.restaurantdetail.Location;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

/**
 * The application: one Volley queue for every request, the image loader, and the city the
 * request headers name.
 */
public class AppContext extends Application {
	private static final String TAG = "AppContext";
	/**
	 * Set in onCreate, so this is null until Application.onCreate has run.
	 */
	private static AppContext instance;

	/** The stored location; while null and no position is set, no coordinate headers are sent. */
	public Location mLocation;
	private RequestQueue mRequestQueue;

	public static AppContext getAppContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any image is displayed; the loader refuses to work until it has a
		// configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Restores the city chosen in an earlier session from "current_city", and keeps the
		// current NetUtils.CITY when nothing is saved.
		NetUtils.CITY = PreferenceUtils.getPrefString(this, "current_city", NetUtils.CITY);
	}

	/**
	 * Created on the first request and reused for all later ones, so every request shares one
	 * queue.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, TAG);
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// Every request gets a tag: a null or empty tag falls back to TAG, which lets requests be
		// cancelled by tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}
}
