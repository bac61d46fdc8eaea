package com.selrora.chilli.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selrora.chilli.ui.CropImageActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks, conversions and screen helpers shared by the screens.
 */
public class UIUtils {

	/** A US number of 10 digits, or a Chinese one of 11 with or without its +86 prefix. */
	public static boolean isValidMobilePhonenumber(String number) {
		// matches() must match the whole string, so surrounding spaces or dashes fail.
		return number != null && number.matches("\\d{10}|(\\+86)?1\\d{10}");
	}

	/** 6 to 15 letters or digits. */
	public static boolean checkPassword(String password) {
		// Whole-string match, so any symbol, space or non-ASCII letter fails.
		return password != null && password.matches("[A-Za-z0-9]{6,15}");
	}

	/** The lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger drops leading zero bytes; %032x pads back to 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The number of characters, a Chinese character counting as one word. */
	public static int getWordsLength(String text) {
		// Counts code points, so "ab中" is 3 and a surrogate pair counts once; null is 0.
		return text == null ? 0 : text.codePointCount(0, text.length());
	}

	public static int getDpToPx(Context context, int dp) {
		// Density 1.5 and 5dp give 7.5, rounded to 8.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** "0.99" in miles as "0.99mi"; empty when there is no number. */
	public static String getDistanceDisplay(String distance) {
		if (distance == null) {
			return "";
		}
		try {
			// Locale.US keeps a dot as the separator: "2" gives "2.00mi".
			return String.format(Locale.US, "%.2fmi", Double.parseDouble(distance));
		} catch (NumberFormatException e) {
			// Text that is not a number shows nothing rather than throwing.
			return "";
		}
	}

	public static void enableWebViewAppcached(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	/** Opens the crop screen; its result carries the cropped file's path as "output_path". */
	public static void startActivityCropImage(Activity activity, int requestCode, String imagePath) {
		activity.startActivityForResult(cropIntent(activity, imagePath), requestCode);
	}

	/**
	 * The fragment must be attached, since its activity builds the intent; the result comes back
	 * to the fragment's onActivityResult.
	 */
	public static void startActivityCropImage(Fragment fragment, int requestCode, String imagePath) {
		fragment.startActivityForResult(cropIntent(fragment.getActivity(), imagePath), requestCode);
	}

	private static Intent cropIntent(Context context, String imagePath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra(CropImageActivity.EXTRA_IMAGE_PATH, imagePath);
		return intent;
	}
}
