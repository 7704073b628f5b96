/*
 * Performs one GET or POST and reports to a NetCallback in a fixed order: begin_inBGT, then either
 * the request or nocoverage_inBGT, then end_inBGT. Each callback call sits in its own try block,
 * so a failing hook is only logged and end_inBGT still runs.
 */
package com.dorbenex.zen.rpcclient;

import android.app.Activity;
import android.content.Context;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class RequestTask implements Runnable {
	
	final NetClient client;
	final NetCallback callback;
	final Context context;
	final boolean isGet;
	final String url;
	final Object param;
	
	RequestTask(NetClient client,NetCallback callback,
			Context context, boolean isGet, String url, Object param) {
		this.client = client;
		this.callback = callback;
		this.context = context;
		this.isGet = isGet;
		this.url = url;
		this.param = param;
	}
	
	@Override
	public void run() {
		try {
			callback.begin_inBGT();
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_Network, "Problem executing NetClient callback #begin_inBGT()", e);
		}
		
		if (client.hasNetworkCoverage(context)) {
			try {
				if (isGet) {
					client.sendGet(url, param, callback);
				} else {
					client.sendPost(url, param, callback);
				}
			} catch (Exception e) {
				// Any failure reaches here, including a bad data type and an exception thrown by
				// ok_inBGT inside the response handler, so error_inBGT can follow ok_inBGT.
				try {
					callback.error_inBGT(e);
				} catch (Exception ex) {
					AndroidUtils.logErr(IconPaths.DORBENEX_Network,"Problem executing NetClient callback #error_inBGT()", ex);
				}
			}
		} else {
			try {
				// Only an Activity context is handed to nocoverage_inBGT; any other context is
				// replaced by null.
				if (context instanceof Activity) {
					callback.nocoverage_inBGT(context);
				} else {
					callback.nocoverage_inBGT(null);
				}
			} catch (Exception e) {
				AndroidUtils.logErr(IconPaths.DORBENEX_Network, "Problem executing NetClient callback #nocoverageInBGT()", e);
			}
		}
		
		try {
			callback.end_inBGT();
		} catch (Exception e) {
			AndroidUtils.logErr(IconPaths.DORBENEX_Network, "Problem executing NetClient callback #end_inBGT()", e);
		}
	}	
}
