// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps): the look of a
// marker; here the colour the stand-in map draws its pin in.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    /** Stand-in accessor: the pin colour the map view draws. */
    public int getColor() {
        return color;
    }
}
