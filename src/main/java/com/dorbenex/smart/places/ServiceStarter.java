/*
 * Retry for a start that found no location. Run five seconds later, it sends a new start request,
 * and onStartCommand checks the location again.
 */
package com.dorbenex.smart.places;

import android.content.Intent;

class ServiceStarter implements Runnable {

    final SmartPlacesService service;

    ServiceStarter(SmartPlacesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Intent starterIntent = new Intent(service, SmartPlacesService.class);
        service.startService(starterIntent);
    }
}
