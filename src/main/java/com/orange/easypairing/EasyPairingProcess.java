package com.orange.easypairing;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs the easy-pairing with the Livebox
 * It can notify a listener of the current step of the process
 * It can be stopped before it auto-finishes (in case of user cancelling)
 */
public class EasyPairingProcess {
	
	/** Tag used for types/IDs in logs */
	public static final String LOG_TAG = "EasyPairing";
	
	// Capabilities for easy-pairing
	static final String CAPABILITIES_OPEN = "[ESS]";
	/**
	 * These use the same bracketed form as Android scan-result capability strings.
	 */
	static final String CAPABILITIES_WPA = "[WPA-PSK-TKIP][ESS]";
	static final String CAPABILITIES_WPA2 = "[WPA2-PSK-CCMP][ESS]";
	static final String CAPABILITIES_WEP = "[WEP][ESS]";

	private final EasyPairingTask mEzpTask;

	/**
	 * Build an easy-pairing process
	 * @param context current Context
	 */
	public EasyPairingProcess(Context context) {
		// Each process owns one task for its whole life. Every getter and control call is
		// delegated to that task.
		mEzpTask = new EasyPairingTask(context);
	}
	
	/**
	 * set listener to get progress of the easy-pairing
	 * @param listener EasyPairingListener to receive progress
	 */
	public void setServer(String hostAndPort) {
		mEzpTask.setServer(hostAndPort);
	}

	/**
	 * set listener to get progress of the easy-pairing
	 * @param listener EasyPairingListener to receive progress
	 */
	public void setEasyPairingListener(EasyPairingListener listener) {
		mEzpTask.setEasyPairingListener(listener);
	}
	
	/**
	 * Getter for the currently in easy-pairing process SSID
	 * @return The SSID of the process
	 */
	public String getSSID(){
		return mEzpTask.getSSID();
	}

	/**
	 * Getter for the Security mode of the currently in easy-pairing process SSID
	 * @return Typically WEP or WPA, may be null
	 */
	public String getSecurityMode(){
		return mEzpTask.getSecurityMode();
	}

	/**
	 * Getter for the currently in easy-pairing process capabilities
	 * The capabilities are generated from the current security mode
	 * @return Generated capabilities, or null if there is no security mode
	 */
	public String getCapabilities(){
		final String securityMode = mEzpTask.getSecurityMode();
		if (securityMode == null)
			return null;
		// WPA2 must be tested before WPA because "WPA2" also contains "WPA". A mode matching none
		// of the three, including an empty one, maps to open.
		if (securityMode.contains("WPA2"))
			return CAPABILITIES_WPA2;
		else if (securityMode.contains("WPA"))
			return CAPABILITIES_WPA;
		else if (securityMode.contains("WEP"))
			return CAPABILITIES_WEP;
		else
			return CAPABILITIES_OPEN;
	}

	/**
	 * Getter for the currently in easy-pairing process BSSID
	 * @return The BSSID of the process
	 */
	public String getBSSID(){
		return mEzpTask.getBSSID();
	}

	/**
	 * Getter for the currently in easy-pairing process key
	 * @return Key associated with the WiFi currently in easy-pairing
	 */
	public final String getKey(){
		return mEzpTask.getKey();
	}
	
	/**
	 * Start the easy-pairing process (returns directly)
	 * progress can be watched by setting the easy-pairing listener before start is called
	 * results or stage unreached will be notified to that listener.
	 * @return true, if easy-pairing started; false if it could not be started (e.g. already run)
	 */
	public boolean start() {
		try {
			// The cast makes null the whole varargs array rather than a single null element. An
			// IllegalStateException from execute, such as when the task has already run, becomes
			// false instead of propagating.
			mEzpTask.execute((Void[]) null);
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * attempts to cancel the execution (Interrupt that thread)
	 * @param interrupt the thread as soon as possible?
	 * @return true be cancelled, false because could not be cancelled (probably already completed)
	 */
	public boolean cancel(boolean interrupt) {
		return mEzpTask.cancel(interrupt);
	}

	/**
	 * Getter to know if the easy-pairing process has been cancelled by the cancel method
	 * @return true, if cancelled
	 */
	public boolean isCancelled(){
		return mEzpTask.isCancelled();
	}

	/**
	 * Used to call the get method
	 * @param timeoutMillis max time to wait for easy-pairing (in milliseconds), a negative value waits without timeout
	 * @return easy-pairing result if not timeout-ed (EasyPairingStates.STATUS_*)
	 * @throws TimeoutException easy-pairing exceeded timeout time
	 * @throws ExecutionException easy-pairing computation threw an exception
	 * @throws InterruptedException easy-pairing interrupted (cancelled)
	 */
	public final Integer get(long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException {
		// Any negative value blocks until the task ends. Zero is passed on as a zero-length wait,
		// so it does not mean "no timeout".
		if (timeoutMillis < 0)
			return mEzpTask.get();
		else
			return mEzpTask.get(timeoutMillis, TimeUnit.MILLISECONDS);
	}

}
