/*
 * Reverse-geocodes one location on an AsyncTask background thread, then publishes the first
 * non-null address through the service's observable property manager and saves it to the database.
 */
package com.dorbenex.smart.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.dorbenex.R;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.io.IOException;
import java.util.List;

class GeocodeTask extends AsyncTask {

    final SmartLocationService service;

    GeocodeTask(SmartLocationService service) {
        this.service = service;
    }

    protected Void geocode(Location... args) {
        try {
            Geocoder gc = new Geocoder(service);
            // At most three candidate addresses are requested for the first location only; any
            // further arguments are ignored.
            List<Address> list = gc.getFromLocation(args[0].getLatitude(), args[0].getLongitude(), 3);

            // the geocoder may return null when no match or backend is available
            if (list == null) {
                return null;
            }
            for( Address address : list ) {
                if(address != null) {
                    AddressEntry result = new AddressEntry( address );
                    service.getObservablePropertyManager().setValue(R.id.op_SmartLocation_Address, result); // here we tell the object property manager that address has changed
                    service.getDorbenexManager().getPersistenceManager().saveToDb(result);
                    // Only the first non-null address is published and saved; the rest are
                    // skipped.
                    break;
                }
            }
        } catch (IOException ex) {
            // On a geocoder I/O failure nothing is published, so the previous address stays in
            // place.
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - Geocoding error", ex);
        }
        return null;
    }
    @Override
    protected Object doInBackground(Object[] locations) {
        // The cast works because onLocationChanged passes a Location array to execute.
        return geocode( (Location[])locations );
    }
}
