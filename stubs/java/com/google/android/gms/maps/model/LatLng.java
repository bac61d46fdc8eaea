/* Stand-in for Google Play services maps (com.google.android.gms), which is not served: only the members the app calls. Play services is reported "not available", so the app draws its map with osmdroid. */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Stores values as given; Play services clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
