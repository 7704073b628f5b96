/*
 * Base class for IntentService subclasses that gives them SmartContextIF access. It creates a
 * LifecycleHelper in onCreate and releases it in onDestroy, shows toasts with the service as the
 * context, and provides accessors that look up the Dorbenex singleton's managers on each call.
 * Unlike SmartFragment, it registers no default listeners and has no smart...Change hooks. A
 * subclass that wants property updates must add its own listeners through addResource.
 */
package com.dorbenex.smart.base;

import android.app.IntentService;

import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.zen.core.LifecycleHelper;
import com.dorbenex.zen.core.SmartResource;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.core.observableprops.PersistentObservablePropertyManager;
import com.dorbenex.zen.utlis.AndroidUtils;

import java.util.concurrent.ExecutorService;

/**
 * To be inherited by app-level services to get built-in Smart Location, Smart Weather, Smart Places, and more.
 *
 */
public abstract class SmartIntentService extends IntentService implements SmartContextIF {

    /**
     * Null until onCreate. The platform calls onCreate before any intent reaches onHandleIntent,
     * so subclasses can use the helper there.
     */
    protected LifecycleHelper lifecycleHelper;

    /**
     * IntentService uses this name for its worker thread.
     */
    public SmartIntentService(String name) {
        super(name);
    }


    /* ************************************************
     *
     * Implementing: SmartContextIF
     *
     ************************************************/


    @Override
    public void addResource(SmartResource... resourceRay) {
        // Throws NullPointerException if called before onCreate, since the helper is not set yet;
        // the ExecutorService overload behaves the same.
        getLifecycleHelper().addResource(resourceRay);
    }

    @Override
    public void addResource(ExecutorService... execServiceRay) {
        getLifecycleHelper().addResource(execServiceRay);
    }

    @Override
    public LifecycleHelper getLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    public void showToastLong(int rid) {
        // The service itself is the toast context here, whereas SmartFragment uses its host
        // activity.
        AndroidUtils.showToastLong(this, rid);
    }

    @Override
    public void showToastLong(String msg) {
        AndroidUtils.showToastLong(this, msg);
    }

    @Override
    public void showToastShort(int rid) {
        AndroidUtils.showToastShort(this, rid);
    }

    @Override
    public void showToastShort(String msg) {
        AndroidUtils.showToastShort(this, msg);
    }


    /* ************************************************
     *
     * APIs: to access managers
     *
     ************************************************/


    @Override
    public Dorbenex getDorbenexManager() {
        // The DB, property and persistent property accessors below go through this singleton on
        // each call.
        return Dorbenex.getInstance();
    }

    @Override
    public DbManager getDBManager() {
        return getDorbenexManager().getDbManager();
    }

    @Override
    public ObservablePropertyManager getObservablePropertyManager() {
        return getDorbenexManager().getObservablePropertyManager();
    }

    /**
     * Returns the same manager that SmartFragment exposes under the name
     * getPersistentObservablePropertyManager.
     */
    public PersistentObservablePropertyManager getPopManager() {
        return getDorbenexManager().getPopManager();
    }

    public PlacesManager getPlacesManager() {
        return PlacesManager.INSTANCE;
    }

    public PeopleManager getPeopleManager() {
        return PeopleManager.INSTANCE;
    }

    @Override
    public LocalEventsManager getLocalEventsManager() {
        // A new LocalEventsManager is created on every call.
        return new LocalEventsManager();
    }


    /* ************************************************
     *
     * Lifecycle - onCreate and onDestroy
     *
     ************************************************/


    @Override
    public void onCreate() {
        super.onCreate();

        // The helper is labelled with the concrete subclass's simple name and gets the service as
        // its context.
        this.lifecycleHelper = new LifecycleHelper(getClass().getSimpleName(), getDorbenexManager(), this);
        this.lifecycleHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        // The helper's onDestroy runs before the platform's onDestroy, the reverse of the order in
        // SmartFragment.
        this.lifecycleHelper.onDestroy();
        super.onDestroy();
    }
}
