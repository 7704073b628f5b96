/*
 * Broadcast receiver that logs each broadcast it receives; the intent's action and extras are not
 * inspected.
 */
package com.dorbenex.zen.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidUtils.log(IconPaths.DORBENEX_System, "Broadcast Received!");

    }
}
