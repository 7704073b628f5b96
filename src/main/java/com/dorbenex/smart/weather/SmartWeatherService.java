/*
 * Keeps a cache of location-based weather report data and refreshes it on a schedule while an
 * Android started service runs. onStartCommand starts the service only once a current location is
 * published, and otherwise retries later. start marks the service running, republishes the last
 * saved components from the database and schedules repeating refresh tasks. requestWeather sends
 * the current coordinates to a remote webmethod, and saveReport splits a returned report, then
 * persists and publishes each component and a combined WeatherEntry. The running flag and request
 * counters are static, so every instance in the process shares them.
 */
package com.dorbenex.smart.weather;

import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;
import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherapp.WeatherReport;
import adapters.weatherbug.CurrentWeatherAdapter;
import adapters.weatherbug.ForecastForDayAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dorbenex.R;
import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.smart.GMSConstantsIF;
import com.dorbenex.smart.base.SmartService;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.zen.core.PersistenceManager;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.rpcclient.NetClientWithoutExecutor;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zen.rpc.json.me.JSONException;

public class SmartWeatherService extends SmartService implements GMSConstantsIF, SharedConstants
{
  /**
   * Each of the five components is read in its own try, so one that fails to deserialize is only
   * logged and left null while the others are still saved. Non-null parts are written to the
   * database and published as observable properties. A null part is replaced by the value already
   * published, so the combined entry keeps older data rather than losing it. A null report does
   * nothing.
   */
  void saveReport(WeatherReport report)
  {
    if (report != null)
    {
      PersistenceManager persistenceManager = getDorbenexManager().getPersistenceManager();
      ObservablePropertyManager observablePropertyManager = getDorbenexManager().getObservablePropertyManager();

      // save the requested report components:
      CurrentWeatherAdapter currentConditions = null;
      try
      {
        currentConditions = report.get_currentconditions();
      }
      catch (JSONException e)
      {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "error deserializing CurrentWeatherAdapter", e);
      }

      ForecastForDayAdapter[] weeklyForecast = null;
      try
      {
        weeklyForecast = report.get_weeklyforecast();
      }
      catch (JSONException e)
      {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "error deserializing ForecastForDayAdapter's", e);
      }

      GenericAddressAdapter address = null;
      try
      {
        address = report.get_address();
      }
      catch (JSONException e)
      {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "error deserializing GenericAddressAdapter", e);
      }

      WikiArticleAdapter[] wikiArticles = null;
      try
      {
        wikiArticles = report.get_wikiarticles();
      }
      catch (JSONException e)
      {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "error deserializing WikiArticleAdapter's", e);
      }

      MovieTheaterAdapter[] theaters = null;
      try
      {
        theaters = report.get_theaters();
      }
      catch (JSONException e)
      {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "error deserializing MovieTheaterAdapter's", e);
      }

      if (currentConditions != null)
      {
        persistenceManager.saveToDb(currentConditions);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_CurrentConditions, currentConditions);
      }
      else
      {
        // load existing
        currentConditions = (CurrentWeatherAdapter) observablePropertyManager.getValue(R.id.op_SmartWeather_CurLoc_CurrentConditions, null);
      }
      if (weeklyForecast != null)
      {
        persistenceManager.saveToDb(weeklyForecast);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_WeeklyForecast, weeklyForecast);
      }
      else
      {
        weeklyForecast = (ForecastForDayAdapter[]) observablePropertyManager.getValue(R.id.op_SmartWeather_CurLoc_WeeklyForecast, null);
      }
      if (address != null)
      {
        persistenceManager.saveToDb(address);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Address, address);
      }
      else
      {
        address = (GenericAddressAdapter) observablePropertyManager.getValue(R.id.op_SmartWeather_CurLoc_Address, null);
      }
      if (wikiArticles != null)
      {
        persistenceManager.saveToDb(wikiArticles);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_WikiArticles, wikiArticles);
      }
      else
      {
        wikiArticles = (WikiArticleAdapter[]) observablePropertyManager.getValue(R.id.op_SmartWeather_CurLoc_WikiArticles, null);
      }
      if (theaters != null)
      {
        persistenceManager.saveToDb(theaters);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Theaters, theaters);
      }
      else
      {
        theaters = (MovieTheaterAdapter[]) observablePropertyManager.getValue(R.id.op_SmartWeather_CurLoc_Theaters, null);
      }

      // The combined entry is built only when at least one part, new or previously published,
      // exists. With all five null, nothing is saved or published under the weather property.
      if (currentConditions != null
          || weeklyForecast != null
          || address != null
          || wikiArticles != null
          || theaters != null)
      {
        WeatherEntry curlocWeatherEntry = new WeatherEntry(
            currentConditions,
            address,
            weeklyForecast,
            wikiArticles,
            theaters);
        persistenceManager.saveToDb(curlocWeatherEntry);
        observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Weather, curlocWeatherEntry);
      }
    }
  }

  /**
   * Names the same five report components that saveReport and loadSavedData handle.
   */
  public static enum CurLocWeatherReportDB_keys
  {
    CurrentConditions,
    WeeklyForecast,
    Address,
    WikiArticles,
    Theaters,
  }

  /**
   * Static and synchronized, so it locks the class, as isRunning does; the instance-synchronized
   * start and stop lock the service object instead.
   */
  private static synchronized void setRunning(boolean value)
  {
    running = value;
  }

  /**
   * Saved data is published before the scheduler starts, so observers see the cached values before
   * any refresh replaces them.
   */
  private synchronized void start()
  {
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Setting service as running");
    setRunning(true);
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Loading data");
    loadSavedData();
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Initializing executor");
    startScheduler();
  }

  /**
   * The delta is only logged, converted to whole seconds by truncation, so 90500 ms shows as 90.
   * With no published location nothing is sent. Any exception is caught and logged, so a failed
   * call never reaches the caller. The callback receives the same client that makes the call.
   */
  final void requestWeather(long msDeltaSinceLastRequest)
  {
    try
    {
      LocationEntry locationEntry = (LocationEntry) getObservablePropertyManager().getValue(R.id.op_SmartLocation_Location, null);
      AndroidUtils.log(IconPaths.DORBENEX_SmartWeather,
          String.format("SmartWeatherService - about to get weather for curloc: [%s], prev request came [%s] sec ago",
              locationEntry != null ? locationEntry : "curloc is null",
              TimeUnit.SECONDS.convert(msDeltaSinceLastRequest, TimeUnit.MILLISECONDS)));

      if (locationEntry != null)
      {
        NetClientWithoutExecutor client = new NetClientWithoutExecutor(getDorbenexManager().getApplication());
        String deviceId = AndroidUtils.getUniqueId(this);
        // Latitude and longitude go as decimal strings; the fourth argument is passed empty.
        WebmethodsStub.weatherupdate(
            String.valueOf(locationEntry.getLatitude()),
            String.valueOf(locationEntry.getLongitude()),
            deviceId,
            "",
            client,
            new WeatherUpdateCallback(this, client));
      }
    }
    catch (Exception e)
    {
      AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "SmartWeatherService - Problem making webmethod call, details: ", e);
    }
  }

  /**
   * Does nothing unless running. The executor is shut down and then cleared, so a later start
   * creates a new one through startScheduler.
   */
  private synchronized void stop()
  {
    // Check if the service is running then stop it.
    if (isRunning())
    {
      AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Shutting down service");
      // Shuts down the running executor
      executor.shutdown();
      executor = null;

      setRunning(false);
    }
  }


  private ScheduledExecutorService executor;

  /**
   * The null check keeps a second scheduler from being created while one exists. With a fixed
   * delay, each wait is measured from the end of the previous refresh, so a slow request pushes
   * later ones back instead of overlapping them.
   */
  private void startScheduler()
  {
    if (executor == null)
    {
      Runnable refreshTask = new WeatherRefreshTask(this);
      executor = Executors.newSingleThreadScheduledExecutor();
      executor.scheduleWithFixedDelay(refreshTask, SmartWeatherServiceStartDelay_ms, SmartWeatherServiceRefreshDelay_ms, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Read by allowRequest as the start of the current window; loadSavedData resets it to zero.
   */
  static long lastRequestMillis = 0;

  private static long consecutiveRequestCount = 0;

  /**
   * If more than the window has passed since lastRequestMillis, the counter resets and the call is
   * allowed. Otherwise each call adds one and is refused once the count reaches the limit. With a
   * limit of 3 and calls inside one window, the counts run 1, 2, 3, so the first two pass and the
   * third and later ones are refused. This method reads lastRequestMillis but never updates it.
   */
  final boolean allowRequest()
  {
    boolean ret = true;

    long deltams = System.currentTimeMillis() - lastRequestMillis;
    if (deltams > SmartWeatherServiceTimeWindow_ms)
    {
      consecutiveRequestCount = 0;
    }
    else
    {
      consecutiveRequestCount++;

      // limit number of consecutive requests made
      if (consecutiveRequestCount >= SmartWeatherServiceMaxRefreshCallsPerTimeWindow)
      {
        ret = false;
      }
    }

    return ret;
  }

  private void loadSavedData()
  {
    // Zero makes the next allowRequest see a delta equal to the current epoch time, larger than
    // any realistic window, so the first request after start is allowed.
    lastRequestMillis = 0;

    PersistenceManager persistenceManager = getDorbenexManager().getPersistenceManager();
    ObservablePropertyManager observablePropertyManager = getDorbenexManager().getObservablePropertyManager();

    CurrentWeatherAdapter currentConditions = persistenceManager.loadCurrentWeatherAdapter();

    if (currentConditions != null)
    {
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_CurrentConditions, currentConditions);
    }

    ForecastForDayAdapter[] weeklyForecast = persistenceManager.loadForecastAdapters();

    if (weeklyForecast != null)
    {
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_WeeklyForecast, weeklyForecast);
    }
    GenericAddressAdapter address = persistenceManager.loadAddressAdapter();

    if (address != null)
    {
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Address, address);
    }

    WikiArticleAdapter[] wikiArticles = persistenceManager.loadWikiArticles();

    if (wikiArticles != null)
    {
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_WikiArticles, wikiArticles);
    }
    MovieTheaterAdapter[] theaters = persistenceManager.loadMovieTheaters();

    if (theaters != null)
    {
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Theaters, theaters);
    }

    // Republishes the combined entry from whatever was loaded, without saving it back, since it
    // came from the database.
    if (currentConditions != null
        || weeklyForecast != null
        || address != null
        || wikiArticles != null
        || theaters != null)
    {
      AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Loading Weather data from DB");
      WeatherEntry curlocWeatherEntry = new WeatherEntry(
          currentConditions,
          address,
          weeklyForecast,
          wikiArticles,
          theaters);
      observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Weather, curlocWeatherEntry);
    }
  }

  /**
   * Looks up the key-value store named after the report's constant in DB_KVP.
   */
  private DbKVP getReportDbKvp()
  {
    return getDBManager().getDbKVP(DB_KVP.db_kvp_SmartWeatherCurLocWeatherReport.name());
  }

  private static boolean running = false;

  /**
   * Static, so the answer covers the whole process rather than one service object.
   */
  public static synchronized boolean isRunning()
  {
    return running;
  }

  public static void startServiceNow(Context ctx)
  {
    Intent serviceIntent = new Intent(ctx, SmartWeatherService.class);
    ctx.startService(serviceIntent);
  }

  public static void stopServiceNow(Context ctx)
  {
    Intent serviceIntent = new Intent(ctx, SmartWeatherService.class);
    ctx.stopService(serviceIntent);
  }

  /**
   * Created at construction, so it is bound to the looper of the thread that creates the service.
   */
  private Handler handler = new Handler();

  /**
   * Returning null means the service cannot be bound and runs only through start and stop intents.
   */
  @Nullable
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Service onCreate method called");

  }

  @Override
  public void onDestroy()
  {
    // Clears the static running flag along with the executor; left set, it would make a later
    // service instance skip startup and take the refresh branch instead.
    stop();
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Service onDestroy method called");
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "onstartCommand called");

    // While the service is running, a start command only asks for a refresh.
    if (!SmartWeatherService.isRunning())
    {
      AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Weather service is not already running, proceeding with startup");
      boolean locationAvailable = false;

      LocationEntry curLoc = (LocationEntry)getObservablePropertyManager().getValue(R.id.op_SmartLocation_Location, null);
      if (curLoc != null)
        locationAvailable = true;

      if (locationAvailable)
      {
        AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Current loc NOT null, actually starting service");
        start();
      }
      else
      {
        AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Current location IS null, Scheduling another attempt.");
        Runnable serviceStarter = new ServiceStarter(this);
        // A fresh single-thread executor is created on each retry; shut down, it ends after running
        // the retry. Retries repeat every 5 seconds until a location exists.
        ScheduledExecutorService retry = Executors.newSingleThreadScheduledExecutor();
        retry.schedule(serviceStarter, 5, TimeUnit.SECONDS);
        retry.shutdown();

        // stopSelfResult stops the service only if startId is the most recent start request, so a
        // newer command that arrived meanwhile keeps it alive.
        if (stopSelfResult(startId))
          AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Start Conditions not met, stopping service");
      }
    }
    else
    {
      AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Weather service already running; not starting");
      // Runs one refresh at once on the scheduler thread, in addition to the fixed-delay schedule.
      // The null check avoids the call when no scheduler exists.
      if (executor != null) executor.execute(new WeatherRefreshTask(this)); // started again after a move: refresh now
    }

    // If the process is killed, Android does not recreate the service unless new start intents are
    // pending.
    return START_NOT_STICKY;
  }
}
