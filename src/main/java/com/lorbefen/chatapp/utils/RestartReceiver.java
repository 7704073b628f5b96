package com.lorbefen.chatapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm NotificationService arms when it is destroyed
 * ("ACTION.Restart.NotificationService"): starts the service again.
 */
public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // By name: NotificationService comes into the build with the screens it opens.
        context.startService(new Intent().setClassName(context, "com.lorbefen.chatapp.utils.NotificationService"));
    }
}
