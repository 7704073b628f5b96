/*
 * Re-arms a wakeup alarm using the alarm manager and pending intent held by the shared Dorbenex
 * instance. The delay is 90 minutes when the config's battery saving mode is on and 30 minutes
 * otherwise. It is a Runnable, so whoever runs it decides when the next alarm is armed. From API
 * 23 it uses setAndAllowWhileIdle so the alarm can still fire in Doze, and plain set below that.
 * Any failure is logged, not thrown.
 */
package com.dorbenex.zen.core;

import android.app.AlarmManager;
import android.os.Build;
import android.os.SystemClock;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class AlarmRescheduler implements Runnable {

    final Dorbenex dorbenex;

    AlarmRescheduler(Dorbenex dorbenex) {
        this.dorbenex = dorbenex;
    }

    @Override
    public void run() {
        try {
            // Both the manager and the intent must already be set on dorbenex; if either is null,
            // nothing is scheduled and nothing is logged.
            if (dorbenex.alarmManager != null && dorbenex.alarmIntent != null) {
                //reschedule alarm
                if (dorbenex.config.isBatterySavingMode()) {
                    //chill out low power
                    //every 90 mins ~(5,400,000 ms)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, so
                        // wall-clock changes do not move the alarm: 90 * 60 * 1000 = 5,400,000 ms
                        // after now.
                        dorbenex.alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 90 * 60 * 1000, dorbenex.alarmIntent);
                    } else {
                        dorbenex.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 90 * 60 * 1000, dorbenex.alarmIntent);
                    }
                } else {
                    //top gear mode
                    //every 30 mins ~(1,800,000 ms)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 30 * 60 * 1000 = 1,800,000 ms after the current elapsed time.
                        dorbenex.alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 60 * 1000, dorbenex.alarmIntent);
                    } else {
                        dorbenex.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 60 * 1000, dorbenex.alarmIntent);
                    }
                }
                AndroidUtils.log(IconPaths.DORBENEX_System, "Alarm Rescheduled");
            }
        } catch (Exception ex) {
            // Any exception, including a null config, ends here, so the runnable never throws to
            // the thread running it.
            AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error scheduling restart alarm", ex);
        }
    }
}
