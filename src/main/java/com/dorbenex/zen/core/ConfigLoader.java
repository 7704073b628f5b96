package com.dorbenex.zen.core;

import com.dorbenex.zen.core.db.DbKVP;

import java.util.UUID;

/**
 * Holds the API key, its validity and the SDK id. The key is valid only after the RPC server said
 * so (ApiKeyChecker); until then, and after a refusal, it is not.
 */
class ConfigLoader {
	private static final String SDK_ID_KEY = "sdk_id";

	final Dorbenex dorbenex;
	private final String sdkId;
	private volatile String apiKey;
	private volatile boolean valid = false;

	ConfigLoader(Dorbenex dorbenex) {
		this.dorbenex = dorbenex;
		DbKVP systemKvp = dorbenex.getSystemKvp();
		String id = systemKvp.get(SDK_ID_KEY);
		if (id == null) {
			id = UUID.randomUUID().toString();
			systemKvp.add(SDK_ID_KEY, id);
		}
		sdkId = id;
	}

	void load(String apiKey) {
		this.apiKey = apiKey;
		this.valid = false;
		new ApiKeyChecker(this, dorbenex.getMainHandler(), dorbenex.getApplication()).check(apiKey, dorbenex.getNetClient());
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	String getApiKey() {
		return apiKey;
	}

	String getSdkId() {
		return sdkId;
	}

	boolean isValid() {
		return valid;
	}
}
