/*
 * Holds mutable static instrumentation defaults: one shared long-style US date-time formatter and
 * a per-signal field count for each of six smart signal kinds.
 */
package constants;

import java.text.DateFormat;
import java.util.Locale;

public class InstrumentationConstants {
	
	// generic time format
    public static DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
    
	// Fields
    public static int SmartWeatherFields = 215;
    public static int SmartLocationFields = 8;
    public static int SmartAddressFields = 15;
	public static int SmartActivityFields = 13;
	public static int SmartPlacesFields = 17;
	public static int SmartPeopleFields = 8;
	
}
