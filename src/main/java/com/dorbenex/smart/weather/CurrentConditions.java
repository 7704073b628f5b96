package com.dorbenex.smart.weather;

import adapters.weatherbug.CurrentWeatherAdapter;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import zen.rpc.json.me.JSONException;

/**
 * Read-only view over a CurrentWeatherAdapter. Each accessor signals the
 * op_SmartWeather_CurLoc_Weather property as used, once per accessor name per instance, so a
 * caller polling one getter produces one signal.
 */
public class CurrentConditions
{
  private final CurrentWeatherAdapter adapter;
  /**
   * Names of accessors already signalled by this instance. It only grows; at most one entry per
   * accessor name.
   */
  private ArrayList<String> usedMethods = new ArrayList<>();

  public CurrentConditions(CurrentWeatherAdapter cc)
  {
    this.adapter = cc;
  }

  // Keeps the time of day of the given date but moves it to today's date.
  private Date toTodayTime(Date date)
  {
    // Uses the default time zone. The hour, minute and second are read in that zone and rebuilt in
    // it.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    int second = cal.get(Calendar.SECOND);

    // Milliseconds are not reset, so they come from the current clock. Two calls on the same input
    // can differ by up to 999 ms.
    cal.setTime(new Date());
    // On a day with a DST gap a missing wall time is shifted by the lenient Calendar. For example
    // 02:30 on a spring-forward day resolves to 03:30.
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, second);

    return cal.getTime();
  }

  // Signals usage of the weather property once per accessor name.
  private void recordUsage(String methodName)
  {
    // A null name signals every time and is never stored. This gives a way to count each call
    // rather than once per accessor.
    if (methodName == null)
    {
      SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather);
    }
    else
    {
      // ArrayList.contains is a linear scan. That is fine while the list is bounded by the fixed
      // set of accessor names.
      if (!this.usedMethods.contains(methodName))
      {
        SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather);
        this.usedMethods.add(methodName);
      }
    }
  }

  /**
   * Returns a description of the current weather conditions.
   */
  public String getDescriptionStr()
  {
    // The usage signal sits in finally, so it fires even when the adapter call throws. Failed
    // reads still count as usage.
    try
    {
      return adapter.get_descriptionStr();
    }
    finally
    {
      recordUsage("getDescriptionStr");
    }
  }

  /**
   * Returns the dewpoint temperature string.
   */
  public String getDewpointTemperatureStr()
  {
    try
    {
      return adapter.get_dewpointTemperatureStr();
    }
    finally
    {
      recordUsage("getDewpointTemperatureStr");
    }
  }

  /**
   * Returns the dewpoint temperature value as float.
   */
  public float getDewpointTemperatureValue()
  {
    try
    {
      // Float.parseFloat throws NullPointerException on null and NumberFormatException on an empty
      // or non-numeric string. The exception reaches the caller after the usage is recorded.
      return Float.parseFloat(adapter.get_dewpointTemperatureValue());
    }
    finally
    {
      recordUsage("getDewpointTemperatureValue");
    }
  }

  /**
   * Returns the "feels like" temperature string.
   */
  public String getFeelsLikeTemperatureStr()
  {
    try
    {
      return adapter.get_feelsLikeTemperatureStr();
    }
    finally
    {
      recordUsage("getFeelsLikeTemperatureStr");
    }
  }

  /**
   * Returns the "feels like" temperature value as float.
   */
  public float getFeelsLikeTemperatureValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_feelsLikeTemperatureValue());
    }
    finally
    {
      recordUsage("getFeelsLikeTemperatureValue");
    }
  }

  /**
   * Returns the humidity string.
   */
  public String getHumidityStr()
  {
    try
    {
      return adapter.get_humidityStr();
    }
    finally
    {
      recordUsage("getHumidityStr");
    }
  }

  /**
   * Returns the humidity value as float.
   */
  public float getHumidityValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_humidityValue());
    }
    finally
    {
      recordUsage("getHumidityValue");
    }
  }

  /**
   * Returns a string containing a code identifying the image representing the current weather conditions.
   */
  public String getIconCode()
  {
    try
    {
      return adapter.get_iconCode();
    }
    finally
    {
      recordUsage("getIconCode");
    }
  }

  /**
   * Returns the adapter's icon resource id as a string. It is recorded under its own name,
   * separate from getIconCode.
   */
  public String getIconResIdStr()
  {
    try
    {
      return adapter.get_iconResIdStr();
    }
    finally
    {
      recordUsage("getIconResIdStr");
    }
  }

  /**
   * The value comes from the adapter's get_iconStr, not from a URL-specific getter.
   */
  public String getIconURL()
  {
    try
    {
      return adapter.get_iconStr();
    }
    finally
    {
      recordUsage("getIconURL");
    }
  }

  /**
   * Returned as the adapter gives it, with no toTodayTime adjustment, unlike the sunrise, sunset
   * and high/low time getters.
   */
  public Date getObservationTime()
  {
    try
    {
      return adapter.get_observationTime();
    }
    finally
    {
      recordUsage("getObservationTime");
    }
  }

  /**
   * Returns the barometric pressure string.
   */
  public String getPressureStr()
  {
    try
    {
      return adapter.get_pressureStr();
    }
    finally
    {
      recordUsage("getPressureStr");
    }
  }

  /**
   * Returns the barometric pressure value as float.
   */
  public float getPressureValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_pressureValue());
    }
    finally
    {
      recordUsage("getPressureValue");
    }
  }

  /**
   * Returns the amount of rain accumulated today as a string.
   */
  public String getRainTodayStr()
  {
    try
    {
      return adapter.get_rainTodayStr();
    }
    finally
    {
      recordUsage("getRainTodayStr");
    }
  }

  /**
   * Returns the amount of rain accumulated today as a float.
   */
  public float getRainTodayValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_rainTodayValue());
    }
    finally
    {
      recordUsage("getRainTodayValue");
    }
  }

  /**
   * Returns the sunrise time.
   * NOTE: not 100% accurate as it returns the time with today's date.
   */
  public Date getSunriseTime()
  {
    try
    {
      // Only the time of day survives. A sunrise stored at 06:12:40 on any date comes back as
      // 06:12:40 today.
      return toTodayTime(adapter.get_sunriseTime());
    }
    finally
    {
      recordUsage("getSunriseTime");
    }
  }

  /**
   * Returns the sunset time.
   * NOTE: not 100% accurate as it returns the time with today's date.
   */
  public Date getSunsetTime()
  {
    try
    {
      return toTodayTime(adapter.get_sunsetTime());
    }
    finally
    {
      recordUsage("getSunsetTime");
    }
  }

  /**
   * Returns today's high temperature string.
   */
  public String getTemperatureHighStr()
  {
    try
    {
      return adapter.get_temperatureHighStr();
    }
    finally
    {
      recordUsage("getTemperatureHighStr");
    }
  }

  /**
   * Returns the time of today's high temperature.
   * NOTE: not 100% accurate as it returns the time with today's date.
   */
  public Date getTemperatureHighTime()
  {
    try
    {
      return toTodayTime(adapter.get_temperatureHighTime());
    }
    finally
    {
      recordUsage("getTemperatureHighTime");
    }
  }

  /**
   * Returns today's high temperature as a float.
   */
  public float getTemperatureHighValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_temperatureHighValue());
    }
    finally
    {
      recordUsage("getTemperatureHighValue");
    }
  }

  /**
   * Returns today's low temperature string.
   */
  public String getTemperatureLowStr()
  {
    try
    {
      return adapter.get_temperatureLowStr();
    }
    finally
    {
      recordUsage("getTemperatureLowStr");
    }
  }

  /**
   * Returns the time of today's low temperature.
   * NOTE: not 100% accurate as it returns the time with today's date.
   */
  public Date getTemperatureLowTime()
  {
    try
    {
      return toTodayTime(adapter.get_temperatureLowTime());
    }
    finally
    {
      recordUsage("getTemperatureLowTime");
    }
  }

  /**
   * Returns today's low temperature as a float.
   */
  public float getTemperatureLowValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_temperatureLowValue());
    }
    finally
    {
      recordUsage("getTemperatureLowValue");
    }
  }

  /**
   * Returns the temperature string.
   */
  public String getTemperatureStr()
  {
    try
    {
      return adapter.get_temperatureStr();
    }
    finally
    {
      recordUsage("getTemperatureStr");
    }
  }

  /**
   * Returns a temperature value as a float.
   */
  public float getTemperatureValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_temperatureValue());
    }
    finally
    {
      recordUsage("getTemperatureValue");
    }
  }

  /**
   * Returns the UV index.
   */
  public String getUVIndex()
  {
    try
    {
      return adapter.get_uvIndex();
    }
    finally
    {
      recordUsage("getUVIndex");
    }
  }

  /**
   * Returns a short description of the wind gust data.
   */
  public String getWindGustShortStr()
  {
    try
    {
      return adapter.get_windGustShortStr();
    }
    finally
    {
      recordUsage("getWindGustShortStr");
    }
  }

  /**
   * Returns a descriptive string about wind gust measurements.
   */
  public String getWindGustStr()
  {
    try
    {
      return adapter.get_windGustStr();
    }
    finally
    {
      recordUsage("getWindGustStr");
    }
  }

  /**
   * Returns the wind gust speed value as a float.
   */
  public float getWindGustValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_windGustValue());
    }
    finally
    {
      recordUsage("getWindGustValue");
    }
  }

  /**
   * Returns a short description of the wind speed.
   */
  public String getWindNormalShortStr()
  {
    try
    {
      return adapter.get_windNormalShortStr();
    }
    finally
    {
      recordUsage("getWindNormalShortStr");
    }
  }

  /**
   * Returns a descriptive string of the wind.
   */
  public String getWindNormalStr()
  {
    try
    {
      return adapter.get_windNormalStr();
    }
    finally
    {
      recordUsage("getWindNormalStr");
    }
  }

  /**
   * Returns the wind speed value as float.
   */
  public float getWindNormalValue()
  {
    try
    {
      return Float.parseFloat(adapter.get_windNormalValue());
    }
    finally
    {
      recordUsage("getWindNormalValue");
    }
  }

  /**
   * Returns the raw JSON representing this object.
   */
  public String toJsonString() throws JSONException
  {
    // No usage is recorded here, unlike every other public accessor.
    return adapter == null ? null : adapter.toJSON().toString();
  }

  /**
   * Returns true if data for this object was delivered with English units, false otherwise
   */
  public boolean usesEnglishUnits()
  {
    try
    {
      // A missing flag counts as false.
      return adapter.get_englishunits() != null && adapter.get_englishunits().booleanValue();
    }
    finally
    {
      recordUsage("usesEnglishUnits");
    }
  }
}
