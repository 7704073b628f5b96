/*
 * Handles the movement event the service registers it for by logging, incrementing the service's
 * refresh counter and calling refresh, so moving far enough can start a new people query.
 */
package com.dorbenex.smart.people;

import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class DistanceListener extends LocalEventsListener {

    final SmartPeopleService service;

    DistanceListener(SmartPeopleService service, int id, String desc) {
        super(id, desc);
        this.service = service;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {

        //refresh SmartPeople when user moves
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refreshing due to reaching distance threshold.");

        service.refreshCount++;

        service.refresh();
    }
}
