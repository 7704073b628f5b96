/*
 * Immutable pairing of an Android Handler with a Context, handed out through the ContextHolderIF
 * getters so both travel as one value.
 */
package com.dorbenex.zen.core;

import android.content.Context;
import android.os.Handler;

import com.dorbenex.zen.core.ContextHolderIF;

// holds a handler together with its context
final class HandlerContextHolder implements ContextHolderIF {
	final Handler handler;
	final Context context;

	HandlerContextHolder(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public Context getMyContext() {
		return context;
	}

	@Override
	public Handler getMyHandler() {
		return handler;
	}
}
