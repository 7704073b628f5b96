package com.dorbenex.zen.core;

import android.content.Context;
import android.os.Handler;

/**
 * Gives a context and the handler to post work on.
 */
public interface ContextHolderIF {
	Context getMyContext();

	/**
	 * HandlerContextHolder returns the handler it was built with.
	 */
	Handler getMyHandler();
}
