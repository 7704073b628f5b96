/*
 * Timer task that calls SmartPlacesService.refresh. start schedules it to run five seconds after
 * starting, then with a 900-second delay between runs.
 */
package com.dorbenex.smart.places;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class RefreshTask implements Runnable {

    final SmartPlacesService service;

    RefreshTask(SmartPlacesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Refreshing SmartPlaces due to regularly scheduled timer.");
            service.refresh();
        } catch (Exception ex) {
            // Catching here matters, because an exception that escapes run would make the
            // scheduled executor suppress every later run.
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "An error occurred refreshing SmartPlaces: ", ex);
        }
    }
}
