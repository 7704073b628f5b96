/*
 * Runnable that tells one listener its property became null; it is the null counterpart of
 * ObservableChangeTask. The manager is used only to look up the property's resource entry name for
 * logging. An exception from onChange is caught and logged so it does not propagate out of run.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class ObservableNullChangeTask implements Runnable {
    final ObservablePropertyListener listener;
    final ObservablePropertyManager manager;
    final int propertyId;

    ObservableNullChangeTask(ObservablePropertyManager manager, ObservablePropertyListener listener, int propertyId) {
        this.manager = manager;
        this.listener = listener;
        this.propertyId = propertyId;
    }

    @Override
    public void run() {
        try {
            listener.onChange(propertyId,null);
        } catch (Exception exxx) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ObservableProperty,String.format("ObservableProperty.[%s] problem running propertyId change observer [%s] to change value to null",
                    manager.resources.getResourceEntryName(propertyId), listener.getName()),exxx);
        }

        // The literal "null" is logged because there is no value object to print.
        AndroidUtils.log(IconPaths.DORBENEX_ObservableProperty,String.format("ObservableProperty.[%s] propertyId changed to [%s], and listener [%s] fired",
                manager.resources.getResourceEntryName(propertyId),"null",listener.getName()));

    }
}
