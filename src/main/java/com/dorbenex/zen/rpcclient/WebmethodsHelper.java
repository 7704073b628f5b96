package com.dorbenex.zen.rpcclient;

import constants.PerfDirectives;

import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class WebmethodsHelper {
	
	/**
	 * <p>Create a JSONObject that maps each name to the value at the same index.</p>
	 */
	public static JSONObject assembleInputParams(String [] names,String [] values) throws JSONException {
		
		final JSONObject representation = new JSONObject();
		// values must be at least as long as names, or indexing throws. Extra values are ignored.
		final int length = names.length;
		for (int i=0; i<length; ++i) {
			representation.put(names[i], values[i]);
		}
		return representation;
	}
	
	public static String getUrl() {
		// The result always ends with "/secure/rpc/".
		return (PerfDirectives.UseLiveRpcServer ? 
				NetUtils.LiveServerUrl : NetUtils.EmulatorServerUrl) +"/secure/rpc/";
	}
}
