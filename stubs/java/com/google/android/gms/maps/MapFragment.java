/* Stand-in for Google Play services maps (com.google.android.gms), which is not served: only the members the app calls. Play services is reported "not available", so the app draws its map with osmdroid. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** An empty fragment: without Play services no map is ever ready, so the callback is not called. */
public class MapFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public void getMapAsync(OnMapReadyCallback callback) {
	}
}
