/*
 * Static stubs that turn each remote web method into a JSON POST. Each method packs a "method"
 * name and its arguments into a JSONObject with WebmethodsHelper.assembleInputParams. It then has
 * the NetClient build an HTTP POST task for WebmethodsHelper.getUrl() with netclient.ctx and the
 * caller's callback, logs the call and passes the task to runRpcTask. Results are not returned;
 * they reach the callback. The nested abstract callback classes turn raw response bytes into typed
 * results, sending marker-prefixed responses to error_inBGT and parsing everything else into
 * SearchResults, PersonAdapterList or WeatherReport.
 */
package com.dorbenex.rpcconnect;

import adapters.geonames.PersonAdapterList;
import adapters.weatherapp.SearchResults;
import adapters.weatherapp.WeatherReport;

import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.rpcclient.WebmethodsHelper;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Helper class that 'helps' a zen-rpc client to connect to it's server via json-webservice calls.
 * This class can only be used on the Android platform.
 */
public class WebmethodsStub implements SharedConstants {

	/**
	 * Sends one payload string under the "add_download" method. It takes a plain NetCallback, so
	 * the caller's callback receives the raw response bytes without any parsing in this class.
	 */
	public static void add_download(String payload,final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		// The key and value arrays are matched by position, so "method" pairs with "add_download"
		// and "payload" with the argument. A new parameter must go into both arrays at the same
		// index, or values shift onto the wrong keys.
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "payload"},
				new String[]{"add_download", payload});
		// The task is built before logging and only runs at runRpcTask below, so a JSONException
		// from assembling the parameters stops the call before anything is logged or sent.
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		// Logging comes after the task has been created and before it is handed off, so a call
		// that fails while its parameters are assembled never shows up in the log.
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","add_download"));
						
		// Running the task is left to the NetClient. Whatever the HTTP exchange produces reaches
		// netcallback, not this method.
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * api_key:java.lang.String,
	 * payload:java.lang.String
	 * 
	 * return:null
	 */
	public static void add_user_preference(String api_key,
			String payload,final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		// Three pairs are sent: method, api_key, payload. The javadoc lists the result as null,
		// which matches the plain NetCallback with no typed parsing.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "api_key", "payload"},
				new String[]{"add_user_preference", api_key , payload});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx,
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);

		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","add_user_preference"));
		// Same hand-off as every stub: the built task goes to runRpcTask, and its outcome is
		// reported only through the callback.
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends a single token under the "addapikey" method.
	 */
	public static void addapikey(String token,final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		// The value array always starts with the method name itself, so the server reads which
		// operation to run from the "method" key.
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "token"},
				new String[]{"addapikey", token});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","addapikey"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends a pin under the "addroslicperp" method. The untyped callback gets the raw reply.
	 */
	public static void addroslicperp(String pin,final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "pin"},
				new String[]{"addroslicperp", pin});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","addroslicperp"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends a token and a payload. The token comes before the payload in both arrays, so the key
	 * order and the argument order stay aligned.
	 */
	public static void adduseraccount(String token, String payload,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "token", "payload"},
				new String[]{"adduseraccount", token , payload});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","adduseraccount"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends one payload under "android_sdk_snapshot". It has the same shape as ios_sdk_snapshot
	 * and differs only in the method value.
	 */
	public static void android_sdk_snapshot(String payload,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "payload"},
				new String[]{"android_sdk_snapshot", payload});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","android_sdk_snapshot"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * cellidkey:java.lang.String,
	 * pin:java.lang.String
	 * 
	 * return:adapters.weatherapp.WeatherReport
	 */
	public static void cellidlookup(String cellidkey,
			String pin,final NetClient netclient,
			NetCallback_cellidlookup netcallback) throws JSONException {
		// cellidkey comes before pin here, while weatherupdate lists pin before cellidkey. Each
		// array pair is still aligned within its own call.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "cellidkey", "pin"},
				new String[]{"cellidlookup", cellidkey , pin});
		// The NetCallback_cellidlookup subclass passes as a NetCallback, so createHttpPOSTTask
		// takes it unchanged. Only that subclass knows to parse the reply into a WeatherReport.
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx,
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);

		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","cellidlookup"));
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends a place_id under the "get_place" method, with untyped handling of the reply.
	 */
	public static void get_place(String place_id,final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "place_id"},
				new String[]{"get_place", place_id});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","get_place"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * api_key:java.lang.String
	 * 
	 * return:null
	 */
	public static void get_user_preference(String api_key,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		// Only the method name and api_key are sent. The trailing space inside the value array
		// does not change its contents.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "api_key"},
				new String[]{"get_user_preference", api_key });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx,
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);

		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","get_user_preference"));
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends only a token to read an account back. The response stays as raw bytes for the caller's
	 * callback.
	 */
	public static void getuseraccount(String token,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "token"},
				new String[]{"getuseraccount", token });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]" ,"getuseraccount"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends one payload under "ios_sdk_snapshot", built the same way as the Android variant.
	 */
	public static void ios_sdk_snapshot(String payload,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "payload"},
				new String[]{"ios_sdk_snapshot", payload});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","ios_sdk_snapshot"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * This call uses the key "apikey", while add_user_preference and smartpeople send "api_key".
	 * Key names go to the server exactly as written in these arrays.
	 */
	public static void isapikeyvalid(String apikey,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "apikey"},
				new String[]{"isapikeyvalid", apikey });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","isapikeyvalid"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends six values after the method name, in this order: lat, lon, pin, aduid, adactionname,
	 * adactiontarget. Coordinates are strings, so the caller decides their formatting.
	 */
	public static void markadaction(String lat, String lon,
			String pin, String aduid, String adactionname,
			String adactiontarget, final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		// Seven keys pair with seven values, so the sixth value, adactionname, sits at index 5 of
		// both arrays.
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "lat", "lon", "pin", "aduid", "adactionname", "adactiontarget"},
				new String[]{"markadaction", lat , lon , pin , aduid , adactionname , adactiontarget });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","markadaction"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Builds the same four fields as the first four of markadaction, without the action name and
	 * target.
	 */
	public static void markadclicked(String lat, String lon,
			String pin, String aduid, final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "lat", "lon", "pin", "aduid"},
				new String[]{"markadclicked", lat , lon , pin , aduid});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","markadclicked"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends coordinates, pin and an actionname, but no ad identifier.
	 */
	public static void markuseraction(String lat, String lon,
			String pin, String actionname,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "lat", "lon", "pin", "actionname"},
				new String[]{"markuseraction", lat , lon , pin , actionname});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","markuseraction"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends one opaque pingbackdata string under the "pingback" method.
	 */
	public static void pingback(String pingbackdata,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "pingbackdata"},
				new String[]{"pingback", pingbackdata });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","pingback"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * searchterm:java.lang.String,
	 * pin:java.lang.String
	 * 
	 * return:adapters.weatherapp.SearchResults
	 */
	public static void placesearch(String searchterm, String pin,
			final NetClient netclient, NetCallback_placesearch netcallback)
			throws JSONException {
		// The reply to this call is parsed by NetCallback_placesearch into SearchResults before
		// user code sees it.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "searchterm", "pin"},
				new String[]{"placesearch", searchterm , pin});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx,
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);

		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","placesearch"));
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Takes no arguments. Each array holds only the "method" entry, so the request carries just
	 * the operation name.
	 */
	public static void reset(final NetClient netclient,
			NetCallback netcallback) throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method"},
				new String[]{"reset"});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","reset"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Sends one email string under the "sendemail" method.
	 */
	public static void sendemail(String email,
			final NetClient netclient, NetCallback netcallback)
			throws JSONException {
		JSONObject webMethodParams=WebmethodsHelper.assembleInputParams(
				new String[]{"method", "email"},
				new String[]{"sendemail", email });
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","sendemail"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * product_name:java.lang.String,
	 * user_token:java.lang.String,
	 * platform_id:java.lang.String,
	 * api_key:java.lang.String,
	 * app_id:java.lang.String,
	 * json_payload:java.lang.String,
	 * lat:java.lang.String,
	 * lon:java.lang.String,
	 * user_activity:java.lang.String,
	 * range_m:java.lang.String
	 * 
	 * return:adapters.geonames.PersonAdapterList
	 */
	public static void smartpeople(String product_name, String user_token,
			String platform_id, String api_key, String app_id,
			String json_payload, String lat, String lon,
			String user_activity, String range_m, final NetClient netclient,
			NetCallback_smartpeople netcallback) throws JSONException {
		// Eleven keys pair with eleven values. Dropping or reordering one entry sends every later
		// value under the wrong name, for example range_m's value under user_activity.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "product_name", "user_token", "platform_id", "api_key", "app_id", "json_payload", "lat", "lon", "user_activity", "range_m"},
				new String[]{"smartpeople", product_name , user_token , platform_id , api_key , app_id , json_payload , lat , lon , user_activity , range_m});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx,
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);

		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","smartpeople"));
		netclient.runRpcTask(httpTask);
	}

	/**
	 * 
	 * 
	 * lat:java.lang.String,
	 * lon:java.lang.String,
	 * pin:java.lang.String,
	 * cellidkey:java.lang.String
	 * 
	 * return:adapters.weatherapp.WeatherReport
	 */
	public static void weatherupdate(String lat, String lon,
			String pin, String cellidkey, final NetClient netclient,
			NetCallback_weatherupdate netcallback) throws JSONException {
		// Keys are lat, lon, pin, cellidkey. The result is parsed into a WeatherReport by
		// NetCallback_weatherupdate.
		JSONObject webMethodParams= WebmethodsHelper.assembleInputParams(
				new String[]{"method", "lat", "lon", "pin", "cellidkey"},
				new String[]{"weatherupdate", lat , lon , pin , cellidkey});
		Runnable httpTask=netclient.createHttpPOSTTask(netclient.ctx, 
				WebmethodsHelper.getUrl(), webMethodParams,netcallback);
				
		AndroidUtils.log(IconPaths.DORBENEX_WebMethod,
				String.format("Making webmethod call:[%s]","weatherupdate"));
						
		netclient.runRpcTask(httpTask);
	}

	/**
	 * Turns raw bytes into SearchResults. The byte-array ok_inBGT is final, so subclasses can only
	 * implement the typed overload and cannot skip the marker check or the parsing.
	 */
	public static abstract class NetCallback_placesearch extends NetCallback {

		@Override
		public final void ok_inBGT(byte[] data) {
			// new String(byte[]) decodes with the platform default charset, so non-ASCII text
			// depends on that default.
			String response = new String(data);
			// startsWith checks only the beginning. For example, "!!Error!! busy" becomes an
			// Exception whose message is the whole response text. Any other text, including an
			// empty body, goes to transformFromString.
			if (response.startsWith("!!Error!!")
					|| response.startsWith("!!Empty!!")
					|| response.startsWith("!!Overload!!"))
				error_inBGT(new Exception(response));
			else
				ok_inBGT(SearchResults.transformFromString(response));

		}

		/**
		 * 
		 * 
		 * searchterm:java.lang.String,
		 * pin:java.lang.String
		 * 
		 * return:adapters.weatherapp.SearchResults
		 */
		public abstract void ok_inBGT(SearchResults result);
	}

	/**
	 * Same decoding and marker check as the other typed callbacks, but a normal reply is parsed
	 * into a PersonAdapterList.
	 */
	public static abstract class NetCallback_smartpeople extends NetCallback {

		@Override
		public final void ok_inBGT(byte[] data) {
			// The full decoded response is kept so that an error reply can be passed on whole as
			// the exception message.
			String response = new String(data);
			// The three markers are tested in order and any one of them wins. Only text that
			// matches none of them reaches PersonAdapterList.transformFromString.
			if (response.startsWith("!!Error!!")
					|| response.startsWith("!!Empty!!")
					|| response.startsWith("!!Overload!!"))
				error_inBGT(new Exception(response));
			else
				ok_inBGT(PersonAdapterList.transformFromString(response));

		}

		/**
		 * 
		 * 
		 * product_name:java.lang.String,
		 * user_token:java.lang.String,
		 * platform_id:java.lang.String,
		 * api_key:java.lang.String,
		 * app_id:java.lang.String,
		 * json_payload:java.lang.String,
		 * lat:java.lang.String,
		 * lon:java.lang.String,
		 * user_activity:java.lang.String,
		 * range_m:java.lang.String
		 * 
		 * return:adapters.geonames.PersonAdapterList
		 */
		public abstract void ok_inBGT(PersonAdapterList result);
	}

	/**
	 * Parses normal replies into a WeatherReport. The call below picks the typed overload because
	 * its argument is a WeatherReport, not a byte array.
	 */
	public static abstract class NetCallback_weatherupdate extends NetCallback {

		@Override
		public final void ok_inBGT(byte[] data) {
			// Decoding happens once here, and both branches use the resulting string.
			String response = new String(data);
			// A reply starting with "!!Overload!!" is treated as a failure just like "!!Error!!",
			// so the subclass's typed ok_inBGT never sees it.
			if (response.startsWith("!!Error!!")
					|| response.startsWith("!!Empty!!")
					|| response.startsWith("!!Overload!!"))
				error_inBGT(new Exception(response));
			else
				ok_inBGT(WeatherReport.transformFromString(response));

		}

		/**
		 * 
		 * 
		 * lat:java.lang.String,
		 * lon:java.lang.String,
		 * pin:java.lang.String,
		 * cellidkey:java.lang.String
		 * 
		 * return:adapters.weatherapp.WeatherReport
		 */
		public abstract void ok_inBGT(WeatherReport result);
	}

	/**
	 * Parses replies the same way as NetCallback_weatherupdate into a WeatherReport, but is a
	 * separate class, so the cellidlookup stub accepts only this type.
	 */
	public static abstract class NetCallback_cellidlookup extends NetCallback {

		@Override
		public final void ok_inBGT(byte[] data) {
			// Decoding uses the default charset, the same as the other three callbacks.
			String response = new String(data);
			// The same three markers send the reply to error_inBGT. Everything else is handed to
			// WeatherReport.transformFromString, whose handling of malformed text lies outside
			// this class.
			if (response.startsWith("!!Error!!")
					|| response.startsWith("!!Empty!!")
					|| response.startsWith("!!Overload!!"))
				error_inBGT(new Exception(response));
			else
				ok_inBGT(WeatherReport.transformFromString(response));

		}

		/**
		 * 
		 * 
		 * cellidkey:java.lang.String,
		 * pin:java.lang.String
		 * 
		 * return:adapters.weatherapp.WeatherReport
		 */
		public abstract void ok_inBGT(WeatherReport result);
	}

}
