/*
 * Samples device traffic counters every 5 seconds on a Timer thread and turns the byte deltas into
 * kilobyte-per-second rates for mobile and Wi-Fi, receive and send. Wi-Fi bytes are taken as total
 * bytes minus mobile bytes. The rates live in volatile fields so the getters, which pick the Wi-Fi
 * or mobile rate from the active network type, can read them on other threads. The monitor
 * registers itself with the Device singleton when one exists, so screen off stops sampling and
 * screen on restarts it with fresh baselines.
 */
package com.orange.orangeconnect.lib.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bandwidth Monitor used to monitor the device's bandwidth.
 *
 */
public class BandwidthMonitor implements IDeviceListener{
	static final String TAG = "BandwidthMonitor";
	private final static int BITRATE_UPDATING_PERIOD = 5000;
	private final static int ONE_KBYTE_IN_BYTE = 1000;
	private final static int ONE_SECOND_IN_MILLI = 1000;
	private Timer mBandwidthMonitorTimer;
	
	private final Context mContext;
	
	/**
	 * -1 marks "no previous sample", so the first tick after start yields 0 instead of a rate
	 * computed from the whole counter.
	 */
	private long mLastMobileRxBytes = -1, mLastMobileTxBytes = -1;
	/**
	 * Rates in kilobytes per second, written by the timer thread and read by the getters.
	 */
	private volatile double mCurrentMobileRxBitrate = 0, mCurrentMobileTxBitrate = 0;
	private long mLastWifiRxBytes = -1, mLastWifiTxBytes = -1;
	private volatile double mCurrentWifiRxBitrate = 0, mCurrentWifiTxBitrate = 0;
	
	class BandwidthMonitorTimerTask extends TimerTask {
		@Override
		public void run() {
			long mobileRxBytes = TrafficStats.getMobileRxBytes();
			long mobileTxBytes = TrafficStats.getMobileTxBytes();
			// Wi-Fi counts are derived, so they include any non-mobile traffic counted in the
			// totals.
			long wifiRxBytes = TrafficStats.getTotalRxBytes() - mobileRxBytes;
			long wifiTxBytes = TrafficStats.getTotalTxBytes() - mobileTxBytes;
			
			// The period argument is 5000/1000 = 5 whole seconds; the byte rate is then divided by
			// 1000 to give kilobytes per second.
			mCurrentWifiRxBitrate = (getBitrate(mLastWifiRxBytes, wifiRxBytes, BITRATE_UPDATING_PERIOD/ONE_SECOND_IN_MILLI)/ONE_KBYTE_IN_BYTE);
			mCurrentWifiTxBitrate = (getBitrate(mLastWifiTxBytes, wifiTxBytes, BITRATE_UPDATING_PERIOD/ONE_SECOND_IN_MILLI)/ONE_KBYTE_IN_BYTE);
			// The current counts become the baseline for the next tick.
			mLastWifiRxBytes = wifiRxBytes;
			mLastWifiTxBytes = wifiTxBytes;
			if((mCurrentWifiRxBitrate > 0)||(mCurrentWifiTxBitrate > 0)){
				OLog.v(TAG, "Current Wifi Bitrate Rx = " + mCurrentWifiRxBitrate+ " KB/s | Tx = " + mCurrentWifiTxBitrate+ "KB/s");
			}
			
			mCurrentMobileRxBitrate = (getBitrate(mLastMobileRxBytes, mobileRxBytes, BITRATE_UPDATING_PERIOD/ONE_SECOND_IN_MILLI)/ONE_KBYTE_IN_BYTE);
			mCurrentMobileTxBitrate = (getBitrate(mLastMobileTxBytes, mobileTxBytes, BITRATE_UPDATING_PERIOD/ONE_SECOND_IN_MILLI)/ONE_KBYTE_IN_BYTE);
			mLastMobileRxBytes = mobileRxBytes;
			mLastMobileTxBytes = mobileTxBytes;
			if((mCurrentMobileRxBitrate > 0)||(mCurrentMobileTxBitrate > 0)){
				OLog.v(TAG, "Current Mobile Bitrate Rx = " + mCurrentMobileRxBitrate+ " KB/s | Tx = " + mCurrentMobileTxBitrate+ "KB/s");
			}
			
		}
		
		
		private double getBitrate(long bytesLast, long bytes, int updatePeriod)
		{
			
			double bitRate = 0;
			if(bytesLast!=-1){
				// Integer division of the byte delta by whole seconds happens before conversion to
				// double: a 12,345-byte delta over 5 s gives 2469, and the caller's division by
				// 1000 gives 2.469.
				bitRate = (bytes - bytesLast) / updatePeriod;
			}
			
			// A counter lower than the last sample gives a negative delta, which is clamped to 0.
			if(bitRate < 0){
				bitRate = 0;
			}
			
			return bitRate;
		}
	}
	/**
	 * BandwidthMonitor constructor
	 * @param context Application context
	 */
	public BandwidthMonitor(Context context){
		mContext = context.getApplicationContext();
		Device device = Device.getInstance();
		// Without a Device instance no screen events arrive, so sampling runs until stop is
		// called.
		if (device != null) {
			device.addListener(this);
		}
		
		start();
	}
	
	/**
	 * Starts monitoring
	 */
	protected void start(){
		// Restarting cancels any running timer and resets the baselines, so the first tick after a
		// restart reports 0 instead of spanning the stopped interval.
		if(mBandwidthMonitorTimer!=null) stop();
		mLastMobileRxBytes = -1; mLastMobileTxBytes = -1;
		mLastWifiRxBytes = -1; mLastWifiTxBytes = -1;
		
		mBandwidthMonitorTimer = new Timer();
		// Delay 0 takes the baseline sample at once; the rate formula assumes ticks are exactly
		// BITRATE_UPDATING_PERIOD apart.
		mBandwidthMonitorTimer.scheduleAtFixedRate(new BandwidthMonitorTimerTask(), 0, BITRATE_UPDATING_PERIOD);
		
	}
	
	/**
	 * Stops monitoring
	 */
	protected void stop(){
		if(mBandwidthMonitorTimer!=null){
			mBandwidthMonitorTimer.cancel();
			mBandwidthMonitorTimer.purge();
			mBandwidthMonitorTimer = null;
		}
	}
	
	/**
	 * Gets active network download bandwidth
	 * @return Active network download bandwidth
	 */
	public double getActiveNetworkDownloadBandwidth(){
		ConnectivityManager connectivityManager
			= (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();	
		
		// With no active network the mobile rate is returned.
		if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return mCurrentWifiRxBitrate;
		} else {
			return mCurrentMobileRxBitrate;
		}
	}
	
	/**
	 * Gets active network upload bandwidth
	 * @return Active network upload bandwidth
	 */
	public double getActiveNetworkUploadBandwidth(){
		ConnectivityManager connectivityManager
			= (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();	
		
		if (activeNetwork != null &&  activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return mCurrentWifiTxBitrate;
		} else {
			return mCurrentMobileTxBitrate;
		}
	}
	
	@Override
	public void onDeviceScreenOn() {
		OLog.v(TAG, "Starting bandwidth monitoring");
		start();
	}

	@Override
	public void onDeviceScreenOff() {
		OLog.v(TAG, "Stopping  bandwidth monitoring");
		// Stopping leaves the last computed rates in place, so the getters keep returning them
		// while the screen is off.
		stop();
	}
	
	@Override
	public void onDeviceShutdown() {
	}
	
	/**
	 * Lets a subclass set a rate directly; the next timer tick overwrites it.
	 */
	protected final void setMobileRxBitrate(double bitrate){
		mCurrentMobileRxBitrate = bitrate;
	}
	
	protected final void setMobileTxBitrate(double bitrate){
		mCurrentMobileTxBitrate = bitrate;
	}
	
	protected final void setWifiRxBitrate(double bitrate){
		mCurrentWifiRxBitrate = bitrate;
	}
	
	protected final void setWifiTxBitrate(double bitrate){
		mCurrentWifiTxBitrate = bitrate;
	}
}
