/*
 * Reads the response body into a byte array unchanged and passes it to the callback's ok_inBGT;
 * NetClient.sendGet uses it.
 */
package com.dorbenex.zen.rpcclient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

class PlainResponseHandler implements ResponseHandler<Void> {

	final NetClient client;
	final NetCallback callback;
	
	PlainResponseHandler(NetClient client, NetCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public Void handleResponse(HttpResponse response) throws IOException {
		 return consumeResponse(response);
	}
	
	public Void consumeResponse(HttpResponse response) throws IOException {
		
		final HttpEntity entity = response.getEntity();
		// A response with no entity becomes an IOException carrying the status line, which
		// RequestTask reports through error_inBGT.
		if (entity == null) {
			throw new IOException("HTTP response : " + response.getStatusLine());
		}
		
	    final byte[] plainResponse = EntityUtils.toByteArray(entity);
	    callback.ok_inBGT(plainResponse);
	    return null;
	}
}
