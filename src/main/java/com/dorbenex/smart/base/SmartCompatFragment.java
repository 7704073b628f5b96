/*
 * Support-library Fragment counterpart of the activity bases. onCreate builds a LifecycleHelper
 * from the host context and posts a deferred refresh runnable, addDefaultListeners registers eight
 * listeners, each built with this fragment, and the smart…Change hooks are empty defaults. It has
 * no permission handling or screen event recording, and its toasts are shown through the host
 * activity.
 */
package com.dorbenex.smart.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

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

public abstract class SmartCompatFragment extends Fragment implements SmartContextIF {

  /**
   * Assigned in onCreate; it is null before then, so resource calls must wait.
   */
  protected LifecycleHelper lifecycleHelper;

  public void addResource(SmartResource... ress) {
    getLifecycleHelper().addResource(ress);
  }

  public void addResource(ExecutorService... ess) {
    getLifecycleHelper().addResource(ess);
  }

  /**
   * Needs the lifecycle helper from onCreate; each listener gets this fragment, an id and a label.
   */
  final void addDefaultListeners() {
    addResource(new SmartCompatFragmentActivityListener(this, R.id.op_SmartActivity_UserActivity, "SmartCompatFragment - default smart activity OP listener "));
    addResource(new SmartCompatFragmentAddressListener(this, R.id.op_SmartLocation_Address, "SmartCompatFragment - default smart location address OP listener "));
    addResource(new CompatLatLngListener(this, R.id.op_SmartLocation_Location, "SmartCompatFragment - default smart location location OP listener "));
    addResource(new CompatHighAccuracyListener(this, R.id.op_SmartLocation_HighAccuracy, "SmartCompatFragment - default smart location GPS accuracy location OP listener "));
    addResource(new CompatWeatherListener(this, R.id.op_SmartWeather_CurLoc_Weather, "SmartCompatFragment - default smart weather OP listener "));
    addResource(new CompatPlacesListener(this, R.id.op_SmartPlaces, "SmartPlaces - default listener"));
    addResource(new CompatPeopleListener(this, R.id.op_SmartPeople, "SmartPeople - default listener"));
    addResource(new CompatApiKeyListener(this, R.id.evt_invalid_api_key, "invalid api_key"));
  }

  /**
   * Empty defaults for subclasses to override.
   */
  protected void smartActivityChange(ActivityEntry current) {
  }

  protected void smartAddressChange(AddressEntry address) {
  }

  protected void smartLatLngChange(LocationEntry location) {
  }

  protected void smartIsHighAccuracy(boolean wasSet) {
  }

  protected void smartWeatherChange(WeatherEntry weather) {
  }

  protected void smartPlacesChange(List<PlaceEntry> places) {
  }

  protected void smartPeopleChange(List<PersonEntry> people) {
  }

  final void emptyHook() {
  }

  /**
   * Forwards the arguments in swapped order: property id first, then the URL.
   */
  public void downloadAndSaveImage(String imgUrl, int propertyId) {
    getPersistentObservablePropertyManager().getImageHelper().downloadAndSaveImage(propertyId, imgUrl);
  }

  @Override
  public DbManager getDBManager() {
    return getDorbenexManager().getDbManager();
  }

  @Override
  public LifecycleHelper getLifecycleHelper() {
    return lifecycleHelper;
  }

  @Override
  public LocalEventsManager getLocalEventsManager() {
    // Constructs a new instance on every call.
    return new LocalEventsManager();
  }

  @Override
  public ObservablePropertyManager getObservablePropertyManager() {
    return getDorbenexManager().getObservablePropertyManager();
  }

  public PeopleManager getPeopleManager() {
    return PeopleManager.INSTANCE;
  }

  public PersistentObservablePropertyManager getPersistentObservablePropertyManager() {
    return getDorbenexManager().getPopManager();
  }

  public PlacesManager getPlacesManager() {
    return PlacesManager.INSTANCE;
  }

  @Override
  public Dorbenex getDorbenexManager() {
    return Dorbenex.getInstance();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getContext() is the host's context here, because a fragment is attached before its onCreate
    // runs.
    lifecycleHelper = new LifecycleHelper(getClass().getSimpleName(), getDorbenexManager(), getContext());
    lifecycleHelper.onCreate();
    // Runs on a later main-loop pass, after this onCreate and any subclass code following
    // super.onCreate have finished.
    new Handler(Looper.getMainLooper()).postDelayed(new SmartCompatFragmentRefreshRunnable(this), SMART_ON_VIEWS_INFLATED_DELAY);
  }

  @Override
  public void onDestroy() {
    // Unlike the activity bases, super.onDestroy runs first and the helper is torn down after it.
    super.onDestroy();
    lifecycleHelper.onDestroy();
  }

  @Override
  public void showToastLong(final int messageRid) {
    // getActivity() returns null while the fragment is detached, so these toasts are meant for use
    // while it is attached.
    AndroidUtils.showToastLong(getActivity(), messageRid);
  }

  @Override
  public void showToastLong(final String msg) {
    AndroidUtils.showToastLong(getActivity(), msg);
  }

  @Override
  public void showToastShort(final int rid) {
    AndroidUtils.showToastShort(getActivity(), rid);
  }

  @Override
  public void showToastShort(final String msg) {
    AndroidUtils.showToastShort(getActivity(), msg);
  }

}
