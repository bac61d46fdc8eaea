/*
 * Passes tag and message to android.util.Log, turning a null message into the text "null".
 */
package com.selrora.chilli.utils;

import android.util.Log;

public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
