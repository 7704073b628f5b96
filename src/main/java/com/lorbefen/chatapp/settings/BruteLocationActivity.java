/*
 * Lets the user pick a point on a map and stores it as their manually set location, both on the
 * server and in local settings. When the map is ready, a previously saved location is shown as a
 * marker; if there is none, a short series of welcome messages is shown instead. Each map tap
 * creates or moves the single marker. The check button sends latitude and then longitude as two
 * property updates. The second update starts only after the first succeeds, and only after both
 * succeed are the coordinates and the enable flag written to preferences and the activity finished
 * with RESULT_OK.
 */
package com.lorbefen.chatapp.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseMapActivity;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.utils.LocationUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class BruteLocationActivity extends BaseMapActivity {

    /**
     * The one marker shared by the tap listener, the check button and the save path; null means no
     * location has been chosen yet, which is what makes the check button refuse to save.
     */
    private Marker bruteLocationMarker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(String.format("%s Set Location", getString(R.string.icon_earth)));
        setActionBarLeft1(getString(R.string.icon_back));
        setActionBarRight2(getString(R.string.icon_check));
    }

    @Override
    public void onMapReady(final GoogleMap map)
    {
        super.onMapReady(map);

        //load last brute location if any
        final LatLng lastBruteLocation = LocationUtils.getBruteLocation(getApplicationContext());

        //if no last brute location found, then it is a first time. Show some info so user will know on what to do.
        if(lastBruteLocation == null)
        {
            final String content[] = new String[] {
                    "Hi, welcome to Chat for GO's edit location.",
                    "Tap anywhere on the map to set your location in Chat for GO and tap '"+getString(R.string.icon_check) +"' on the upper right.",
            };

            showSeriesMessages(String.format("%s Welcome to Chat for GO!", getString(R.string.icon_earth)), content, 0);
        }
        else
        {
            // Restoring the marker means the check button can save straight away, sending the
            // previously stored position again without another tap.
            bruteLocationMarker = getMap().addMarker(new MarkerOptions().position(lastBruteLocation));
            getMap().animateCamera(CameraUpdateFactory.newLatLng(lastBruteLocation));
        }

        getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // The first tap creates the marker and later taps only move it, so at most one pin
                // is ever on the map.
                if(bruteLocationMarker == null)
                    bruteLocationMarker = getMap().addMarker(new MarkerOptions().position(latLng));
                else
                    bruteLocationMarker.setPosition(latLng);


                getMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.actionBtnLeft1:
                onBackPressed();
                break;

            case R.id.actionBtnRight2:

                // With no marker there is nothing to send, so the user gets a toast and no request
                // is made.
                if(bruteLocationMarker != null)
                    saveBruteLocationAndFinish();
                else
                    Toast.makeText(getApplicationContext(), "Must set a location.", Toast.LENGTH_SHORT).show();

                break;

        }
    }

    private void saveBruteLocationAndFinish()
    {
        showProgressOverlay("Updating location...");

        // Both values are read from the marker now and sent as text from Double.toString, so a
        // latitude of 51.5 is sent as "51.5".
        final Service.SetPropertyService setLatitudeService = new Service.SetPropertyService(this, "latitude", Double.toString(bruteLocationMarker.getPosition().latitude));
        final Service.SetPropertyService setLongitudeService = new Service.SetPropertyService(this, "longitude", Double.toString(bruteLocationMarker.getPosition().longitude));

        // Longitude is sent from inside latitude's onSuccess, so a latitude failure skips both the
        // longitude request and the local save. If longitude fails, the latitude update has
        // already gone through and the preferences keep their old values.
        setLatitudeService.execute(new CustomFutureCallBack() {

            @Override
            public void onSuccess(String response) {

                setLongitudeService.execute(new CustomFutureCallBack() {

                    @Override
                    public void onSuccess(String response) {

                        //save the brute location in the settings preference

                        SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
                        settings.setPreference(SettingsPreferences.SETTINGS_KEY_BRUTE_LATITUDE, Double.toString(bruteLocationMarker.getPosition().latitude));
                        settings.setPreference(SettingsPreferences.SETTINGS_KEY_BRUTE_LONGITUDE, Double.toString(bruteLocationMarker.getPosition().longitude));
                        // SettingsFragment reads this flag to decide whether to show its
                        // disable-manual-location button.
                        settings.setPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION, "true");

                        settings.save();

                        Toast.makeText(getApplicationContext(), "Location updated.", Toast.LENGTH_SHORT).show();

                        // RESULT_OK lets SettingsFragment's onActivityResult show the disable
                        // button as soon as this activity returns.
                        setResult(RESULT_OK);
                        finish(true);
                    }

                    @Override
                    public void onFail(String error) {

                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        // The overlay is hidden only on failure and the activity stays open so the
                        // user can try again; on success the activity finishes instead.
                        hideProgressOverlay();
                    }

                    @Override
                    public void onPostExecute() {

                    }
                });

            }

            @Override
            public void onFail(String error) {

                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                hideProgressOverlay();

            }

            @Override
            public void onPostExecute() {

            }
        });

    }

}
