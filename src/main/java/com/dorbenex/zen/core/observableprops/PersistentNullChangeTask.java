/*
 * Runnable that PersistentObservablePropertyManager.clearValue posts to tell one persistent
 * listener its value is now null. Unlike PersistentChangeTask it does not check the listener kind;
 * it calls the generic onChange with null for every listener type, image listeners included. A
 * listener exception is caught and logged, and the fired line is logged regardless.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class PersistentNullChangeTask implements Runnable {
    final PersistentObservablePropertyManager manager;
    final PersistentPropertyListener listener;
    final int propertyId;

    PersistentNullChangeTask(PersistentObservablePropertyManager manager, PersistentPropertyListener listener, int propertyId) {
        this.manager = manager;
        this.listener = listener;
        this.propertyId = propertyId;
    }

    @Override
    public void run() {
        try {
            listener.onChange(propertyId,null);
        } catch (Exception exxx) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem running propertyId change observer [%s] to change value to null",
                    manager.resources.getResourceEntryName(propertyId), listener.getName()),exxx);
        }

        AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] propertyId changed to [%s], and listener [%s] fired",
                manager.resources.getResourceEntryName(propertyId),"null",listener.getName()));

    }
}
