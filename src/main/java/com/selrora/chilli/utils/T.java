/*
 * Every public method picks a duration and funnels into show. show builds the toast at once on the
 * main thread, or posts it to a main-looper Handler from any other thread.
 */
package com.selrora.chilli.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, always shown on the main thread whichever thread calls.
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		// The resource string is resolved on the calling thread, before any hand-off.
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final CharSequence message, final int duration) {
		// Looper.myLooper() is null on a thread without a looper, so such callers also take the
		// posted path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}
}
