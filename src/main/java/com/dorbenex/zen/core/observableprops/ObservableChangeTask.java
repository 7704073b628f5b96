/*
 * Runnable that delivers one property value to one listener. It holds the manager only to look up
 * the property's resource entry name for its log lines. An exception from onChange is caught and
 * logged so it does not propagate out of run, and the fired line is logged afterwards either way.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class ObservableChangeTask implements Runnable {
    final ObservablePropertyListener listener;
    final ObservablePropertyManager manager;
    final Object value;
    final int propertyId;

    ObservableChangeTask(ObservablePropertyManager manager, ObservablePropertyListener listener, int propertyId, Object value) {
        this.manager = manager;
        this.listener = listener;
        this.propertyId = propertyId;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            listener.onChange(propertyId,value);
        } catch (Exception exxx) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ObservableProperty,String.format("ObservableProperty.[%s] problem running propertyId change observer [%s]",
                    manager.resources.getResourceEntryName(propertyId), listener.getName()),exxx);
        }

        // This runs even when onChange threw, so the log says "fired" for failed calls too.
        AndroidUtils.log(IconPaths.DORBENEX_ObservableProperty,String.format("ObservableProperty.[%s] propertyId changed to [%s], and listener [%s] fired",
                manager.resources.getResourceEntryName(propertyId),value.toString(),listener.getName()));

    }
}
