// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionApi: there is no recogniser
// here; it keeps the PendingIntent it is given, and whoever plays the recogniser (a test, the start) sends results to it.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityRecognitionApi {

    private PendingIntent updatesIntent;

    ActivityRecognitionApi() {
    }

    /**
     * Ignores client and interval; returns no PendingResult.
     */
    public synchronized void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        updatesIntent = callbackIntent;
    }

    public synchronized void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        if (callbackIntent.equals(updatesIntent)) {
            updatesIntent = null;
        }
    }

    /** Stand-in only: the PendingIntent that results go to, or null when no updates are requested. */
    public synchronized PendingIntent getUpdatesIntent() {
        return updatesIntent;
    }
}
