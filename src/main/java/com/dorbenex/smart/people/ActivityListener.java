/*
 * Reacts to the activity-history event the service registers it for by logging, bumping the
 * service's shared refresh counter and calling refresh, so a new activity can trigger a fresh
 * nearby-people query.
 */
package com.dorbenex.smart.people;

import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class ActivityListener extends LocalEventsListener {

    final SmartPeopleService service;

    ActivityListener(SmartPeopleService service, int id, String desc) {
        super(id, desc);
        this.service = service;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {

        //refresh SmartPeople when the activity changes
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refreshing due to changed activity.");

        service.refreshCount++;

        service.refresh();
    }
}
