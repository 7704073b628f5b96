/*
 * Callback for the email RPC that only logs. On success it ignores the server's reply bytes, and
 * on failure it logs the exception with no retry.
 */
package com.dorbenex.zen.core;

import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Logs the outcome of DorbenexUtils.sendEmail.
 */
class SendEmailCallback extends NetCallback {

	@Override
	public void ok_inBGT(byte[] serverResponse) {
		AndroidUtils.log(IconPaths.DORBENEX_Email, "Email sent");
	}

	@Override
	public void error_inBGT(Exception e) {
		AndroidUtils.logErr(IconPaths.DORBENEX_Email, "Error sending email", e);
	}
}
