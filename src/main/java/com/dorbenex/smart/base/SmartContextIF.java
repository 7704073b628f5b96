/*
 * Contract shared by the Smart activity and fragment bases: resource registration, access to the
 * database, event, property and Dorbenex managers, and toast helpers.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.LifecycleHelper;
import com.dorbenex.zen.core.SmartResource;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;

import java.util.concurrent.ExecutorService;

public interface SmartContextIF {

  /**
   * Implementers pass this to postDelayed in onCreate as a delay in milliseconds for their
   * deferred runnable.
   */
  public static final int SMART_ON_VIEWS_INFLATED_DELAY = 1;

  public void addResource(SmartResource... ress);

  public void addResource(ExecutorService... ess);

  DbManager getDBManager();

  LifecycleHelper getLifecycleHelper();

  LocalEventsManager getLocalEventsManager();

  ObservablePropertyManager getObservablePropertyManager();

  Dorbenex getDorbenexManager();

  void showToastLong(int rid);

  void showToastLong(String msg);

  void showToastShort(int rid);

  void showToastShort(String msg);

}
