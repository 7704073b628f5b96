/*
 * Keeps JSON property values keyed by resource id in memory, copies each one as JSON text into a
 * key-value store, and notifies registered listeners when a value changes or is cleared. The
 * constructor reloads the stored values through setValue, so restored values take the same write
 * path as new ones. setValue and clearValue post one task per listener to the Handler.
 * addPropertyChangeObserver instead calls the new listener at once, on the caller's thread, with
 * the current value. The two arrays are read and written here without synchronization.
 */
package com.dorbenex.zen.core.observableprops;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.ArrayList;
import java.util.List;

import utils.SharedUtils;

import zen.rpc.json.me.JSONObject;

public class PersistentObservablePropertyManager {

    /**
     * Every change and clear notification is posted here, so listeners run on the Handler's thread
     * rather than the caller's.
     */
    private Handler mHandler;
    /**
     * The change tasks read this for resource entry names in their log lines.
     */
    Resources resources;

    /**
     * Built in the constructor with a reference to this manager and exposed through
     * getImageHelper.
     */
    final ImageHelper imageHelper;


    private DbManager dbManager;

    private SparseArray<JSONObject> values = new SparseArray<JSONObject>();  //key is value on R.java definition
    /**
     * A list can stay here empty after removals, because the id key is never deleted.
     */
    private SparseArray<ArrayList<PersistentPropertyListener>> listeners = new SparseArray<ArrayList<PersistentPropertyListener>>();  //key is value on R.java definition

    /**
     * True only when the image entry exists and its string form is neither null nor empty.
     */
    final boolean hasImage(JSONObject json){
        return json.has(ImageHelper.IMAGE_KEY)
                && SharedUtils.notNullOrEmpty(json.optString(ImageHelper.IMAGE_KEY, null));
    }

    public PersistentObservablePropertyManager(Handler mHandler, Context ctx, DbManager dbManager, NetClient netClient) {
        super();
        this.mHandler = mHandler;
        this.resources = ctx.getResources();
        this.dbManager = dbManager;

        this.imageHelper = new ImageHelper(this,netClient,ctx);

        // The field initializers for values and listeners have already run, so setValue can be
        // used here. No listener can be registered yet, so restored values post no tasks; only the
        // store write and the instrumentation signal happen.
        restoreValues();
    }

    private void restoreValues() {
        //we want to restore all of the values that have been set previously

        try {
            // Each stored key is a decimal property id and each value is the JSON text that
            // setValue wrote.
            DbKVP dbK = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_DORBENEX_POP.name());
            for (String key: dbK.getAllKeys()) {
                // This placeholder appears in the error log when parseInt or the resource lookup
                // fails before a name is known.
                String resourceName = "n/a";
                // Each key gets its own try, so a key or value that fails to parse is logged and
                // skipped without stopping the rest.
                try {
                    int propertyId = Integer.parseInt(key);
                    resourceName = resources.getResourceEntryName(propertyId);
                    String value = dbK.get(key);
                    // setValue also writes the same text back to the store under the same key.
                    setValue(propertyId,new JSONObject(value));
                    AndroidUtils.log(IconPaths.DORBENEX_System,"AppData.init - restore POPs - ok", resourceName, value);

                } catch (Exception exx) {
                    AndroidUtils.logErr(IconPaths.DORBENEX_System,"AppData.init - restore POPs - error", resourceName, exx);
                }
            }
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,"AppData.init - restore POPs - error",e);
        }
    }

    /**
     * Registers a listener under its own property id and calls it at once with the current value,
     * or with initialValue when nothing is stored. Null is ignored. The same observer is returned
     * so the caller can later pass it to removePropertyChangeObserver.
     */
    public PersistentPropertyListener addPropertyChangeObserver(PersistentPropertyListener observer, JSONObject initialValue) {
        try{
            if(observer!=null){

                int propertyId = observer.getPropertyId();
                ArrayList<PersistentPropertyListener> listenersForPropertyId;

                if(listeners.indexOfKey(propertyId)>-1){
                    //there are other listeners already bound
                    listenersForPropertyId = listeners.get(propertyId);
                } else {
                    //initialize the listener list
                    listenersForPropertyId = new ArrayList<PersistentPropertyListener>();
                    listeners.put(propertyId,listenersForPropertyId);
                }

                // contains uses equals, so adding an observer twice keeps one entry and fires it
                // only the first time.
                if(!listenersForPropertyId.contains(observer)){
                    listenersForPropertyId.add(observer);
                    AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] property change observer [%s] added",
                            resources.getResourceEntryName(propertyId),observer.getName()));
                    //fire the change listener with the current value (or the default)
                    JSONObject current = getValue(propertyId,initialValue);
                    // This first call is made directly rather than posted to the Handler, so it
                    // runs on the caller's thread before this method returns.
                    try {
                        if(observer instanceof PersistentImageListener){
                            if (hasImage(current)) {
                                Bitmap bitmap = ImageHelper.getBitmapFromJSON(current);
                                if (bitmap!=null) {
                                    ((PersistentImageListener) observer).onChange(propertyId, bitmap);
                                }
                            }
                        } else if (observer instanceof PersistentObservablePropertyListener){
                            ((PersistentObservablePropertyListener) observer).onChange(propertyId,current);
                        } else {
                            AndroidUtils.log(IconPaths.DORBENEX_System,"PersistentPropertyListener of unknown type");
                        }
                    } catch (Exception exxx) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem running property change observer [%s]",
                                resources.getResourceEntryName(propertyId), observer.getName()),exxx);
                    }
                    AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] property change observer [%s] fired",
                            resources.getResourceEntryName(propertyId),observer.getName()));
                }
            }
        } catch (Exception ex) {
            // observer is non-null here, because for null the try body does nothing.
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem adding listener [%s]",
                    resources.getResourceEntryName(observer.getPropertyId()),observer.getName()));
        }
        return observer;
    }

    /**
     * This checks the list size, not just key presence, because removing the last listener leaves
     * an empty list under the key.
     */
    public boolean areListenersAttached(int propertyId) {
        boolean rc = false;
        if(listeners.indexOfKey(propertyId)>-1) {
            //there are other listeners already bound
            ArrayList<PersistentPropertyListener> listenersForPropertyId = listeners.get(propertyId);
            rc = listenersForPropertyId.size()>0;
        }
        return rc;
    }

    /**
     * Removes the value from memory and from the store, then posts a null notification to each
     * listener. The instrumentation signal below is skipped when the early return is taken.
     */
    public void clearValue(int propertyId){
        try{
            // Values never holds null, so an absent id is one already cleared.
            if( values.indexOfKey(propertyId)<0 ){
                //do nothing - already cleared out (prevent events from firing)
                return;
            } else {
                values.remove(propertyId);
                DbKVP dbK = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_DORBENEX_POP.name());
                if(dbK.containsKey(Integer.toString(propertyId))) {
                    dbK.remove(Integer.toString(propertyId));
                }
                if(listeners.indexOfKey(propertyId)>-1){
                    ArrayList<PersistentPropertyListener> listenersList = listeners.get(propertyId);
                    for (PersistentPropertyListener listener : listenersList) {
                        // One task per listener, run later on the Handler's thread.
                        mHandler.post(new PersistentNullChangeTask(PersistentObservablePropertyManager.this,listener,propertyId));
                    }
                } else {
                    AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] propertyId changed to [%s], no listeners fired",
                            resources.getResourceEntryName(propertyId),"null"));
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem setting value [%s] to change value to null",
                    resources.getResourceEntryName(propertyId),"null"));
        }
        SDK_Instrumentation.op_signal_generated(propertyId);
    }

    public ImageHelper getImageHelper(){
        return imageHelper;
    }

    /**
     * Returns the stored value, or defaultValue when the id has none, because SparseArray.get
     * gives null for a missing key. For example, with nothing stored under the id and a default D,
     * the result is D.
     */
    public JSONObject getValue(int propId, JSONObject defaultValue){
        JSONObject rc = null;
        try{
            rc = (values.get(propId)==null)?defaultValue:values.get(propId);
        }catch (Exception ex){
        }
        return rc;
    }

    /**
     * Removes the observer by equals from its id's list; the emptied list and the stored value are
     * both kept.
     */
    public void removePropertyChangeObserver(PersistentPropertyListener observer) {
        try{
            if(observer!=null){
                ArrayList<PersistentPropertyListener> tempListeners = listeners.get(observer.getPropertyId());
                if(tempListeners!=null){
                    tempListeners.remove(observer);
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem removing listener [%s]",
                    resources.getResourceEntryName(observer.getPropertyId()),observer.getName()));
        }
    }

    /**
     * Null is rejected with IllegalArgumentException before the try, so the exception reaches the
     * caller; clearValue is the way to null a property. An equal value returns early, with no
     * store write, no tasks and no instrumentation signal.
     */
    public void setValue(int propertyId, JSONObject value){
        if(value==null){
            throw new IllegalArgumentException(String.format("value for propertyId [%s] can't be null!", propertyId));
        }

        try{
            if((values.indexOfKey(propertyId)>-1)&&(values.get(propertyId).equals(value))){
                //do nothing - property id already has that value
                return;
            } else {
                // Memory is updated before the store write and before any posting, so a listener
                // that calls getValue sees the new value unless a later call has replaced it.
                values.put(propertyId,value);
                DbKVP dbK = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_DORBENEX_POP.name());
                // Stored as JSON text under the decimal id, the format restoreValues parses back.
                dbK.add(Integer.toString(propertyId), value.toString());

                if(listeners.indexOfKey(propertyId)>-1){
                    ArrayList<PersistentPropertyListener> listenersList = listeners.get(propertyId);
                    for (PersistentPropertyListener listener : listenersList) {
                        // Each task captures this value, so a listener receives the value as it
                        // was when posted, even if a later setValue replaces it before the task
                        // runs.
                        mHandler.post(new PersistentChangeTask(PersistentObservablePropertyManager.this,listener,value,propertyId));
                    }
                } else {
                    AndroidUtils.log(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] propertyId changed to [%s], no listeners fired",
                            resources.getResourceEntryName(propertyId),value.toString()));
                }
            }
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,String.format("ObservableProperty.[%s] problem setting value [%s]",
                    resources.getResourceEntryName(propertyId),value.toString()));
        }
        // These two ids report a count with the signal; if taking the count throws, the catch
        // reports a fixed count instead, 15 or 1.
        if(propertyId== R.id.op_SmartPlaces){
            try {
                SDK_Instrumentation.op_signal_generated(propertyId,((List) value).size());
            } catch (Exception e) {
                SDK_Instrumentation.op_signal_generated(propertyId,15);
                AndroidUtils.log(IconPaths.DORBENEX_System, "Failed casting value to List<PlaceEntry> - default sig gen reporting instead.");
            }
        } else if (propertyId== R.id.op_SmartPeople){
            try {
                SDK_Instrumentation.op_signal_generated(propertyId,((List) value).size());
            } catch (Exception e) {
                SDK_Instrumentation.op_signal_generated(propertyId,1);
                AndroidUtils.log(IconPaths.DORBENEX_System, "Failed casting value to List<PersonEntry> - default sig gen reporting instead.");
            }
        } else {
            SDK_Instrumentation.op_signal_generated(propertyId);
        }
    }

    /**
     * Returns false when the lookup result is null, because the resulting exception is swallowed;
     * otherwise it returns equals on the stored or default value.
     */
    public boolean valueEquals(int propId, Object compareToValue, JSONObject defaultValue) {
        boolean rc = false;
        try{
            rc = getValue(propId,defaultValue).equals(compareToValue);
        }catch (Exception ex){
        }
        return rc;
    }
}
