// Stand-in for com.google.android.gms.maps.MapFragment (Google Play services maps, not served by any registry
// here): a platform Fragment whose view is a MapView; getMapAsync waits for that view when called earlier.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private MapView mapView;
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        for (OnMapReadyCallback callback : pending) mapView.getMapAsync(callback);
        pending.clear();
        return mapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) mapView.getMapAsync(callback); else pending.add(callback);
    }
}
