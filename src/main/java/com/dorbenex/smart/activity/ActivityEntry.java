package com.dorbenex.smart.activity;

import android.support.annotation.Nullable;

import com.google.android.gms.location.DetectedActivity;
import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Holds one activity sample; every public accessor records its first use per method name through
 * the instrumentation hook.
 */
@SuppressWarnings("unused")
public class ActivityEntry {

    /**
     * Milliseconds since the epoch; the short constructor uses creation time, not the time the
     * activity was detected.
     */
    private long timestamp;
    private int activityType;
    private int confidence;
    /**
     * Method names already reported, so each accessor signals usage only once per instance.
     */
    private ArrayList<String> recordedUsages = new ArrayList<String>();

    /**
     * Constructor.
     *
     * @param activityType The activity type.
     * @param confidence The confidence.
     */
    protected ActivityEntry(int activityType, int confidence) {
        this.activityType = activityType;
        this.timestamp = System.currentTimeMillis();
        this.confidence = confidence;
    }

    /**
     * Constructor.
     *
     * @param activityType The activity type.
     * @param confidence The confidence.
     * @param timestamp The timestamp.
     */
    protected ActivityEntry(int activityType, int confidence, long timestamp) {
        this.activityType = activityType;
        this.timestamp = timestamp;
        this.confidence = confidence;
    }

    /**
     * A null name signals usage on every call; a non-null name signals only on its first call.
     */
    private void recordUsage(String methodName){

        if(methodName==null){
            SDK_Instrumentation.op_signal_used(R.id.op_SmartActivity_UserActivity);
        }else if(!recordedUsages.contains(methodName)){
            SDK_Instrumentation.op_signal_used(R.id.op_SmartActivity_UserActivity);
            recordedUsages.add(methodName);
        }
    }

    /**
     * Returns an ActivityEntry from the provided JSON string.
     *
     * @param JSONString The JSON string.
     * @return An ActivityEntry (or null on any error).
     */
    @Nullable
    public static ActivityEntry fromJSONString(String JSONString) {
        // Stays null when the input is null or any field is missing or not numeric, so callers
        // must check for null.
        ActivityEntry ae = null;

        try {
            if (JSONString != null) {
                JSONObject jo = new JSONObject(JSONString);

                // Fields are read as strings and parsed, matching the string values that
                // toJSONString writes.
                ae = new ActivityEntry(Integer.parseInt(jo.getString("activityType")),
                                        Integer.parseInt(jo.getString("confidence")),
                                        Long.parseLong(jo.getString("ts")));
            }//end if.
        } catch (Exception e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_System,
                    "UserActivityEntry - problem unmarshalling from JSON string",e);

        }//end catch.

        return ae;
    }

    /**
     * Returns the activityType as string.
     *
     * @param actType The activity type code.
     * @return The activity type as string.
     */
    protected static String getActivityString(int actType) {
        // Codes not listed below fall back to "Still" rather than "Unknown".
        String actString = "Still";

        switch (actType) {
            case DetectedActivity.IN_VEHICLE:
                actString = "In Vehicle";
                break;
            case DetectedActivity.ON_BICYCLE:
                actString = "On Bicycle";
                break;
            case DetectedActivity.ON_FOOT:
                actString = "On Foot";
                break;
            case DetectedActivity.STILL:
                actString = "Still";
                break;
            case DetectedActivity.TILTING:
                actString = "Tilting";
                break;
            case DetectedActivity.WALKING:
                actString = "Walking";
                break;
            case DetectedActivity.RUNNING:
                actString = "Running";
                break;
            case DetectedActivity.UNKNOWN:
                actString = "Unknown";
                break;
        }//end switch.

        return actString;
    }

    /**
     * Returns this activity Type as a string.
     *
     * @return This activity type as a string.
     */
    public String getActivityString() {

        // The finally block records usage even if the lookup throws.
        try {
            return getActivityString(activityType);
        }finally{
            recordUsage("getActivityString");
        }
    }

    /**
     * Returns the activity Type.
     *
     * @return The activity type.
     */
    protected int getActivityType() {

        try {
            return activityType;
        }finally {
            recordUsage("getActivityType");
        }
    }

    /**
     * Returns the confidence.
     *
     * @return The confidence,
     */
    public int getConfidence() {
        try {
            return confidence;
        }finally {
            recordUsage("getConfidence");
        }
    }

    /**
     * Returns the timestamp.
     *
     * @return The timestamp.
     */
    public long getTimestamp() {
        try {
            return timestamp;
        }finally {
            recordUsage("getTimestamp");
        }
    }

    /**
     * Returns the timestamp as a string.
     *
     * @return The timestamp as a string.
     */
    public String getTimestampString() {
        try {
            // New formatter on each call; SimpleDateFormat is not thread-safe, so sharing one
            // would need locking. Uses a 12-hour clock with an AM/PM marker and no date.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
            return sdf.format(new Date(timestamp));
        }finally {
            recordUsage("getTimestampString");
        }
    }

    /**
     * Returns whether this is an "in vehicle" activity.
     *
     * @return True if an in vehicle activity, else false.
     */
    public boolean isInVehicle() {
        try {
            // Calling getActivityType here also records "getActivityType" usage in addition to
            // this method's own.
            return (getActivityType() == DetectedActivity.IN_VEHICLE);
        }finally {
            recordUsage("isInVehicle");
        }
    }

    /**
     * Returns whether this is an "on bicylce" activity.
     *
     * @return True if on bicycle activity, else false.
     */
    public boolean isOnBicycle() {
        try {
            return (getActivityType() == DetectedActivity.ON_BICYCLE);
        }finally {
            recordUsage("isOnBicycle");
        }
    }

    /**
     * Returns whether this is an "on foot" activity.
     *
     * @return True if on foot activity, else false.
     */
    public boolean isOnFoot() {
        try {
            return (getActivityType() == DetectedActivity.ON_FOOT);
        }finally {
            recordUsage("isOnFoot");
        }
    }

    /**
     * Returns whether this is a "running" activity.
     *
     * @return True if a running activity, else false.
     */
    public boolean isRunning() {
        try {
            return (getActivityType() == DetectedActivity.RUNNING);
        }finally {
            recordUsage("isRunning");
        }
    }

    /**
     * Returns whether this is a "still" activity.
     *
     * @return True if still activity, else false.
     */
    public boolean isStill() {
        try {
            return getActivityType() == DetectedActivity.STILL;
        }finally {
            recordUsage("isStill");
        }
    }

    /**
     * Returns whether this is a "tilting" activity.
     *
     * @return True if tilting activity, else false.
     */
    public boolean isTilting() {
        try {
            // Answers from the shared history buffer, not from this entry's own type, so two
            // entries always return the same result at the same moment.
            return ActivityHistory.isTilting();
        }finally {
            recordUsage("isTilting");
        }
    }

    /**
     * Returns whether this is a "walking" activity.
     *
     * @return True if walking activity, else false.
     */
    public boolean isWalking() {
        try {
            return getActivityType() == DetectedActivity.WALKING;
        }finally {
            recordUsage("isWalking");
        }
    }

    /**
     * Returns this instance as a string.
     *
     * @return The UserActivityEntry as a string.
     */
    protected String prettyPrint() {
        try {

            StringBuilder s = new StringBuilder("\n");
            s.append("UserActivityEntry{");
            s.append("ts=").append(new Date(timestamp).toString());
            s.append(", activityType=").append(activityType);
            s.append(", confidence=").append(confidence);
            s.append("}");
            s.append("\n");

            return s.toString();
        }finally {
            recordUsage("prettyPrint");
        }
    }

    /**
     * Returns this instance as a JSON string.
     *
     * @return This instance as a JSON string.
     * @throws JSONException Underlying JSON error.
     */
    public String toJSONString() throws JSONException {
        // Writes no usage record, unlike the getters, so persisting state does not count as a
        // read.
        JSONObject jo = new JSONObject();

        jo.put("ts", String.valueOf(timestamp));
        jo.put("activityType", String.valueOf(activityType));
        jo.put("confidence", String.valueOf(confidence));

        // An indent factor of 0 gives compact output.
        return jo.toString(0);
    }

    /**
     * Returns this instance as a string.
     *
     * @return This instance as a string.
     */
    @Override
    public String toString() {
        return prettyPrint();
    }
}
