/*
 * AppCompat-based twin of the platform Activity base that connects a screen to the Dorbenex
 * singleton. onCreate builds a LifecycleHelper, which holds every resource added through
 * addResource, and then posts a deferred refresh runnable to the main looper. addDefaultListeners
 * registers eight listeners, each built with this activity and one resource id, and the protected
 * smart…Change hooks are empty until overridden. Screen events are recorded on resume and pause.
 * Permission results with the generic code refresh services; all others are split into granted and
 * denied lists for smartPermissionChange.
 */
package com.dorbenex.smart.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.AppEvent;
import com.dorbenex.zen.core.LifecycleHelper;
import com.dorbenex.zen.core.SmartResource;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexService;
import com.dorbenex.zen.core.DorbenexUtils;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.core.observableprops.PersistentObservablePropertyManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class SmartCompatActivity extends AppCompatActivity implements SmartContextIF {

  /**
   * Null until onCreate assigns it; every resource registration goes through it.
   */
  protected LifecycleHelper lifecycleHelper;

  public void addResource(SmartResource... ress) {
    getLifecycleHelper().addResource(ress);
  }

  public void addResource(ExecutorService... ess) {
    getLifecycleHelper().addResource(ess);
  }

  /**
   * Registration needs the lifecycle helper, so this must run after onCreate; each listener
   * receives this activity, an id and a label.
   */
  final void addDefaultListeners() {
    addResource(new SmartCompatActivityActivityListener(this, R.id.op_SmartActivity_UserActivity, "SmartActivity - default smart activity OP listener "));
    addResource(new SmartCompatActivityAddressListener(this, R.id.op_SmartLocation_Address, "SmartActivity - default smart location address OP listener "));
    addResource(new SmartCompatActivityLatLngListener(this, R.id.op_SmartLocation_Location, "SmartActivity - default smart location location OP listener "));
    addResource(new SmartCompatActivityHighAccuracyListener(this, R.id.op_SmartLocation_HighAccuracy, "SmartActivity - default smart location GPS accuracy location OP listener "));
    addResource(new SmartCompatActivityWeatherListener(this, R.id.op_SmartWeather_CurLoc_Weather, "SmartActivity - default smart weather OP listener "));
    addResource(new SmartCompatActivityPlacesListener(this, R.id.op_SmartPlaces, "SmartPlaces - default listener"));
    addResource(new SmartCompatActivityPeopleListener(this, R.id.op_SmartPeople, "SmartPeople - default listener"));
    addResource(new SmartCompatActivityApiKeyListener(this, R.id.evt_invalid_api_key, "invalid api_key"));
  }

  /**
   * No-op defaults; a subclass overrides the hooks it cares about.
   */
  protected void smartActivityChange(ActivityEntry activity) {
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

  /**
   * Receives the request code plus two lists that are always non-null, possibly empty.
   */
  protected void smartPermissionChange(int requestId, List<String> permissionsGranted, List<String> permissionsDeniedAndRequested) {
  }

  public void startSmartServices() {
    // With no arguments, every DorbenexService value is started.
    getDorbenexManager().startSmartServices(DorbenexService.values());
  }

  public void startSmartServices(DorbenexService... services) {
    getDorbenexManager().startSmartServices(services);
  }

  final void emptyHook() {
  }

  /**
   * Note the reordering: propertyId goes first and imgUrl second in the forwarded call.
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
    // A fresh instance is constructed on each call.
    return new LocalEventsManager();
  }

  @Override
  public ObservablePropertyManager getObservablePropertyManager() {
    return getDorbenexManager().getObservablePropertyManager();
  }

  /**
   * Returns the shared INSTANCE field rather than a per-activity object.
   */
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
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Made first so that later resource additions have a helper; it is tagged with the simple
    // class name and uses the application context.
    lifecycleHelper = new LifecycleHelper(getClass().getSimpleName(), getDorbenexManager(), getApplicationContext());
    lifecycleHelper.onCreate();
    // Because onCreate runs on the main thread, this post executes only after the whole onCreate
    // chain has returned, despite the one-millisecond delay.
    new Handler(Looper.getMainLooper()).postDelayed(new SmartCompatActivityRefreshRunnable(this), SMART_ON_VIEWS_INFLATED_DELAY);
  }

  @Override
  protected void onDestroy() {
    // Helper cleanup happens before super.onDestroy.
    lifecycleHelper.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // SCREEN_STOP is recorded before the superclass pause; SCREEN_START is recorded after the
    // superclass resume.
    getDorbenexManager().recordEvent(AppEvent.SCREEN_STOP, this);
    super.onPause();
  }

  /**
   * This is the interface to get permission update from the OS
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // The generic code comes from the no-argument requestPermissions() and only triggers
    // refreshServices; any other code is interpreted here and reported through
    // smartPermissionChange.
    switch (requestCode) {
      case SharedConstants.GENERIC_SVC_PERM_REQUEST: // request code used by requestPermissions()
        AndroidUtils.log(IconPaths.DORBENEX_System, "System Permissions Request Received: Generic");
        getDorbenexManager().refreshServices();
        break;
      default:
        List<String> approvedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();

        // Names and results are matched by position, so [A, B] with [DENIED, GRANTED] yields
        // denied [A] and approved [B]; non-DENIED results count as approved.
        for (int k = 0; k < permissions.length; k++) {
          // An index error from a short grantResults array is caught and logged, leaving that
          // permission out of both lists without stopping the loop.
          try {
            String perm = permissions[k];
            if (grantResults[k] == PackageManager.PERMISSION_DENIED) {
              deniedPermissions.add(perm);
            } else {
              approvedPermissions.add(perm);
            }
          } catch (Exception err) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error interpreting permissions result", err);
          }
        }
        smartPermissionChange(requestCode, approvedPermissions, deniedPermissions);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    getDorbenexManager().recordEvent(AppEvent.SCREEN_START, this);
  }

  private boolean allGranted(int[] grantResults) {
    boolean result = true;
    for (int i : grantResults) {
      if (i == PackageManager.PERMISSION_DENIED) {
        result = false;
      }
    }
    return result;
  }

  public void requestPermissions() {
    getDorbenexManager().askForPermissions(this, SharedConstants.GENERIC_SVC_PERM_REQUEST);
  }

  /**
   * Null or empty permissions, or a target API below 23, end with a log entry only: no prompt and
   * no callback.
   */
  public void requestPermissions(int requestCode, boolean askForDeniedPermissions, String... permissions) {
    if (permissions == null || permissions.length < 1) {
      AndroidUtils.log(IconPaths.DORBENEX_System, "permissions requested is null or empty");
    } else if (DorbenexUtils.getTargetApiLevel(this) < 23) {
      AndroidUtils.log(IconPaths.DORBENEX_System, "Target SDK API Level does not require runtime permissions");
    } else {
      List<String> approvedPermissions = new ArrayList<>();
      List<String> deniedPermissions = new ArrayList<>();
      for (String perm : permissions) {
        // Each name is sorted into exactly one list, since checkSelfPermission answers GRANTED or
        // DENIED.
        int permRet = ContextCompat.checkSelfPermission(this, perm);
        if (permRet == PackageManager.PERMISSION_DENIED) {
          deniedPermissions.add(perm);
        } else if (permRet == PackageManager.PERMISSION_GRANTED) {
          approvedPermissions.add(perm);
        }
      }
      // The system prompt covers the full array, not only the denied names, and its answer returns
      // through onRequestPermissionsResult with this code. When nothing is denied or asking is
      // off, the callback fires immediately; for example, A and B both granted gives ([A, B], []).
      if (deniedPermissions.size() > 0 && askForDeniedPermissions) {
        AndroidUtils.log(IconPaths.DORBENEX_System, "Permissions have been denied, requesting permissions");
        ActivityCompat.requestPermissions(this, permissions, requestCode);
      } else {
        AndroidUtils.log(IconPaths.DORBENEX_System, "No Permissions were denied or denied permissions are not being requested");
        smartPermissionChange(requestCode, approvedPermissions, deniedPermissions);
      }
    }

  }

  /**
   * The toast methods pass this activity as the context.
   */
  @Override
  public void showToastLong(final int messageRid) {
    AndroidUtils.showToastLong(this, messageRid);
  }

  @Override
  public void showToastLong(final String msg) {
    AndroidUtils.showToastLong(this, msg);
  }

  @Override
  public void showToastShort(final int rid) {
    AndroidUtils.showToastShort(this, rid);
  }

  @Override
  public void showToastShort(final String msg) {
    AndroidUtils.showToastShort(this, msg);
  }
}
