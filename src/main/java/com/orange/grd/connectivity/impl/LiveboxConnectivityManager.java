package com.orange.grd.connectivity.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.connectivity.ILiveboxDetector;
import com.orange.grd.connectivity.ILiveboxDetectorListener;
import com.orange.grd.connectivity.ILiveboxPoliciesListener;
import com.orange.grd.connectivity.impl.wifinetworkmanager.NetworkType;
import com.orange.grd.connectivity.impl.wifinetworkmanager.WifiConnectTask;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.tools.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Implementation of the ILiveboxConnectivityManager interface. Provides methods to manage Livebox
 * connectivity and to get information on the state of the mobile connectivity.
 */
@Singleton
public final class LiveboxConnectivityManager implements ILiveboxConnectivityManager, ILiveboxPoliciesListener {

  private static final String LOG_TAG = LiveboxConnectivityManager.class.getName();

  /**
   * Injected dependencies; most methods dereference them without null checks, so injection must
   * finish before start() or any other call.
   */
  @Inject Application mApplication;

  @Inject WifiManager mWifiMgr;

  @Inject ConnectivityManager mCnxMgr;

  @Inject WifiStateMonitor mWifiMonitor;

  @Inject IGrdConfiguration mAppConfiguration;

  @Inject IStorage mStorage;

  /**
   * Last connectivity type seen: Wi-Fi callbacks set WIFI, and detectDataConnection sets DATA or
   * NONE and broadcasts only when the value actually changes.
   */
  private ConnectivityType mConnectivityType = ConnectivityType.NONE;

  private String mSsid = ""; /* SSID of the livebox the application is associated with */

  private String mBssid = ""; /* BSSID of the livebox the application is associated with */

  private String mLiveboxKey = ""; /* corresponds to a livebox ID */

  private WiFiBand mBand = WiFiBand.unknown; /* in case of wifi, the band of the wifi */

  /**
   * Set to true when a local box becomes current or a box leaves, false when a remote box becomes
   * current; cleared by resetLiveboxChangedFlag.
   */
  private boolean mHasLiveboxChanged = false;

  /**
   * Starts true and is cleared by start(), onLiveboxChanged and resetLiveboxChangedFlag;
   * onLiveboxLeft sets it. While true, a Wi-Fi reconnect to the same box restarts local detection.
   */
  private boolean mHasLeft = true;

  /**
   * Set when local detection is requested or interrupted while remote detection runs; the remote
   * listener restarts local detection after a remote box is found, and startLocalDetection clears
   * the flag once local detection actually starts.
   */
  private boolean mLocalDetectionPending;

  /**
   * Created in start(); every broadcast helper uses it, so the policies callbacks must not fire
   * before start().
   */
  private LocalBroadcastManager mLocalBroadcastManager;

  /**
   * Created in start(); connectToLocalLivebox, disconnectCurrentLivebox and the Wi-Fi callbacks
   * use it without a null check, so they require start() first.
   */
  private LiveboxPolicies mPolicies;

  /**
   * The local detector probes the gateway address taken from Wi-Fi DHCP; the remote one probes the
   * gateway given to connectToRemoteLivebox. Each has its own listener below.
   */
  private ILiveboxDetector mLocalLiveboxDetector;

  private ILiveboxDetector mRemoteLiveboxDetector;

  /**
   * Headers given to connectToRemoteLivebox; they are set on every box that the remote detector
   * reports.
   */
  private Properties mCommonHeaders;

  /**
   * Caller's listener for remote detection; stored after remote detection starts, dropped after a
   * NOT_SUPPORTED report or by unsetRemoteDetectionListener.
   */
  private ILiveboxRemoteDetectionListener mRemoteDetectionListener;

  /**
   * Only stored and returned through setNearToLivebox and isNearToLivebox; nothing else in this
   * class reads it.
   */
  private boolean nearFlag = true;

  /* True while registered to the wifi monitor and the network broadcast receiver */
  private boolean mIsRegisteredToSystemNotifications = false;

  @Override
  public String getWifiSsid() {
    // Strips every double quote from the monitor's SSID, so a quoted name such as "\"Home\""
    // becomes Home; a null SSID is returned as null.
    return cleanSsid(this.mWifiMonitor.getSsid());
  }

  @Override
  public String getWifiBssid() {
    // Prefers the monitor's BSSID and falls back to WifiManager connection info only while Wi-Fi
    // is enabled; returns "" rather than null so callers can test the length.
    if (this.mWifiMonitor.getBssid() != null && this.mWifiMonitor.getBssid().length() > 0) {
      return this.mWifiMonitor.getBssid();
    } else if (this.mWifiMgr.isWifiEnabled() && this.mWifiMgr.getConnectionInfo().getBSSID() != null) {
      return this.mWifiMgr.getConnectionInfo().getBSSID();
    } else {
      return "";
    }
  }

  /**
   * Refreshes the cached SSID, BSSID, key and band from the current Wi-Fi link; called from
   * onLiveboxChanged when the current box is local.
   */
  private void initLocalLiveboxValues() {
    this.mSsid = getWifiSsid();
    this.mBssid = getWifiBssid();
    // Specials case when Network MAC address may be possible to use to retrieve Livebox BSSID
    if (this.mPolicies != null && this.mPolicies.getCurrentMacAddress() != null) {
      // The policies MAC address replaces the BSSID only when the BSSID is empty or the
      // placeholder, but it becomes mLiveboxKey (uppercased) whenever it is non-null, even when a
      // real BSSID was kept.
      if (this.mBssid == null || this.mBssid.length() == 0 || isFakeBSSID(this.mBssid)) {
        this.mBssid = this.mPolicies.getCurrentMacAddress();
      }
      setLiveboxId(this.mPolicies.getCurrentMacAddress());
    }
    /* init band of the wifi */
    this.mBand = WiFiBand.unknown;
    // Reads the Wi-Fi BSSID in the same source order as getWifiBssid rather than using mBssid, so
    // a MAC substituted above is never used for the band lookup; a null BSSID from connection info
    // leaves the band unknown.
    if (this.mWifiMonitor.getBssid() != null && this.mWifiMonitor.getBssid().length() > 0) {
      initBand(this.mWifiMonitor.getBssid());
    } else if (this.mWifiMgr != null && this.mWifiMgr.getConnectionInfo() != null) {
      initBand(this.mWifiMgr.getConnectionInfo().getBSSID());
    }
  }

  /**
   * Checks whether the given BSSID is the placeholder value "02:00:00:00:00:00".
   */
  private boolean isFakeBSSID(final String bssid) {
    // Compares ignoring case, so "02:00:00:00:00:00" in any letter case counts as the placeholder.
    return "02:00:00:00:00:00".equalsIgnoreCase(bssid);
  }

  /**
   * For a remote box there is no SSID; BSSID and key both come from the policies MAC address and
   * stay empty when it is null. Called only from onLiveboxChanged, after mPolicies has been read.
   */
  private void initRemoteLIveboxValues() {
    this.mSsid = "";
    this.mBssid = "";
    if (this.mPolicies.getCurrentMacAddress() != null) {
      this.mBssid = this.mPolicies.getCurrentMacAddress();
      setLiveboxId(this.mBssid);
    }
    /* band is not used remotely */
    this.mBand = WiFiBand.unknown;
  }

  /**
   * Null input is returned unchanged rather than turned into "".
   */
  private String cleanSsid(final String ssid) {
    if (ssid != null) {
      return ssid.replace("\"", "");
    }
    return ssid;
  }

  /**
   * Models treated as 5 GHz capable whatever WifiManager reports for them.
   */
  private static final String[] LYING_MODELS_5_GHZ = {
      "GT-I9506",
      "Nexus 7"
  };

  /**
   * Exact, case-sensitive match of Build.MODEL against the list; the loop keeps going after a hit
   * but the result is the same.
   */
  private boolean isDeviceInWellKnownSupportedList() {
    final String model = Build.MODEL;
    Logger.d(LOG_TAG, "isDeviceInWellKnownSupportedList() model is " + model);
    boolean contains = false;
    for (String modelIt : Arrays.asList(LYING_MODELS_5_GHZ)) {
      if (modelIt.contentEquals(model)) {
        contains = true;
      }
    }
    Logger.d(LOG_TAG, "isDeviceInWellKnownSupportedList() returning = " + contains);
    return contains;
  }

  /**
   * Returns true for any result other than PERMISSION_DENIED.
   */
  private boolean checkPermission(final String permission) {
    if (mApplication.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
      Logger.d(LOG_TAG, "switchMobileData() : denied permission " + permission);
      return false;
    } else {
      Logger.d(LOG_TAG, "switchMobileData() : granted permission " + permission);
      return true;
    }
  }

  /* this is the listener for wifi state events */
  private final WifiStateListener mWiFiStateListener = new WifiStateListener() {
    // Registered on the monitor by initWifiStateListener unless Wi-Fi is ignored by configuration,
    // and removed in stop(). The DHCP gateway integer is formatted as a dotted address and handed
    // to the local detector, which probes that address.
    @Override
    public void onWifiConnected(final String ssid, final String bssid) {
      // stores the gateway address
      final DhcpInfo dhcpinf = mWifiMgr.getDhcpInfo();
      Logger.v(LOG_TAG, "dhcpinf = " + dhcpinf);
      if (dhcpinf != null) {
        final String gatewayIpAddress = Formatter.formatIpAddress(dhcpinf.gateway);
        mLocalLiveboxDetector.setGatewayIpAddress(gatewayIpAddress, AccessType.LOCAL);
        final String debugMessage = "Wifi connection detected with ssid " + ssid + ", bbsid " + bssid + ", gateway " +
                mLocalLiveboxDetector.getGatewayIpAddress() + "(" + dhcpinf.gateway + ")(" + dhcpinf.ipAddress + ")";
        Logger.d(LOG_TAG, debugMessage);
      } else {
        Logger.w(LOG_TAG, "No gateway found for wifi connection with ssid " + ssid);
      }
      // New link when the current box is not local or the BSSID maps to another box: mark WIFI,
      // restart local detection keeping the current box, and broadcast. Example: current access
      // LOCAL and a BSSID whose stored key equals mLiveboxKey gives computeLiveboxChange false, so
      // the else branch runs and nothing is broadcast.
      if (!AccessType.LOCAL.equals(mPolicies.getCurrentAccessType()) || computeLiveboxChange(bssid)) {
        mConnectivityType = ConnectivityType.WIFI;
        startLocalDetection(true);
        broadcastConnectivityChange(ConnectivityType.WIFI);
      } else {
        // On the same box, detection restarts only after the box had left or when no box is
        // current; otherwise the callback is just logged.
        if (LiveboxConnectivityManager.this.mHasLeft || getLivebox() == null) {
          mHasLeft = false;
          startLocalDetection(true);
          mConnectivityType = ConnectivityType.WIFI;
        }
        Logger.i(LOG_TAG, "onWifiConnected notification when already connected to this SSID");
      }
    }

    @Override
    public void onWifiDisconnection() {
      // Clears the gateway, tells the policies that no local box is present and stops periodic
      // detection before falling back to data detection; detectDataConnection acts only when mSsid
      // is empty.
      mLocalLiveboxDetector.setGatewayIpAddress("", AccessType.NONE);
      Logger.d(LOG_TAG, "Wifi disconnection detected");
      mPolicies.onNoLiveboxDetected(AccessType.LOCAL);
      mLocalLiveboxDetector.stopLiveboxPeriodicDetection();
      detectDataConnection();
    }

    @Override
    public void onWifiSwitchedOff() {
      // Handled the same way as a disconnection.
      Logger.d(LOG_TAG, "Wifi switched off detected");
      mLocalLiveboxDetector.setGatewayIpAddress("", AccessType.NONE);
      mPolicies.onNoLiveboxDetected(AccessType.LOCAL);
      mLocalLiveboxDetector.stopLiveboxPeriodicDetection();
      detectDataConnection();
    }
  };

  /**
   * BroadcastReceiver that monitors the Network state.
   */
  private final BroadcastReceiver mNetworkActionReceiver = new BroadcastReceiver() {
    // Receives CONNECTIVITY_ACTION broadcasts; they are ignored while Wi-Fi is connected, since
    // the Wi-Fi callbacks cover that case.
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.i(LOG_TAG, "connection change broadcast: " + intent.getAction());
      /* without wifi, retrieves the data connection type */
      if (!mWifiMonitor.isWifiConnected()) {
        detectDataConnection();
      }
    }
  };

  /**
   * Listener for the local detector; decides between a new and the same box from the current box
   * and computeLiveboxChange.
   */
  private final ILiveboxDetectorListener mLocalDetectorListener = new ILiveboxDetectorListener() {

    // Communicates a new Livebox Detected to Policies Manager
    @Override
    public void onLiveboxDetected(final ILivebox livebox, final String bssid) {
      // Reported as new when there is no current box or when the BSSID identifies another box than
      // the cached key or BSSID.
      if (getLivebox() == null || computeLiveboxChange(bssid)) {
        mPolicies.onNewLiveboxDetected(livebox, AccessType.LOCAL, bssid);
      } else {
        mPolicies.onSameLiveboxDetected(livebox, AccessType.LOCAL);
      }
    }

    // Called by the Livebox Detector to notify Policies Manager that no livebox has been detected
    @Override
    public void onDetectionStopped() {
      mPolicies.onNoLiveboxDetected(AccessType.LOCAL);
    }

    // Unsupported access points are ignored for local detection.
    @Override
    public void onUnsupportedAccessPointDetected(Integer code) { }
  };

  /**
   * Listener for the remote detector, which reports every box it finds as new to the policies
   * object.
   */
  private final ILiveboxDetectorListener mRemoteDetectorListener = new ILiveboxDetectorListener() {

    // Communicates a new Livebox Detected to Policies Manager
    @Override
    public void onLiveboxDetected(final ILivebox livebox, final String bssid) {
      // Headers are set before the box reaches the policies object, so any request it issues from
      // there on carries them.
      livebox.setRequestHeaders(mCommonHeaders);
      mPolicies.onNewLiveboxDetected(livebox, AccessType.REMOTE, bssid);
      // Resumes the local detection that was deferred or interrupted while remote detection ran.
      if (mLocalDetectionPending) {
        startLocalDetection(true);
      }
    }

    @Override
    public void onUnsupportedAccessPointDetected(Integer code) {
      // Only HTTP 404 is reported, as NOT_SUPPORTED; the listener is then dropped so later failure
      // or authentication callbacks no longer reach it. Other codes and null are ignored.
      if ((mRemoteDetectionListener != null) && (code != null) &&
          (code.intValue() == HttpURLConnection.HTTP_NOT_FOUND)) {
        mRemoteDetectionListener.onRemoteLiveboxDetectionFailed(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED);
        mRemoteDetectionListener = null;
      }
    }

    // Called by the Livebox Detector to notify Policies Manager that no livebox has been detected
    @Override
    public void onDetectionStopped() {
      // The listener is kept here, so later authentication callbacks can still reach it after a
      // FAILURE report.
      if (mRemoteDetectionListener != null) {
        mRemoteDetectionListener.onRemoteLiveboxDetectionFailed(ILiveboxRequest.LiveboxRequestError.FAILURE);
      }
    }
  };

  /**
   * getBand returns the constant name, so callers receive "unknown", "g24" or "g5".
   */
  public enum WiFiBand {
    unknown,
    g24,  /* 2.4 GHz band */
    g5;   /* 5 GHz band */
  }

  /**
   * Checks in order: a stored true flag, the model list, WifiManager.is5GHzBandSupported, then
   * scan results. Only YES or MAYBE can be returned, never NO, and a YES is persisted so later
   * calls stop at the first check.
   */
  @Override
  public ILiveboxConnectivityManager.Is5ghzSupported is5ghzSupported() {
    Logger.d(LOG_TAG, "is5ghzSupported()" + "entering");
    ILiveboxConnectivityManager.Is5ghzSupported res;
    Boolean resNative;
    // Null when the flag has never been stored.
    resNative = mStorage.getBooleanForKey("SUPPORT_5GHZ_KEY");
    if (resNative != null && resNative) {
      /*the support has already been detected as true*/
      res = ILiveboxConnectivityManager.Is5ghzSupported.YES;
    } else {
      if (isDeviceInWellKnownSupportedList()) {
        res = ILiveboxConnectivityManager.Is5ghzSupported.YES;
        Logger.d(LOG_TAG, "is5ghzSupported() : device is in list of known supported (but lying)");
      } else {
        /* check if the device claims it supports 5ghz */
        if (mWifiMgr.is5GHzBandSupported()) {
          res = ILiveboxConnectivityManager.Is5ghzSupported.YES;
          Logger.d(LOG_TAG, "is5ghzSupported() : using native method, support is = " + res);
        } else {
          /*not sure that the device is NO/no 5ghz support => try an "experimental" method*/
          /*here we consider that if we see a wifi settings set in 5Ghz, it means the device is able to support;
          * the contrary may not be true*/
          res = ILiveboxConnectivityManager.Is5ghzSupported.MAYBE;
          // Any scan result above 5000 MHz proves 5 GHz reception: 5180 gives YES, while a list
          // holding only 2437 keeps MAYBE; a null or empty list also keeps MAYBE.
          final List<android.net.wifi.ScanResult> resList = mWifiMgr.getScanResults();
          if (resList != null) {
            for (int resIndex = resList.size() - 1; resIndex >= 0; --resIndex) {
              ScanResult resScanResult = resList.get(resIndex);
              if (resScanResult != null) {
                if (resScanResult.frequency > 5000) {
                  res =ILiveboxConnectivityManager.Is5ghzSupported.YES; /* found it !*/
                }
              }
            }
          }
          Logger.d(LOG_TAG, "is5ghzSupported() result after wifi scan = " + res);
        }
      }
      // MAYBE is never stored, so the checks run again on the next call.
      if (res == ILiveboxConnectivityManager.Is5ghzSupported.YES) {
        Logger.w(LOG_TAG, "is5ghzSupported(), saving in preferences that device does support");
        mStorage.setBooleanForKey("SUPPORT_5GHZ_KEY", true);
      }
    }
    Logger.d(LOG_TAG, "is5ghzSupported() returning = " + res);
    return res;
  }


  /**
   * Order matters: the policies object and broadcast manager come first, the detectors are rebuilt
   * with their listeners, state is reset, and only then are the system listeners set up, since
   * initWifiStateListener may set the gateway and start detection.
   */
  @Override
  public void start(final Map<ILivebox.LiveboxType, Boolean> supportedLiveboxTypes) {
    Logger.v(LOG_TAG, "entering");
    mPolicies = new LiveboxPolicies(mApplication);
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(mApplication);
    // Stops the periodic detection of a detector left by an earlier start() before replacing it,
    // so the old one does not keep running.
    if (mLocalLiveboxDetector != null) {
      mLocalLiveboxDetector.stopLiveboxPeriodicDetection();
    }
    mLocalLiveboxDetector = new LiveboxDetector(mApplication.getApplicationContext());
    mLocalLiveboxDetector.setAppSupportedLiveboxTypeList(supportedLiveboxTypes);
    mLocalLiveboxDetector.setListener(mLocalDetectorListener);
    if (mRemoteLiveboxDetector != null) {
      mRemoteLiveboxDetector.stopLiveboxPeriodicDetection();
    }
    mRemoteLiveboxDetector = new LiveboxDetector(mApplication.getApplicationContext());
    mRemoteLiveboxDetector.setAppSupportedLiveboxTypeList(supportedLiveboxTypes);
    mRemoteLiveboxDetector.setListener(mRemoteDetectorListener);
    // The policies listener is set after reset, so only callbacks raised after reset reach this
    // object.
    mPolicies.reset();
    mPolicies.setListener(this);
    mHasLeft = false;
    mConnectivityType = ConnectivityType.NONE;
    mSsid = "";
    mBssid = "";
    mLiveboxKey = "";
    mBand = WiFiBand.unknown;
    // Must follow detector creation, because it sets the local gateway address and may start local
    // detection.
    initWifiStateListener();
    initNetworkListener();
    // Lets stop() know the monitor and receiver must be unregistered.
    mIsRegisteredToSystemNotifications = true;
  }

  @Override
  public boolean isLiveboxDetectionInitialised() {
    // True from the first start() on; stop() keeps the detectors, so it stays true afterwards.
    return (mLocalLiveboxDetector != null);
  }

  /**
   * Detectors are stopped but kept. Unregistering happens only while registered, which avoids the
   * IllegalArgumentException unregisterReceiver throws for a receiver that is not registered, for
   * example on a second stop().
   */
  @Override
  public void stop() {
    if (mLocalLiveboxDetector != null) {
      mLocalLiveboxDetector.stopLiveboxPeriodicDetection();
    }
    if (mRemoteLiveboxDetector != null) {
      mRemoteLiveboxDetector.stopLiveboxPeriodicDetection();
    }
    if (mIsRegisteredToSystemNotifications) {
      mWifiMonitor.setListener(null);
      mWifiMonitor.stopMonitoring();
      mApplication.unregisterReceiver(mNetworkActionReceiver);
      mIsRegisteredToSystemNotifications = false;
    } else {
      Logger.e(LOG_TAG, "The module is not registered to system notifications, but the application asked for an un-registration.");
    }
  }

  @Override
  public void connectToLocalLivebox() {
    Logger.d(LOG_TAG, "entering");
    // Adopts a box the policies object has already detected locally; otherwise starts local
    // detection without keeping the current box.
    if (mPolicies.getDetectedAccessType() == AccessType.LOCAL) {
      mPolicies.useDetectedBoxAsCurrent();
    } else {
      startLocalDetection(false);
    }
  }

  @Override
  public void connectToRemoteLivebox(final String remoteGateway,
                                     final String wassupCookie,
                                     final Properties headers,
                                     final ILiveboxRemoteDetectionListener remoteDetectionListener) {
    Logger.d(LOG_TAG, "entering");
    // Needs the remote detector plus a non-empty gateway and cookie; otherwise FAILURE is reported
    // at once to the given listener, and the stored listener is left unchanged.
    if (mRemoteLiveboxDetector != null && remoteGateway != null && !remoteGateway.isEmpty() && wassupCookie != null && !wassupCookie.isEmpty()) {
      mRemoteLiveboxDetector.setGatewayIpAddress(remoteGateway, AccessType.REMOTE);
      mRemoteLiveboxDetector.setWassupCookie(wassupCookie);
      mCommonHeaders = headers;
      mRemoteLiveboxDetector.setCommonHeaders(headers);
      startRemoteDetection();
      mRemoteDetectionListener = remoteDetectionListener;
    } else if (remoteDetectionListener != null) {
      remoteDetectionListener.onRemoteLiveboxDetectionFailed(ILiveboxRequest.LiveboxRequestError.FAILURE);
    }
  }

  @Override
  public void disconnectCurrentLivebox() {
    mPolicies.disconnectCurrentBox();
  }

  /**
   * @param type: ConnectivityType : DATA or WIFI
   *              request to wifi manager for wifi On or Off.
   */
  @Override
  public void switchConnectivityType(final ConnectivityType type) {
    Logger.d(LOG_TAG, "Attempting to switch connectivity type to " + type.toString());
    // DATA switches Wi-Fi off and WIFI switches it on; a refused change is only logged and the
    // resulting state arrives later through the Wi-Fi callbacks.
    switch (type) {
      case DATA:
        if (!mWifiMgr.setWifiEnabled(false)) {
          Logger.w(LOG_TAG, "Failed to switch Wifi Off");
        }
        break;
      case WIFI:
        if (!mWifiMgr.setWifiEnabled(true)) {
          Logger.w(LOG_TAG, "Failed to switch Wifi On");
        }
        break;
      case NONE:
        Logger.i(LOG_TAG, "switchConnectivityType with NONE: no action");
        break;
    }
  }

  /**
   * @return ConnectivityType: NONE, DATA or WIFI
   */
  @Override
  public ConnectivityType getConnectivityType() {
    return this.mConnectivityType;
  }

  /**
   * Used by ConnectivityModule as output.
   * See also getWifiSsid() to know the SSID of the Wifi network to which the phone is effectively
   * connected.
   *
   * @return String: the SSID of the RGW to which the Application is associated or using the last associated one (if any)
   */
  @Override
  public String getSsid() {
    return this.mSsid;
  }

  /**
   * Used by ConnectivityModule as input.
   * See also getWifiSsid() to know the SSID of the Wifi network to which the phone is effectively
   * connected.
   *
   * @param ssid: the SSID of the RGW to which the Application is associated or using the last associated one (if any)
   */

  @Override
  public void setSsid(String ssid) {
    this.mSsid = ssid;
  }

  @Override
  public String getBssid() {
    return this.mBssid;
  }

  /**
   * True only when a SIM is ready, CHANGE_NETWORK_STATE is not denied and the service behind the
   * manager's field "mService" declares setMobileDataEnabled(boolean). The method is looked up but
   * not invoked; any reflection failure yields false.
   */
  @Override
  public boolean canMobileSwitchToData() {
    // Checks whether mobile data can be toggled through reflection.
    if (hasSimCard()) {
      Logger.v(LOG_TAG, "there is a sim card in the device");
      if (checkPermission("android.permission.CHANGE_NETWORK_STATE")) {
        try {
          final ConnectivityManager connMgr = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connMgr != null) {
            // getDeclaredField finds only fields declared on the runtime class itself, not on its
            // superclasses, so NoSuchFieldException ends in the catch below.
            final Field dataConnectionField = Class.forName(connMgr.getClass().getName()).getDeclaredField("mService");
            dataConnectionField.setAccessible(true);
            final Class<?> conmanClass = Class.forName(dataConnectionField.get(connMgr).getClass().getName());
            conmanClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            return true;
          }
        } catch (final Exception e) {
          Logger.e("Catched exception :", e.toString());
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Unlike canMobileSwitchToData it checks neither SIM nor permission; true means invoke returned
   * without throwing, and any failure (missing field or method, wrapped exception) is logged and
   * gives false.
   */
  @Override
  public boolean switchMobileData(final boolean mobileDataEnabled) {
    boolean mobileDataEnabledMethodResult = false;

    // Tries to force mobile data to the value we received.
    Logger.i("switchMobileData() : version:", "Found Gingerbread+");
    try {
      final ConnectivityManager connMgr = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connMgr != null) {
        final Field dataConnectionField = Class.forName(connMgr.getClass().getName()).getDeclaredField("mService");
        dataConnectionField.setAccessible(true);
        final Object connectivityService = dataConnectionField.get(connMgr);
        final Class<?> conmanClass = Class.forName(connectivityService.getClass().getName());
        final Method setMobileDataEnabledMethod = conmanClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        setMobileDataEnabledMethod.setAccessible(true);
        // Calls the method on the service object held in the field, not on the ConnectivityManager
        // wrapper.
        setMobileDataEnabledMethod.invoke(connectivityService, mobileDataEnabled);
        mobileDataEnabledMethodResult = true;
      }
    } catch (final Exception e) {
      Logger.e("Catched exception :", e.toString());
    }

    return mobileDataEnabledMethodResult;
  }

  /**
   * Resolution order: the cached key, then storage under the uppercased mBssid (the stored value
   * uppercased), then the overload with the policies MAC address. Example: mBssid
   * "aa:bb:cc:dd:ee:ff" reads key "BSSID_AA:BB:CC:DD:EE:FF". The result may be null or empty.
   */
  @Override
  public String getLiveboxId() {
    if (this.mLiveboxKey == null || TextUtils.isEmpty(this.mLiveboxKey)) {
      if (this.mBssid != null && this.mBssid.length() > 0) {
        Logger.v(LOG_TAG, "getLiveboxId -> Current Bssid: " + this.mBssid);
        // Only the uppercase key is read here; the overload also tries the lowercase form.
        String storedKey = this.mStorage.getStringForKey("BSSID_" + this.mBssid.toUpperCase(Locale.ROOT));
        if (storedKey != null) {
          Logger.v(LOG_TAG, "Stored Key not null: " + storedKey);
          this.mLiveboxKey = storedKey.toUpperCase(Locale.ROOT);
        }
      }
    } else {
      Logger.v(LOG_TAG, "livebox id is already: " + this.mLiveboxKey);
    }

    if ((this.mLiveboxKey == null || TextUtils.isEmpty(this.mLiveboxKey)) && this.mPolicies != null) {
      Logger.v(LOG_TAG, "No Livebox ID found. Let's try with current MAC address.");
      // May set mLiveboxKey to null when no ID is stored for the MAC; the null checks in this
      // class tolerate that.
      this.mLiveboxKey = getLiveboxId(this.mPolicies.getCurrentMacAddress());
    }

    if (this.mLiveboxKey == null || TextUtils.isEmpty(this.mLiveboxKey)) {
      Logger.w(LOG_TAG, "Still no Livebox ID.");
    }
    return this.mLiveboxKey;
  }

  /**
   * Looks up the uppercase key first, then the lowercase one; a lowercase hit is copied under the
   * uppercase key, and the lowercase entry is kept. Returns null for null or empty input or when
   * nothing is stored; the value is returned as stored, not uppercased.
   */
  @Override
  public String getLiveboxId(final String bssid) {
    String maLiveboxId = null;

    if (bssid != null && !TextUtils.isEmpty(bssid)) {
      maLiveboxId = this.mStorage.getStringForKey("BSSID_" + bssid.toUpperCase(Locale.ROOT));
      if (maLiveboxId == null) { // maybe the box was associated with lowercase letters
        maLiveboxId = this.mStorage.getStringForKey("BSSID_" + bssid.toLowerCase(Locale.ROOT));
        if (maLiveboxId != null) { // this box has been associated the "old" way, lowercase letters
          Logger.v(LOG_TAG, "old association key detected, update it to the new key");
          this.mStorage.setStringForKey("BSSID_" + bssid.toUpperCase(Locale.ROOT), maLiveboxId); // update to the new way of doing it
        }
      }
    }

    return maLiveboxId;
  }

  /**
   * Null is ignored and keeps the previous key; other values are stored uppercased.
   */
  @Override
  public void setLiveboxId(final String maLiveboxId) {
    if (maLiveboxId != null) {
      this.mLiveboxKey = maLiveboxId.toUpperCase(Locale.ROOT);
    }
  }

  /**
   * Only SIM_STATE_READY counts, so absent, locked or unknown SIM states return false.
   */
  @Override
  public boolean hasSimCard() {
    final TelephonyManager telephMgr = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
    return (telephMgr != null) && (telephMgr.getSimState() == TelephonyManager.SIM_STATE_READY);
  }

  /**
   * True when the given BSSID identifies another box than the cached one. A stored ID equal to
   * mLiveboxKey means the same box; otherwise a non-empty BSSID is compared to mBssid ignoring
   * case. Examples: both empty gives false; mBssid "AA" with null BSSID gives true.
   */
  private boolean computeLiveboxChange(final String bssid) {
    final String lastLiveboxId = getLiveboxId(bssid);

    // equalsIgnoreCase(null) is false, so a BSSID with no stored ID falls through to the BSSID
    // comparison.
    if (this.mLiveboxKey != null && this.mLiveboxKey.equalsIgnoreCase(lastLiveboxId)) {
      // The livebox keys used for identification/roaming are the same
      return false;
    }

    // With a non-empty BSSID and a null mBssid the final line runs and returns true.
    if (bssid != null && !TextUtils.isEmpty(bssid) && this.mBssid != null) {
      // One of the bssid is not the same as the current one (BSSID associated - BSSID detected)
      return !bssid.equalsIgnoreCase(mBssid);
    }

    // Changed unless both bssids are empty
    return !(TextUtils.isEmpty(mBssid) && TextUtils.isEmpty(bssid));
  }

  @Override
  public boolean hasLiveboxLeft() {
    return mHasLeft;
  }

  @Override
  public boolean hasLiveboxChanged() {
    return mHasLiveboxChanged;
  }

  @Override
  public void resetLiveboxChangedFlag() {
    // Reset the State of Detected BSSID.
    this.mHasLiveboxChanged = false;
    // Clearing mHasLeft too means a later Wi-Fi reconnect to the same box restarts detection only
    // when no box is current.
    this.mHasLeft = false;
  }

  @Override
  public void unsetRemoteDetectionListener() {
    this.mRemoteDetectionListener = null;
  }

  /**
   * Reports the local detector only; remote detection progress is not included.
   */
  @Override
  public boolean isDetectionInProgress() {
    return mLocalLiveboxDetector != null && mLocalLiveboxDetector.isDetectionInProgress();
  }

  @Override
  public boolean isWifiEnabled() {
    return this.mWifiMgr.isWifiEnabled();
  }

  /**
   * False when no box is current. Otherwise the stored IDs of the given BSSID and of mBssid are
   * compared, then the raw BSSIDs; two different BSSIDs stored with the same ID count as the
   * current box.
   */
  @Override
  public boolean isCurrentLivebox(final String bssid) {
    final String lastLiveboxId = getLiveboxId(bssid); // Retrieve of Livebox Name

    // Display of Variable used for this method to check Livebox
    Logger.v(LOG_TAG, "Current livebox: " + getLivebox()
        + "\nlastLiveboxId: " + lastLiveboxId
        + "\nbssid: " + bssid + "\nCurrent Bssid: "
        + mBssid);

    final ILivebox currentLivebox = getLivebox();

    if (currentLivebox != null) {
      // Uses the stored ID of mBssid rather than mLiveboxKey, unlike computeLiveboxChange.
      if (lastLiveboxId != null && lastLiveboxId.equalsIgnoreCase(getLiveboxId(mBssid))) {
        // The livebox keys used for identification/roaming are the same
        return true;
      }
      // Compares the detected bssid with the current one
      return bssid != null && bssid.length() != 0 && mBssid != null && bssid.equalsIgnoreCase(mBssid);

    }
    return false;
  }

  @Override
  public boolean isNearToLivebox() {
    return nearFlag;
  }

  @Override
  public void setNearToLivebox(boolean flag) {
    nearFlag = flag;
  }

  /**
   * Returns the enum constant name, for example "g24".
   */
  @Override
  public String getBand() {
    return this.mBand.toString();
  }

  /**
   * Null before start(), when no policies object exists yet.
   */
  @Override
  public ILivebox getLivebox() {
    if (mPolicies == null) {
      return null;
    }
    return mPolicies.getCurrentLivebox();
  }

  @Override
  public AccessType getLiveboxAccessType() {
    if (mPolicies == null) {
      return AccessType.NONE;
    }
    return mPolicies.getCurrentAccessType();
  }

  /**
   * Asks about the box the policies object has detected, which may differ from the current one;
   * NONE never matches.
   */
  @Override
  public boolean hasDetectedBoxOn(final AccessType accessType) {
    return (accessType != AccessType.NONE) &&
        (mPolicies != null) && (accessType == mPolicies.getDetectedAccessType());
  }

  /**
   * Returns "" when no local box was detected or it has no MAC, but the lookup itself can still
   * return null when no ID is stored.
   */
  @Override
  public String getDetectedLocalLiveboxId() {
    return (hasDetectedBoxOn(AccessType.LOCAL) && this.mPolicies != null && this.mPolicies.getDetectedMacAddress() != null) ?
        getLiveboxId(this.mPolicies.getDetectedMacAddress()) : "";
  }

  @Override
  public String toString() {
    ILivebox.LiveboxType lbType;
    ILivebox livebox = getLivebox();

    if (livebox != null) {
      lbType = livebox.getType();
    } else {
      lbType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
    }

    return new StringBuilder().append("[LiveboxConnectivityManager:").append("\n").append("\t").append("mBssid = ").append(this.mBssid).append("\n").append("\t")
        .append("mSsid = ").append(this.mSsid).append("\n").append("\t").append("mBand = ").append(this.mBand).append("\n").append("\t")
        .append("mCnxType = ").append(this.mConnectivityType).append("\n").append("\t").append("mCurrentLiveboxType = ").append(lbType).append("\n").append("\t")
        .append("mIsRegisteredToSystemNotifications = ").append(this.mIsRegisteredToSystemNotifications).append("]").toString();
  }

  /**
   * The result arrives asynchronously through the checkinternet broadcast, not as a return value.
   */
  @Override
  public void checkInternetAccess() {
    performInternetAccessCheck(CHECK_INTERNET_ACCESS_DEFAULT_TIMEOUT);
  }

  @Override
  public void checkInternetAccess(int requestTimeout) {
    performInternetAccessCheck(requestTimeout);
  }

  /**
   * Undone by stopForceRequestsThroughWifi, and also when a box leaves or detectDataConnection
   * switches to DATA.
   */
  @Override
  public void forceRequestsThroughWifi() {
    mWifiMonitor.switchToWifiManagement();
  }

  @Override
  public void stopForceRequestsThroughWifi() {
    mWifiMonitor.switchToMultipleNetworkManagement();
  }

  /**
   * Connects asynchronously to the given wifi network with a WifiConnectTask.
   */
  @Override
  public void connect(final NetworkType type, final String ssid, final String key) {
    // Without a WifiManager the request is dropped with only a warning.
    if (mWifiMgr == null) {
      Logger.w(LOG_TAG, "No WifiManager available from device");
      return;
    }

    Logger.v(LOG_TAG, "Start connection.");

    // Runs on the thread pool executor so it does not wait behind other AsyncTasks on the default
    // serial executor; no result is reported back to this class.
    WifiConnectTask connectTask = new WifiConnectTask(mWifiMgr);
    connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type.getType(), ssid, key);
  }

  // ================================================================================================
  //  ILiveboxPoliciesListener Implementation
  // ================================================================================================

  @Override
  public void onLiveboxUnchanged() {
    // Forwards to a local broadcast that carries no extras.
    broadcastLiveboxUnchanged();
  }

  /**
   * Called by the policies object when the current box changes; the key is cleared first so the
   * init methods recompute it. With access type NONE only the key and mHasLeft are reset before
   * the broadcast.
   */
  @Override
  public void onLiveboxChanged() {
    Logger.d(LOG_TAG, "entering");
    mLiveboxKey = "";
    // A local box raises mHasLiveboxChanged, while a remote box clears it and notifies the remote
    // caller that authentication succeeded.
    if (AccessType.LOCAL.equals(mPolicies.getCurrentAccessType())) {
      initLocalLiveboxValues();
      mHasLiveboxChanged = true;
    } else if (AccessType.REMOTE.equals(mPolicies.getCurrentAccessType())) {
      initRemoteLIveboxValues();
      mHasLiveboxChanged = false;
      // notifies that the remote livebox is authenticated
      if (mRemoteDetectionListener != null) {
        mRemoteDetectionListener.onRemoteLiveboxAuthenticated();
      }
    }
    mHasLeft = false;
    // DetectionState in the broadcast tells whether the policies object now holds a box.
    broadcastLiveboxDetection();
  }

  @Override
  public void onLiveboxReadyToSwitch() {
    Logger.d(LOG_TAG, "entering");
    broadcastLocalLiveboxAvailable();
  }

  @Override
  public void onAuthenticationFailed(final ILiveboxRequest.LiveboxRequestError error) {
    Logger.d(LOG_TAG, "entering");
    if (mRemoteDetectionListener != null) {
      mRemoteDetectionListener.onRemoteLiveboxAuthenticationFailed(error);
    }
  }

  /**
   * Clears the cached identity and raises both flags; the broadcast helper also switches the
   * monitor back to multiple-network management.
   */
  @Override
  public void onLiveboxLeft(boolean isManual) {
    Logger.d(LOG_TAG, "entering");
    mHasLiveboxChanged = true;
    mHasLeft = true;
    mBand = WiFiBand.unknown;
    mSsid = "";
    mBssid = "";
    mLiveboxKey = "";
    broadcastLiveboxLeft(isManual);
  }

  /**
   * Requires start(), since mLocalBroadcastManager is created there.
   */
  @Override
  public void onLiveboxRecreated() {
    Logger.d(LOG_TAG, "entering");
    mLocalBroadcastManager.sendBroadcast(new Intent("com.orange.grd.connectivity.intent.information.recreated"));
  }

  /**
   * Method called when detection failed on a certain type (local or remote)
   *
   * @param accessType the access type on which detection failed
   */
  @Override
  public void onDetectionFailed(final AccessType accessType) {
    Logger.d(LOG_TAG, "entering");
    broadcastDetectionFailed(accessType);
  }

  // ================================================================================================
  //  BUSINESS PART
  // ================================================================================================

  /**
   * Initializes the wifi monitor and the associated listener
   */
  private void initWifiStateListener() {
    // Two modes. When configuration ignores Wi-Fi, fixed values are set and local detection starts
    // at once while the monitor is never given the listener; otherwise the monitor is started and,
    // if already connected, the connectivity type and gateway are set without starting detection
    // or broadcasting.
    Logger.v(LOG_TAG, "Initialising wifi listener");
    // If configuration requires to ignore wifi state modifications, change connectivity type to WIFI and
    // generate local detection
    if (mAppConfiguration.isWifiConnectivityIgnored()) {
      // Clearing mLiveboxKey makes getLiveboxId look up storage under the fixed BSSID set here.
      mConnectivityType = ConnectivityType.WIFI;
      mSsid = "emulatedSSID";
      mBand = WiFiBand.g5;
      mBssid = "emulatedBSSID";
      // The local detector probes this fixed address in place of a DHCP gateway.
      mLocalLiveboxDetector.setGatewayIpAddress("10.0.2.2", AccessType.LOCAL);
      mLiveboxKey = "";
      // explicitly call for detection on emulator
      startLocalDetection(false);
    }
    // Otherwise set the listener on WifiStateMonitor
    else {
      // The listener is set before monitoring starts so no event from the monitor is missed.
      mWifiMonitor.setListener(mWiFiStateListener);
      mWifiMonitor.startMonitoring();
      // Updates current connectivity type
      if (mWifiMonitor.isWifiConnected()) {
        mConnectivityType = ConnectivityType.WIFI;
        mLiveboxKey = "";
        mBand = WiFiBand.unknown;
        // stores the gateway address
        final DhcpInfo dhcpinf = mWifiMgr.getDhcpInfo();
        Logger.d(LOG_TAG, "dhcpinf = " + dhcpinf);
        if (dhcpinf != null) {
          final String gatewayIpAddress = Formatter.formatIpAddress(dhcpinf.gateway);
          mLocalLiveboxDetector.setGatewayIpAddress(gatewayIpAddress, AccessType.LOCAL);
        }
      } else {
        // Without Wi-Fi, the type is taken from the active network, which may be DATA or NONE.
        detectDataConnection();
      }
    }
  }

  /**
   * Initializes the data network broadcast listener
   */
  private void initNetworkListener() {
    // Registered on the application context, matching the unregister call in stop().
    Logger.d(LOG_TAG, "Initializing Network Listener");

    // Adds data network actions into intent filter
    IntentFilter intentFilter = new IntentFilter();
    // CONNECTIVITY_ACTION is the only action, so the receiver fires on any change of the default
    // network.
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

    // Registers network broadcast receiver with intent filter
    mApplication.registerReceiver(mNetworkActionReceiver, intentFilter);
  }

  /**
   * Initializes Connectivity Receiver band
   */
  @Override
  public void initBand(final String bssid) {

    // Finds the scan result whose BSSID matches ignoring case and picks the band from its
    // frequency digits. Example: 2412 gives "2412", which starts with "24", so g24; 5180 gives g5.
    // mBand is overwritten even when the result is unknown.
    Logger.d(LOG_TAG, "initBand() : Entering ");

    WiFiBand wiFiBand = WiFiBand.unknown;

    // if the permission is not granted, do not try to find the band
    if (!PermissionUtil.shouldRequestPermission(mApplication, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
      final List<ScanResult> resList = mWifiMgr.getScanResults();

      /* Stays empty if no scan result matches the bssid */
      String freq = "";
      // Every result is scanned, so the last match wins; a null BSSID never matches.
      if (resList != null) {
        for (int resIndex = 0; resIndex < resList.size(); ++resIndex) {
          ScanResult resScanResult = resList.get(resIndex);
          if (resScanResult != null) {
            if (resScanResult.BSSID != null && bssid != null && resScanResult.BSSID.equalsIgnoreCase(bssid)) {
              freq = Integer.toString(resScanResult.frequency);
            }
          }
        }
      }
      if (!TextUtils.isEmpty(freq)) {
        Logger.d(LOG_TAG, "Found frequency : " + freq);
        // Any non-empty frequency that does not start with "24" is taken as g5.
        wiFiBand = freq.startsWith("24") ? WiFiBand.g24 : WiFiBand.g5;
      } else {
        Logger.w(LOG_TAG, "Couldn't Find frequency, returning WiFiBand.unknown");
      }
    } else {
      Logger.w(LOG_TAG, "Missing permission, returning WiFiBand.unknown");
    }


    Logger.d(LOG_TAG, "initBand() : set band to " + wiFiBand);

    mBand = wiFiBand;
  }

  /**
   * Sends a broadcast to notify the new connectivity type
   */
  private void broadcastConnectivityChange(final ConnectivityType cnxType) {
    // The extra "ConnectivityType" holds the enum name, such as "DATA".
    Logger.d(LOG_TAG, "Broadcasting connectivityChange intent " + cnxType.toString());

    Intent intentCnxChange = new Intent("com.orange.grd.connectivity.intent.action.connectivitychanged");
    intentCnxChange.putExtra("ConnectivityType", cnxType.toString());
    mLocalBroadcastManager.sendBroadcast(intentCnxChange);
  }

  private void broadcastLiveboxUnchanged() {
    Logger.d(LOG_TAG, "entering");
    Intent intentLiveboxUnchanged = new Intent("com.orange.grd.connectivity.intent.information.liveboxunchanged");
    mLocalBroadcastManager.sendBroadcast(intentLiveboxUnchanged);
  }

  private void broadcastLiveboxLeft(boolean isManual) {
    Logger.d(LOG_TAG, "entering");
    // If the Livebox has left, we switch back to multiple network
    mWifiMonitor.switchToMultipleNetworkManagement();

    Intent intentLiveboxLeft = new Intent("com.orange.grd.connectivity.intent.action.liveboxleft");
    intentLiveboxLeft.putExtra("isManualDisconnection", isManual);
    mLocalBroadcastManager.sendBroadcast(intentLiveboxLeft);
  }

  /**
   * The access type is put as a Serializable extra, since Java enums are Serializable.
   */
  private void broadcastDetectionFailed(final AccessType accessType) {
    Intent liveboxFound = new Intent("com.orange.grd.connectivity.intent.information.detectionfailed");
    liveboxFound.putExtra("detectionType", accessType);
    mLocalBroadcastManager.sendBroadcast(liveboxFound);
  }

  private void broadcastLiveboxDetection() {
    Logger.d(LOG_TAG, "entering");
    Intent intentLiveboxDetection = new Intent("com.orange.grd.connectivity.intent.action.liveboxdetection");
    // DetectionState is false when the policies object holds no box, so receivers learn both found
    // and lost states.
    boolean liveboxFound = (mPolicies.getCurrentLivebox() != null);
    intentLiveboxDetection.putExtra("DetectionState", liveboxFound);
    mLocalBroadcastManager.sendBroadcast(intentLiveboxDetection);
  }

  private void broadcastLocalLiveboxAvailable() {
    Logger.d(LOG_TAG, "entering");
    Intent intentLocalLiveboxAvailable = new Intent("com.orange.grd.connectivity.intent.action.localliveboxavailable");
    boolean liveboxFound = (mPolicies.getCurrentLivebox() != null);
    intentLocalLiveboxAvailable.putExtra("DetectionState", liveboxFound);
    mLocalBroadcastManager.sendBroadcast(intentLocalLiveboxAvailable);
  }

  private void broadcastInternetAccessCheckResult(final boolean accessResult) {
    Logger.v(LOG_TAG, "entering");
    Intent intentCheckInternet = new Intent("com.orange.grd.connectivity.intent.action.checkinternet");
    intentCheckInternet.putExtra("InternetAccessResult", accessResult);
    mLocalBroadcastManager.sendBroadcast(intentCheckInternet);
  }

  /**
   * Detects the data connection type and sends a broadcast in case of change
   */
  private void detectDataConnection() {
    // Acts only when mSsid is empty. An active mobile network sets DATA, an absent one sets NONE,
    // and each broadcasts only on a change; an active non-mobile network changes nothing. Example:
    // type WIFI with mobile active gives DATA, a cleared gateway and a broadcast.
    Logger.d(LOG_TAG, "entering");
    // If no SSID is known, send a broadcast in case of connectivity type change
    if ("".equals(mSsid)) {
      // Retrieves data connection type
      final NetworkInfo networkInfo = mCnxMgr.getActiveNetworkInfo();

      if (networkInfo != null) {

        // If data network is currently active, sets connectivity type
        // and send broadcast if it was not the previous type

        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          Logger.d(LOG_TAG, "Mobile Data connection detected");
          // Repeated mobile broadcasts do nothing once DATA is set, so the gateway clear and
          // broadcast happen once per change.
          if (mConnectivityType != ConnectivityType.DATA) {
            mConnectivityType = ConnectivityType.DATA;
            mLocalLiveboxDetector.setGatewayIpAddress("", AccessType.NONE);
            broadcastConnectivityChange(ConnectivityType.DATA);
            // Undoes forceRequestsThroughWifi once traffic goes over mobile data.
            mWifiMonitor.switchToMultipleNetworkManagement();
          }
        }
      } else {
        Logger.d(LOG_TAG, "No connection detected (probably airplane mode)");

        // A null active network means no connection at all; the gateway is cleared once, when the
        // type changes.
        if (mConnectivityType != ConnectivityType.NONE) {
          mConnectivityType = ConnectivityType.NONE;
          mLocalLiveboxDetector.setGatewayIpAddress("", AccessType.NONE);
          broadcastConnectivityChange(ConnectivityType.NONE);
        }
      }
    }
  }

  /**
   * Performs an asynchronous internet access check
   */
  private void performInternetAccessCheck(final int requestTimeout) {
    Logger.v(LOG_TAG, "entering");

    // Each call creates a new task with the given timeout and the URL from configuration; the
    // result is forwarded as a broadcast.
    AbstractCheckInternetTask checkInternetTask = new AbstractCheckInternetTask(requestTimeout, mAppConfiguration.getCheckInternetUrl()) {
      @Override
      protected void notifyInternetAccessResult(final boolean canAccessInternet) {
        broadcastInternetAccessCheckResult(canAccessInternet);
      }
    };

    checkInternetTask.start();
  }

  @Override
  public void startLocalDetection(boolean keepConnectedToCurrentBox) {
    Logger.v(LOG_TAG, "entering");
    // Deferred while remote detection runs; does nothing before start() because both detectors are
    // null then.
    if ((mRemoteLiveboxDetector != null) && mRemoteLiveboxDetector.isDetectionInProgress()) {
      mLocalDetectionPending = true;
    } else if (mLocalLiveboxDetector != null) {
      mLocalDetectionPending = false;
      mLocalLiveboxDetector.startLiveboxPeriodicDetection(keepConnectedToCurrentBox);
    }
  }

  private void startRemoteDetection() {
    Logger.v(LOG_TAG, "entering");
    // A running local detection is stopped and marked pending, and remote detection then starts
    // keeping the current box; otherwise it starts without keeping it. Requires the remote
    // detector, which the only caller checks.
    if ((mLocalLiveboxDetector != null) && mLocalLiveboxDetector.isDetectionInProgress()) {
      mLocalDetectionPending = true;
      mLocalLiveboxDetector.stopLiveboxPeriodicDetection();
      mRemoteLiveboxDetector.startLiveboxPeriodicDetection(true);
    } else {
      mRemoteLiveboxDetector.startLiveboxPeriodicDetection(false);
    }
  }
}
