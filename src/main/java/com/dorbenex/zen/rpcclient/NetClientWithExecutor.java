/*
 * Runs each task on a cached thread pool, created on the first call, so requests run off the
 * caller's thread.
 */
package com.dorbenex.zen.rpcclient;

import android.content.Context;

import java.util.concurrent.Executors;

public class NetClientWithExecutor extends NetClient {

	public NetClientWithExecutor(Context context) {
		super(context);
	}
	
	@Override
	public void actuallyExecute(Runnable task) {
		if (exec == null) {	
			exec = Executors.newCachedThreadPool();
		}
		exec.execute(task);
	}
}
