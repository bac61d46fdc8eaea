/* Stand-in for Google Play services maps (com.google.android.gms), which is not served: only the members the app calls. Play services is reported "not available", so the app draws its map with osmdroid. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public static final class UiSettings {
		public void setAllGesturesEnabled(boolean enabled) {
		}

		public void setScrollGesturesEnabled(boolean enabled) {
		}
	}

	private GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return new UiSettings();
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	/**
	 * Adds nothing, unlike Play services, which draws and returns a Marker.
	 */
	public void addMarker(MarkerOptions options) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}
}
