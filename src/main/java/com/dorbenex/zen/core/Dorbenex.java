/*
 * Bootstraps the SDK as a process-wide singleton: start() builds one instance, which wires shared
 * infrastructure, applies the config to the places and people services, records an APP_START event
 * and then has the config loader run with the API key. Collaborators are created in dependency
 * order and handed this instance, and the rest of the SDK reaches them through getInstance() and
 * the accessors. In background mode a single-thread scheduler repeatedly runs an AlarmRescheduler
 * until stopAlarm() tears it down. getInstance() throws until start() has finished constructing
 * the instance.
 */
package com.dorbenex.zen.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.core.observableprops.PersistentObservablePropertyManager;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.rpcclient.NetClientWithExecutor;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utils.SharedUtils;

public class Dorbenex
{
	/**
	 * SDK entry point. A single instance is created by start() and sets up the
	 * infrastructure (main-thread Handler, network client, observable property managers,
	 * database and persistence managers, config loader, smart service manager and event recorder).
	 */

	private static final boolean debugEnabled = false;

	/**
	 * Created lazily in startAlarm() and set back to null by stopAlarm(), so a later startAlarm()
	 * builds a fresh executor instead of reusing one that has been shut down.
	 */
	private ScheduledExecutorService alarmExecutor;

	/**
	 * Values are minutes times 60000 ms; startAlarm() picks the 14-minute normal interval (840000
	 * ms) or, in battery-saving mode, the 40-minute one (2400000 ms).
	 */
	private static final long ALARM_INTERVAL_MS = 60000 * 30,
			ALARM_INTERVAL_NORMAL_MS = 60000 * 14,
			ALARM_INTERVAL_LONG_MS = 60000 * 90,
			ALARM_INTERVAL_BATTERY_SAVER_MS = 60000 * 40;

	/**
	 * Broadcast action for the alarm PendingIntent; startAlarm() limits the intent to this app's
	 * package, so only components in that package can receive it.
	 */
	private static final String ALARM_INTENT_ACTION = "DORBENEX_SVC_ALARM";
	/**
	 * Assigned only by start(), after the constructor returns, so getInstance() still throws while
	 * the constructor and the collaborators it creates are running.
	 */
	private static Dorbenex instance;
	AlarmManager alarmManager;
	PendingIntent alarmIntent;
	private Application application;

	ConfigLoader configLoader;

	DorbenexConfig config;
	private NetClient netClient;
	ObservablePropertyManager observablePropertyManager;
	PersistentObservablePropertyManager persistentPropertyManager;
	PersistenceManager persistenceManager;
	private DbManager dbManager;
	AppEventRecorder eventRecorder;
	private Handler mainHandler;

	SmartServiceManager serviceManager; // Manages the smart services

	//
	// Instance initialization
	//	
	private Dorbenex(Application app, DorbenexConfig config) {
		// 1. Set params passed in
		if (app == null && config == null) 
			throw new IllegalArgumentException("Application and DorbenexConfig values are null - not allowed");
		if (app == null) 
			throw new IllegalArgumentException("Application value is null - not allowed");
		if (config == null) 
			throw new IllegalArgumentException("DorbenexConfig value is null - not allowed");

		// Both fields must be set before initInfrastructure(), because the collaborators it
		// creates are given the Application or this instance.
		this.application = app;
		this.config = config;

		// eventRecorder only exists after initInfrastructure(), so the APP_START recording must
		// come after it.
		initInfrastructure();
		initSdk();	
		eventRecorder.record(AppEvent.APP_START, application);		
	}

	//
	// Initialization Methods
	//

	private void initInfrastructure() {

		// Each collaborator is built only while still null, in dependency order: the Handler and
		// net client before the property managers, and the DbManager before the persistent
		// property manager and PersistenceManager that take it.
		if (mainHandler == null) {
			mainHandler = new Handler(application.getMainLooper());
		}

		if (netClient == null) {
			netClient = new NetClientWithExecutor(application);
		}
		if (observablePropertyManager == null) {
			observablePropertyManager = new ObservablePropertyManager(mainHandler, application);
		}		

		if (dbManager == null) {
			dbManager = new DbManager(application);
		}

		if (persistentPropertyManager == null) {
			persistentPropertyManager = new PersistentObservablePropertyManager(mainHandler, application, dbManager, netClient);
		}

		if (configLoader == null) {
			configLoader = new ConfigLoader(this);
		}	

		if (serviceManager == null) {
			serviceManager = SmartServiceManager.create(this);
		}

		if (persistenceManager == null) {
			// PersistenceManager is a process-wide singleton; if one already exists, this
			// dbManager is ignored and the existing instance is returned.
			persistenceManager = PersistenceManager.getInstance(dbManager);
		}

		if (eventRecorder == null) {
			eventRecorder = new AppEventRecorder(this);
		}

		showStartupToast();
		AndroidUtils.log(IconPaths.DORBENEX_System, "AppData.init - Infrastructure Initialized");		
	}

	private void initSdk() {
		// The alarm scheduler runs only in background mode; otherwise the alarm fields stay null.
		if (config.isBackgroundMode()) {
			startAlarm();	
		}

		//
		// Configure Places Service
		//
		PlacesManager.INSTANCE.setIncludeImages(config.isIncludePlacePhotos());
		PlacesManager.INSTANCE.setRadius(config.getPlacesRadius());

		//
		// Configure People Service
		//
		PeopleManager.INSTANCE.setSearchRadius(config.getPeopleRadius());
		PeopleManager.INSTANCE.setProductName(config.getPeopleProductName());

		AndroidUtils.log(IconPaths.DORBENEX_System, "AppData.init - SDK Initialized");
	}

	/*
	 * Shows a toast at startup when a message is set.
	 */
	private void showStartupToast() {	
		if (SharedUtils.notNullOrEmpty("")) {
			Toast.makeText(application, "", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Access to Singleton
	 */
	public static Dorbenex getInstance() {
		// Fails fast with IllegalStateException rather than returning null, so callers never need
		// to null-check the result.
		if (Dorbenex.instance==null) {
			throw new IllegalStateException("Dorbenex not initialized correctly. "+ 
					"Make sure to call Dorbenex.start() in application onCreate method");
		}
		return Dorbenex.instance;
	}

	private void startAlarm() {
		AndroidUtils.log(IconPaths.DORBENEX_System, "Initializing Alarm Executor");
		if (alarmExecutor==null) {
			alarmExecutor = Executors.newSingleThreadScheduledExecutor();
		}		

		if (alarmManager==null) {
			alarmManager = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);
		}

		Intent intent = new Intent(ALARM_INTENT_ACTION).setPackage(application.getPackageName());
		if (alarmIntent==null) {
			// Request code 0 with FLAG_IMMUTABLE; the PendingIntent is built once and kept so
			// stopAlarm() can cancel with the same object.
			alarmIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_IMMUTABLE);	
		}

		AlarmRescheduler rescheduler = new AlarmRescheduler(this);

		// Initial delay 0 runs the rescheduler at once; with a fixed delay, the next run starts
		// one interval after the previous run ends, so a normal-mode run ending at minute 0 is
		// followed by one at minute 14, and runs never overlap.
		if (config.isBatterySavingMode()) {
			alarmExecutor.scheduleWithFixedDelay(rescheduler, 
					0, 
					ALARM_INTERVAL_BATTERY_SAVER_MS, 
					TimeUnit.MILLISECONDS);
		} else {
			alarmExecutor.scheduleWithFixedDelay(rescheduler, 
					0, 
					ALARM_INTERVAL_NORMAL_MS, 
					TimeUnit.MILLISECONDS);
		}
	}

	public static void start(Application app, DorbenexConfig tc) {

		// Only the first call has any effect: later calls, even with a different config, keep the
		// existing instance and skip the load.
		if (instance == null) {
			instance = new Dorbenex(app, tc);		
			// Runs after instance is assigned, so getInstance() succeeds for anything reached from
			// the load.
			Dorbenex.instance.configLoader.load(tc.getApiKey());
		}
	}	

	void stopAlarm() {
		if (alarmExecutor!=null) {					
			// shutdown() lets a running rescheduler finish but prevents further runs; clearing the
			// field lets startAlarm() create a new executor.
			alarmExecutor.shutdown();
			alarmExecutor = null;
		}		

		// The alarm is cancelled only when both the manager and the PendingIntent exist, and both
		// are cleared so startAlarm() obtains them again.
		if (alarmManager!=null && alarmIntent!=null) {
			AndroidUtils.log(IconPaths.DORBENEX_System, "Canceling alarm");
			alarmManager.cancel(alarmIntent);	
			alarmManager = null;
			alarmIntent = null;
		}
	}

	public void askForPermissions(Activity act, int requestCode) {
		serviceManager.requestPermissions(act, requestCode);
	}

	DbKVP getSystemKvp() {
		// Returns null before the DbManager exists instead of throwing; the store is named by the
		// enum name of the DORBENEX_SYSTEM constant.
		if (dbManager!=null) {
			return dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_DORBENEX_SYSTEM.name());	
		} else {
			return null;
		}
	}

	//
	// Accessors
	//
	Handler getMainHandler() { return mainHandler; }

	SmartServiceManager getServiceManager() { return serviceManager; }

	// Access to Android
	public Application getApplication() { return application; }

	public DorbenexConfig getConfig() { return config; }

	public DbManager getDbManager() { return dbManager; }

	public NetClient getNetClient() { return netClient; }

	public ObservablePropertyManager getObservablePropertyManager() { return observablePropertyManager; }

	public PersistenceManager getPersistenceManager() { return persistenceManager; }

	public PersistentObservablePropertyManager getPopManager() { return persistentPropertyManager; };

	//
	// Public Methods
	//
	public void recordEvent(AppEvent evt, Context ctx) {
		eventRecorder.record(evt, ctx);
	}

	public void refreshServices() {
		serviceManager.refresh();	
	}

	public void startSmartServices() {
		serviceManager.start();	
	}

	public void startSmartServices(DorbenexService... services) {
		serviceManager.start(services);
	}

	public void stopSmartServices() {
		serviceManager.stop();
	}	

	public void stopSmartServices(DorbenexService... services) {
		serviceManager.stop(services);
	}

	// Identification

	public enum ID_Types {
		/**
		 * The db_kvp_ prefix matches the start of the SharedConstants.DB_KVP names used here, such
		 * as db_kvp_DORBENEX_SYSTEM and db_kvp_SmartServicesState.
		 */
		Database_BLOB ("db_blob_"),
		Database_KVP  ("db_kvp_"),
		ObservableProperty ("op_"),
		LocalEvents ("evt_");

		private final String prefix;
		ID_Types(String pref) { this.prefix = pref; }
		String getPrefix() { return prefix;}
	}

}
