package com.dorbenex.zen.rpcclient;

import android.content.Context;

/**
 * <p>NetClient that does not use a separate thread; tasks run on the calling thread.</p>
 */
public class NetClientWithoutExecutor extends NetClient {

	public NetClientWithoutExecutor(Context ctx) {
		super(ctx);
	}
	
	@Override
	public void actuallyExecute(Runnable task) {
		// Blocks the caller for the whole request, including every callback.
		task.run();
	}
}
