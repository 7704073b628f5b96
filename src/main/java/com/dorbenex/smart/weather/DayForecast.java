package com.dorbenex.smart.weather;

import adapters.weatherbug.ForecastForDayAdapter;

import com.dorbenex.R;
import com.dorbenex.zen.core.SDK_Instrumentation;

import java.util.ArrayList;

import zen.rpc.json.me.JSONException;

/**
 * Read-only view over one ForecastForDayAdapter, covering a day part and a night part. Usage is
 * signalled under the same op_SmartWeather_CurLoc_Weather id as CurrentConditions, once per
 * accessor name per instance.
 */
public class DayForecast
{
  private final ForecastForDayAdapter adapter;
  /**
   * Each DayForecast keeps its own set, so reading the same getter on seven day objects signals
   * seven times.
   */
  private ArrayList<String> usedMethods = new ArrayList<>();

  public DayForecast(ForecastForDayAdapter adapter)
  {
    this.adapter = adapter;
  }

  // Signals usage of the weather property once per accessor name.
  private void recordUsage(String methodName)
  {
    if (methodName == null)
    {
      SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather);
    }
    else
    {
      if (!this.usedMethods.contains(methodName))
      {
        SDK_Instrumentation.op_signal_used(R.id.op_SmartWeather_CurLoc_Weather);
        this.usedMethods.add(methodName);
      }
    }
  }

  /**
   * Returns the high temperature string of the Day forecast.
   */
  public String getDayHiStr()
  {
    // The signal in finally fires even if the adapter call throws.
    try
    {
      return adapter.get_day_hiStr();
    }
    finally
    {
      recordUsage("getDayHiStr");
    }
  }

  /**
   * Returns the high temperature value of the Day forecast as a float.
   */
  public float getDayHiVal()
  {
    try
    {
      // Throws NullPointerException or NumberFormatException when the adapter value is null, empty
      // or non-numeric. Check isDayForecastAvailable first when the day part may be absent.
      return Float.parseFloat(adapter.get_day_hiVal());
    }
    finally
    {
      recordUsage("getDayHiVal");
    }
  }

  /**
   * Returns a string containing a code identifying the image representing the weather conditions
   * for the Day forecast.
   */
  public String getDayIconCode()
  {
    try
    {
      return adapter.get_day_IconCode();
    }
    finally
    {
      recordUsage("getDayIconCode");
    }
  }

  public String getDayIconResIdStr()
  {
    try
    {
      return adapter.get_day_iconResIdStr();
    }
    finally
    {
      recordUsage("getDayIconResIdStr");
    }
  }

  public String getDayIconUrl()
  {
    try
    {
      return adapter.get_day_iconUrl();
    }
    finally
    {
      recordUsage("getDayIconUrl");
    }
  }

  public String getDayLongPrediction()
  {
    try
    {
      return adapter.get_day_longPrediction();
    }
    finally
    {
      recordUsage("getDayLongPrediction");
    }
  }

  public String getDayShortPrediction()
  {
    try
    {
      return adapter.get_day_shortPrediction();
    }
    finally
    {
      recordUsage("getDayShortPrediction");
    }
  }

  /**
   * Returns a string containing a code identifying the image representing the weather conditions
   * for the Night forecast.
   */
  public String getNightIconCode()
  {
    try
    {
      return adapter.get_night_IconCode();
    }
    finally
    {
      recordUsage("getNightIconCode");
    }
  }

  public String getNightIconResIdStr()
  {
    try
    {
      return adapter.get_night_iconResIdStr();
    }
    finally
    {
      recordUsage("getNightIconResIdStr");
    }
  }

  public String getNightIconUrl()
  {
    try
    {
      return adapter.get_night_iconUrl();
    }
    finally
    {
      recordUsage("getNightIconUrl");
    }
  }

  /**
   * Returns the low temperature string of the Night forecast.
   */
  public String getNightLoStr()
  {
    try
    {
      return adapter.get_night_loStr();
    }
    finally
    {
      recordUsage("getNightLoStr");
    }
  }

  public float getNightLoVal()
  {
    try
    {
      // Same parse rules as getDayHiVal. Check isNightForecastAvailable first when the night part
      // may be absent.
      return Float.parseFloat(adapter.get_night_loVal());
    }
    finally
    {
      recordUsage("getNightLoVal");
    }
  }

  public String getNightLongPrediction()
  {
    try
    {
      return adapter.get_night_longPrediction();
    }
    finally
    {
      recordUsage("getNightLongPrediction");
    }
  }

  public String getNightShortPrediction()
  {
    try
    {
      return adapter.get_night_shortPrediction();
    }
    finally
    {
      recordUsage("getNightShortPrediction");
    }
  }

  public boolean isDayForecastAvailable()
  {
    try
    {
      // True only for the exact lowercase string "false". Any other value, including "False" or an
      // empty string, reports the day part as unavailable. A null string throws
      // NullPointerException.
      return adapter.get_day_is_null().equals("false");
    }
    finally
    {
      recordUsage("isDayForecastAvailable");
    }
  }

  public boolean isNightForecastAvailable()
  {
    try
    {
      // Same exact-match rule as isDayForecastAvailable, applied to the night flag.
      return adapter.get_night_is_null().equals("false");
    }
    finally
    {
      recordUsage("isNightForecastAvailable");
    }
  }

  /**
   * Returns the raw JSON representing this object.
   */
  public String toJsonString() throws JSONException
  {
    // No usage is recorded here, unlike every other public accessor.
    return adapter.toJSON().toString();
  }

  /**
   * Returns true if data for this object was delivered with English units, false otherwise
   */
  public boolean usesEnglishUnits()
  {
    try
    {
      return adapter.get_englishunits() != null && adapter.get_englishunits().booleanValue();
    }
    finally
    {
      recordUsage("usesEnglishUnits");
    }
  }
}
