/*
 * Turns raw measurements in meters, miles, milliseconds and bytes, plus locations and dates, into
 * short display strings, mostly with two decimals and a unit suffix. Unit conversions come from
 * SharedUtils, and the larger unit is chosen by thresholds.
 */
package com.dorbenex.zen.utlis;

import android.location.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.SharedUtils;

public class UnitFormatter {
	public static String formatAccuracy(float accuracy_m) {
		return String.format("%.2f ft", SharedUtils.meterToFoot(accuracy_m));
	}

	public static String formatBytes(byte[] ray) {
		// Divides by 1024 as a float, so 2048 bytes becomes "2.00 kb".
		return String.format("%.2f kb", ray.length / 1024f);
	}

	public static String formatCalories(float cal_cal) {
		return String.format("%.2f cal", cal_cal);
	}

	public static String formatCarbon(float carbon_lbs) {
		return String.format("%.2f lbs", carbon_lbs);
	}

	public static String formatDate(long t_ms) {
		final DateFormat fmt = new SimpleDateFormat();
		return fmt.format(new Date(t_ms));
	}

	public static String formatDistance_inMeters(float dist_m) {
		// Distances under 150 m are shown in feet, longer ones in miles.
		if (dist_m < 150)
			return String
					.format("%.2f ft", SharedUtils.meterToFoot(dist_m));
		else
			return String.format("%.2f mi", SharedUtils.meterToMile(dist_m));
	}

	public static String formatDistance_inMiles(float dist_mi) {
		if (dist_mi < 1) {
			float meters = SharedUtils.mileToMeter(dist_mi);
			return String.format("%.2f ft", SharedUtils.meterToFoot(meters));
		} else
			return String.format("%.2f mi", dist_mi);
	}

	public static String formatLocation(Location loc) {
		// The h:mm pattern is a 12-hour clock with no AM/PM marker, and coordinates keep one
		// decimal.
		final DateFormat fmt = new SimpleDateFormat("h:mm");
		return String.format("%.1f,%.1f,%s @ %s", loc.getLatitude(), loc
				.getLongitude(), formatAccuracy(loc.getAccuracy()), fmt
				.format(loc.getTime()));
	}

	public static String formatPercentage(int part, int total) {
		// Float division avoids integer truncation: 1 of 3 gives "33.33%"; a total of 0 yields
		// Infinity or NaN in the text.
		float percentage = (float) part / (float) total * 100f;
		return String.format("%.2f%%", percentage);
	}

	public static String formatTime(long t_ms) {
		// Under one minute shows seconds, under sixty minutes shows minutes, and anything longer
		// shows hours.
		if (t_ms < SharedUtils.minToMs(1))
			return String.format("%.2f sec", SharedUtils.msToSec(t_ms));
		else if (t_ms < SharedUtils.minToMs(60))
			return String.format("%.2f min", SharedUtils.msToMin(t_ms));
		else
			return String.format("%.2f hr", SharedUtils.msToHr(t_ms));
	}
}
