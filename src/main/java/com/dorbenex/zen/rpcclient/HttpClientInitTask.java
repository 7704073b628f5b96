/*
 * Runs NetClient._initHttpClient before the wrapped task, so the request finds a current,
 * unexpired client on the same thread.
 */
package com.dorbenex.zen.rpcclient;

class HttpClientInitTask implements Runnable {
	
	final NetClient client;
	final Runnable task;
	
	HttpClientInitTask(NetClient client, Runnable task) {
		this.client = client;
		this.task = task;
	}
	
	@Override
	public void run() {
		client._initHttpClient();
		task.run();
	}
}
