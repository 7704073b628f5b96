package com.lorbefen.chatapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Service;

import java.io.IOException;

/**
 * Registers the device for pushes: the registration id is asked of GCM once and kept on the device,
 * and sent to the server as the user's "gcm_id" property, under which the server addresses the
 * pushes that GCMBroadcastReceiver gets.
 */
public class GCMUtils {

    private static final String TAG = "GCMUtils";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String PREFERENCES_NAME = "gcm";
    private static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Before sign-in there is no token and nothing is sent; the next call after sign-in sends it.
     */
    public static void initGCM(Context context) {
        // register() blocks on the network, so initGCM must run off the main thread.
        String regId = getRegistrationId(context);
        String token = new SettingsPreferences(context).getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN);
        // A null regId means registration failed; nothing was stored, so the next call tries
        // again.
        if (token == null || regId == null) {
            return;
        }
        // Sent on every call, even when the id is unchanged; a failure is only logged.
        new Service.SetPropertyService(context, "gcm_id", regId).execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "Registration id sent");
            }

            @Override
            public void onFail(String message) {
                Log.w(TAG, "Registration id not sent: " + message);
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    private static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, null);
        // Once stored, the id is reused; only clearing the "gcm" preferences makes the next call
        // register again.
        if (regId == null) {
            try {
                regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
            } catch (IOException e) {
                Log.w(TAG, "Not registered: " + e.getMessage());
                return null;
            }
            // Stored only after a successful register.
            prefs.edit().putString(PROPERTY_REG_ID, regId).apply();
        }
        return regId;
    }
}
