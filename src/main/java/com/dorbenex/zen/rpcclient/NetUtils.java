/*
 * Holds the server base URLs and the network timeout, and turns a flat JSONObject into request
 * parameters: a UTF-8 form body for POST or a query string for GET.
 */
package com.dorbenex.zen.rpcclient;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import zen.rpc.ByteBuffer;
import zen.rpc.json.me.JSONObject;

public class NetUtils implements SharedConstants {
	
	public static String LiveServerUrl = "https://appserver.example:9090";
	public static String EmulatorServerUrl = "http://10.0.2.2:9090";
	
	public static int NetworkConnectionTimeout_ms = 60000;
	
	public static UrlEncodedFormEntity convertToUrlEncodedForm(JSONObject obj) {
		
		List <NameValuePair> params = new ArrayList <NameValuePair>();
		Enumeration<String> keys = obj.keys();
		
		while(keys.hasMoreElements()) {
		    String key = keys.nextElement();
		    // Each top-level key becomes one field whose value comes from optString, in the order
		    // keys() returns them.
		    params.add( new BasicNameValuePair(key, obj.optString(key)));
		}
		
		return new UrlEncodedFormEntity(params, java.nio.charset.StandardCharsets.UTF_8);
	}
	
	public static URI generateUrlParam(String url, JSONObject obj) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Enumeration<String> keys = obj.keys();
		
		while(keys.hasMoreElements()) {
		    String key = keys.nextElement();
		    params.add( new BasicNameValuePair(key, obj.optString(key)));
		}

		// The parameters are form-encoded, so url "/rpc" with {q: "a b"} gives "/rpc?q=a+b";
		// URI.create throws IllegalArgumentException on a malformed result.
		return URI.create(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
	}
	
	/**
	 * Logs the response size and its full text under the given tag.
	 */
	public static void printToLog(String tag, ByteBuffer response) {
		AndroidUtils.log(IconPaths.DORBENEX_Network, tag, "response size: " + response.getSize());
		AndroidUtils.log(IconPaths.DORBENEX_Network, tag, "response text: \"" + response.getString() +"\"");
	}
}
