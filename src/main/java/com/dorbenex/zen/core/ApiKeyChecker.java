package com.dorbenex.zen.core;

import android.content.Context;
import android.os.Handler;

import com.dorbenex.R;
import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.rpcclient.NetCallback;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.nio.charset.StandardCharsets;

/**
 * Asks the RPC server whether the API key is valid (isapikeyvalid). Only the answer "true" makes it
 * valid; any other answer is a refusal and takes the invalid-key path: the toast and the
 * evt_invalid_api_key event.
 */
class ApiKeyChecker extends NetCallback {
	final ConfigLoader loader;
	final HandlerContextHolder holder;

	ApiKeyChecker(ConfigLoader loader, Handler handler, Context context) {
		this.loader = loader;
		this.holder = new HandlerContextHolder(handler, context);
	}

	void check(String apiKey, NetClient netClient) {
		try {
			WebmethodsStub.isapikeyvalid(apiKey, netClient, this);
		} catch (Exception ex) {
			AndroidUtils.logErr(IconPaths.DORBENEX_Check, "Error asking the server to check the API key", ex);
		}
	}

	@Override
	public void ok_inBGT(byte[] serverResponse) {
		// Surrounding whitespace is trimmed before comparing. Any other text marks the key
		// invalid.
		boolean valid = SharedConstants.TrueStr.equals(new String(serverResponse, StandardCharsets.UTF_8).trim());
		loader.setValid(valid);
		if (!valid) {
			AndroidUtils.log(IconPaths.DORBENEX_Check, "API key refused by the server");
			// Zero listeners means nobody heard the refusal. The flag lets the first invalid-key
			// listener added later replay it.
			loader.setRefusalUnheard(fireRefusal(holder.context) == 0);
			// Posted so the notifier runs on the handler's thread, not on this callback's thread.
			holder.handler.post(new InvalidApiKeyNotifier(this));
		}
	}

	/**
	 * Fires evt_invalid_api_key; returns how many listeners it reaches.
	 */
	static int fireRefusal(Context context) {
		return LocalEventsManager.fireEvent(context, R.id.evt_invalid_api_key, "Invalid API Key", null);
	}

	@Override
	public void error_inBGT(Exception e) {
		// valid keeps the false that load set.
		AndroidUtils.logErr(IconPaths.DORBENEX_Check, "API key check failed; the key is not valid", e);
	}
}
