package com.dorbenex.zen.rpcclient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Logs the status line of every response. The body is left as it came: GzipResponseHandler
 * ungzips RPC replies itself.
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {

	final NetClient client;

	ClientResponseInterceptor(NetClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		// Only the status line is read. The entity is left unread so the response handlers get the
		// body as it came.
		AndroidUtils.log(IconPaths.DORBENEX_Network, "HTTP response", response.getStatusLine().toString());
	}
}
