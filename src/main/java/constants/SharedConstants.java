/*
 * Gathers the event names, payload keys, message codes, thresholds, URLs and RPC sentinel strings
 * that other code shares, as fields of one interface. Event and identity keys come in two
 * spellings, an "and_" set and an "ios_" set, and the raw CSV header is assembled from the "ios_"
 * set so export columns match those names. URL fields are chained from appserverurl by string
 * concatenation. Several distance and time values are computed through SharedUtils conversions
 * when the interface is initialized, rather than written as literals. The DB_KVP enum names
 * key-value slots.
 */
package constants;

import utils.SharedUtils;

/**
 * Every field declared in an interface is implicitly public, static and final, so fields written
 * here without "public" are still public constants.
 */
public interface SharedConstants {

	public static final String USERAGENT = "AcmeSoft Weather Lookup";

	static final String CONNECT_SERVER_APP = "com.dorbenex.CONNECT_SERVER_APP";
	
	static final String and_evt_app_start = "app_start";
	static final String and_evt_app_stop = "app_stop";
	static final String and_evt_app_enter_foreground = "app_entered_foreground";
	static final String and_evt_app_enter_background = "app_entered_background";
	static final String and_evt_activity_start = "screen_start";
	static final String and_evt_activity_end = "screen_stop";
	
	/**
	 * In the "and_" set, the database-access and local-event names, followed by a generated and a
	 * used name for each of six signal kinds.
	 */
	static final String and_db_all_accessed = "db_all_accessed";
	static final String and_le_all_fired = "le_all_generated";
	static final String and_op_signal_generated_smartweather = "op_signal_generated_smartweather";
	static final String and_op_signal_generated_smartlocation = "op_signal_generated_smartlocation";
	static final String and_op_signal_generated_smartaddress = "op_signal_generated_smartaddress";
	static final String and_op_signal_generated_smartplaces = "op_signal_generated_smartplaces";
	static final String and_op_signal_generated_smartpeople = "op_signal_generated_smartpeople";
	static final String and_op_signal_generated_useractivity = "op_signal_generated_useractivity";
	static final String and_op_signal_used_smartweather = "op_signal_used_smartweather";
	static final String and_op_signal_used_smartlocation = "op_signal_used_smartlocation";
	static final String and_op_signal_used_smartaddress = "op_signal_used_smartaddress";
	static final String and_op_signal_used_smartplaces = "op_signal_used_smartplaces";
	static final String and_op_signal_used_smartpeople = "op_signal_used_smartpeople";
	static final String and_op_signal_used_useractivity = "op_signal_used_useractivity";
	
	static final String and_api_key = "api_key";
	static final String and_uid_device = "uid_device";
	static final String and_uid_sdk = "uid_sdk";
	static final String and_uid_package_name = "uid_package_name";
	static final String and_timestamp = "timestamp";

	/**
	 * and_data_api_key and and_data_timestamp carry the same strings as and_api_key and
	 * and_timestamp, so a map or payload using both spellings has one entry, not two.
	 */
	static final String and_data_api_key = "api_key";
	static final String and_data_app_id = "app_id";
	static final String and_data_app_name = "app_name";
	static final String and_data_timestamp = "timestamp";
	static final String and_data_event = "event";
	static final String and_data_current_screen = "current_screen";
	static final String and_data_product_name = "product_name";
	static final String and_data_platform = "platform";
	static final String and_data_device_id = "device_id";
	static final String and_data_sdk_id = "sdk_id";
	
	// app response
	static final String and_data_screen_name = "screen_name";

	static final String and_data_app_usage_payloads = "app_usage_payloads";
	static final String and_data_context_payloads = "context_payloads";
	static final String and_data_weather = "weather";
	static final String and_data_location = "location";
	static final String and_data_address = "address";
	static final String and_data_activity = "activity";
	static final String and_data_places = "places";
	static final String and_data_people = "people";

	static final String and_data_temp = "current_tmp";
	static final String and_data_conditions = "conditions";
	static final String and_data_uv = "uv_index";
	static final String and_data_rain = "rain";
	static final String and_data_wind = "wind";
	static final String and_data_humidity = "humidity";
	
	static final String and_data_lat = "lat";
	static final String and_data_lng = "lon";
	static final String and_data_altitude = "altitude";
	static final String and_data_speed = "speed";
	static final String and_data_bearing = "bearing";

	static final String and_data_street = "street";
	static final String and_data_substreet = "street_detail";
	static final String and_data_city = "city";
	static final String and_data_state = "state";
	static final String and_data_zip = "zip";
	static final String and_data_county = "county";
	static final String and_data_country = "country";
	
	static final String and_data_activity_type = "activity_type";
	static final String and_data_activity_confidence = "confidence";

	static final String and_data_place_id = "place_id";
	static final String and_data_categories = "categories";
	static final String and_data_person_id = "person_id";
	static final String and_data_people_ids = "people_ids";
	
	/**
	 * The iOS spellings cover the same events as the "and_" set but use camelCase names, for
	 * example smartWeatherFired against op_signal_generated_smartweather.
	 */
	static final String ios_db_all_accessed = "dbAccessed";
	static final String ios_le_all_fired = "localEventsFired";
	static final String ios_op_signal_generated_smartweather = "smartWeatherFired";
	static final String ios_op_signal_generated_smartlocation = "smartLocationFired";
	static final String ios_op_signal_generated_smartaddress = "smartAddressFired";
	static final String ios_op_signal_generated_smartplaces = "smartPlacesFired";
	static final String ios_op_signal_generated_smartpeople = "smartPeopleFired";
	static final String ios_op_signal_generated_useractivity = "smartActivityFired";
	static final String ios_op_signal_used_smartweather = "smartWeatherUsed";
	static final String ios_op_signal_used_smartlocation = "smartLocationUsed";
	static final String ios_op_signal_used_smartaddress = "smartAddressUsed";
	static final String ios_op_signal_used_smartplaces = "smartPlacesUsed";
	static final String ios_op_signal_used_smartpeople = "smartPeopleUsed";
	static final String ios_op_signal_used_useractivity = "smartActivityUsed";
	
	/**
	 * Only api_key and timestamp match their "and_" counterparts; the device, SDK and app identity
	 * keys are named differently.
	 */
	static final String ios_api_key = "api_key";
	static final String ios_uid_device = "deviceId";
	static final String ios_uid_sdk = "sdkId";
	static final String ios_uid_package_name = "appId";
	static final String ios_timestamp = "timestamp";

	static final String API_KEY = "API_KEY";
	static final String APPDATA_INFO_KEY = "appdata_info";
	static final String APPDATA_INFO_PACKAGE_KEY = "package";
	static final String APPDATA_INFO_API_KEY_KEY = "api_key";
	static final String APPDATA_INFO_SDK_ID_KEY = "sdk_id";
	static final String APPDATA_INFO_WEATHER_STATUS = "weather_status";
	static final String APPDATA_INFO_LOCATION_STATUS = "location_status";
	static final String APPDATA_INFO_ACTIVITY_STATUS = "activity_status";
	static final String APPDATA_INFO_USER_TOKEN = "user_token";
	static final String APPDATA_INFO_PLACES_STATUS = "places_status";
	static final String APPDATA_INFO_PEOPLE_STATUS = "people_status";
	
	/**
	 * String values for the *_status fields of the APPDATA_INFO group.
	 */
	static final String SERVICE_STATUS_ACTIVE = "active";
	static final String SERVICE_STATUS_INACTIVE = "inactive";
	
	/**
	 * Message codes run without gaps from 10 to 23, so each of these values is distinct; a new
	 * code must avoid this range to keep them apart.
	 */
	static final int MSG_REGISTER_CLIENT = 10;
	static final int MSG_UNREGISTER_CLIENT = 11;
	static final int MSG_STATUS_UPDATE = 12;
	
	static final int MSG_LOCATION_UPDATE = 13;
	static final int MSG_ADDRESS_UPDATE = 14;
	static final int MSG_ACTIVITY_UPDATE = 15;
	static final int MSG_WEATHER_UPDATE = 16;
	static final int MSG_PLACES_UPDATE = 17;
	static final int MSG_PEOPLE_UPDATE = 18;
	
	static final int MSG_LOCATION_STATUS = 19;
	static final int MSG_ACTIVITY_STATUS = 20;
	static final int MSG_WEATHER_STATUS = 21;
	static final int MSG_PLACES_STATUS = 22;
	static final int MSG_PEOPLE_STATUS = 23;
	
	static final String BUNDLE_STRING_PAYLOAD_KEY = "STRING_PAYLOAD";
	
	static final String SvcProviderCat_autoservice = "autoservice";
	static final String SvcProviderCat_lifestyle = "lifestyle";
	static final String SvcProviderCat_partssupplier = "partssupplier";
	static final String SvcProviderCat_drivertraining = "drivertraining";
	
	
	// webUIConstants
	static final int MaxSearchResults = 3;
	/**
	 * Two reverse-geocode distance thresholds, 0.15 km in the normal case and 30 km in the
	 * over-limit case, both in kilometres.
	 */
	static final double RevGeocodeThresholdDistance_Normal_km = 0.15;
	static final double RevGeocodeThresholdDistance_Overlimit_km = 30;
	static final int MinWikiArticlesInCache = 3;
	static final int MaxWikiArticles = 20;
	/**
	 * Not a compile-time constant, since it comes from a method call: it is computed when the
	 * interface is initialized, so reading it runs SharedUtils.miToKm(5) first.
	 */
	static final double WikiThresholdDistance_km = SharedUtils.miToKm(5);
	static public final String AUTH_KEY = "authkey";
	static public final String AUTH_VALUE = "_oneplaf_";
	/**
	 * The forward reference to appserverurl works because that field is a compile-time constant
	 * built only from string literals. Its value is therefore inlined, and countryiconurl ends
	 * with "/secure/countryicon/" even though appserverurl is declared one line below.
	 */
	public static final String countryiconurl = constants.SharedConstants.appserverurl + "/countryicon/";
	/**
	 * The base for the URL fields that follow: countryiconurl, cssurl, favicourl and
	 * SecureCheckoutUrl all append their paths to this value.
	 */
	public static final String appserverurl = "http://appserver.example:9090" + "/secure";
	public static final String cssurl = appserverurl+"/style.css";
	public static final String favicourl = appserverurl+"/dorbenex-favicon-96x96.png";
	
	
	// checkout stuff
	static final String Checkout_urlparam_appid = "appid";
	static final String Checkout_urlparam_userid = "userid";
	public static final String SecureCheckoutUrl = appserverurl + "/checkout/";
	static final String Checkout_AppRosBB_Id = "rosbb2";
	static final String Checkout_AppRosBB_Descr = "RainOrShine for BlackBerry";
	/**
	 * Prices are floats made by casting double literals, so each one holds the nearest float value
	 * rather than the exact decimal amount.
	 */
	static final float Checkout_AppRosBB_Price = (float) 14.99;
	static final String Checkout_AppFasterlapDroid_Id = "fasterlapdroid";
	static final String Checkout_AppFasterlapDroid_Descr = "FasterLap for Android";
	static final float Checkout_AppFasterlapDroid_Price = (float) 9.99;
	static final String Checkout_AppFasterlapBB_Id = "fasterlapbb";
	static final String Checkout_AppFasterlapBB_Descr = "FasterLap for BlackBerry";
	static final float Checkout_AppFasterlapBB_Price = (float) 9.99;
	static final String Checkout_AppFasterlapWeb_Id = "fasterlapweb";
	static final String Checkout_AppFasterlapWeb_Descr = "FasterLap for Web";
	static final float Checkout_AppFasterlapWeb_Price = (float) 19.99;
	
	public static final String DummyData_markuseraction = "";
	public static final String DummyData_markadaction = "";
	public static final String DummyData_markadclicked = "";
	
	public static final int GENERIC_SVC_PERM_REQUEST = 0xEC;
	/**
	 * Trial length in hours.
	 */
	public static final int ROSTrialLength_hr = 24;
	
	public static final int Flixter_MaxResults = 12;
	public static final int MinFlixterArticlesInCache = 6;
	public static final double Flixter_MaxRange_km = SharedUtils.miToKm(12);	

	/**
	 * Timeouts and delays in milliseconds: 30 s for callbacks, 5 s as the default delay and 60 s
	 * for HTTP sockets.
	 */
	static final int CallbackTimeout_ms = 30000;
	static final int DefaultDelay_ms = 5000;
	final static int HttpSocketTimeout_ms = 60000;
	
	/**
	 * Number of spaces per indentation level when JSON is pretty-printed.
	 */
	static final int JsonTabSize = 2;

	public static final String DORBENEX_ENG_ALIAS = "eng@vendor.example";
	public static final String DORBENEX_OUTREACH_ALIAS = "outreach@vendor.example";

	public static final String DefaultEncoding = "UTF-8";
	public static final String EmailCheckouterrorSubject = "Secure Checkout Error";
	
	public static final String STSupportEmail = "support@vendor.example";
	public static final String EmailRcptSubject = "Your order confirmation";
	public static final String EmailRcptSubjectInternal = "Internal order confirmation";


	// smartservices
	public enum DB_KVP 
	{ 
			/**
			 * Adding new constants at the end of this enum leaves the ordinal of every existing
			 * constant unchanged.
			 */
			db_kvp_test,
			db_kvp_SmartServicesState,
			db_kvp_SmartWeatherCurLocWeatherReport,
			db_kvp_DORBENEX_SYSTEM,
			db_kvp_DORBENEX_POP
	}
	
	/**
	 * Separator placed between the parts of a composite cell key.
	 */
	public static final String CellKeySeparator = ":";
	/**
	 * Weather distances are in kilometres; at most 2 stations within 10 km are used for current
	 * conditions, and the forecast radius is 8 km.
	 */
	public static final double WeatherCCStationDistance_km = 10;
	public static final int MaxWeatherStationsForCC = 2;
	public static final double WeatherForecastRadiusDistance_km = 8;
	
	/**
	 * Zoom level of the tiles under which weather reports are cached at the edge.
	 */
	public static final int TileEdgeCache_WeatherReportTileZoom = 14;
	
	/**
	 * Only the array reference is final: every reader shares this one two-element array, so
	 * writing to an element changes it for all of them.
	 */
	public static final double[] locReston = { 38.9375, -77.3125 };
	/**
	 * Edge-cache durations derived through SharedUtils at interface initialization: a default TTL
	 * offset of 15 minutes and a last-access delay threshold of 1 hour, both in milliseconds.
	 */
	public static final long TileEdgeCache_DefaultTTLOffset_ms = SharedUtils.minToMs(15L);
	public static final long TileEdgeCache_LastAccessDelayThreshold_ms = SharedUtils.hrToMs(1L);
	public static final String TrueStr = "true";
	public static final String FalseStr = "false";
	static final String RpcUrlParam_pin = "pin";
	static final String RpcUrlParam_lat = "lat";
	static final String RpcUrlParam_lon = "lon";
	public static final String RpcUrlParam_Method = "method";
	public static final String RpcUrlParam_pingbackdata = "pingbackdata";
	/**
	 * RPC sentinel return values are wrapped in "!!" markers and sent in place of normal data to
	 * report an error, an overload, an expired license, an empty result or a location outside the
	 * US.
	 */
	static final String RpcReturnValue_Error = "!!Error!!";
	static final String RpcReturnValue_Overload = "!!Overload!!";
	static final String RpcReturnValue_LicenseExpired = "!!LicenseExpired!!";
	static final String RpcReturnValue_Empty = "!!Empty!!";
	public static final String RpcReturnValue_NotInUS = "!!NotInUS!!";
	static final String DataKey_pingbackresp = "pingbackresp";
	
	/**
	 * Method names for the RpcUrlParam_Method parameter; pingback goes with the pingbackdata
	 * parameter and the pingbackresp data key.
	 */
	static final public String RpcMethodName_pingback = "pingback";
	static final public String RpcMethodName_weatherupdate = "weatherupdate";
	


	// CSV export headers
	public static final String[] CSV_RAW_DATA_HEADER = { 
		ios_timestamp, 
		ios_uid_device, 
		ios_uid_sdk, 
		ios_uid_package_name, 
 
		// DB access
		ios_db_all_accessed, 
		ios_le_all_fired, 
		ios_op_signal_generated_smartweather, 
		ios_op_signal_generated_smartlocation, 
		ios_op_signal_generated_smartaddress, 
		ios_op_signal_generated_useractivity, 
		ios_op_signal_used_smartweather, 
		ios_op_signal_used_smartlocation, 
		ios_op_signal_used_smartaddress,
		ios_op_signal_used_useractivity,
 
		"apiKey", 
	 
		ios_op_signal_generated_smartplaces, 
		ios_op_signal_used_smartplaces,
		ios_op_signal_generated_smartpeople, 
		ios_op_signal_used_smartpeople, 
		};			
	
	/**
	 * Twenty columns: Date, then a fired and a used count for address, location, weather and
	 * activity, then LE and DB counts, totals and distinct-id counts, with places and people last.
	 * The raw header puts places and people last as well, after a literal "apiKey" column, so
	 * earlier columns keep their positions. Both arrays are shared and mutable.
	 */
	public static final String[] CSV_AGGREGATE_DATA_HEADER = { 
		"Date",
		"SmartAddressFired", 
		"SmartAddressUsed", 
		"SmartLocationFired", 
		"SmartLocationUsed", 
		"SmartWeatherFired", 
		"SmartWeatherUsed", 
		"SmartActivityFired", 
		"SmartActivityUsed",
		"LE Fired", 
		"DB Accessed", 
		
		"Total signals fired", 
		"Total signals used", 
		
		"# of app ids",
		"# of sdk ids",
		"# of device ids",
		
		"SmartPlacesFired", 
		"SmartPlacesUsed",
		"SmartPeopleFired", 
		"SmartPeopleUsed", 
		};			
}
