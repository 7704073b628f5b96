/*
 * Handles the outcome of a weatherupdate network call made through a NetClientWithoutExecutor. The
 * start, errors and lack of coverage are only logged. On success, the request time is recorded and
 * the report is handed to the service to save. The end hook shuts down the client it was built
 * with.
 */
package com.dorbenex.smart.weather;

import adapters.weatherapp.WeatherReport;

import android.content.Context;

import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.zen.rpcclient.NetClientWithoutExecutor;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class WeatherUpdateCallback extends WebmethodsStub.NetCallback_weatherupdate
{	
	final SmartWeatherService service;
	final NetClientWithoutExecutor client;
		
	WeatherUpdateCallback(SmartWeatherService service, NetClientWithoutExecutor client){
		this.service = service;
		this.client = client;
	}
	
	@Override
	public void begin_inBGT() 
	{
		AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "SmartWeatherService - starting NetClientWithoutExecutor");
	}
	
	@Override
	public void end_inBGT() 
	{
		// Shuts down the client once the call ends, so each request needs a new client.
		client.shutdown(); // shutdown the ncwe
		AndroidUtils.log(IconPaths.DORBENEX_SmartWeather, "SmartWeatherService - shutting down NetClientWithoutExecutor");
	}

	@Override
	public void error_inBGT(Exception ex) 
	{
		AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "SmartWeatherService - error executing task", ex);
	}

	@Override
	public void nocoverage_inBGT(Context context) 
	{
		AndroidUtils.logErr(IconPaths.DORBENEX_SmartWeather, "SmartWeatherService - task did not execute due to no network coverage");
	}

	@Override
	public void ok_inBGT(WeatherReport rptNew) 
	{
		// Stored in a static field on the service class, so it is shared by every instance; it is
		// set before saving and only on success.
		SmartWeatherService.lastRequestMillis = System.currentTimeMillis();
		
		service.saveReport(rptNew); // save
	}
}
