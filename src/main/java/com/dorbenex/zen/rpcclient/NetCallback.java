/*
 * Empty request hooks; subclasses override the ones they need, called from the thread running the
 * request.
 */
package com.dorbenex.zen.rpcclient;

import android.content.Context;

public class NetCallback {
	
	public void begin_inBGT() {}
	
	public void end_inBGT() {}

	public void error_inBGT(Exception e) {}
	
	public void nocoverage_inBGT(Context ctx) {}
	
	public void ok_inBGT(byte[] response) {}
}
