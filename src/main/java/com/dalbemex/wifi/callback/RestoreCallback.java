package com.dalbemex.wifi.callback;

/**
 * Receives the outcome of a state restore from PhoneStateHolder and StateRestoreHandler.
 */
public interface RestoreCallback {

	void onSuccess();

	void onFailure();

}
