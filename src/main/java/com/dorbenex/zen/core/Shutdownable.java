/*
 * Marks a SmartResource that can be released through a no-argument shutdown() call.
 */
package com.dorbenex.zen.core;

public interface Shutdownable extends SmartResource {
	void shutdown();
}
