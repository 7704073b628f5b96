/*
 * Timer task for the weather service. It asks for weather only when the service allows a request,
 * and passes how long it has been since the last one.
 */
package com.dorbenex.smart.weather;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Periodic task run by the weather service's scheduled executor.
 */
class WeatherRefreshTask implements Runnable {

    final SmartWeatherService service;

    WeatherRefreshTask(SmartWeatherService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "Refreshing SmartWeather due to regularly scheduled timer.");

            if (service.allowRequest()) {
                // The elapsed time is now minus the static lastRequestMillis, e.g. 60000 ms when
                // the last request was one minute ago.
                service.requestWeather(System.currentTimeMillis() - SmartWeatherService.lastRequestMillis);
            }
        } catch (Throwable ex) {
            // The catch takes Throwable, not just Exception, so even an Error does not end the
            // scheduled runs. It is wrapped in an Exception for the log call.
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "An error occurred refreshing SmartWeather: ", new Exception(ex));
        }
    }
}
