// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Play services maps): the
// default pin in a hue, turned into a colour with the platform's Color.HSVToColor.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[] { hue, 1f, 0.9f }));
    }
}
