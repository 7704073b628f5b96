package com.dorbenex.zen.core;

import com.dorbenex.zen.core.db.DbKVP;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the API key, its validity and the SDK id. The key is valid only after the RPC server said
 * so (ApiKeyChecker); until then, and after a refusal, it is not. A refusal that no listener heard
 * is kept for the first listener added after it (LifecycleHelper).
 */
class ConfigLoader {
	private static final String SDK_ID_KEY = "sdk_id";

	final Dorbenex dorbenex;
	private final String sdkId;
	private volatile String apiKey;
	private volatile boolean valid = false;
	private final AtomicBoolean refusalUnheard = new AtomicBoolean();

	ConfigLoader(Dorbenex dorbenex) {
		this.dorbenex = dorbenex;
		DbKVP systemKvp = dorbenex.getSystemKvp();
		String id = systemKvp.get(SDK_ID_KEY);
		// The first run stores a random UUID and later runs reuse it, so the SDK id stays fixed
		// for this database.
		if (id == null) {
			id = UUID.randomUUID().toString();
			systemKvp.add(SDK_ID_KEY, id);
		}
		sdkId = id;
	}

	void load(String apiKey) {
		this.apiKey = apiKey;
		// Reset before the check, so the new key reads as invalid until the server answers.
		this.valid = false;
		new ApiKeyChecker(this, dorbenex.getMainHandler(), dorbenex.getApplication()).check(apiKey, dorbenex.getNetClient());
	}

	void setValid(boolean valid) {
		this.valid = valid;
	}

	void setRefusalUnheard(boolean unheard) {
		refusalUnheard.set(unheard);
	}

	boolean takeRefusalUnheard() {
		// getAndSet clears the flag, so a kept refusal is replayed at most once.
		return refusalUnheard.getAndSet(false);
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
