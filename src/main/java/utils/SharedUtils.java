/*
 * Static helpers with no shared state: null-or-empty string tests, a float check, mile, foot and
 * meter conversions based on exact factors, millisecond conversions, and compact printing of a
 * JSONObject.
 */
package utils;

import zen.rpc.json.me.JSONObject;

/**
 * String checks, unit conversions and JSON printing shared by the adapters, constants and SDK.
 */
public class SharedUtils {
    /**
     * The international mile in meters; e.g. miToKm(10) gives 16.09344.
     */
    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_FOOT = 0.3048;

    public static Object compactPrintJSONObject(JSONObject json) {
        return json.toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A string of only whitespace counts as empty here, unlike isNullOrEmpty.
     */
    public static boolean isNullOrEmptyAfterTrim(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean notNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean isFloat(String s) {
        // Null makes parseFloat throw NullPointerException and bad text NumberFormatException;
        // both are RuntimeExceptions, so either yields false.
        try {
            Float.parseFloat(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static double miToKm(double mi) {
        return mi * METERS_PER_MILE / 1000;
    }

    public static float meterToFoot(float m) {
        return (float) (m / METERS_PER_FOOT);
    }

    public static float meterToMile(float m) {
        return (float) (m / METERS_PER_MILE);
    }

    public static float mileToMeter(float mi) {
        return (float) (mi * METERS_PER_MILE);
    }

    public static long minToMs(long min) {
        return min * 60000L;
    }

    public static long hrToMs(long hr) {
        return hr * 3600000L;
    }

    public static double msToSec(long ms) {
        // Dividing by a double keeps the fraction: 1500 ms gives 1.5.
        return ms / 1000d;
    }

    public static double msToMin(long ms) {
        return ms / 60000d;
    }

    public static double msToHr(long ms) {
        return ms / 3600000d;
    }
}
