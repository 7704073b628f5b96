/*
 * Base class for app fragments that receive smart data through overridable callbacks. onCreate
 * builds a LifecycleHelper and posts a FragmentInitRunnable to the main looper, and that runnable
 * later calls addDefaultListeners. That method wraps each smart property, plus the invalid api key
 * event, in a listener that forwards non-null values to the matching smart...Change hook or shows
 * the api key dialog. Each default hook does nothing, so subclasses override only the ones they
 * need. Manager accessors resolve the Dorbenex singleton on every call.
 */
package com.dorbenex.smart.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.LifecycleHelper;
import com.dorbenex.zen.core.SmartResource;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.core.observableprops.PersistentObservablePropertyManager;
import com.dorbenex.zen.utlis.AndroidUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * To be inherited by app-level fragments to get built-in Smart Location, Smart Weather, Smart Places, and more.
 */
public abstract class SmartFragment extends Fragment implements SmartContextIF {

    /**
     * Created in onCreate with this fragment's class name and host activity, and null until then;
     * subclasses may read it directly.
     */
    protected LifecycleHelper lifecycleHelper;


    /* ************************************************
     *
     * Implementing: SmartContextIF
     *
     ************************************************/


    @Override
    public void addResource(SmartResource... resourceRay) {
        // Called before onCreate, this throws NullPointerException because the helper is not set
        // yet. The ExecutorService overload below has the same precondition.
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
        // The toast methods pass the host activity as the context, so they need the fragment to be
        // attached.
        AndroidUtils.showToastLong(getActivity(), rid);
    }

    @Override
    public void showToastLong(String msg) {
        AndroidUtils.showToastLong(getActivity(), msg);
    }

    @Override
    public void showToastShort(int rid) {
        AndroidUtils.showToastShort(getActivity(), rid);
    }

    @Override
    public void showToastShort(String msg) {
        AndroidUtils.showToastShort(getActivity(), msg);
    }


    /* ************************************************
     *
     * SmartLocation API access points
     *
     ************************************************/


    protected void smartLatLngChange(LocationEntry location) {
    }

    /**
     * These callbacks are empty defaults. The Fragment*Listener classes call them with non-null
     * values only, and a subclass overrides them to react to updates.
     */
    protected void smartAddressChange(AddressEntry address) {
    }

    protected void smartIsHighAccuracy(boolean isHighAcc) {
    }


    /* ************************************************
     *
     * Smart Activity API access points
     *
     ************************************************/


    protected void smartActivityChange(ActivityEntry userActivity) {
    }


    /* ************************************************
     *
     * Smart Weather API access points
     *
     ************************************************/


    protected void smartWeatherChange(WeatherEntry weather) {
    }


    /* ************************************************
     *
     * Smart Places API access points
     *
     ************************************************/


    protected void smartPlacesChange(List<PlaceEntry> places) {
    }


    /* ************************************************
     *
     * Smart People API access points
     *
     ************************************************/


    protected void smartPeopleChange(List<PersonEntry> people) {
    }


    /* ************************************************
     *
     * Methods to be called after creation
     *
     ************************************************/


    final void postSetup() {
    }

    /**
     * Called from FragmentInitRunnable after the delay posted in onCreate. Each listener is handed
     * to the LifecycleHelper through addResource, so the helper must already exist. Every property
     * id is a generated R.id value, and each string names its listener.
     */
    final void addDefaultListeners() {
        addResource(
                new FragmentActivityListener(this,
                        R.id.op_SmartActivity_UserActivity,
                        "SmartFragment - default smart activity OP listener "));

        addResource(
                new FragmentAddressListener(this,
                        R.id.op_SmartLocation_Address,
                        "SmartFragment - default smart location address OP listener "));

        addResource(
                new FragmentLatLngListener(this,
                        R.id.op_SmartLocation_Location,
                        "SmartFragment - default smart location location OP listener "));

        addResource(
                new FragmentHighAccuracyListener(this,
                        R.id.op_SmartLocation_HighAccuracy,
                        "SmartFragment - default smart location GPS accuracy location OP listener "));

        addResource(
                new FragmentWeatherListener(this,
                        R.id.op_SmartWeather_CurLoc_Weather,
                        "SmartFragment - default smart weather OP listener "));

        addResource(
                new FragmentPlacesListener(this,
                        R.id.op_SmartPlaces,
                        "SmartPlaces - default listener"));

        addResource(
                new FragmentPeopleListener(this,
                        R.id.op_SmartPeople,
                        "SmartPeople - default listener"));

        // Unlike the others, this listener receives a local event rather than a property change,
        // and it shows the invalid api key dialog instead of calling a hook.
        addResource(
                new FragmentApiKeyListener(this,
                        R.id.evt_invalid_api_key,
                        "invalid api_key"));
    }


    /* ************************************************
     *
     * APIs: to access managers
     *
     ************************************************/


    @Override
    public Dorbenex getDorbenexManager() {
        // The DB, property and persistent property accessors below go through this singleton on
        // each call rather than keeping a reference.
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

    public PersistentObservablePropertyManager getPersistentObservablePropertyManager() {
        return getDorbenexManager().getPopManager();
    }

    public PlacesManager getPlacesManager() {
        // The places and people managers come from their own static INSTANCE fields, not from the
        // Dorbenex singleton.
        return PlacesManager.INSTANCE;
    }

    public PeopleManager getPeopleManager() {
        return PeopleManager.INSTANCE;
    }

    @Override
    public LocalEventsManager getLocalEventsManager() {
        // Returns a new LocalEventsManager on every call, so two calls never yield the same
        // object.
        return new LocalEventsManager();
    }


    /* ************************************************
     *
     * Image Download API
     *
     ************************************************/


    public void downloadAndSaveImage(String url, int id) {
        // The argument order flips here: the image helper takes the id first, then the url.
        getPersistentObservablePropertyManager().getImageHelper().downloadAndSaveImage(id,url);
    }


    /* ************************************************
     *
     * Lifecycle - onCreate and onDestroy
     *
     ************************************************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is labelled with the concrete subclass's simple name, for example
        // WeatherFragment for a subclass with that name, and gets the host activity from
        // getActivity().
        this.lifecycleHelper = new LifecycleHelper(getClass().getSimpleName(), getDorbenexManager(), getActivity());
        // The helper is created and started here, synchronously, so it exists by the time the
        // delayed FragmentInitRunnable passes listeners to addResource. Nothing in this class
        // removes that posted runnable.
        this.lifecycleHelper.onCreate();

        // register the default listeners on the main thread once creation has finished
        new Handler(Looper.getMainLooper()).postDelayed(new FragmentInitRunnable(this), SMART_ON_VIEWS_INFLATED_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is torn down after the platform's onDestroy. SmartService and
        // SmartIntentService use the reverse order.
        this.lifecycleHelper.onDestroy();
    }
}
