package com.dorbenex.smart.weather;

import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;
import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherbug.CurrentWeatherAdapter;
import adapters.weatherbug.ForecastForDayAdapter;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.Date;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * The WeatherEntry contains all the information necessary to describe the current
 * weather conditions for a given location.
 */
public class WeatherEntry {
	private final GenericAddressAdapter address;
	private final WikiArticleAdapter[] wikiArticles;
	private final MovieTheaterAdapter[] movieTheaters;
	
	private final CurrentConditions currentConditions;
	private final ArrayList<DayForecast> weeklyForecast;
	
	protected WeatherEntry(
			CurrentWeatherAdapter current_report, 
			GenericAddressAdapter addressAdapter, 
			ForecastForDayAdapter[] forecast,
			WikiArticleAdapter[] wikiAdapters, 
			MovieTheaterAdapter[] theaterAdapters) 
	{
		this.address = addressAdapter;
		this.wikiArticles = wikiAdapters;
		this.movieTheaters = theaterAdapters;
		this.currentConditions = new CurrentConditions(current_report);
		this.weeklyForecast = WeatherStringUtils.getWeeklyForecast(forecast);
	}

	/**
	 * Creates a new WeatherEntry object from the provided JSON String. 
	 * @param jsonString json representation of the WeatherEntry Object
	 * @return a deserialized WeatherEntry object; parts that could not be deserialized are left empty
	 */
	public static WeatherEntry fromJsonString( final String jsonString ) {
		final String conditions_key = SmartWeatherService.CurLocWeatherReportDB_keys.CurrentConditions.name();
		final String forecast_key = SmartWeatherService.CurLocWeatherReportDB_keys.WeeklyForecast.name();
		final String address_key = SmartWeatherService.CurLocWeatherReportDB_keys.Address.name();
		final String theaters_key = SmartWeatherService.CurLocWeatherReportDB_keys.Theaters.name();
		final String wiki_key = SmartWeatherService.CurLocWeatherReportDB_keys.WikiArticles.name();
		
		CurrentWeatherAdapter currentWeatherAdapter = null;
		GenericAddressAdapter addressAdapter = null;
		ForecastForDayAdapter[] _forecast = null;
		WikiArticleAdapter[] _wiki = null;
		MovieTheaterAdapter[] _theaters = null;
		
		// On an unexpected failure, whatever was deserialized up to that point is still used.
		try{
			// The outer catch covers the whole parse: a failure here, or in the forecast array
			// parse below, skips every later section, so those fields reach the constructor as
			// null.
			final JSONObject json = new JSONObject(jsonString);		
			
			// Each section is stored as a JSON string inside a string field, not as a nested
			// object, so it is read with optString and parsed a second time; this mirrors
			// toJsonString, which puts each section in as a string.
			final String conditions_json = json.optString(conditions_key);
			// A missing key gives an empty string, which fails to parse in the try below, so
			// only this part is left out.
			try{
				currentWeatherAdapter = CurrentWeatherAdapter.fromJSON( new JSONObject(conditions_json) );
			} catch ( JSONException ex ) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize CurrentWeatherAdapter", ex);
			}
			
			final String address_json = json.optString(address_key);
			try{
				addressAdapter = GenericAddressAdapter.fromJSON( new JSONObject(address_json) );
			} catch ( JSONException ex ) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize GenericAddressAdapter", ex);
			}
			
			ArrayList<ForecastForDayAdapter> forecasts = new ArrayList<ForecastForDayAdapter>();
			final String forecast_json = json.optString( forecast_key );
			// Unlike theaters and wiki below, the forecast array has no catch of its own, so a bad
			// forecast section abandons theaters and wiki too.
			JSONArray forecastArray = new JSONArray(forecast_json);
			final int lastForecastIndex = forecastArray.length();
			for( int idx = 0; idx < lastForecastIndex; idx++ ) {
				try{
					// Forecast entries are read as strings and parsed again, because toJsonString
					// stores each day as a string; theaters and wiki are read the same way.
					final String forecastString = forecastArray.optString(idx);
					JSONObject forecastJSON = new JSONObject(forecastString);
					ForecastForDayAdapter forecast = ForecastForDayAdapter.fromJSON(forecastJSON);
					// A null adapter or a bad element is dropped, so the result can be shorter
					// than the stored array and its indices can shift.
					if( forecast != null ) {
						forecasts.add(forecast);
					}
				} catch ( JSONException ex ) {
					AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize ForecastForDayAdapter", ex);
				}
			}
			// On success this is never null, only possibly empty; it stays null only when an
			// earlier step threw.
			_forecast = forecasts.toArray( new ForecastForDayAdapter[forecasts.size()] );
			
			ArrayList<MovieTheaterAdapter> theaters = new ArrayList<MovieTheaterAdapter>();
			try{
				final String theaters_json = json.optString( theaters_key );
				JSONArray theaterArray = new JSONArray(theaters_json);
				final int lastIndex = theaterArray.length();
				for( int idx = 0; idx < lastIndex; idx++ ) {
					try{
						JSONObject theaterJSON = new JSONObject(theaterArray.optString(idx));
						if( theaterJSON != null ){
							MovieTheaterAdapter theater = MovieTheaterAdapter.fromJSON( theaterJSON );
							if( theater != null ) {
								theaters.add(theater);
							}
						}
					} catch ( JSONException ex ) {
						AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize MovieTheaterAdapter", ex);
					}
				}
				// Stays null, not empty, when the theaters section cannot be parsed.
				_theaters = theaters.toArray( new MovieTheaterAdapter[theaters.size()] );
			} catch ( JSONException ex ) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize any MovieTheaterAdapters", ex);
			}
			
			ArrayList<WikiArticleAdapter> wikiArticles = new ArrayList<WikiArticleAdapter>();
			try{
				final String wiki_json = json.optString( wiki_key );
				JSONArray wikiArray = new JSONArray(wiki_json);
				final int lastIndex = wikiArray.length();
				for( int idx = 0; idx < lastIndex; idx++ ) {
					try{
						JSONObject wikiJSON = new JSONObject(wikiArray.optString( idx ));
						if( wikiJSON != null ){
							WikiArticleAdapter wiki = WikiArticleAdapter.fromJSON( wikiJSON );
							if( wiki != null ) {
								wikiArticles.add(wiki);
							}
						}
					} catch ( JSONException ex ) {
						AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize WikiArticleAdapter", ex);
					}
				}
				_wiki = wikiArticles.toArray( new WikiArticleAdapter[wikiArticles.size()]);
			} catch ( JSONException ex ) {
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather,"Failed to deserialize any WikiArticleAdapters", ex);
			}
			
		} catch ( Exception ex ) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error deserializing WeatherEntry from JSON String.", ex);
		}
		
		// Any of the five arguments may be null here; the constructor passes the conditions and
		// forecast on without a null check.
		return new WeatherEntry(currentWeatherAdapter, addressAdapter, _forecast, _wiki, _theaters);
	}
	
	
	/**
	 * @return Array of WikiArticleAdapters located at the specified location.
	 */
	WikiArticleAdapter[] getWikiArticles() {
		return wikiArticles;
	}

	/**
	 * @return Array of MovieTheaterAdapters located at the specified location.
	 */
	MovieTheaterAdapter[] getMovieTheaters() {
		return movieTheaters;
	}
	/**
	 * @return description of the address where this forecast is valid.
	 */
	public String getAddress()
	{
		// The finally block signals use of the operation even when formatting the address throws.
		try{ return WeatherStringUtils.getAddress(address); }
		finally { SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather); }
	}
	
	
	/**
	 * @return a CurrentConditions object that can be queried to get the weather conditions for this forecast
	 */
	public CurrentConditions getCurrentConditions( )
	{
		return currentConditions;
	}
	
	
	/**
	 * @return a text description of the current weather condition
	 */
	public String getCurrentConditionsDescriptionAsString( )
	{
		return WeatherStringUtils.getDescription( getCurrentConditions( ) ) ;
	}
	
	
	/**
	 * @return the current temperature as a float.
	 */
	public float getCurrentTemp( )
	{
		return getCurrentConditions( ).getTemperatureValue( ) ;
	}
	
	
	/**
	 * @return a text description of what the current temperature feels like
	 */
	public String getFeelsLikeAsString( )
	{
		return WeatherStringUtils.getFeelsLike( getCurrentConditions( ), true ) ;
	}
	
	
	/**
	 * @return the current 'feels like' temperature as a float.
	 */
	public float getFeelsLikeTemp( )
	{
		return getCurrentConditions( ).getFeelsLikeTemperatureValue( ) ;
	}
	
	
	/**
	 * @return the wind gust value as a float.
	 */
	public float getGustWindSpeed( )
	{
		return getCurrentConditions( ).getWindGustValue( ) ;
	}
	/**
	 * @return a text representation of the weekly forecast
	 */
	public String getForecastAsString( )
	{
		return WeatherStringUtils.getForecast( getWeeklyForecast( ) ) ;
	}
	/**
	 * @return a text description of todays predicted temperature range
	 */
	public String getHiLoAsString( )
	{
		return WeatherStringUtils.getHiLo( getCurrentConditions( ) ) ;
	}
	/**
	 * @return the predicted high as a float
	 */
	public float getHiTemp( )
	{
		return getCurrentConditions( ).getTemperatureHighValue( ) ;
	}
	/**
	 * @return the current humidity as a float
	 */
	public float getHumidity( )
	{
		return getCurrentConditions( ).getHumidityValue( ) ;
	}
	/**
	 * @return a text description of the current humidity and rainfall
	 */
	public String getHumidityAndRainAsString( )
	{
		return WeatherStringUtils.getHumidityAndRain( getCurrentConditions( ) ) ;
	}
	/**
	 * @return a text description of the current humidity
	 */
	public String getHumidityAsString( )
	{
		return WeatherStringUtils.getHumidity( getCurrentConditions( ) ) ;
	}
	
	/**
	 * @return the latitude of this weather forecast as a double
	 */
	public double getLatitude( )
	{
		// Throws NullPointerException when the address did not deserialize, and
		// NumberFormatException for text that is not a number; the usage signal is sent either
		// way.
		try{ return Double.parseDouble( address.get_lat() ) ;}
		finally { SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather); }
	}
	/**
	 * @return the longitude of this weather forecast as a double
	 */
	public double getLongitude( )
	{
		try{return Double.parseDouble( address.get_lon() ) ;}
		finally { SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather); } 
	}
	/**
	 * @return the predicted low as a float
	 */
	public float getLoTemp( )
	{
		return getCurrentConditions( ).getTemperatureLowValue( ) ;
	}

	/**
	 * @return the normal wind speed as a float
	 */
	public float getNormalWindSpeed( )
	{
		return getCurrentConditions( ).getWindNormalValue( ) ;
	}
	/**
	 * @return today's rainfall as a float
	 */
	public float getRain( )
	{
		return getCurrentConditions( ).getRainTodayValue( ) ;
	}
	/**
	 * @return a text description of today's rainfall
	 */
	public String getRainAsString( )
	{
		return WeatherStringUtils.getRain( getCurrentConditions( ) ) ;
	}
	/**
	 * @return a text description of the time of sunrise in the location of the weather forecast
	 */
	public String getSunriseAsString( )
	{
		return WeatherStringUtils.getSunrise( getCurrentConditions( ) ) ;
	}
	/**
	 * @return the sunrise time as a Date
	 */
	public Date getSunriseTime( )
	{
		return getCurrentConditions( ).getSunriseTime( ) ;
	}
	/**
	 * @return a text description of the time of sunset in the location of the weather forecast
	 */
	public String getSunsetAsString( )
	{
		return WeatherStringUtils.getSunset( getCurrentConditions( ) ) ;
	}
	/**
	 * @return the sunset time as a Date
	 */
	public Date getSunsetTime( )
	{
		return getCurrentConditions( ).getSunsetTime( ) ;
	}
	/**
	 * @return the UV Index as an int
	 */
	public int getUVIndex( )
	{
		// Throws NumberFormatException when the UV index is not an integer string, for example
		// "7.5" or an empty string.
		return Integer.parseInt( getCurrentConditions( ).getUVIndex( ) ) ;
	}
	/**
	 * @return a text description of the level of UV danger in the location of the weather forecast
	 */
	public String getUVIndexAsString( )
	{
		return WeatherStringUtils.getUVIndex( getCurrentConditions( ) ) ;
	}
	/**
	 * @return A single string containing basic weather information
	 */
	public String getWeatherSummaryAsString( )
	{
		return WeatherStringUtils.getWeatherSummary( this ) ;
	}
	
	/**
	 * @return an ArrayList&ltDayForecast&gt objects for various days
	 */
	public ArrayList<DayForecast> getWeeklyForecast( )
	{
		return weeklyForecast ;
	}
	

	/**
	 * @return a text description of the wind speed at the location of the weather forecast
	 */
	public String getWindAsString( )
	{
		return WeatherStringUtils.getWind( getCurrentConditions( ) ) ;
	}
	
	
	/**
	 * @return a json representation of the WeatherEntry Object
	 */
	public String toJsonString() {
		JSONObject jsObject = new JSONObject();
		final String conditions_key = SmartWeatherService.CurLocWeatherReportDB_keys.CurrentConditions.name();
		final String forecast_key = SmartWeatherService.CurLocWeatherReportDB_keys.WeeklyForecast.name();
		final String address_key = SmartWeatherService.CurLocWeatherReportDB_keys.Address.name();
		final String theaters_key = SmartWeatherService.CurLocWeatherReportDB_keys.Theaters.name();
		final String wiki_key = SmartWeatherService.CurLocWeatherReportDB_keys.WikiArticles.name();
		
		String conditions_json = null;
		String forecast_json = null;
		String address_json = null;
		String theaters_json = null;
		String wiki_json = null;
		
		JSONArray forecastArray = new JSONArray();
		// A null theaters or wiki array, as fromJsonString can produce after a failed section,
		// is written as an empty array.
		for(DayForecast forecastDay :this.weeklyForecast){
			String dayForecastJSON = null;
			try{
				dayForecastJSON = forecastDay.toJsonString();
			} catch(JSONException ex){
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error serializing day forecast adapter.", ex);
			}
			// A day that fails to serialize is still put in as null, keeping positions aligned;
			// fromJsonString later drops it when it will not parse.
			forecastArray.put( dayForecastJSON );
		}
		
		JSONArray theaterArray = new JSONArray();
		for(MovieTheaterAdapter theater : this.movieTheaters != null ? this.movieTheaters : new MovieTheaterAdapter[0]){
			String theaterJSON = null;
			try{
				theaterJSON = theater.toJSON().toString();
			} catch(JSONException ex){
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error serializing theater adapter.", ex);
			}
			// Each element goes in as a JSON string, which fromJsonString parses again.
			theaterArray.put( theaterJSON );
		}
		
		JSONArray wikiArray = new JSONArray();
		for(WikiArticleAdapter wiki : this.wikiArticles != null ? this.wikiArticles : new WikiArticleAdapter[0]){
			String wikiJSON = null;
			try{
				wikiJSON = wiki.toJSON().toString();
			} catch(JSONException ex){
				AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error serializing wiki adapter.", ex);
			}
			wikiArray.put( wikiJSON );
		}
		
		
		try{
			// On failure the key is put with a null value, and JSONObject.put with null removes
			// the key, so the reader sees a missing section.
			conditions_json = currentConditions.toJsonString();
		} catch(JSONException ex){
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error serializing current conditions.", ex);
		}
		
		forecast_json = forecastArray.toString();
		
		try{
			// A null address is left out.
			address_json = address == null ? null : address.toJSON().toString();
		} catch(JSONException ex){
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error serializing address adapter.", ex);
		}
		
		theaters_json = theaterArray.toString();
		wiki_json = wikiArray.toString();
		
		
		try {
			// Every value is a JSON string rather than an object or array, so a reader must parse
			// each one again, as fromJsonString does.
			jsObject.put(conditions_key, conditions_json);
			jsObject.put(forecast_key, forecast_json);
			jsObject.put(address_key, address_json);
			jsObject.put(theaters_key, theaters_json);
			jsObject.put(wiki_key, wiki_json);
		} catch (JSONException e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "Error adding serialized content to json object.", e);
		}
		return jsObject.toString();
	}
	
	
	/**
	 * @return true if the temperature and rain units are English, i.e. temperature in Fahrenheit and rain in inches
	 */
	public boolean usesEnglishUnits( )
	{
		return getCurrentConditions( ).usesEnglishUnits( ) ;
	}
}
