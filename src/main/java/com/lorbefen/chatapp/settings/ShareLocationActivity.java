/*
 * Lets the user pick a point on a map and returns a picture of the map around it to the caller.
 * Each tap creates or moves a single marker. The send button centres the camera on the marker and
 * asks for a snapshot, with this activity as the callback. When the snapshot is ready, the bitmap
 * is written as a JPEG to the public Pictures directory and added to the gallery, and the activity
 * finishes with RESULT_OK and the file path. Nothing is saved to preferences or the server, and no
 * earlier location is restored.
 */
package com.lorbefen.chatapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseMapActivity;
import com.lorbefen.chatapp.utils.ImageFileWrapper;
import com.lorbefen.chatapp.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareLocationActivity extends BaseMapActivity implements GoogleMap.SnapshotReadyCallback {

    /**
     * Null until the first tap; the send button checks it before taking a snapshot.
     */
    private Marker sharedLocationMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(String.format("%s Set Location", getString(R.string.icon_earth)));
        setActionBarLeft1(getString(R.string.icon_back));
        setActionBarRight2(getString(R.string.icon_send));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);

        getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                if (sharedLocationMarker == null)
                    sharedLocationMarker = getMap().addMarker(new MarkerOptions().position(latLng));
                else
                    sharedLocationMarker.setPosition(latLng);


                getMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.actionBtnLeft1:
                onBackPressed();
                break;

            case R.id.actionBtnRight2:

                if (sharedLocationMarker != null) {
                    // moveCamera jumps at once, unlike the animation used on taps, so the camera
                    // is already centred on the marker when the snapshot is requested.
                    getMap().moveCamera(CameraUpdateFactory.newLatLng(sharedLocationMarker.getPosition()));
                    // The snapshot arrives later in onSnapshotReady, which this activity
                    // implements.
                    getMap().snapshot(this);
                } else
                    Toast.makeText(getApplicationContext(), "Must set a location.", Toast.LENGTH_SHORT).show();

                break;

        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        try {
            // The name has the form Map_yyyyMMdd_HHmmss.jpg, down to the second, so two snapshots
            // in the same second share a path and FileOutputStream overwrites the first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "Map_" + timeStamp + ".jpg";

            final File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            final String filepath = String.format("%s/%s", storageDir.getAbsolutePath(), imageFileName);

            FileOutputStream out = new FileOutputStream(filepath);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The stream is closed before the file is handed to the gallery, so the full image is
            // on disk by then.
            out.close();

            ImageFileWrapper imgWrapper = new ImageFileWrapper(getApplicationContext(), filepath);
            Utils.addImageToGallery(getApplicationContext(), imgWrapper);

            Intent data = new Intent();
            // The caller reads the saved image's path from the "imageFilePath" extra.
            data.putExtra("imageFilePath", filepath);

            setResult(Activity.RESULT_OK, data);
            finish(true);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not save the map image.", Toast.LENGTH_SHORT).show();
        }
    }

}
