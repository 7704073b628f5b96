/*
 * Sends a snapshot string from AppEventRecorder through the android_sdk_snapshot RPC, using the
 * Dorbenex instance's network client. The outcome goes to a SnapshotCallback that is given the
 * current server URL.
 */
package com.dorbenex.zen.core;

import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.zen.rpcclient.WebmethodsHelper;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Uploads an instrumentation snapshot to the RPC server (android_sdk_snapshot).
 */
class InstrumentationSender {
	final Dorbenex dorbenex;

	InstrumentationSender(Dorbenex dorbenex) {
		this.dorbenex = dorbenex;
	}

	void send(String snapshot) {
		try {
			WebmethodsStub.android_sdk_snapshot(snapshot, dorbenex.getNetClient(),
					new SnapshotCallback(this, WebmethodsHelper.getUrl()));
		} catch (Exception ex) {
			// A failure to start the call is logged and the snapshot is dropped, with no retry.
			AndroidUtils.logErr(IconPaths.DORBENEX_System, "Error sending SDK instrumentation snapshot", ex);
		}
	}
}
