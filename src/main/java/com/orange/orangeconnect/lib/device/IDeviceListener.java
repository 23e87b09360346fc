package com.orange.orangeconnect.lib.device;

/**
 * Interface of Device listeners.
 *
 */
public interface IDeviceListener {
	/**
	 * Called when the screen is on.
	 */
	public void onDeviceScreenOn();
	
	/**
	 * Called when the screen is off.
	 */
	public void onDeviceScreenOff();
	
	/**
	 * Called when the device is being shut down.
	 */
	public void onDeviceShutdown();
}
