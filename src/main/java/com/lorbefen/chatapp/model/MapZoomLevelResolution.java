package com.lorbefen.chatapp.model;

/** Ground resolution of the map at a zoom level. */
public class MapZoomLevelResolution {

    /** Metres per pixel at the equator: 156543.03392 at zoom 0, halved at every level. */
    public static double getMapZoomLevelResolution(int zoomLevel) {
        // Example: zoom 10 gives 156543.03392 / 1024, about 152.87 metres per pixel.
        return 156543.03392 / Math.pow(2, zoomLevel);
    }
}
