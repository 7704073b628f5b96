// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a pin on the stand-in map;
// moving it redraws the map view.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    private final View mapView;
    private final BitmapDescriptor icon;
    private LatLng position;

    public Marker(View mapView, MarkerOptions options) {
        this.mapView = mapView;
        this.position = options.getPosition();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker(0f); // red, the default pin
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    /** Stand-in accessor: the icon the map view draws. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
