/*
 * Keeps one process-wide receiver for screen on, screen off and shutdown broadcasts, tracks the
 * screen state and fans each event out to registered listeners. createInstance must run before
 * getInstance returns anything; each call builds and registers a new receiver on the application
 * context, with an empty listener set. Listeners are held in a set, so adding one twice registers
 * it once. Callbacks run on the main thread, where broadcasts to a receiver registered without a
 * handler are delivered.
 */
package com.orange.orangeconnect.lib.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Device class, used to listen to Screen properties.
 *
 */
public final class Device extends BroadcastReceiver {
	static final String TAG = "Device";
	
	private final Set<IDeviceListener> mListenerSet = new HashSet<IDeviceListener>();
	private final Context mContext;
	/**
	 * Read from PowerManager at construction (false if it is unavailable), then kept in step with
	 * the broadcasts.
	 */
	private boolean mScreenOn;
	
	private static Device sInstance = null;

	private Device(Context context) {
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SHUTDOWN);
		context.registerReceiver(this, screenFilter);
		mContext = context;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			mScreenOn = pm.isScreenOn();
		} else {
			mScreenOn = false;
		}
	}
	
	/**
	 * Creates Device instance.
	 * @param context Application context
	 * @return Instance of the Device
	 */
	public static Device createInstance(Context context) {
		// A null context returns null and leaves any existing instance in place.
		if (context == null) {
			return null;
		}
		
		// The old receiver is unregistered only when it was built on the same application context;
		// otherwise it stays registered.
		if (sInstance != null && sInstance.mContext == context.getApplicationContext()) {
			sInstance.mContext.unregisterReceiver(sInstance);
		}
		// Listeners registered on the previous instance are not carried over.
		sInstance = new Device(context.getApplicationContext());
		return sInstance;
	}
	
	
	/**
	 * Get Singleton instance.
	 * @return Instance of the Device
	 */
	public static Device getInstance() {
		return sInstance;
	}
	
	/**
	 * Adds listener
	 * @param listener Device listener
	 */
	public void addListener(IDeviceListener listener) {
		OLog.v(TAG, "addListener");
		mListenerSet.add(listener);
	}
	
	/**
	 * Removes listener
	 * @param listener Device listener
	 */
	public void removeListener(IDeviceListener listener) {
		OLog.v(TAG, "removeListener");
		mListenerSet.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			OLog.v(TAG, "ACTION_SCREEN_OFF");
			mScreenOn = false;
			notifyDeviceScreenOff();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			OLog.v(TAG, "ACTION_SCREEN_ON ");
			mScreenOn = true;
			notifyDeviceScreenOn();
		} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			OLog.v(TAG, "ACTION_SHUTDOWN ");
			// Shutdown also marks the screen as off.
			mScreenOn = false;
			notifyDeviceShutdown();
		}
	}
	
	/**
	 * Returns screen status
	 * @return screen status
	 */
	public Boolean isScreenOn(){
		return mScreenOn;
	}
	
	private void notifyDeviceScreenOff() {
		OLog.v(TAG, "notifyDeviceScreenOff()");
		// Listeners must not add or remove listeners from inside a callback, since the set is
		// iterated directly while they run.
		for (IDeviceListener listener : mListenerSet) {
			listener.onDeviceScreenOff();
		}
	}
	
	private void notifyDeviceScreenOn() {
		OLog.v(TAG, "notifyDeviceScreenOn()");
		for (IDeviceListener listener : mListenerSet) {
			listener.onDeviceScreenOn();
		}
	}
	
	private void notifyDeviceShutdown() {
		OLog.v(TAG, "notifyDeviceShutdown()");
		for (IDeviceListener listener : mListenerSet) {
			listener.onDeviceShutdown();
		}
	}
	
	public String getDeviceIMEI(){
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getDeviceId();
	}
	
	public String getDeviceIMSI(){
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getSubscriberId();
	}
}
