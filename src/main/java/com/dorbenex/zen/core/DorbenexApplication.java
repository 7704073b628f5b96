/*
 * Application subclass that holds app-wide service objects (database manager, handler, observable
 * property managers, net client) in public fields. It exposes the application context and its
 * handler through ContextHolderIF. onCreate builds a handler on the main looper and hands it, with
 * the application context, to initServices. restoreObservableProps reads the persistent-property
 * key-value table and loads each stored JSON value into the persistent property manager, keyed by
 * resource id.
 */
package com.dorbenex.zen.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.core.observableprops.PersistentObservablePropertyManager;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import utils.SharedUtils;

import zen.rpc.json.me.JSONObject;

class DorbenexApplication extends Application implements ContextHolderIF, SharedConstants {

    public DbManager dbManager;
    /**
     * Returned by getMyHandler; it stays null until something assigns it.
     */
    public Handler handler;
    public ObservablePropertyManager observablePropertyManager;
    public PersistentObservablePropertyManager persistentObservablePropertyManager;
    public NetClient netClient;


    /**
     * Static form for callers that hold only a Context; an id with no matching resource makes
     * getResourceEntryName throw Resources.NotFoundException.
     */
    public static String resolveResourceName(Context ctx, int resourceId) {
        return ctx.getResources().getResourceEntryName(resourceId);
    }

    private void initServices(Handler handler, Context ctx) {
    }

    private void showToast() {
        if (!SharedUtils.notNullOrEmpty("")) {
            return;
        }
        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
    }

    /**
     * Restores persisted observable property values from the database.
     */
    private void restoreObservableProps() {
        // The outer try catches failures in fetching the table itself, for example a
        // NullPointerException when dbManager has not been assigned.
        try {
            DbKVP dbKVP = dbManager.getDbKVP(DB_KVP.db_kvp_DORBENEX_POP.name());
            for (String key : dbKVP.getAllKeys()) {
                // Stays "n/a" when parsing or the name lookup fails, so the error log still
                // carries a label.
                String opName = "n/a";
                // Each entry has its own try, so one bad entry (a non-numeric key, an unknown
                // resource id or malformed JSON) is logged and the loop moves on to the next key.
                try {
                    int opKey = Integer.parseInt(key);
                    opName = resolveResourceName(opKey);
                    String value = dbKVP.get(key);
                    persistentObservablePropertyManager.setValue(opKey, new JSONObject(value));
                    AndroidUtils.log(IconPaths.DORBENEX_System, "AppData.init - restore POPs - ok", opName, value);
                } catch (Exception ex) {
                    AndroidUtils.logErr(IconPaths.DORBENEX_System, "AppData.init - restore POPs - error", opName, ex);
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System, "AppData.init - restore POPs - error", ex);
        }
    }

    /**
     * Returns null instead of throwing when dbManager is unset, so callers must check the result.
     */
    DbKVP getSystemKvp() {
        return dbManager != null ? dbManager.getDbKVP(DB_KVP.db_kvp_DORBENEX_SYSTEM.name()) : null;
    }

    public String resolveResourceName(int resourceId) {
        return getResources().getResourceEntryName(resourceId);
    }

    /**
     * Produces text such as "Tracking IDs:\n\nAndroid_ID:<id>\nApp ID:<package>", with a blank
     * line after the header.
     */
    public String getTrackingInfo(Context context) {
        StringBuilder trackingInfo = new StringBuilder();
        trackingInfo.append("Tracking IDs:");
        trackingInfo.append("\n\nAndroid_ID:");
        trackingInfo.append(getUniqueId());

        trackingInfo.append("\nApp ID:");
        trackingInfo.append(this.getPackageName());
        return trackingInfo.toString();
    }


    String getUniqueId() {
        return AndroidUtils.getUniqueId(this);
    }

    @Override
    public Context getMyContext() {
        // Hands out the application context, which lives as long as the process, rather than an
        // activity context.
        return getApplicationContext();
    }

    @Override
    public Handler getMyHandler() {
        return handler;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // A handler on the main looper makes work posted to it run on the UI thread.
        initServices(new Handler(getApplicationContext().getMainLooper()), getApplicationContext());
    }

    /**
     * The platform calls onTerminate only in emulated process environments, not on real devices.
     */
    @Deprecated
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
