/*
 * Retries startup later by sending a new start intent for SmartPeopleService, so onStartCommand
 * checks its start conditions again.
 */
package com.dorbenex.smart.people;

import android.content.Intent;

class ServiceStarter implements Runnable {

    final SmartPeopleService service;

    ServiceStarter(SmartPeopleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Intent starterIntent = new Intent(service, SmartPeopleService.class);
        service.startService(starterIntent);
    }
}
