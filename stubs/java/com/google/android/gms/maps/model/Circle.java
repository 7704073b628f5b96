// Stand-in for com.google.android.gms.maps.model.Circle (Google Play services maps): a circle on the stand-in
// map, radius in metres; changing it redraws the map view.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Circle {

    private final View mapView;
    private final CircleOptions options;
    private double radius;
    private float strokeWidth = 10f;

    public Circle(View mapView, CircleOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        mapView.invalidate();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        mapView.invalidate();
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }
}
