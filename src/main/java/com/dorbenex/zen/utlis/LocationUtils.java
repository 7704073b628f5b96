/*
 * Static helpers that convert between Android Location, the string-based LatLngAdapter and
 * E6-integer GeoPoint, and that build provider criteria, distances, freshness checks and display
 * text. No state is kept. LatLngAdapter carries coordinates as strings, so every conversion from
 * it parses text and every conversion to it formats doubles.
 */
package com.dorbenex.zen.utlis;

import adapters.task.LatLngAdapter;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationUtils {
	private static final String NO_PROVIDERS_AVAILABLE = "No provders available";

	/**
	 * A <code>LatLng</code> gets converted to an android <code>Location</code>
	 * @param loc A LatLng loc
	 * @return A
	 *         Location
	 */
	public static Location convertFrom(LatLngAdapter loc) {
		// Each field is parsed from text, so a non-numeric accuracy, latitude or longitude makes
		// this throw NumberFormatException; only provider, accuracy and coordinates are copied.
		Location location = new Location(loc.get_provider());
		location.setAccuracy(Float.parseFloat(loc.get_accuracy()));
		location.setLatitude(Double.parseDouble(loc.get_lat()));
		location.setLongitude(Double.parseDouble(loc.get_lng()));

		return location;
	}

	/**
	 * An android <code>Location</code> gets converted to a <code>LatLng</code>.
	 * @param loc An android Location loc
	 * @return A
	 *         LatLng
	 */
	public static LatLngAdapter convertTo(Location loc) {
		LatLngAdapter latLng = new LatLngAdapter();
		latLng.set_provider(loc.getProvider());
		latLng.set_accuracy(String.valueOf(loc.getAccuracy()));
		latLng.set_lat(String.valueOf(loc.getLatitude()));
		latLng.set_lng(String.valueOf(loc.getLongitude()));

		return latLng;
	}

	/**
	 * Converts lat,lng to <code>GeoPoint</code>
	 * @param latd Latitude
	 * @param lngd Longitude
	 * @return GeoPoint (latitudeE6 and longitudeE6)
	 */
	public static GeoPoint convertToGeoPoints(double latd, double lngd) {
		// Degrees are scaled by one million and the int cast truncates toward zero: 37.4219999
		// becomes 37421999 and -122.0840001 becomes -122084000.
		return new GeoPoint((int) (latd * 1E6), (int) (lngd * 1E6));
	}

	/**
	 * Converts <code>LatLng</code> to a <code>GeoPoint</code>.
	 * @param loc A LatLng loc
	 * @return A
	 *         GeoPoint
	 */
	public static GeoPoint convertToGeoPoints(LatLngAdapter loc) {
		return convertToGeoPoints(Double.parseDouble(loc.get_lat()),
				Double.parseDouble(loc.get_lng()));
	}

	public static Location convertToLocation(GeoPoint pt) {
		// Dividing by the double 1E6 keeps the fraction, so 37421999 becomes 37.421999 rather than
		// an int.
		final double latd = pt.getLatitudeE6() / 1E6;
		final double lngd = pt.getLongitudeE6() / 1E6;

		Location ans = new Location("");
		ans.setLatitude(latd);
		ans.setLongitude(lngd);

		return ans;
	}

	/**
	 * Converts an <code>Address</code> to <code>String</code>.
	 */
	public static String convertToString(Address addr) {
		final StringBuilder bldr = new StringBuilder();

		// the max address line index is inclusive
		final int N = addr.getMaxAddressLineIndex();
		for (int x = 0; x <= N; x++) {
			bldr.append(addr.getAddressLine(x));
			if (x != N)
				bldr.append(",\n");
		}

		return bldr.toString();
	}

	/**
	 * Cost and high power are allowed, and altitude, bearing and speed are not required;
	 * createFineCriteria differs only in accuracy.
	 */
	public static Criteria createCoarseCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_COARSE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_HIGH);

		return c;
	}

	public static Criteria createFineCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setSpeedRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_HIGH);

		return c;
	}

	/**
	 * @return distance in meters
	 */
	public static float distanceBetween_m(LatLngAdapter from, LatLngAdapter to) {
		// Location.distanceBetween writes the distance in meters into element 0; 'to' is passed as
		// the start point and 'from' as the end.
		float[] dist = new float[1];
		Location.distanceBetween(Double.parseDouble(to.get_lat()), Double
				.parseDouble(to.get_lng()), Double.parseDouble(from.get_lat()),
				Double.parseDouble(from.get_lng()), dist);

		return dist[0];
	}

	public static float distanceBetween_m(LatLngAdapter o1, Location o2) {
		float[] dist = new float[1];
		Location.distanceBetween(o2.getLatitude(), o2.getLongitude(), Double
				.parseDouble(o1.get_lat()), Double.parseDouble(o1.get_lng()),
				dist);

		return dist[0];
	}

	public static LocationProvider getAnyProvider(LocationManager locMgr) {
		// Passing true limits the list to enabled providers; the first is chosen, and null is
		// returned when the list is null or empty.
		List<String> choices = locMgr.getProviders(true);

		if (choices == null || choices.size() <= 0)
			return null;

		return resolveString(choices.get(0), locMgr);
	}

	public static LocationProvider getFineProvider(LocationManager locMgr) {
		return locMgr.getProvider(LocationManager.GPS_PROVIDER);
	}

	public static LatLngAdapter getLatLngAdapter(Location loc) {
		LatLngAdapter latLng = new LatLngAdapter();
		latLng.set_lng(Double.toString(loc.getLongitude()));
		latLng.set_lat(Double.toString(loc.getLatitude()));

		return latLng;
	}

	public static LatLngAdapter[] getLatLngAdapterRay(ArrayList<Location> arr) {
		LatLngAdapter[] ray = new LatLngAdapter[arr.size()];

		final int N = arr.size();
		for (int i = 0; i < N; i++)
			ray[i] = getLatLngAdapter(arr.get(i));

		return ray;
	}

	public static LocationManager getLocationManager(Context ctxt) {
		return (LocationManager) ctxt
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean isExpired(Location loc, long valid_for_ms) {
		// Null locations and fixes at exactly 0,0 are rejected with IllegalArgumentException
		// before the age check.
		if (!isLocValid(loc))
			throw new IllegalArgumentException("Location is not valid");

		Date lastUpdate = new Date(loc.getTime());
		// The cutoff is now minus valid_for_ms; with 60000, a fix taken 90 s ago lies before it
		// and is expired, while one exactly at the cutoff is not.
		Date expire = new Date(System.currentTimeMillis() - valid_for_ms);

		return lastUpdate.before(expire);
	}

	public static boolean isLocValid(Location loc) {
		// Only a point with both coordinates zero counts as invalid; a single zero coordinate is
		// still valid.
		return loc != null
				&& (loc.getLatitude() != 0 || loc.getLongitude() != 0);
	}

	/**
	 * Pretty prints list of providers.
	 */
	public static String listProviders(LocationManager locMgr) {
		List<String> choices = locMgr.getProviders(true);
		StringBuilder bldr = new StringBuilder();

		if (choices != null && choices.size() > 0) {
			bldr.append("{ ");
			final int N = choices.size();
			// Builds text like "{ 0. gps , 1. network }", prefixing each name with its index and
			// separating all but the last with " , ".
			for (int i = 0; i < N; i++) {
				String s = choices.get(i);
				bldr.append(i).append(". ").append(s);

				if (i != N - 1)
					bldr.append(" , ");
			}
			bldr.append(" }");
		} else
			bldr.append(NO_PROVIDERS_AVAILABLE);

		return bldr.toString();
	}

	public static LocationProvider resolveString(String s,
			LocationManager locMgr) {
		if (SharedUtils.isNullOrEmpty(s))
			return null;

		return locMgr.getProvider(s);
	}
}
