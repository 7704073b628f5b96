/*
 * Turns weather data objects into display text, with each public method producing one fragment
 * such as wind, rain, humidity, UV level or high/low. Numeric getters are read inside try blocks,
 * and a sentinel of -1000 stands for a reading whose getter threw, so a missing reading drops its
 * fragment instead of failing. getWeatherSummary assembles the address, the current-condition
 * fragments and per-day forecast summaries into one multi-line report, catching failures per
 * section and writing a problem message in their place. getWeeklyForecast wraps raw forecast
 * adapters into DayForecast objects that getForecast and the summary then render. All methods are
 * static and keep no state.
 */
package com.dorbenex.smart.weather;

import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;
import adapters.googlegeoandweather.GenericAddressAdapter;
import adapters.weatherbug.ForecastForDayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import utils.SharedUtils;

public class WeatherStringUtils
{

	private static String getTheaterSummary(MovieTheaterAdapter movTh) 
	{
		// Produces "name, N movies." where N is the length of the showtimes array, e.g. "Main
		// Street, 3 movies."; any exception from the adapter replaces the whole result with the
		// problem message.
		StringBuilder sbRet = new StringBuilder();
		try { // try for the theaters    			
			String theaterName = movTh.get_name();
			int movieCount = movTh.get_showtimes().length;
			sbRet.append(theaterName).append(", ").append(movieCount).append(" movies.");						
			
		} catch (Exception ex) {
			sbRet.append("Problem getting movie theater data.");
		}
		
		
		return sbRet.toString();
	}
	
	private static String getDayForecastSummary(DayForecast df) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
		// Exactly one of three layouts is chosen from these two flags; when neither is available,
		// no branch runs and the result is an empty string.
		boolean dayForecastOk = df.isDayForecastAvailable();
		boolean nightForecastOk = df.isNightForecastAvailable();
		
		if (dayForecastOk && nightForecastOk){ // if we have day and night, use concise synopsis
			
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getDayShortPrediction())){
				sbRet.append(df.getDayShortPrediction()).append(" - ");
			}
						
			// -1000 marks "getter threw"; the Hi part is written only when the value was read, but
			// the text shown is the string form, not the float.
			float day = -1000;
			try{
				day = df.getDayHiVal();
			}catch(Exception ex){}
			
			if (day != -1000){
				sbRet.append("Hi: ").append(df.getDayHiStr()).append(". ");
			}
			
			float night = -1000;
			try{
				night = df.getNightLoVal();
			}catch(Exception ex){}
			
			if (night != -1000){
				sbRet.append("Lo: ").append(df.getNightLoStr()).append(". ");
			}
			
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getDayLongPrediction())){
				sbRet.append("Day: ").append(df.getDayLongPrediction()).append(". ");
			}
			
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getNightLongPrediction())){
				sbRet.append("Night: ").append(df.getNightLongPrediction()).append(". ");
			}
			
			
		} else if (nightForecastOk){ // night only forecast, only LO is relevant
			
			// In the night-only layout the long prediction is appended bare, without the "Night: "
			// label or a trailing period used in the combined layout.
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getNightShortPrediction())){
				sbRet.append(df.getNightShortPrediction()).append(" - ");
			}
			
			float night = -1000;
			try{
				night = df.getNightLoVal();
			}catch(Exception ex){}
			
			if (night != -1000){
				sbRet.append("Lo: ").append(df.getNightLoStr()).append(". ");
			}
						
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getNightLongPrediction())){
				sbRet.append(df.getNightLongPrediction());
			}
						
		} else if (dayForecastOk){ // day only forecast, only HI is relevant
			
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getDayShortPrediction())){
				sbRet.append(df.getDayShortPrediction()).append(" - ");
			}
			
			float day = -1000;
			try{
				day = df.getDayHiVal();
			}catch(Exception ex){}
			
			if (day != -1000){
				sbRet.append("Hi: ").append(df.getDayHiStr()).append(". ");
			}
			
			if (!SharedUtils.isNullOrEmptyAfterTrim(df.getDayLongPrediction())){
				sbRet.append(df.getDayLongPrediction());
			}
			            	        	            		
		}
    	
    	return sbRet.toString();
	}
	
	public static String formatDate(long javaMillis) 
    {
       // Formats only the time of day, in the default locale's short time style, so the date part
       // of the millis is dropped.
       return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(new Date(javaMillis)); 
    }

	public static String getAddress(GenericAddressAdapter addr){
		// Plain concatenation, so a null line shows up as the text "null" rather than being
		// skipped.
		return addr.get_addressLine1() + ", " + addr.get_addressLine2();
	}
	
	public static String getDescription(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	if (!SharedUtils.isNullOrEmptyAfterTrim(cc.getDescriptionStr())){
    		sbRet.append(cc.getDescriptionStr());
    	}
    	
    	return sbRet.toString();
    }
    
    public static String getFeelsLike(CurrentConditions cc, boolean includeTemp) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	// Both readings start at the -1000 sentinel and keep it if their getter throws, which is
    	// what the checks below test against.
    	float temp = -1000f;
    	try{
    		temp = cc.getTemperatureValue();
    	}catch(Exception ex){}
    	
    	float feelsLike= -1000f;
    	try{
    		feelsLike = cc.getFeelsLikeTemperatureValue();
    	}catch(Exception ex){}
    	
    
    	// Example: temperature 20 and feels-like 20 give only "Feels like ..." even when
    	// includeTemp is true; 20 and 18 give "temp, Feels like ...".
    	if (temp != -1000 && feelsLike != -1000 && temp == feelsLike){ // if both exist and are the same, only return 1
    		return String.format("Feels like %s", cc.getFeelsLikeTemperatureStr());
    	}
    	
    	if (temp != -1000 && includeTemp){
    		sbRet.append(cc.getTemperatureStr());
    	}
    	
    	// The comma is added only if the temperature was written, so with includeTemp false the
    	// result starts directly with "Feels like".
    	if (feelsLike != -1000){
    		if (sbRet.length() > 0){
    			sbRet.append(", ");
    		}
    		sbRet.append(String.format("Feels like %s", cc.getFeelsLikeTemperatureStr()));
    	}
    	
    	return sbRet.toString();
    }
    
    public static String getForecast(ArrayList<DayForecast> wfRay) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	for(int i = 0, len=wfRay.size(); i < len; i++) {
    		
    		DayForecast df = wfRay.get(i);
    		
    		sbRet.append(getDayForecastSummary(df));
    		
    		// Joins day summaries with newlines and no trailing newline; an empty list yields an
    		// empty string.
    		if (i != (len - 1)){
    			sbRet.append("\n");
    		}
    	}
    	
    	return sbRet.toString();
    }
    
    public static String getHiLo(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	float hi = -1000f;
    	try{
    		hi = cc.getTemperatureHighValue();
    	}catch(Exception ex){}
    	
    	float lo = -1000f;
    	try{
    		lo = cc.getTemperatureLowValue();
    	}catch(Exception ex){}
    	
    	// Each side is independent: only a high gives "Hi: x", only a low gives "Lo: y", both give
    	// "Hi: x | Lo: y", neither gives "".
    	if (hi != -1000){    		
    		sbRet.append(String.format("Hi: %s", cc.getTemperatureHighStr()));
    	}
    	
    	if (lo != -1000){
    		if (sbRet.length() > 0){
    			sbRet.append(" | ");
    		}
    		sbRet.append(String.format("Lo: %s", cc.getTemperatureLowStr()));
    	}
    	
    	return sbRet.toString();
    }
    
    public static String getHumidity(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	  	
    	try{
    		// The value is read only as a check: if it throws, the humidity string is never
    		// appended and the result stays empty.
    		cc.getHumidityValue();
    		sbRet.append(cc.getHumidityStr());
    	}catch(Exception ex){}
    	
    	
    	return sbRet.toString();
    }
    
    /* will return "Rain: ... , Humidity: " or nothing if rain is 0 and humidity is unavailable */
    public static String getHumidityAndRain(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	    	
    	try{
    		float rainToday = cc.getRainTodayValue();
    		
    		// Zero or negative rain adds nothing here, unlike getRain, which reports "No Rain" for
    		// the same values.
    		if (rainToday > 0)
    		{
    			sbRet.append("Rain: ").append(cc.getRainTodayStr());
    		}
    	}catch(Exception ex){}
    	
    	try{
    		// Used again as an availability check; the separator goes in only when the rain part
    		// was already written.
    		cc.getHumidityValue();
    		if (sbRet.length() > 0){
    			sbRet.append(", ");
    		}
    		sbRet.append("Humidity: ").append(cc.getHumidityStr());
    	}catch(Exception ex){}
    	
    	return sbRet.toString();
    }
    
    /* will return "Rain: No Rain" if rain is 0 - or nothing if rain is unavailable */
    public static String getRain(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	    	
    	try{
    		float rainToday = cc.getRainTodayValue();
    		
    		// Any value that is not above zero, including negatives, is reported as "No Rain";
    		// only a thrown getter leaves the result empty.
    		if (rainToday > 0)
    		{
    			sbRet.append("Rain: ").append(cc.getRainTodayStr());
    		} else {
    			sbRet.append("Rain: ").append("No Rain");
    		}
    	}catch(Exception ex){}
    	   	
    	return sbRet.toString();
    }
    
    
    public static String getSunrise(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	// Not guarded, so any exception from the getter reaches the caller; getWeatherSummary
    	// catches it in its current-conditions block.
    	sbRet.append(formatDate(cc.getSunriseTime().getTime()));
    	
    	return sbRet.toString();
    }
    
    public static String getSunset(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	sbRet.append(formatDate(cc.getSunsetTime().getTime()));
    	
    	return sbRet.toString();
    }
    
    public static String getUVIndex(CurrentConditions cc) 
    {
    	StringBuilder sbRet = new StringBuilder();
    	
    	String uvStr = cc.getUVIndex();
    	
    	// A decimal such as "3.5" is rounded to the nearest whole index.
    	if (!SharedUtils.isNullOrEmptyAfterTrim(uvStr) && SharedUtils.isFloat(uvStr))
    	{
    		// Example: "5.4" rounds to 5 and gives MEDIUM, while "5.5" rounds to 6 and gives HIGH;
    		// a negative value falls into LOW. A value that is not a float gives an empty string.
    		int uvInt = Math.round(Float.parseFloat(uvStr));
    		
    		if (uvInt <= 2){
    			sbRet.append("LOW");
    		} else if (uvInt > 2 && uvInt <= 5){
    			sbRet.append("MEDIUM");
    		} else if (uvInt > 5 && uvInt <= 7){
    			sbRet.append("HIGH");
    		} else if (uvInt > 7 && uvInt <= 10){
    			sbRet.append("VERY HIGH");
    		} else if (uvInt > 10){
    			sbRet.append("EXTREME");
    		}    		
    	}
    	
    	return sbRet.toString();
    }
    
    /** 
     * use this to get a basic text-only synopsis of the weather entry
     * @param we - the weather entry
     * @return the summary text
     */    
    public static String getWeatherSummary(WeatherEntry we) 
    {
		return getWeatherSummary(we.getCurrentConditions(), we.getAddress(), we.getWeeklyForecast(), we.getWikiArticles(), we.getMovieTheaters());
	}

	public static String getWeatherSummary(CurrentConditions cc, String address, ArrayList<DayForecast> wfRay, WikiArticleAdapter[] wikiRay, MovieTheaterAdapter[] movRay) 
    {
    	StringBuilder sbRet = new StringBuilder();
		
		// The if controls the whole try statement, so a null address adds neither the text nor the
		// problem message.
		if (address != null)
    	try { // try for address
    	
    		sbRet.append(address).append(" @ ");
    		
    	} catch (Exception ex) {
    		sbRet.append("Problem getting street address data.");
    	}
    	
    	if (cc != null)
    	try { // try for observation time
    	
    		// Fragments are appended one by one, so if a later step throws, the text already
    		// written stays in the report and the problem message follows it. Each fragment keeps
    		// its ", " separator even when its helper returns an empty string.
    		sbRet.append(formatDate(cc.getObservationTime().getTime())).append("\n\n");
    	
    		sbRet.append("CURRENT CONDITIONS: \n");
    	
    		sbRet.append(getDescription(cc)).append(", ");
    		sbRet.append(getFeelsLike(cc, true)).append(", ");
    		sbRet.append(getHumidityAndRain(cc)).append(", ");
    		sbRet.append(getWind(cc)).append(", ");
    		sbRet.append("Sunrise: ").append(getSunrise(cc)).append(", ");
    		sbRet.append("Sunset: ").append(getSunset(cc)).append(", ");
    		
    		sbRet.append("Hi/Lo: ").append(getHiLo(cc)).append(", ");
    		sbRet.append("UVIndex: ").append(getUVIndex(cc)).append(".");
    		sbRet.append("\n");
    		
    	} catch (Exception ex) {
    		sbRet.append("Problem getting current conditions data.");
    	}
    	
    	if (wfRay != null)
    	try { // try for forecasts
    		
    		// The header count comes from the list size, and the entries below are numbered from
    		// zero, e.g. "[0]:" through "[6]:" for seven days.
    		sbRet.append("\n").append("FORECAST FOR ").append(wfRay.size()).append(" DAYS:").append("\n");
    		
    		int i = 0;
    		for(DayForecast df : wfRay) {
    			
    			sbRet.append("[").append(i).append("]:").append(getDayForecastSummary(df)).append("\n");    			
    			i++;
    		}
    		
    		
    	} catch (Exception ex) {
    		sbRet.append("Problem getting weekly forecast data.");
    	}
    	    		    	    	    
    	return sbRet.toString();
    }
    
    /**
     * One DayForecast per adapter, in array order; a null array gives an empty list.
     */
    public static ArrayList<DayForecast> getWeeklyForecast(
			ForecastForDayAdapter[] dailyForecast) {
		
		ArrayList<DayForecast> wfRay = new ArrayList<DayForecast>();
		if (dailyForecast == null) return wfRay;
		for(ForecastForDayAdapter fc : dailyForecast) {
			wfRay.add(new DayForecast(fc));
		}
		
		return wfRay;
	}
    

    /* will return "Wind: <normal> - <gust>" if both exist, "No Wind" or "Wind: <normal>" if only neutral wind exists, "No Wind" or "Winds to <gust>" if only gust wind exists - or "" if both are missing */
    public static String getWind(CurrentConditions cc) 
    {
    	
    	// Both wind readings default to the -1000 sentinel; when both stay missing, none of the
    	// branches below assign and the result is "".
    	float gust = -1000f;
    	try{
    		gust = cc.getWindGustValue();
    	}catch(Exception ex){}
    	
    	float neutral= -1000f;
    	try{
    		neutral = cc.getWindNormalValue();
    	}catch(Exception ex){}
    	    	         	    
    	String ret = "";
    	boolean isGustWindMissing = (gust == -1000f);
    	boolean isNeutralWindMissing = (neutral == -1000f);
    	
    	// Example: normal 10 and gust 25 give "Wind: <normal short> - <gust short>"; a zero normal
    	// value still takes this path when a gust exists.
    	if (!isNeutralWindMissing && !isGustWindMissing){ // if both exist                	
            // Both sides use their short strings.
            ret = String.format("Wind: %s - %s", cc.getWindNormalShortStr(), cc.getWindGustShortStr());
    	} else {
    		if (isGustWindMissing && !isNeutralWindMissing) // if gust wind missing, just go off neutral val    			    		
    		{
    			// The getter is called again to test for zero; it returned a value above, so a
    			// zero reading reports "No Wind" instead of a speed.
    			if (cc.getWindNormalValue() == 0){
    				ret = "No Wind";
    			} else {
    				ret = String.format("Wind: %s", cc.getWindNormalShortStr());
    			}
    			
    		} else if (isNeutralWindMissing && !isGustWindMissing) // if neutral wind missing, just go off gust val    			    		
    		{
    			// Same test for the gust-only case: a zero gust gives "No Wind", otherwise "Winds
    			// to <gust short>".
    			if (cc.getWindGustValue() == 0){
    				ret = "No Wind";
    			} else {
    				ret = String.format("Winds to %s", cc.getWindGustShortStr());
    			}
    			    			
    		} 
    	} 
    	
    	return ret;
    }
    
}
