package com.selrora.chilli.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selrora.chilli.constants.Constants;

/**
 * The app's settings, all in the default shared preferences.
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defValue) {
		// Every call reads the default shared preferences of the context's app.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	/** A null value removes the key. */
	public static void setPrefString(Context context, String key, String value) {
		// commit() writes synchronously and blocks the caller until the write ends.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** The bound phone number, empty or null when none is bound. */
	public static String getBindMobile(Context context) {
		// Null when no number was ever stored.
		return getPrefString(context, Constants.SPKEY.USER_MOBILE, null);
	}
}
