/*
 * Writes a plain-text report on the device and on the injected app modules into a log file; the
 * base class also keeps the report in memory and zips the file when it is closed. The constructor
 * injects the modules through Toothpick. collectInfo then writes a tracking section, an Android
 * section with the model, Wi-Fi IP and MAC, and one section per module. Each module section shows
 * the module's class name followed by its toString output.
 */
package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * <b>Description</b> Collect GRD modules information into a log file. <br>
 * <br>
 */
@SuppressWarnings({"ConstantConditions", "StringBufferReplaceableByString"})
final class GrdInfoCollector extends AbstractDataCollector {

	/**
	 * Logging tag
	 */
	private static final String LOG_TAG = AbstractDataCollector.class.getName();
	private static final String LOG_FILE_SUBNAME = "GRDMODULES";

	// Class name, colon, line separator, description, then two line separators, which leaves a
	// blank line before the next separator.
	private static final String MODULE_INFO_FORMAT = "%s:%n%s%n%n";
	private static final String SEPARATOR_LINE = "---------------------------------------------------";

	/**
	 * Main frame context of the application
	 */
	private Context mContext;

	@Inject
	IDeviceDetection mDeviceDetection;
	@Inject
	ILiveboxConnectivityManager mConnectivity;
	@Inject
	IMonitor mMonitor;
	@Inject
	IIdentity mIdentity;
	@Inject
	IStorage mStorage;
	@Inject
	IDiagnosisSequencer mDiagnosisSequencer;
	@Inject
	IStartupController mStartupController;
	@Inject
	ITrackingManager mTrackingManager;

	/**
	 * Constructor
	 */
	public GrdInfoCollector(final Context parContext, final String parWhere) {
		super(parContext, LOG_FILE_SUBNAME, parWhere);

		mContext = parContext;

		// Injection happens after super, so the base constructor's clean-up of old files runs
		// before any module is looked up.
		Toothpick.inject(this, Toothpick.openScopes(parContext));
	}

	@Override
	public boolean collectInfo() {

		// Lines are still added to memory if file creation fails; the returned value only reports
		// whether the file and its writer were created.
		final boolean retourValue = createLogFile();

		Logger.i(LOG_TAG, "Retrieving GRD modules info");

		addLogLine("Tracking Information");
		String mobinauteId = mTrackingManager.getMobinauteId();

		addLogLine("Mobinaute_Id = " + mobinauteId + "\n\n");

		addLogLine(SEPARATOR_LINE);
		addLogLine("Android Information");
		addLogLine("Device name = " + getMyDeviceName());
		addLogLine("IP Address = " + getMyDeviceIpAddress());
		addLogLine("Mac Address = " + getMyDeviceMacAddress() + "\n\n");

		addLogLine(SEPARATOR_LINE);
		// Each module section follows a separator but is written only when its injected instance
		// is non-null, so a missing module leaves a bare separator.
		if (mConnectivity != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mConnectivity.getClass().getName(), mConnectivity.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mMonitor != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mMonitor.getClass().getName(), mMonitor.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mIdentity != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mIdentity.getClass().getName(), mIdentity.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mStorage != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mStorage.getClass().getName(), mStorage.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mDiagnosisSequencer != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mDiagnosisSequencer.getClass().getName(), mDiagnosisSequencer.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mStartupController != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mStartupController.getClass().getName(), mStartupController.toString()));
		}

		addLogLine(SEPARATOR_LINE);
		if (mDeviceDetection != null) {
			addLogLine(String.format(MODULE_INFO_FORMAT, mDeviceDetection.getClass().getName(), mDeviceDetection.toString()));
		}

		closeLogFile();
		return retourValue;
	}

	private String getMyDeviceMacAddress() {

		// Stays empty when the Wi-Fi service or its connection info is unavailable.
		String retourValue = "";
		final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				retourValue = wifiInfo.getMacAddress();
			}
		}
		return retourValue;
	}

	private String getMyDeviceIpAddress() {

		// Stays empty when the Wi-Fi service or its connection info is unavailable.
		String retourValue = "";
		final WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			final WifiInfo wifiInfo = wm.getConnectionInfo();
			if (wifiInfo != null) {
				final int ip = wifiInfo.getIpAddress();
				// The address int is turned into a dotted IPv4 string; a value of 0 gives 0.0.0.0.
				retourValue = Formatter.formatIpAddress(ip);
			}
		}
		return retourValue;
	}

	private String getMyDeviceName() {

		return Build.MODEL;
	}

	@Override
	public String getTitle() {
		return "GRD modules information";
	}

}
