/*
 * Rate limiter that reports true at most once per totalTime milliseconds, starting the window on
 * the first hasExpired call and restarting it on each expiry.
 */
package com.dorbenex.zen.utlis;

public class CountdownTimer {
    private long startTime = -1;
    private long totalTime;
    private String timerName;

    public CountdownTimer( long totaltime, final String name ) {
        this.totalTime = totaltime;
        this.timerName = name;
    }

    public boolean hasExpired() {
        if ( startTime == -1 ) {
            // time has not started yet
            startTime = System.currentTimeMillis();
            AndroidUtils.log(IconPaths.DORBENEX_System,timerName, "CountdownTimer set for the first time");
            return true;
        }
        else if ( System.currentTimeMillis() - startTime > totalTime ) {
            // time has expired
            startTime = System.currentTimeMillis(); // reset the timer
            AndroidUtils.log(IconPaths.DORBENEX_System,timerName, "CountdownTimer has expired, and has been reset");
            return true;
        }
        else {
            AndroidUtils.log(IconPaths.DORBENEX_System,timerName, "CountdownTimer has not expired yet");
            return false;
        }
    }
}
