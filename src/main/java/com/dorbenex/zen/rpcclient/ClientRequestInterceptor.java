/*
 * An Apache HttpClient request interceptor: before each request is sent, it stamps the shared
 * User-Agent constant and logs the request line under the network category.
 */
package com.dorbenex.zen.rpcclient;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

/**
 * Names the client (User-Agent) on every request and logs the request line.
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {

	final NetClient client;

	ClientRequestInterceptor(NetClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// setHeader replaces any User-Agent already on the request rather than adding a second
		// one.
		request.setHeader("User-Agent", SharedConstants.USERAGENT);
		AndroidUtils.log(IconPaths.DORBENEX_Network, "HTTP request", request.getRequestLine().toString());
	}
}
