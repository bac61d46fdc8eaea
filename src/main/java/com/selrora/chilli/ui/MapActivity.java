/*
 * Sets the title bar from the title extra, falling back to the map title string. Then it centres
 * an osmdroid map on the lat/lng point at zoom 15 with Mapnik tiles and pinch zoom. A marker
 * carrying the address extra is added through Constants.addCurrentMarker.
 */
package com.selrora.chilli.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.restaurantdetail.Location;
import com.selrora.chilli.constants.Constants;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Shows the point given by the "lat" and "lng" extras with a marker, on the osmdroid map since
 * Play services is not available; "title" and "address" are optional.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.common_title)).setText(title != null ? title : getString(R.string.title_map));
		findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The coordinates arrive as strings. A missing or non-numeric lat or lng throws here, so
		// callers must send both.
		GeoPoint point = new GeoPoint(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lng")));
		MapView map = (MapView) findViewById(R.id.map_openmap);
		map.setTileSource(TileSourceFactory.MAPNIK);
		map.setMultiTouchControls(true);
		map.getController().setZoom(15);
		map.getController().setCenter(point);
		// This Location only carries the address to the marker; its other fields stay unset.
		Location location = new Location();
		location.setAddress(getIntent().getStringExtra("address"));
		Constants.addCurrentMarker(map, point, location, this);
	}
}
