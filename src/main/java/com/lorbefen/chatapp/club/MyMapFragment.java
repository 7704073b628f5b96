package com.lorbefen.chatapp.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.MapFragment;

/**
 * A map inside a ScrollView (ClubEditFragment's): while a finger is on the map, the ScrollView
 * leaves the gesture to the map, so dragging moves the map rather than the page.
 */
public class MyMapFragment extends MapFragment {

    private ScrollView scrollView;

    /**
     * Until this is set, the touch wrapper does nothing and the ScrollView can still take vertical
     * drags from the map.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper sees every touch before the map view inside it does.
        FrameLayout touchWrapper = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Asked at each touch down; the ScrollView clears it itself when the gesture ends.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(event);
            }
        };
        // The map view is inflated with the wrapper as its parent, and the wrapper is what gets
        // returned.
        touchWrapper.addView(super.onCreateView(inflater, touchWrapper, savedInstanceState));
        return touchWrapper;
    }
}
