// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps): the map's gesture and control
// switches. The stand-in map neither rotates nor shows zoom buttons; it keeps the switches as set.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean rotateGesturesEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
