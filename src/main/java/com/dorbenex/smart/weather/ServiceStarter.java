/*
 * Provides a Runnable that, when run, calls startService on the held SmartWeatherService with an
 * explicit intent for that same service class.
 */
package com.dorbenex.smart.weather;

import android.content.Intent;

/** 
 * a runnable that starts the service
 *
 */
class ServiceStarter implements Runnable
{
	final SmartWeatherService service;
	
	ServiceStarter(SmartWeatherService service){
		this.service = service;
	}

	@Override
	public void run() 
	{
		Intent i = new Intent(service, SmartWeatherService.class);
		service.startService(i); 
	}
}
