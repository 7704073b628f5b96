// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Play services maps): centre and colours
// of a circle to add (radius and stroke width are set on the Circle).
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class CircleOptions {

    private LatLng center;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
