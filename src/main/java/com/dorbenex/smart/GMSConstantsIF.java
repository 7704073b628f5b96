package com.dorbenex.smart;

import com.google.android.gms.location.DetectedActivity;

import java.util.concurrent.TimeUnit;

/**
 * Collection of all constants to be used in the
 * interactions between the Google Fused Location Provider
 * and Google Activity Recognition APIs.
 * Assumptions, anticipating "worst" circumstance.
 *
 */
public interface GMSConstantsIF{

	//Activity:

	/** Confidence evaluation at this threshold. **/
	public static int CONFIDENCE_MIN_THRESHOLD = 0;

	/** Interval to determine subsequent detection. **/
	public static int ACTIVITY_RECOGNITION_API_DETECTION_INTERVAL_MS = 0;

	/** Number of samples to averages to best verify recent activity. **/
	public static int ACTIVITY_BUFFER_SIZE = 4;

	/** Max time since tilt occurred to be considered still. **/
	public static int TILT_TIMEOUT_MS = 10000;

	/**
	 * Activity types that count as movement in ActivityHistory.
	 */
	public static int[] MOVEMENT_TYPE_LIST_FILTER = {
			DetectedActivity.IN_VEHICLE,
			DetectedActivity.ON_BICYCLE,
			DetectedActivity.ON_FOOT,
			DetectedActivity.STILL,
			DetectedActivity.RUNNING,
			DetectedActivity.WALKING};


	//Location:

	/** Interval at which the Location Provider will fire. **/
	public static int FUSED_LOC_PROVIDER_INTERVAL_MS = 10000;

	/** Fastest interval the Location Provider will fire. **/
	public static int FUSED_LOC_PROVIDER_FASTEST_INTERVAL_MS = 1000;

	/** Minimum Distance needed to be detected before issuing Movement Event. **/
	public static double MIN_DIST_FOR_MOVEMENT_M = 5;

	/** Minimum Distance needed to be detected before re-querying Places. **/
	public static double MIN_DIST_FOR_PLACES_M = 1000;   //1km.

	/**
	 * Minimum distance needed before re-querying weather; 1000 m, matching the places threshold.
	 */
	public static double MIN_DIST_FOR_WEATHER_M = 1000;   //1km.

	/**
	 * Accuracy priority code passed to the fused provider for high accuracy; the value is fixed by
	 * the location API.
	 */
	public static int FUSED_LOC_PROV_ACU_HI = 100;

	/**
	 * Accuracy priority code for the balanced, lower-power mode; chosen when
	 * ActivityHistory.requiresLowAccuracy() is true.
	 */
	public static int FUSED_LOC_PROV_ACU_LOW = 102;

	//SmartService:

	long SmartWeatherServiceStartDelay_ms =  TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);

	/**
	 * Derived from 15 minutes: 15 * 60 * 1000 = 900000 ms.
	 */
	long SmartWeatherServiceRefreshDelay_ms =  TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);

	/**
	 * 1000 * 60 * 5 = 300000 ms, so at most the calls below may happen within any 5-minute span.
	 */
	int SmartWeatherServiceTimeWindow_ms =  1000 * 60 * 5;     // refresh call rate 5 minute window

	/**
	 * Paired with the window above: 3 refresh calls per 300000 ms.
	 */
	int SmartWeatherServiceMaxRefreshCallsPerTimeWindow = 3;   // define number of calls per timewindow

}
