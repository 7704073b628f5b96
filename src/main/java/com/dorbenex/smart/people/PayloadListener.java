/*
 * Handles the payload-set event that PeopleManager.setDataPayload fires by logging, counting and
 * calling refresh on the service, so the server is sent the new payload without waiting for the
 * timer.
 */
package com.dorbenex.smart.people;

import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class PayloadListener extends LocalEventsListener {

    final SmartPeopleService service;

    PayloadListener(SmartPeopleService service, int id, String desc) {
        super(id, desc);
        this.service = service;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {

        //refresh SmartPeople when payload changes
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refreshing due to payload change.");

        service.refreshCount++;

        service.refresh();
    }
}
