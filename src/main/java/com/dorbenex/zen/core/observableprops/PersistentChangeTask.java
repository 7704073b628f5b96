/*
 * Runnable that delivers a new JSON value to one persistent-property listener;
 * PersistentObservablePropertyManager.setValue posts one of these for each listener. It dispatches
 * by listener kind: image listeners get a decoded Bitmap, JSON listeners get the object itself,
 * and any other kind is only logged. Exceptions from decoding or from the listener are caught and
 * logged.
 */
package com.dorbenex.zen.core.observableprops;

import android.graphics.Bitmap;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import zen.rpc.json.me.JSONObject;

class PersistentChangeTask implements Runnable {
    final PersistentObservablePropertyManager manager;
    final PersistentPropertyListener listener;
    final JSONObject value;
    final int propertyId;

    PersistentChangeTask(PersistentObservablePropertyManager manager, PersistentPropertyListener listener, JSONObject value, int propertyId) {
        this.manager = manager;
        this.listener = listener;
        this.value = value;
        this.propertyId = propertyId;
    }

    @Override
    public void run() {
        try {
            // An image listener is called only when the value has a non-empty image entry and
            // decoding gives a non-null bitmap; otherwise it is skipped without any log line.
            if(listener instanceof PersistentImageListener){
                if (manager.hasImage(value)) {
                    Bitmap bitmap = ImageHelper.getBitmapFromJSON(value);
                    if (bitmap!=null) {
                        ((PersistentImageListener) listener).onChange(propertyId, bitmap);
                    }
                }
            } else if (listener instanceof PersistentObservablePropertyListener){
                ((PersistentObservablePropertyListener) listener).onChange(propertyId,value);
            } else {
                AndroidUtils.log(IconPaths.DORBENEX_System,"PersistentPropertyListener of unknown type");
            }
        } catch (Exception exxx) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem running propertyId change observer [%s]",
                    manager.resources.getResourceEntryName(propertyId), listener.getName()),exxx);
        }

        // This sits after the try, so it runs whether the listener was called, skipped or threw.
        AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] propertyId changed to [%s], and listener [%s] fired",
                manager.resources.getResourceEntryName(propertyId),value.toString(),listener.getName()));

    }
}
