/*
 * Saves and restores the smart services' last known state as JSON strings in one key-value store,
 * the db_kvp_SmartServicesState KVP, which is fetched from the DbManager on every call. Each save
 * overload serializes one kind of entry or adapter under its own key, either a fixed string such
 * as "activity" or "smart_places" or a SmartWeatherService.CurLocWeatherReportDB_keys name, and
 * the matching load method reads that key back and rebuilds the object. Two JSON libraries are
 * mixed: org.json for places and zen.rpc.json.me for people and the weather-report arrays. Where a
 * try block is present, failures are logged and turned into null or a skipped entry instead of
 * being thrown. One instance is shared through getInstance().
 */
package com.dorbenex.zen.core;

import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;
import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherapp.WeatherReport;
import adapters.weatherbug.CurrentWeatherAdapter;
import adapters.weatherbug.ForecastForDayAdapter;

import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.weather.SmartWeatherService;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zen.rpc.json.me.JSONException;

public class PersistenceManager {

	/**
	 * Created by the first getInstance() call and never replaced, so the DbManager passed then is
	 * the one every later call uses.
	 */
	private static PersistenceManager instance = null;
	DbManager dbManager;
	private PersistenceManager(DbManager dbMgr) {
		// Rejecting null here keeps the methods free of DbManager null checks; a first
		// getInstance(null) throws and leaves instance unset, so a later call can still succeed.
		if (dbMgr == null) {
			throw new IllegalArgumentException("DbManager Instance cannot be null");
		}
		dbManager = dbMgr;
	}

	/**
	 * Builds an org.json array from each PlaceEntry's own JSON text; an entry that fails to parse
	 * is logged and left out, so three places with one bad entry yield a two-element array, and an
	 * empty list yields [].
	 */
	private String serializePlaces(List<PlaceEntry> places) {
		JSONArray ja = new JSONArray();
		for (PlaceEntry ple : places) {
			try {
				JSONObject jo = new JSONObject(ple.toJSONString());
				ja.put(jo);
			} catch (Exception e) {
				AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Error serializing PlaceEntry to json String: " + e.toString());
			}
		}
		return ja.toString();
	}

	/**
	 * The argument matters only on the first call; afterwards it is ignored and the existing
	 * instance is returned.
	 */
	public static PersistenceManager getInstance(DbManager dbMgr) {
		if (instance == null) {
			instance = new PersistenceManager(dbMgr);
		}
		return instance;
	}

	public ActivityEntry loadActivityFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		ActivityEntry ae = null;
		try {
			// Load
			String json = stateDbKvp.get("activity");
			ae = ActivityEntry.fromJSONString(json);
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - problem loading UserActivityEntry from db", e);
		}	

		return ae;
	}

	public GenericAddressAdapter loadAddressAdapter() {
		DbKVP dbKvps = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		// No try block here: a missing key leaves the result null, while an exception from the
		// transform reaches the caller.
		String addressJson = dbKvps.get(SmartWeatherService.CurLocWeatherReportDB_keys.Address.name());
		GenericAddressAdapter gaa = null;
		if (addressJson!=null) {			
			gaa = GenericAddressAdapter.transformFromString(addressJson);
		}
		return gaa;
	}

	public AddressEntry loadAddressFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		AddressEntry ae = null;
		try {
			// Load
			String json = stateDbKvp.get("address");
			ae = AddressEntry.fromJSONString(json);
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem loading AddressEntry from db", e);
		}	

		return ae;
	}

	public CurrentWeatherAdapter loadCurrentWeatherAdapter() {
		DbKVP dbKvps = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		String currentWeatherJson = dbKvps.get(SmartWeatherService.CurLocWeatherReportDB_keys.CurrentConditions.name());
		CurrentWeatherAdapter cwa = null;
		if (currentWeatherJson!=null) {			
			cwa = CurrentWeatherAdapter.transformFromString(currentWeatherJson);
		}
		return cwa;
	}

	public ForecastForDayAdapter[] loadForecastAdapters() {

		DbKVP dbKvps = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		String forecastJson = dbKvps.get(SmartWeatherService.CurLocWeatherReportDB_keys.WeeklyForecast.name());

		try {
			// Returns null when the key is absent or the text is not a valid JSONArray; only
			// JSONException is caught, so other exceptions reach the caller.
			if (forecastJson!=null) {
				zen.rpc.json.me.JSONArray jForecasts = new zen.rpc.json.me.JSONArray(forecastJson);
				ForecastForDayAdapter[] fca = ForecastForDayAdapter.fromJSONArray(jForecasts);
				return fca;
			}

		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error loaded wiki articles from persistence", e);
		}	
		return null;
	}	

	public LocationEntry loadLocationFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		LocationEntry le = null;
		try {
			// Load
			String json = stateDbKvp.get("location");
			le = LocationEntry.fromJSONString(json);
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem loading LocationEntry to db", e);
		}	

		return le;
	}

	public MovieTheaterAdapter[] loadMovieTheaters() {
		DbKVP dbKvps = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		String theatersJson = dbKvps.get(SmartWeatherService.CurLocWeatherReportDB_keys.Theaters.name());
		try {
			// Same pattern as the forecast loader: null for a missing key or a JSONException, and
			// the adapter class rebuilds the array from the parsed JSON.
			if (theatersJson!=null) {
				zen.rpc.json.me.JSONArray ja = new zen.rpc.json.me.JSONArray(theatersJson);
				MovieTheaterAdapter[] mta = MovieTheaterAdapter.fromJSONArray(ja);
				return mta;
			}

		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error loaded wiki articles from persistence", e);
		}	
		return null;
	}

	public List<PersonEntry> loadPeopleFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());

		List<PersonEntry> peopleEntries = new ArrayList<PersonEntry>();
		try {
			String peopleJson = stateDbKvp.get("smart_people");
			// A missing key returns null, while a stored array returns a list that may be empty,
			// so callers can tell never-saved state from a saved empty list.
			if (peopleJson!=null) {

				zen.rpc.json.me.JSONArray ja = new zen.rpc.json.me.JSONArray(peopleJson);					
				for (int i=0; i<ja.length(); i++) {
					// Per-element try: one bad entry is logged and skipped, so a stored array of
					// three with one malformed person gives a list of two.
					try {
						zen.rpc.json.me.JSONObject jop = ja.getJSONObject(i);
						PersonEntry pe = PersonEntry.fromJsonString(jop.toString());								
						peopleEntries.add(pe);
					} catch (Exception e) {
						AndroidUtils.logErr(IconPaths.DORBENEX_SmartPeople, "Error retreiving person from the database: ", e);
					}
				}
				AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Deserialized " + peopleEntries.size() + " people");
				return peopleEntries;
			} else {
				AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "No People Found in DB");
			}
		} catch (Exception e) {
			AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error retreving people from the database: " + e.toString());
		}

		return null;
	}

	public List<PlaceEntry> loadPlacesFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		int deserCnt = 0;
		try {
			// containsKey separates a never-saved value, which returns null, from a saved empty
			// array, which returns an empty list.
			if (stateDbKvp.containsKey("smart_places")) {
				String jsonStr = stateDbKvp.get("smart_places");
				JSONArray ja = new JSONArray(jsonStr);						
				ArrayList<PlaceEntry> places = new ArrayList<PlaceEntry>();
				for (int i=0; i<ja.length(); i++) {
					try {
						// optJSONObject returns null for an element that is not a JSON object, and
						// such an element is skipped without logging.
						JSONObject jop = ja.optJSONObject(i);
						if (jop!=null) {
							PlaceEntry ple = PlaceEntry.fromJsonString(jop.toString());

							// fromJsonString can return null; such entries are logged and left out
							// rather than added as null.
							if (ple!=null) {
								places.add(ple);									
								deserCnt++;
								AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Deserialized place: " + ple.getName());
							} else {
								AndroidUtils.log(IconPaths.DORBENEX_SmartPlaces, "Place not valid for deserialization: " + jop.toString());									
							}
						}
					} catch (Exception e) {
						AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "Error deserializing place from DB: ", e);
					}	
				}
				return places;
			}
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "An error occurred restoring places from DB: ", e);
		}
		return null;
	}

	public WeatherEntry loadWeatherEntryFromDb() {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		String json = stateDbKvp.get("dorbenex_weatherentry");
		// No try block, so anything thrown by the lookup or by fromJsonString reaches the caller.
		WeatherEntry we = WeatherEntry.fromJsonString(json);
		return we;
	}		

	public WikiArticleAdapter[] loadWikiArticles() {
		DbKVP dbKvps = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		String wikiArticlesJson = dbKvps.get(SmartWeatherService.CurLocWeatherReportDB_keys.WikiArticles.name());
		try {
			// Returns null for a missing key or unparseable text; the key is the WikiArticles enum
			// name written by the matching saveToDb overload.
			if (wikiArticlesJson!=null) {
				zen.rpc.json.me.JSONArray jWikiArticles = new zen.rpc.json.me.JSONArray(wikiArticlesJson);
				WikiArticleAdapter[] wiki = WikiArticleAdapter.fromJSONArray(jWikiArticles);
				return wiki;
			}

		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error loaded wiki articles from persistence", e);
		}	
		return null;
	}

	/**
	 * A separate name is needed because saveToDb(List<PersonEntry>) and saveToDb(List<PlaceEntry>)
	 * would erase to the same signature. A null list throws before anything is written, and
	 * entries that fail to serialize are logged and omitted.
	 */
	public void savePeopleToDb(List<PersonEntry> people) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		zen.rpc.json.me.JSONArray peopleJa = new zen.rpc.json.me.JSONArray();
		for (PersonEntry p : people) {
			try {
				zen.rpc.json.me.JSONObject jo = new zen.rpc.json.me.JSONObject(p.toJSONString());
				peopleJa.put(jo);
			} catch (Exception e) {
				AndroidUtils.log(IconPaths.DORBENEX_SmartPeople,"Error serializing PersonEntry: " + e.toString());
			}
		}

		// The whole list is stored as one JSON array string under smart_people, the key
		// loadPeopleFromDb() reads back.
		stateDbKvp.add("smart_people", peopleJa.toString());
	}

	public void saveToDb(GenericAddressAdapter address) {

		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		// A null address is ignored and a serialization or store failure is logged, not thrown;
		// the value goes under the Address enum key read by loadAddressAdapter().
		if (address!=null) {
			try {
				String jStr = address.transformToString(0);
				stateDbKvp.add(SmartWeatherService.CurLocWeatherReportDB_keys.Address.name(), jStr);
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Error saving Address", e);
			}
		}
	}	

	public void saveToDb(WeatherReport weather) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());


		// Each part is pulled from the report in its own try, so a JSONException on one part
		// leaves only that part unsaved; since only JSONException is caught, a null report throws
		// NullPointerException here.
		CurrentWeatherAdapter conditions = null;
		try {
			conditions = weather.get_currentconditions();
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error serializing current conditions", e);
		}

		ForecastForDayAdapter[] forecast = null;
		try {
			forecast = weather.get_weeklyforecast();
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error serializing forecast", e);
		}

		GenericAddressAdapter address = null;
		try {
			address = weather.get_address();
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error serializing address", e);
		}	

		MovieTheaterAdapter[] theaters = null;
		try {
			theaters = weather.get_theaters();
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error serializing theaters", e);
		}		

		WikiArticleAdapter[] wikiArticles = null;
		try {
			wikiArticles = weather.get_wikiarticles();
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error serializing wiki articles", e);
		}			


		// Save
		if (conditions!=null) {			
			saveToDb(conditions);		
		}

		if (forecast!=null) {			
			saveToDb(forecast);		
		}	

		if (address!=null) {			
			saveToDb(address);		
		}


		if (theaters!=null) {			
			saveToDb(theaters);		
		}

		if (wikiArticles!=null) {			
			saveToDb(wikiArticles);		
		}		

	}

	public void saveToDb(CurrentWeatherAdapter cwa) {

		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (cwa!=null) {
			try {
				String jStr = cwa.transformToString(0);
				// Written under the CurrentConditions enum key, which loadCurrentWeatherAdapter()
				// reads.
				stateDbKvp.add(SmartWeatherService.CurLocWeatherReportDB_keys.CurrentConditions.name(), jStr);
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Error saving CurrentWeatherAdapter", e);
			}
		}
	}

	public void saveToDb(ActivityEntry ae) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (ae!=null) {
			try {
				String json = ae.toJSONString();
				// Stored under "activity", the key loadActivityFromDb() reads.
				stateDbKvp.add("activity", json);
				AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - saved UserActivityEntry to db", json);	
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - problem saving UserActivityEntry to db", e);			
			}
		}
	}

	public void saveToDb(AddressEntry addr) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (addr!=null) {
			try {
				String json = addr.toJSONString();
				// Stored under "address", separate from the Address enum key that the
				// GenericAddressAdapter overload writes, so the two address forms never overwrite
				// each other.
				stateDbKvp.add("address", json);
				AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - saved LocationEntry to db", json);	
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem saving LocationEntry to db", e);			
			}
		}
	}	

	public void saveToDb(LocationEntry loc) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (loc!=null) {
			try {
				String json = loc.toJSONString();
				// Stored under "location", the key loadLocationFromDb() reads.
				stateDbKvp.add("location", json);
				AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - saved LocationEntry to db", json);	
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartLocation, "SmartLocationService - problem saving LocationEntry to db", e);			
			}
		}
	}

	public void saveToDb(WeatherEntry we) {
		// The store is only looked up for a non-null entry, and a serialization failure is not
		// caught here.
		if (we!=null) {
			DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
			stateDbKvp.add("dorbenex_weatherentry", we.toJsonString());
		}
	}		

	public void saveToDb(List<PlaceEntry> places) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());		
		try {
			// Calling serializePlaces inside the try means a null list, which throws during
			// iteration, is logged here instead of reaching the caller.
			stateDbKvp.add("smart_places", serializePlaces(places));
		} catch (Exception e) {				
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartPlaces, "An error occurred saving places to DB: ", e);
		}
	}

	public void saveToDb(MovieTheaterAdapter[] theaters) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (theaters!=null) {
			try {
				// The adapter's own toJSONArray builds the array and it is stored as text, which
				// loadMovieTheaters() parses with the same zen.rpc.json.me JSONArray class.
				zen.rpc.json.me.JSONArray ja = MovieTheaterAdapter.toJSONArray(theaters);
				String jStr = ja.toString();
				stateDbKvp.add(SmartWeatherService.CurLocWeatherReportDB_keys.Theaters.name(), jStr);
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Error saving Theaters", e);
			}
		}
	}

	public void saveToDb(WikiArticleAdapter[] wiki) {
		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
		if (wiki!=null) {
			try {
				// Mirrors the theaters overload under the WikiArticles key; a null array is
				// ignored and failures are logged.
				zen.rpc.json.me.JSONArray ja = WikiArticleAdapter.toJSONArray(wiki);
				String jStr = ja.toString();
				stateDbKvp.add(SmartWeatherService.CurLocWeatherReportDB_keys.WikiArticles.name(), jStr);
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Error saving Wiki Articles", e);
			}
		}
	}

	public void saveToDb(ForecastForDayAdapter[] forecast) {

		DbKVP stateDbKvp = dbManager.getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());			
		if (forecast!=null) {
			try {
				// Written under the WeeklyForecast key that loadForecastAdapters() parses back
				// into adapters.
				zen.rpc.json.me.JSONArray ja = ForecastForDayAdapter.toJSONArray(forecast);
				String jStr = ja.toString();
				stateDbKvp.add(SmartWeatherService.CurLocWeatherReportDB_keys.WeeklyForecast.name(), jStr);
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Error saving ForecastForDayAdapter", e);
			}
		}
	}	

}
