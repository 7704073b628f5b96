package com.dorbenex.zen.core.observableprops;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one value of any type per property id in memory and notifies the listeners bound to that
 * id on the handler's thread. Values may be set from any thread.
 */
public class ObservablePropertyManager {

    private Handler mHandler;
    Resources resources;

    /**
     * Never holds null: clearing removes the entry, so a null lookup means the property is unset.
     */
    private SparseArray<Object> values = new SparseArray<Object>();  //key is value on R.java definition
    private SparseArray<ArrayList<ObservablePropertyListener>> listeners = new SparseArray<ArrayList<ObservablePropertyListener>>();

    public ObservablePropertyManager(Handler mHandler, Context ctx) {
        this.mHandler = mHandler;
        this.resources = ctx.getResources();
    }

    /**
     * Registers an observer once per property id and posts it the current value, or the given
     * initial value when there is none.
     */
    public synchronized ObservablePropertyListener addPropertyChangeObserver(ObservablePropertyListener observer, Object initialValue) {
        int propertyId = observer.getPropertyId();
        ArrayList<ObservablePropertyListener> listenersForPropertyId = listeners.get(propertyId);
        if (listenersForPropertyId == null) {
            listenersForPropertyId = new ArrayList<ObservablePropertyListener>();
            listeners.put(propertyId, listenersForPropertyId);
        }
        // Adding the same observer again neither duplicates it nor posts the value again.
        if (!listenersForPropertyId.contains(observer)) {
            listenersForPropertyId.add(observer);
            AndroidUtils.log(IconPaths.DORBENEX_ObservableProperty, String.format("ObservableProperty.[%s] property change observer [%s] added",
                    resources.getResourceEntryName(propertyId), observer.getName()));
            // Posted, not called, so the observer hears the value on the handler's thread even
            // when it is added from another thread.
            post(observer, propertyId, getValue(propertyId, initialValue));
        }
        return observer;
    }

    public synchronized void removePropertyChangeObserver(ObservablePropertyListener observer) {
        ArrayList<ObservablePropertyListener> listenersForPropertyId = listeners.get(observer.getPropertyId());
        if (listenersForPropertyId != null) {
            listenersForPropertyId.remove(observer);
        }
    }

    public synchronized Object getValue(int propertyId, Object defaultValue) {
        Object value = values.get(propertyId);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Stores the value and posts it to each bound listener. A value equal to the current one
     * changes nothing; null clears the property.
     */
    public void setValue(int propertyId, Object value) {
        synchronized (this) {
            Object current = values.get(propertyId);
            // Compared with equals(): a new but equal object, such as an equal list, posts nothing
            // and also skips the instrumentation below.
            if ((current == null) ? (value == null) : current.equals(value)) {
                return;
            }
            if (value == null) {
                values.remove(propertyId);
            } else {
                values.put(propertyId, value);
            }
            ArrayList<ObservablePropertyListener> listenersForPropertyId = listeners.get(propertyId);
            if (listenersForPropertyId != null) {
                for (ObservablePropertyListener listener : listenersForPropertyId) {
                    // Posted while the lock is held, so each listener gets the posts of two
                    // setValue calls in the order the values were stored.
                    post(listener, propertyId, value);
                }
            }
        }
        // Outside the lock, after the change is stored. For the places and people lists the size
        // goes with the signal, e.g. 3 for a three-item list.
        if ((propertyId == R.id.op_SmartPlaces || propertyId == R.id.op_SmartPeople) && value instanceof List) {
            SDK_Instrumentation.op_signal_generated(propertyId, ((List) value).size());
        } else {
            SDK_Instrumentation.op_signal_generated(propertyId);
        }
    }

    private void post(ObservablePropertyListener listener, int propertyId, Object value) {
        // A cleared property goes through its own task type.
        if (value == null) {
            mHandler.post(new ObservableNullChangeTask(this, listener, propertyId));
        } else {
            mHandler.post(new ObservableChangeTask(this, listener, propertyId, value));
        }
    }
}
