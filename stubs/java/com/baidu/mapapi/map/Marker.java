// Stand-in for the Baidu Map SDK's marker (served by no registry): shown on the map view as a label
// with its title; a tap on it goes to the map's marker-click listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	public final String title;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options.extraInfo);
		position = options.position;
		icon = options.icon;
		title = options.title;
		TextView label = new TextView(map.mapView.getContext());
		label.setText(title);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Marker.this.map.clickMarker(Marker.this);
			}
		});
		view = label;
	}
}
