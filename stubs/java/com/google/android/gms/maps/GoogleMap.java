// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not served by any registry
// here): the map object of a MapView, a plain view. It keeps markers, circles and the camera, projects them
// with the Web Mercator projection of 256 dp tiles, draws them on the view, turns taps into OnMapClickListener
// calls and drags into camera moves, and snapshots the view into a Bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag: nothing draws the location dot or button, and no location
        // permission is checked, while Play services throws SecurityException without one.
        this.myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /**
     * Takes a null position here, where Play services throws IllegalArgumentException.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(view, options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The stand-in moves at once; the listener hears the new position as after a real animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom is not clamped here; Play services keeps it between the map's minimum and
        // maximum zoom levels.
        moveTo(update.target, Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom);
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void moveTo(LatLng target, float zoom) {
        cameraPosition = new CameraPosition(target, zoom);
        view.invalidate();
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(cameraPosition);
    }

    void onTap(float x, float y) {
        // Every tap reaches the click listener, even one on a marker, which in Play services goes
        // to the marker click instead.
        if (onMapClickListener != null) onMapClickListener.onMapClick(fromScreen(x, y));
    }

    void onDrag(float dx, float dy) {
        moveTo(fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy), cameraPosition.zoom);
    }

    void draw(Canvas canvas) {
        // Only a plain background colour is drawn: no map tiles, roads or labels.
        canvas.drawColor(0xFFE5E3DF);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Circle circle : circles) {
            PointF center = toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / metresPerPixel(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        float pin = 8 * view.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            PointF point = toScreen(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.getIcon().getColor());
            canvas.drawCircle(point.x, point.y - pin, pin, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pin / 4);
            paint.setColor(Color.DKGRAY);
            canvas.drawLine(point.x, point.y - pin / 2, point.x, point.y, paint);
        }
    }

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
    }

    private double worldX(LatLng p) {
        return (p.longitude + 180) / 360 * worldSize();
    }

    private double worldY(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private PointF toScreen(LatLng p) {
        LatLng target = cameraPosition.target;
        return new PointF((float) (worldX(p) - worldX(target) + view.getWidth() / 2.0),
                (float) (worldY(p) - worldY(target) + view.getHeight() / 2.0));
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = cameraPosition.target;
        double wx = worldX(target) + x - view.getWidth() / 2.0;
        double wy = worldY(target) + y - view.getHeight() / 2.0;
        double n = Math.PI * (1 - 2 * wy / worldSize());
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / worldSize() * 360 - 180);
    }

    private double metresPerPixel(double latitude) {
        return EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(latitude)) / worldSize();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
