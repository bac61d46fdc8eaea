/* Stand-in for Google Play services maps (com.google.android.gms), which is not served: only the members the app calls. Play services is reported "not available", so the app draws its map with osmdroid. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	/** 0 would mean available; this device has no Play services. */
	public static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always missing; Play services checks the device.
		return SERVICE_MISSING;
	}
}
