/* Stand-in for Google Play services maps (com.google.android.gms), which is not served: only the members the app calls. Play services is reported "not available", so the app draws its map with osmdroid. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// Both arguments are ignored; the real update moves the camera there.
		return new CameraUpdate();
	}
}
