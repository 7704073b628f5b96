// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps): a camera move, a new
// target and, if given, a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    /** NaN keeps the current zoom */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
