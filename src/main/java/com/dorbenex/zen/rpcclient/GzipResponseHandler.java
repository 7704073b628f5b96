/*
 * Reads a response body whole, gunzips it with ZipUtils and hands the bytes to the callback's
 * ok_inBGT; NetClient.sendPost passes it to the HTTP client for each POST it sends.
 */
package com.dorbenex.zen.rpcclient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

import zen.rpc.zip.ZipUtils;

class GzipResponseHandler implements ResponseHandler<Void> {

	final NetClient client;
	final NetCallback callback;
	
	GzipResponseHandler (NetClient client, NetCallback callback){
		this.client = client;
		this.callback = callback;
	}
	
	@Override 
	public Void handleResponse(HttpResponse response) throws IOException {
		return consumeResponse(response);
	}
	
	public Void consumeResponse(HttpResponse response) throws IOException {
		
		final HttpEntity entity = response.getEntity();
		// Without an entity there is no body to unzip, so the status line goes into the
		// IOException, which RequestTask routes to error_inBGT.
		if (entity == null) {
			throw new IOException("HTTP response : " + response.getStatusLine());
		}
		
		byte[] entityBuffer = EntityUtils.toByteArray(entity);
	    //expand gzip-treated byte stream.
		final byte[] unzippedResponse = ZipUtils.ungzip(entityBuffer);
	    callback.ok_inBGT(unzippedResponse);
	    return null;
	}
}
