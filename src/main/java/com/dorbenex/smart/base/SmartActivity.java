/*
 * Base platform Activity that connects a screen to the Dorbenex singleton. onCreate builds a
 * LifecycleHelper, which holds every resource added through addResource, and then posts a deferred
 * runnable to the main looper. addDefaultListeners registers eight listeners, each built with this
 * activity and one resource id, while the protected smart…Change hooks stay empty until a subclass
 * overrides them. Screen start and stop events are recorded on resume and pause. A permission
 * result carrying the generic request code goes to the Dorbenex manager; any other request is
 * split into granted and denied lists and passed to smartPermissionChange.
 */
package com.dorbenex.smart.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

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

public abstract class SmartActivity extends Activity implements SmartContextIF {

  /**
   * Null until onCreate runs, so addResource and addDefaultListeners must not be called before it.
   */
  protected LifecycleHelper lifecycleHelper;

  public void addResource(SmartResource... ress) {
    getLifecycleHelper().addResource(ress);
  }

  public void addResource(ExecutorService... ess) {
    getLifecycleHelper().addResource(ess);
  }

  /**
   * Each listener gets this activity, an id naming what it handles and a label, and is handed to
   * the lifecycle helper, which must already exist.
   */
  final void addDefaultListeners() {
    addResource(new ActivityUserActivityListener(this, R.id.op_SmartActivity_UserActivity, "SmartActivity - default smart activity OP listener "));
    addResource(new ActivityAddressListener(this, R.id.op_SmartLocation_Address, "SmartActivity - default smart location address OP listener "));
    addResource(new ActivityLatLngListener(this, R.id.op_SmartLocation_Location, "SmartActivity - default smart location location OP listener "));
    addResource(new ActivityHighAccuracyListener(this, R.id.op_SmartLocation_HighAccuracy, "SmartActivity - default smart location GPS accuracy location OP listener "));
    addResource(new ActivityWeatherListener(this, R.id.op_SmartWeather_CurLoc_Weather, "SmartActivity - default smart weather OP listener "));
    addResource(new SmartActivityPlacesListener(this, R.id.op_SmartPlaces, "SmartPlaces - default listener"));
    addResource(new SmartActivityPeopleListener(this, R.id.op_SmartPeople, "SmartPeople - default listener"));
    addResource(new SmartActivityApiKeyListener(this, R.id.evt_invalid_api_key, "invalid api_key"));
  }

  /**
   * Empty default hooks; subclasses override only the ones they need.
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
   * The request code and both lists come from onRequestPermissionsResult or requestPermissions;
   * the lists may be empty but are never null.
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
   * The arguments are passed on in swapped order, property id first and then the URL.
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
    // Builds a new instance on every call instead of returning a stored one.
    return new LocalEventsManager();
  }

  @Override
  public ObservablePropertyManager getObservablePropertyManager() {
    return getDorbenexManager().getObservablePropertyManager();
  }

  /**
   * Returns the shared INSTANCE field, not an object owned by this activity.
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
    // Created before anything else can add resources; it is labelled with the simple class name
    // and given the application context.
    lifecycleHelper = new LifecycleHelper(getClass().getSimpleName(), getDorbenexManager(), getApplicationContext());
    lifecycleHelper.onCreate();
    // Posting to the main looper defers the runnable until this onCreate, including any subclass
    // code after super.onCreate, has returned, even with a one-millisecond delay.
    new Handler(Looper.getMainLooper()).postDelayed(new ActivityInitRunnable(this), SMART_ON_VIEWS_INFLATED_DELAY);
  }

  @Override
  protected void onDestroy() {
    // The helper is torn down before the platform's own destroy runs.
    lifecycleHelper.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Recorded before super.onPause, while onResume records SCREEN_START after super.onResume.
    getDorbenexManager().recordEvent(AppEvent.SCREEN_STOP, this);
    super.onPause();
  }

  /**
   * This is the interface to get permission update from the OS
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // The generic code is the one sent by the no-argument requestPermissions(); its result only
    // refreshes services and never reaches smartPermissionChange, so custom request codes must use
    // a different value.
    switch (requestCode) {
      case SharedConstants.GENERIC_SVC_PERM_REQUEST: // request code used by requestPermissions()
        AndroidUtils.log(IconPaths.DORBENEX_System, "System Permissions Request Received: Generic");
        getDorbenexManager().refreshServices();
        break;
      default:
        List<String> approvedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();

        // Pairs names and results by index; for example, [A, B] with [GRANTED, DENIED] gives
        // approved [A] and denied [B], and any result other than DENIED counts as approved.
        for (int k = 0; k < permissions.length; k++) {
          // If grantResults is shorter than permissions, the index error is caught and logged,
          // that permission lands in neither list, and the loop continues.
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
   * Null or empty input, or a target API below 23, only writes a log entry: no dialog is shown and
   * smartPermissionChange is not called.
   */
  public void requestPermissions(int requestCode, boolean askForDeniedPermission, String... permissions) {
    if (permissions == null || permissions.length < 1) {
      AndroidUtils.log(IconPaths.DORBENEX_System, "permissions requested is null or empty");
    } else if (DorbenexUtils.getTargetApiLevel(this) < 23) {
      AndroidUtils.log(IconPaths.DORBENEX_System, "Target SDK API Level does not require runtime permissions");
    } else {
      List<String> approvedPermissions = new ArrayList<>();
      List<String> deniedPermissions = new ArrayList<>();
      // checkSelfPermission returns GRANTED or DENIED, so each name lands in exactly one list.
      for (String perm : permissions) {
        int permRet = ContextCompat.checkSelfPermission(this, perm);
        if (permRet == PackageManager.PERMISSION_DENIED) {
          deniedPermissions.add(perm);
        } else if (permRet == PackageManager.PERMISSION_GRANTED) {
          approvedPermissions.add(perm);
        }
      }
      // The system is asked only when something is denied and asking is allowed; the whole array
      // is requested, not just the denied names, and the answer arrives later in
      // onRequestPermissionsResult. Otherwise the current state is reported at once; for example,
      // A granted and B denied with asking off gives ([A], [B]).
      if (deniedPermissions.size() > 0 && askForDeniedPermission) {
        AndroidUtils.log(IconPaths.DORBENEX_System, "Permissions have been denied, requesting permissions");
        ActivityCompat.requestPermissions(this, permissions, requestCode);
      } else {
        AndroidUtils.log(IconPaths.DORBENEX_System, "No Permissions were denied or denied permissions are not being requested");
        smartPermissionChange(requestCode, approvedPermissions, deniedPermissions);
      }
    }
  }

  /**
   * The toast helpers pass this activity as the context.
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
