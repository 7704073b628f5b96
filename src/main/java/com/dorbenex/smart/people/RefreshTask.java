/*
 * Timer body that the service's executor runs repeatedly; it counts and performs a refresh. The
 * catch-all matters because a task scheduled with scheduleWithFixedDelay that throws is never run
 * again.
 */
package com.dorbenex.smart.people;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class RefreshTask implements Runnable {

    final SmartPeopleService service;

    RefreshTask(SmartPeopleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {

            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refreshing SmartPeople due to regularly scheduled timer.");

            service.refreshCount++;

            service.refresh();

        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPeople, "An error occurred refreshing SmartPeople: ", ex);
        }
    }
}
