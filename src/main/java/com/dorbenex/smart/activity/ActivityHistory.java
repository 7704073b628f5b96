package com.dorbenex.smart.activity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.location.DetectedActivity;
import com.dorbenex.R;
import com.dorbenex.smart.GMSConstantsIF;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.HistoryBuffer;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.HashMap;
import java.util.Map;

/**
 * Dissects Activity data that arrives after being processed through
 * SmartActivityService. Regulates State for activity (UNKNOWN).
 * Some data arrives too quickly, and produces too many
 * false positives (i.e. "STILL").
 */
public class ActivityHistory implements GMSConstantsIF{

	/**
	 * Shared, fixed-size buffer of the last ACTIVITY_BUFFER_SIZE (4) accepted entries; every
	 * method here reads it.
	 */
	public static HistoryBuffer<ActivityEntry> ACTIVITY_BUFFER = new HistoryBuffer<>(ACTIVITY_BUFFER_SIZE);

	/**
	 * Activity (Type, Confidence) Map, defining appropriate thresholds.
	 * Used by the filtering in addToActivityBuffer.
	 * 0 indicates reliable activity.
	 */
	private static final Map<Integer,Integer> activityThresholds = new HashMap<Integer, Integer>();
	static {
		// Vehicle samples need confidence above 50; every other type only needs more than
		// CONFIDENCE_MIN_THRESHOLD (0).
		activityThresholds.put(DetectedActivity.IN_VEHICLE, 50);
		activityThresholds.put(DetectedActivity.ON_BICYCLE, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.ON_FOOT, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.RUNNING, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.STILL, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.TILTING, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.WALKING, CONFIDENCE_MIN_THRESHOLD);
		activityThresholds.put(DetectedActivity.UNKNOWN, CONFIDENCE_MIN_THRESHOLD);
	}

	/**
	 * Iterates, returning the first activity whose type is not in the filter.
	 * Otherwise returns {@link com.google.android.gms.location.DetectedActivity#STILL}.
	 *
	 * @param toFilter the activity types to skip.
	 * @return ActivityEntry
	 */
	private static ActivityEntry findLatestEntry(int... toFilter) {
		// With a filter, the buffer is walked and the first entry whose type is not filtered out
		// is returned.
		if (toFilter != null) {
			for (ActivityEntry entry : ACTIVITY_BUFFER) {
				int currType = entry.getActivityType();

				boolean includeEntry = true;
				for (int type : toFilter) {
					if (currType == type) {
						includeEntry = false;
					}
				}

				if (includeEntry) { return entry; }
			}//end for.
		} else {
			// With a null filter, the newest entry is returned, or a STILL entry when the buffer
			// is empty.
			ActivityEntry ae = ACTIVITY_BUFFER.getNewestItem();
			if (ae == null){ae = new ActivityEntry(DetectedActivity.STILL, 100);}
			return ae;
		}//end else.
		// Every entry was filtered out, or the buffer is empty, so a synthetic STILL entry at
		// confidence 100 is returned; the result is never null.
		return new ActivityEntry(DetectedActivity.STILL, 100);
	}//end findLatestEntry().

	private static void logBuffer(){
		StringBuilder stringBuilder =new StringBuilder("\n\r");
		for(ActivityEntry entry: ACTIVITY_BUFFER){
			stringBuilder.append(entry.toString());
		}
		AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, String.format("SmartActivityService.ActivityHistory - buffer:%s",stringBuilder));

	}

	/**
	 * Defined thresholds.
	 * Determines whether or not a certain activity goes into the buffer.
	 *
	 * @param type Type.
	 * @param confidence Confidence.
	 * @return True if conditions met to add to buffer, else false.
	 */
	private static boolean exceedsThreshold (int type, int confidence){
		boolean ret = false;
		// Types missing from the map are logged and rejected rather than added.
		Integer thresh = activityThresholds.get(type);
		if (thresh == null) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity,"ISSUE 57: SmartActivityService.ActivityHistory - Threshold not set up for activity");
		} else {
			int threshold = thresh;
			// Strict comparison: a confidence equal to the threshold is dropped, so IN_VEHICLE at
			// exactly 50 is not stored.
			ret = confidence > threshold;
		}
		return ret;
	}

	/**
	 * Determining activity state for informational purposes.
	 * Performs check against thresholds.
	 *
	 * @param activityType Activity Type.
	 * @param activityConfidence Confidence.
	 */
	public static void addToActivityBuffer(Context context,int activityType,int activityConfidence){
		// Failures are logged and swallowed, so a bad sample never reaches the broadcast receiver.
		try {
			ActivityEntry pae = null ;

			//exceeds threshold filter:

			if ( exceedsThreshold(activityType, activityConfidence)  ) {

				//when unknown is received, check if user has moved:
				if(activityType == DetectedActivity.UNKNOWN && ActivityHistory.sequentialUnknowns()){
					AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "ActivityHistory - sequentialUnknowns = true");
					// After two buffered UNKNOWNs, a third UNKNOWN is stored as STILL when
					// location history reports no movement, so long runs of UNKNOWN do not hide
					// stillness.
					if (LocationHistory.isStillForUserActivityMovement()) {
						AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"ActivityHistory - isStill = true - Adding synthetic still");
						pae = new ActivityEntry(DetectedActivity.STILL,100);
					}
				}

				if(pae == null) { pae = new ActivityEntry(activityType,activityConfidence); }

				ACTIVITY_BUFFER.add(pae);
				// Fired only after a successful add; StateSaveListener persists state on this
				// event.
				LocalEventsManager.fireEvent(context,R.id.evt_ActivityHistory_added_activity,null,null);
				AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"Activity Detected: " + pae.getActivityString());
			}
		}catch (Exception e){
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity,"SmartActivityService.ActivityHistory - addToActivityBuffer() failed",e);
		}
	}

	/**
	 * Used by Location History to get movement.
	 *
	 * @return Recent Movement Activity.
	 */
	@NonNull
	public static ActivityEntry getRecentMovement(){
		// Returns the first buffered entry whose type is in MOVEMENT_TYPE_LIST_FILTER, so TILTING
		// and UNKNOWN are skipped. Falls back to STILL at 100, so the result is never null.
		int type;
		for(ActivityEntry movement: ACTIVITY_BUFFER){
			type = movement.getActivityType();
			for(int validType: MOVEMENT_TYPE_LIST_FILTER){
				if(type==validType){
					return movement;
				}
			}
		}
		return new ActivityEntry(DetectedActivity.STILL,100);
	}

	/**
	 * Returns difference between the two last entries.
	 * @return Time difference.
	 */
	public static long getTimeDifference()
	{
		long ret = -1;
		try {
			// Returns -1 when fewer than two entries exist, through the caught exception.
			return ACTIVITY_BUFFER.getNewestItem().getTimestamp()-ACTIVITY_BUFFER.getSecondNewestItem().getTimestamp();
		}catch(Exception e)
		{
			//ignore
		}
		return ret;
	}

	/**
	 * Is the user Tilting. Checks whether a tilting entry occurred
	 * within the tilt timeout.
	 *
	 * @return True if the user is tilting, else false.
	 */
	public static boolean isTilting() {
		for (ActivityEntry temp: ACTIVITY_BUFFER){
			// Only TILTING entries younger than TILT_TIMEOUT_MS (10000 ms) count.
			if( (System.currentTimeMillis()-temp.getTimestamp())<ActivityHistory.TILT_TIMEOUT_MS ){
				if(temp.getActivityType() == DetectedActivity.TILTING){
					return true;
				}
			}
		}
		return false;
	}

	/** Main. */
	public static void main(String args[]){

		ActivityHistory.ACTIVITY_BUFFER.add(new ActivityEntry(DetectedActivity.UNKNOWN,100));
		ActivityHistory.ACTIVITY_BUFFER.add(new ActivityEntry(DetectedActivity.UNKNOWN,100));
		ActivityHistory.ACTIVITY_BUFFER.add(new ActivityEntry(DetectedActivity.UNKNOWN,100));
		ActivityHistory.ACTIVITY_BUFFER.add(new ActivityEntry(DetectedActivity.UNKNOWN,100));
		getRecentMovement();

	}

	/**
	 * Should the high accuracy be active or passive (low accuracy)?
	 *
	 * @return True for low accuracy location data, false for high accuracy.
	 */
	public static boolean requiresLowAccuracy() {
		//See what the most recent non-tilting activity is:
		ActivityEntry pae = ActivityHistory.findLatestEntry(DetectedActivity.TILTING);
		// findLatestEntry never returns null, so this default only guards against later changes.
		int mostRecent = DetectedActivity.UNKNOWN;

		if( pae != null) {
			 mostRecent = pae.getActivityType();
		}

		// Low accuracy only when the latest non-tilting entry is STILL, including the synthetic
		// STILL from an empty buffer.
		return (mostRecent == DetectedActivity.STILL);
	}

	/**
	 * Are there two unknowns in a row?
	 *
	 * @return True if two unknown events in a row, else false.
	 */
	public static boolean sequentialUnknowns(){
		try {
			boolean ret = false;
			// Entries missing from a buffer with fewer than two items end in the catch and give
			// false.
			if (ACTIVITY_BUFFER.getNewestItem().getActivityType() == DetectedActivity.UNKNOWN) {
				if (ACTIVITY_BUFFER.getSecondNewestItem().getActivityType() == DetectedActivity.UNKNOWN) {
					ret = true;
				}
			}
			AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,
					String.format("SmartActivityService.ActivityHistory - sequentialUnknowns check:%s", ret));
			return ret;
		}catch (Exception nullPointer){
			//Caught  trying to access indices of buffer that don't exist.
			return false;
		}
	}
}
